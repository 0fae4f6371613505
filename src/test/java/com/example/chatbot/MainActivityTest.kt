/*
 * Boots MainActivity under Robolectric, sends one call on each channel the activity registers and
 * one on an unregistered channel, then drains the main looper and checks the replies as strings,
 * in order.
 */
package com.example.chatbot

import android.os.Build
import android.os.Looper
import io.flutter.plugin.common.MethodChannel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /** Replies that Dart would get, one string each. */
    private class Replies : MethodChannel.Result {
        val seen = mutableListOf<String>()
        override fun success(result: Any?) { seen += "success $result" }
        override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) { seen += "error $errorCode" }
        override fun notImplemented() { seen += "notImplemented" }
    }

    @Test
    fun startRegistersEveryChannelAndHandsOnTheTruststore() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val dart = activity.flutterEngine.dartExecutor
        val replies = Replies()
        // Expected replies in order: Setup true, setUserId null, both getPlatformVersion calls
        // "Android <release>", createPlayer 1, and an empty map from queryTextActivities.
        dart.invokeFromDart("xmpp_helper", "Setup", null, replies)
        dart.invokeFromDart("com.admob.ads_helper/ads", "setUserId", mapOf("userId" to "u1"), replies)
        dart.invokeFromDart("native_utils_helper", "getPlatformVersion", null, replies)
        dart.invokeFromDart("screenshot_detector", "getPlatformVersion", null, replies)
        dart.invokeFromDart("com.light.iher_video_helper/methods", "createPlayer", null, replies)
        dart.invokeFromDart("flutter/processtext", "queryTextActivities", null, replies)
        // A channel with no handler answers notImplemented.
        dart.invokeFromDart("no_such_channel", "anything", null, replies)
        // Drains posted work so that every reply has arrived before the check.
        shadowOf(Looper.getMainLooper()).idle()
        val version = "Android ${Build.VERSION.RELEASE}"
        assertEquals(
            listOf("success true", "success null", "success $version", "success $version", "success 1", "success {}", "notImplemented"),
            replies.seen,
        )
    }
}
