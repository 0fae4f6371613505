/*
 * Lets Flutter list and launch Android PROCESS_TEXT activities over the "flutter/processtext"
 * channel. queryTextActivities resolves the activities, caches them by class name and returns
 * class names mapped to labels. startTextProcessing looks an activity up in that cache, so a query
 * must come first. It launches the activity with a request code taken from the result object's
 * hash and parks the result in pendingResults. onActivityResult takes the result back out and
 * completes it with the processed text.
 */
package com.example.chatbot

import app.xmpp.XmppManager
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.os.Build
import android.os.Bundle
import android.util.Log
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.StandardMethodCodec
import java.util.LinkedHashMap

class MainActivity : FlutterActivity() {
    // Houdt bij: requestCode → MethodChannel.Result (voor het matchen van onActivityResult)
    val pendingResults = mutableMapOf<Int, MethodChannel.Result>()
    /**
     * Replaced on every query and keyed by activity class name; it is empty until the first query,
     * so startTextProcessing reports "not found" before then.
     */
    var activityInfos: Map<String, ResolveInfo> = emptyMap()

    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        MethodChannel(flutterEngine.dartExecutor.binaryMessenger, "flutter/processtext", StandardMethodCodec.INSTANCE).setMethodCallHandler { call, result ->
            when (call.method) {
                "queryTextActivities" -> {
                    val activities = queryTextActivities()
                    result.success(HashMap(activities))
                }

                "startTextProcessing" -> {
                    val activityName = call.argument<String>("activityName")
                    val text = call.argument<String>("text")
                    // An absent readOnly argument is treated as false.
                    val readOnly = call.argument<Boolean>("readOnly") ?: false
                    if (activityName == null || text == null) {
                        result.error("ARGUMENT_ERROR", "Missing arguments", null)
                    } else {
                        startTextProcessing(activityName, text, readOnly, result)
                    }
                }

                else -> result.notImplemented()
            }
        }
        super.configureFlutterEngine(flutterEngine)
    }

    fun queryTextActivities(): LinkedHashMap<String, String> {
        val queryIntent = Intent(Intent.ACTION_PROCESS_TEXT).apply { type = "text/plain" }
        // API 33+ uses the ResolveInfoFlags overload. If that throws, the int-flags overload is
        // tried, and if that fails too the list is empty, so Flutter gets an empty map rather than
        // an error.
        val resolveInfos = try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                packageManager.queryIntentActivities(queryIntent, PackageManager.ResolveInfoFlags.of(PackageManager.MATCH_ALL.toLong()))
            } else {
                @Suppress("DEPRECATION")
                packageManager.queryIntentActivities(queryIntent, NO_FLAGS)
            }
        } catch (firstTryException: Throwable) {
            try {
                @Suppress("DEPRECATION")
                packageManager.queryIntentActivities(queryIntent, NO_FLAGS)
            } catch (secondTryException: Throwable) {
                emptyList()
            }
        }

        // If two packages expose the same class name, the later entry replaces the earlier one
        // here and in the returned map.
        activityInfos = resolveInfos.associateBy { it.activityInfo.name }

        return resolveInfos.associate {
            it.activityInfo.name to it.loadLabel(packageManager).toString()
        }.toMap(LinkedHashMap<String, String>(resolveInfos.size.coerceAtLeast(16)))
    }

    fun startTextProcessing(activityName: String, text: String, readOnly: Boolean, flutterResult: MethodChannel.Result) {
        val activityInfo = activityInfos[activityName] ?: run {
            flutterResult.error("error", "Text processing activity not found", null)
            return
        }

        // onActivityResult uses this same code to find and complete the stored result.
        val requestCode = flutterResult.hashCode()
        pendingResults[requestCode] = flutterResult

        val intent = Intent().apply {
            // An explicit component makes the chosen app receive the intent, not a chooser.
            setClassName(activityInfo.activityInfo.packageName, activityInfo.activityInfo.name)
            action = Intent.ACTION_PROCESS_TEXT
            type = "text/plain"
            putExtra(Intent.EXTRA_PROCESS_TEXT, text)
            putExtra(Intent.EXTRA_PROCESS_TEXT_READONLY, readOnly)
        }

        startActivityForResult(intent, requestCode)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Removing the entry completes each result at most once. Codes not issued by
        // startTextProcessing fall through to super. Anything other than RESULT_OK, such as a
        // cancel, returns null.
        pendingResults.remove(requestCode)?.let { result ->
            result.success(if (resultCode == RESULT_OK) data?.getStringExtra(Intent.EXTRA_PROCESS_TEXT) else null)
            return
        }
        super.onActivityResult(requestCode, resultCode, data)
    }
    override fun onCreate(savedInstanceState : Bundle?) {

        super.onCreate(savedInstanceState)

            // Configures XmppManager's keystore resource and password once the activity is
            // created.
            XmppManager.bksResourceId = R.raw.bks
            XmppManager.bksPassword = "BKS_PASSWORD_PLACEHOLDER"

        Log.i("XmppPlugin", "initializeApp, bksResourceID:" + XmppManager.bksResourceId)
    }

    companion object {
        /**
         * Passed as the flags argument of the int-based queryIntentActivities overload.
         */
        @JvmField
        val NO_FLAGS = 0
    }
    }
