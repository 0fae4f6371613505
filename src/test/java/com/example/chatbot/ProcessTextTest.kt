/*
 * Drives the "flutter/processtext" channel against a MainActivity whose package manager holds one
 * PROCESS_TEXT activity. A query lists it as class name to label; each startTextProcessing call
 * starts it for a result, and the reply is sent only when the shadow activity receives that
 * result. The final reply list therefore holds each call's answer in the order the results arrive,
 * followed by the error replies from bad arguments.
 */
package com.example.chatbot

import android.app.Activity
import android.content.Intent
import io.flutter.plugin.common.MethodChannel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowResolveInfo

@RunWith(RobolectricTestRunner::class)
class ProcessTextTest {
    @Test
    fun listsTextActivitiesAndAnswersWithTheirResult() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Registers a single activity for ACTION_PROCESS_TEXT with type text/plain, which is all
        // the query can find.
        shadowOf(activity.packageManager).addResolveInfoForIntent(
            Intent(Intent.ACTION_PROCESS_TEXT).setType("text/plain"),
            ShadowResolveInfo.newResolveInfo("Translate", "com.example.translate", "com.example.translate.TranslateActivity"))
        val replies = mutableListOf<String>()
        val reply = object : MethodChannel.Result {
            override fun success(result: Any?) { replies += "success $result" }
            // The error string includes the message as well as the code, so the expected list
            // shows "error error ..." for an error whose code is "error".
            override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) { replies += "error $errorCode $errorMessage" }
            override fun notImplemented() { replies += "notImplemented" }
        }
        fun call(method: String, arguments: Map<String, Any>? = null) =
            activity.flutterEngine.dartExecutor.invokeFromDart("flutter/processtext", method, arguments, reply)
        val translate = "com.example.translate.TranslateActivity"

        call("queryTextActivities")
        // readOnly true must reach the started intent as EXTRA_PROCESS_TEXT_READONLY, together
        // with the text and the component.
        call("startTextProcessing", mapOf("activityName" to translate, "text" to "hallo", "readOnly" to true))
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(listOf("com.example.translate", translate, "hallo", true), started.intent.run {
            listOf(component!!.packageName, component!!.className, getStringExtra(Intent.EXTRA_PROCESS_TEXT),
                getBooleanExtra(Intent.EXTRA_PROCESS_TEXT_READONLY, false))
        })
        // RESULT_OK with text "hello" answers the pending call with "success hello".
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, Intent().putExtra(Intent.EXTRA_PROCESS_TEXT, "hello"))
        call("startTextProcessing", mapOf("activityName" to translate, "text" to "hallo"))
        val second = shadowOf(activity).nextStartedActivityForResult
        // With no readOnly argument the extra is false, even though the test reads it with a
        // default of true.
        assertEquals(false, second.intent.getBooleanExtra(Intent.EXTRA_PROCESS_TEXT_READONLY, true))
        // A cancelled result answers the pending call with null.
        shadowOf(activity).receiveResult(second.intent, Activity.RESULT_CANCELED, null)
        // An activity name the query never listed answers with an error instead of starting
        // anything.
        call("startTextProcessing", mapOf("activityName" to "com.example.Other", "text" to "hallo"))
        // A missing text or a missing activityName each answer with ARGUMENT_ERROR.
        call("startTextProcessing", mapOf("activityName" to translate))
        call("startTextProcessing", mapOf("text" to "hallo"))

        assertEquals(listOf("success {$translate=Translate}", "success hello", "success null",
            "error error Text processing activity not found", "error ARGUMENT_ERROR Missing arguments",
            "error ARGUMENT_ERROR Missing arguments"), replies)
    }
}
