/*
 * A Function0 that runs one of several unrelated deferred jobs, chosen by taskKind, and takes its
 * inputs from firstArg and secondArg by casting them to what that kind needs. Kind 0 maps each
 * JsonNames alternative name of a descriptor to its element index and throws when a name is
 * claimed twice. Kind 1 forwards an event name and its parameters over the XmppManager method
 * channel. Kind 2 looks up the advertising id and delivers it, or the failure, through the
 * plugin's activity on the UI thread. Kind 3 and every other value pass both arguments to PostHog
 * and PostHogReplayIntegration helpers.
 */
package json.internal

import android.view.View

import app.nativeutils.NativeUtilsPlugin
import app.xmpp.XmppManager

import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.posthog.PostHog
import com.posthog.PostHogConfig
import com.posthog.android.replay.PostHogReplayIntegration

import io.flutter.plugin.common.MethodChannel

import java.io.IOException

import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.SerialKind
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonNames

import tasks.SuccessRunnable

import app.bridge.ResultRunnable

/**
 * Arguments of the wrong type for the chosen taskKind fail with ClassCastException at the cast
 * inside invoke, not at construction.
 */
class LazyJsonTask(val taskKind: Int, val firstArg: Any?, val secondArg: Any?) : Function0<Any?> {
    public override fun invoke(): Any? {
        return when (taskKind) {
            0 -> {
                val descriptor = firstArg as SerialDescriptor
                val json = secondArg as Json
                // The local function captures this map, so names from all elements share it; that
                // sharing is what lets a name repeated across elements be caught.
                val elementNames: MutableMap<String, Int> = mutableMapOf<String, Int>()
                json.configuration

                fun SerialDescriptor.getDeclaredNameIndices(): Map<String, Int> {
                    JsonInternalUtils.validateDescriptorKind(json, descriptor)
                    val n = descriptor.elementsCount
                    for (index in 0 until n) {
                        val annotationNames = descriptor.getElementAnnotations(index).filterIsInstance<JsonNames>()
                        // Elements without exactly one JsonNames annotation are skipped, since
                        // singleOrNull yields null for none or several.
                        val annotation = annotationNames.singleOrNull() as? JsonNames ?: continue
                        for (alternativeName in annotation.names) {
                            val entityType = if (descriptor.kind == SerialKind.ENUM) "enum value" else "property"

                            // Example: if element 0 lists "id" and element 2 also lists "id", the
                            // loop for element 2 finds "id" mapped to 0 and throws naming both
                            // elements.
                            if (elementNames.containsKey(alternativeName)) {
                                throw UnknownFieldException(
                                    "The suggested name '$alternativeName' for $entityType ${descriptor
                                        .getElementName(index)} is already one of the names for $entityType " +
                                            "${descriptor.getElementName(elementNames.getValue(alternativeName))} in $descriptor"
                                )
                            }
                            elementNames[alternativeName] = index
                        }
                    }
                    // When no alternative names were found, the shared empty map is returned
                    // instead of the mutable one.
                    return if (elementNames.isNotEmpty()) elementNames else emptyMap()
                }

                descriptor.getDeclaredNameIndices()
            }

            1 -> {
                val name = firstArg as String
                val params = secondArg as LinkedHashMap<*, *>
                // With a null methodChannel nothing is sent, and the task still returns Unit.
                XmppManager.methodChannel?.invokeMethod(
                    "InternalEventTrack",
                    mapOf("name" to name, "params" to params)
                )
                Unit
            }

            2 -> {
                val plugin = firstArg as NativeUtilsPlugin
                val result = secondArg as MethodChannel.Result
                try {
                    val context = plugin.context
                    var adInfo: String? = null
                    // This Play services call blocks, so this kind has to run off the main thread;
                    // every outcome is posted back with runOnUiThread.
                    val adInfoObj = AdvertisingIdClient.getAdvertisingIdInfo(context)
                    // A null info leaves adInfo null, and that null is still passed on to
                    // ResultRunnable.
                    if (adInfoObj != null) {
                        adInfo = adInfoObj.id
                    }

                    val runnable = ResultRunnable(
                        result,
                        adInfo,
                        1
                    )
                    // Without an attached activity no runnable is posted, so result receives no
                    // reply.
                    plugin.activity?.runOnUiThread(runnable)
                } catch (e: IOException) {
                    // Each caught failure gets its own SuccessRunnable kind (18, 19 or 20)
                    // together with the exception; any other exception propagates out of invoke.
                    plugin.activity?.runOnUiThread(
                        SuccessRunnable(
                            18,
                            result,
                            e
                        )
                    )
                } catch (e: com.google.android.gms.common.GooglePlayServicesNotAvailableException) {
                    plugin.activity?.runOnUiThread(
                        SuccessRunnable(
                            19,
                            result,
                            e
                        )
                    )
                } catch (e: com.google.android.gms.common.GooglePlayServicesRepairableException) {
                    plugin.activity?.runOnUiThread(
                        SuccessRunnable(
                            20,
                            result,
                            e
                        )
                    )
                }
                Unit
            }

            3 ->
                    PostHog.c(firstArg as PostHog, secondArg as PostHogConfig)

            else -> PostHogReplayIntegration.g(firstArg as PostHogReplayIntegration, secondArg as View)
        }
    }
}
