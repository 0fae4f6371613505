/*
 * Bridges the Flutter method channel "xmpp_helper" to the shared XmppManager state and the XMPP
 * workers. The channel is created on engine attach, but calls are only handled after activity
 * attach. Activity attach also installs the main-thread handler, the resources, the channel
 * reference and the global RxJava error handler. Most calls start their work on the io scheduler
 * and either answer at once or report later through ResultHandler wrappers on the main thread.
 * Every detach clears the call handler, and engine detach also drops the channel.
 */
package app.xmpp

import android.os.Handler
import args.ArgFunction
import callbacks.CallbackAdapter
import app.ads.ConsentUpdateListener
import app.ads.ResultHandler
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.internal.functions.Functions
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import lifecycle.LifecycleCallbacks
import org.jivesoftware.smack.packet.Message
import org.jivesoftware.smackx.chat_markers.element.ChatMarkersElements
import org.jxmpp.jid.impl.JidCreate

class XmppPlugin : FlutterPlugin, MethodChannel.MethodCallHandler, ActivityAware {
    /**
     * Disposable of the latest login chain; each XMPPLogin call overwrites it.
     */
    var subscription: Disposable? = null

    var reattached: Boolean = false

    /// The MethodChannel that will the communication between Flutter and native Android
    ///
    /// This local reference serves to register the plugin with the Flutter Engine and unregister it
    /// when the Flutter Engine is detached from the Activity
    var channel: MethodChannel? = null

    /**
     * Kept so the application-level callbacks are registered only once, even though reattaching
     * runs onAttachedToActivity again.
     */
    var lifecycleCallbacks: LifecycleCallbacks? = null

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        // The name must match the Dart side; until onAttachedToActivity sets the handler, calls on
        // this channel go unanswered.
        channel = MethodChannel(flutterPluginBinding.binaryMessenger, "xmpp_helper")
    }

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        // If the engine attach has not run, channel is null and this does nothing.
        channel?.setMethodCallHandler(this)
        // Handler that listeners use to post their callbacks
        MainHandler.handler = Handler()
        XmppManager.resources = binding.activity.resources
        XmppManager.methodChannel = channel
        // This is a process-wide RxJava hook that receives undeliverable errors, including those
        // routed through ON_ERROR_MISSING below; each attach replaces it.
        RxJavaPlugins.setErrorHandler(XmppStopper(ActionDispatcher(7), 5))
        if (lifecycleCallbacks == null) {
            lifecycleCallbacks = LifecycleCallbacks(this, 1)
            binding.activity.application.registerActivityLifecycleCallbacks(lifecycleCallbacks)
        }
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        // Error consumer that passes errors on to RxJavaPlugins, and so to the handler set at
        // attach time.
        val onErrorMissing = Functions.ON_ERROR_MISSING
        val ignoreNext = Functions.emptyConsumer<Any?>()

        when (call.method) {
            "Config" -> {
                val hostName = call.argument<String>("hostName")
                val hostPort = call.argument<Int>("hostPort")
                val domain = call.argument<String>("domain")
                val resource = call.argument<String>("resource")

                // Only arguments that are present overwrite settings; missing keys keep earlier
                // values, and the call always succeeds.
                hostName?.let { XmppManager.host = it }
                hostPort?.let { XmppManager.port = it }
                domain?.let { XmppManager.serviceName = it }
                resource?.let { XmppManager.resource = it }

                result.success(true)
            }
            "Setup" -> {
                // The unavailable case is still reported through success, as a message string
                // instead of true, so callers must check the type.
                if (XmppManager.bksResourceId == -1) {
                    result.success("Bks resource ID is unavailable. Please call initializeApp first.")
                } else {
                    result.success(true)
                }
            }
            "XMPPLogin" -> {
                val account = call.argument<String>("userId")
                val password = call.argument<String>("password")
                if (account == null || password == null) {
                    // A missing userId or password fails with code "30020" and starts no login.
                    result.error("30020", "Arguments error.", null)
                } else {
                    XmppManager.localpart = account
                    // Both passwords are masked in this log line.
                    XmppManager.reportError(
                        "login, hostName:${XmppManager.host}, hostPort:${XmppManager.port}, " +
                            "domain:${XmppManager.serviceName}, xmppResource:${XmppManager.resource}, " +
                            "bksRid:${XmppManager.bksResourceId}, bksPwd:***, account:$account, password:***"
                    )
                    val io = Schedulers.io()
                    // Errors from the source pass the first doOnError and then retryWhen, which
                    // decides whether to resubscribe. Only errors that leave retryWhen reach the
                    // second doOnError and the error consumer. Of the two subscribeOn calls, the
                    // one nearer the source takes effect.
                    subscription = Observable.create(ConsentUpdateListener(7, account, password)).subscribeOn(io)
                        .doOnSubscribe(CallbackAdapter(ActionDispatcher(4), 21))
                        .doOnError(CallbackAdapter(ActionDispatcher(5), 22))
                        .retryWhen(CallbackAdapter(ActionDispatcher(1), 18))
                        .doOnNext(CallbackAdapter(ActionDispatcher(2), 19))
                        .doOnError(CallbackAdapter(ActionDispatcher(3), 20))
                        .subscribeOn(io)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                            XmppStopper(ResultHandler(result, 5), 0),
                            XmppStopper(ResultHandler(result, 1), 1)
                        )
                }
            }
            "XMPPSendMsg" -> {
                val msgBody = call.argument<String>("body").orEmpty()
                val receiverId = call.argument<String>("receiverId").orEmpty()
                val msgId = call.argument<String>("messageId").orEmpty()
                val displayed = call.argument<Boolean>("displayed") ?: false

                // A blank body is refused with false and nothing is sent, even for a displayed
                // marker whose body is replaced by "chat" below.
                if (msgBody.isBlank()) {
                    result.success(false)
                } else {
                    // Builds a full JID as receiverId@serviceName/resource from the configured
                    // domain and resource.
                    val jid = JidCreate.fullFrom(receiverId, XmppManager.serviceName, XmppManager.resource)
                    val msg = Message(jid, Message.Type.fromString("chat"))
                    msg.stanzaId = msgId
                    // A displayed marker points at msgId and carries a fixed body; otherwise the
                    // message is flagged markable, and the receiver then answers with a received
                    // receipt.
                    if (displayed) {
                        msg.addExtension(ChatMarkersElements.DisplayedExtension(msgId))
                        msg.body = "chat"
                    } else {
                        msg.addExtension(ChatMarkersElements.MarkableExtension.INSTANCE)
                        msg.body = msgBody
                    }
                    // The XML is built only for the log line below.
                    val xml = msg.toXML("jabber:client")
                    XmppManager.reportError("onMethodCall wanna sendMessage, jid: $jid, msg: $msg, xml: $xml")

                    val sendResult = if (!XmppManager.isOnline()) {
                        // While offline, the message is reported as not sent without trying to
                        // send it.
                        Observable.just(ResultMessage(msg, false))
                    } else {
                        // Keeps only bus events that pass the predicate built from this message.
                        val matched = XmppManager.eventBus.filter(CallbackAdapter(ArgFunction(msg, 2), 23))
                        // Sent once the bus has this observer, so a failure posted at once is not lost.
                        val sent = matched.mergeWith(Completable.fromAction { MessageSendTask(msg, displayed).invoke(null) })
                        // take(1) completes after the first match and disposes the bus
                        // subscription; if no match ever arrives, result is never answered.
                        sent.take(1)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                    }
                    // Success and error both answer the Flutter result on the main thread, or on
                    // the calling thread in the offline case.
                    sendResult.subscribe(
                        XmppStopper(ResultHandler(result, 2), 3),
                        XmppStopper(ResultHandler(result, 3), 4)
                    )
                }
            }
            "XMPPDisconnect" -> {
                // Disconnect runs in the background; the call reports success before it finishes.
                Observable.create(XmppStopper(this@XmppPlugin, 2))
                    .subscribeOn(Schedulers.io())
                    .subscribe(ignoreNext, onErrorMissing)
                result.success(true)
            }
            "XMPPSubscribeOnlineMode" -> {
                val userId = call.argument<String>("userId")
                // Without a userId nothing is started, but the call still returns true.
                userId?.let {
                    Observable.create(XmppActionEmitter(it, 0))
                        .subscribeOn(Schedulers.io())
                        .subscribe(ignoreNext, onErrorMissing)
                }
                result.success(true)
            }
            "XMPPStartPingServer" -> {
                XmppManager.reportError("startPingServer")
                PingController.startPing()
                result.success(true)
            }
            "XMPPStopPingServer" -> {
                XmppManager.reportError("stopPingServer")
                PingController.stopPing()
                result.success(true)
            }
            "XMPPAbortReconnect" -> {
                XmppManager.reportError("abortReconnection")
                XmppManager.reconnectionManager?.abortPossiblyRunningReconnection()
                result.success(true)
            }
            "XMPPUpdateSelfOnlineMode" -> {
                val status = call.argument<String>("value")
                status?.let {
                    // Fire-and-forget like XMPPSubscribeOnlineMode; emitted items are ignored, and
                    // a missing value still returns true.
                    Observable.create(XmppActionEmitter(it, 1))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(ignoreNext, onErrorMissing)
                }
                result.success(true)
            }
            "XMPPUpdateChatState" -> {
                val opponentId = call.argument<String>("userId").orEmpty()
                val state = call.argument<Int>("state") ?: 0
                val info = call.argument<String>("info").orEmpty()
                // The single item only triggers ChatStateSender on the io thread; a missing state
                // defaults to 0, and result is answered before the state is sent.
                Observable.just(1)
                    .subscribeOn(Schedulers.io())
                    .subscribe(
                        CallbackAdapter(ChatStateSender(opponentId, info, state), 28),
                        onErrorMissing
                    )
                result.success(true)
            }
            "XMPPTriggerOnlineModeUpdate" -> {
                val jid = call.argument<String>("userId")
                jid?.let {
                    // Unlike the other calls, this uses observeOn: just(1) emits on the caller's
                    // thread and the consumer runs on io.
                    Observable.just(1)
                        .observeOn(Schedulers.io())
                        .subscribe(CallbackAdapter(ArgFunction(it, 1), 17), onErrorMissing)
                }
                result.success(true)
            }
            "XMPPPingUser" -> {
                val jid = call.argument<String>("userJID").orEmpty()
                // The result is answered only later, by the success or error handler.
                Observable.create(XmppActionEmitter(jid, 2))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        XmppStopper(ResultHandler(result, 7), 8),
                        CallbackAdapter(ResultHandler(result, 8), 29)
                    )
            }
            "XMPPFetchMsgHistory" -> {
                val jid = call.argument<String>("userId").orEmpty()
                // Missing times default to 0; the reply comes from the fetch's handlers.
                val startTime = call.argument<Long>("startTime") ?: 0L
                val endTime = call.argument<Long>("endTime") ?: 0L
                Observable.create(MamHistoryFetcher(startTime, endTime, jid))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        XmppStopper(ResultHandler(result, 4), 6),
                        XmppStopper(ResultHandler(result, 6), 7)
                    )
            }
            "XmppGetIsOnline" -> {
                // A null connection counts as neither connected nor authenticated.
                result.success(
                    mapOf(
                        "isOnline" to XmppManager.isOnline(),
                        "isConnected" to (XmppManager.connection?.isConnected ?: false),
                        "isAuthenticated" to (XmppManager.connection?.isAuthenticated ?: false),
                    )
                )
            }
            else -> {
                result.notImplemented()
            }
        }
    }

    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
        // Repeats the full attach, so a fresh Handler and error handler are installed, but the
        // lifecycle callbacks are not registered again.
        onAttachedToActivity(binding)
    }

    override fun onDetachedFromActivityForConfigChanges() {
        // Calls that arrive during the configuration change go unanswered until reattachment.
        channel?.setMethodCallHandler(null)
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel?.setMethodCallHandler(null)
        // With channel null, a later activity attach cannot restore the handler until
        // onAttachedToEngine runs again.
        channel = null
    }

    override fun onDetachedFromActivity() {
        channel?.setMethodCallHandler(null)
    }
}
