package app.xmpp

import android.os.Handler
import android.support.v4.media.session.b_2
import args.ArgFunction
import callbacks.CallbackAdapter
import com.google.crypto.tink.shaded.protobuf.q0_2
import functions.ErrorConsumer
import app.ads.ConsentUpdateListener
import app.ads.ResultHandler
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import jidutil.JidUtil
import lifecycle.LifecycleCallbacks
import mainthread.Scheduler
import mappers.ValueMapper
import observers.ConsumerObserver
import org.jivesoftware.smack.packet.Message
import org.jivesoftware.smackx.chat_markers.element.ChatMarkersElements
import schedulers.Schedulers
import single.SingleCreate
import single.SingleDoOnEvent
import single.SingleJust
import single.SingleOperator
import single.SingleWrapper

class XmppPlugin : FlutterPlugin, MethodChannel.MethodCallHandler, ActivityAware {
    var subscription: ConsumerObserver? = null

    var reattached: Boolean = false

    /// The MethodChannel that will the communication between Flutter and native Android
    ///
    /// This local reference serves to register the plugin with the Flutter Engine and unregister it
    /// when the Flutter Engine is detached from the Activity
    var channel: MethodChannel? = null

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        channel = MethodChannel(flutterPluginBinding.binaryMessenger, "xmpp_helper")
    }

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        channel?.setMethodCallHandler(this)
        // Handler that listeners use to post their callbacks
        q0_2.f = Handler()
        XmppManager.resources = binding.activity.resources
        XmppManager.channel = channel
        b_2.a = XmppStopper(XmppHook(7), 5)
        binding.activity.application.registerActivityLifecycleCallbacks(LifecycleCallbacks(this, 1))
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        val onErrorId = ErrorConsumer.errorConsumer
        val errHandler = ErrorConsumer.emptyConsumer

        when (call.method) {
            "Config" -> {
                val hostName = call.argument<String>("hostName")
                val hostPort = call.argument<Int>("hostPort")
                val domain = call.argument<String>("domain")
                val resource = call.argument<String>("resource")

                hostName?.let { XmppManager.hostName = it }
                hostPort?.let { XmppManager.hostPort = it }
                domain?.let { XmppManager.domain = it }
                resource?.let { XmppManager.resource = it }

                result.success(true)
            }
            "Setup" -> {
                if (XmppManager.bksRid == -1) {
                    result.success("Bks resource ID is unavailable. Please call initializeApp first.")
                } else {
                    result.success(true)
                }
            }
            "XMPPLogin" -> {
                val account = call.argument<String>("userId")
                val password = call.argument<String>("password")
                if (account == null || password == null) {
                    result.error("30020", "Arguments error.", null)
                } else {
                    XmppManager.userId = account
                    XmppManager.reportError(
                        "login, hostName:${XmppManager.hostName}, hostPort:${XmppManager.hostPort}, " +
                            "domain:${XmppManager.domain}, xmppResource:${XmppManager.resource}, " +
                            "bksRid:${XmppManager.bksRid}, bksPwd:***, account:$account, password:***"
                    )
                    val io = Schedulers.io
                    val created = SingleCreate(ConsentUpdateListener(7, account, password)).subscribeOn(io)
                    val mapped = SingleOperator(created, ValueMapper(XmppHook(4)), 0)
                    val onMappedError = SingleDoOnEvent(mapped, errHandler, CallbackAdapter(XmppHook(5), 22))
                    val chained = SingleOperator(onMappedError, CallbackAdapter(XmppHook(1), 18), 2)
                    val onChainedSuccess = SingleDoOnEvent(chained, CallbackAdapter(XmppHook(2), 19), errHandler)
                    val login = SingleDoOnEvent(onChainedSuccess, errHandler, CallbackAdapter(XmppHook(3), 20))
                    val observer = ConsumerObserver(
                        XmppStopper(ResultHandler(result, 5), 0),
                        XmppStopper(ResultHandler(result, 1), 1)
                    )
                    login.subscribeOn(io)
                        .observeOn(Scheduler.mainThread())
                        .subscribe(observer)
                    subscription = observer
                }
            }
            "XMPPSendMsg" -> {
                val msgBody = call.argument<String>("body").orEmpty()
                val receiverId = call.argument<String>("receiverId").orEmpty()
                val msgId = call.argument<String>("messageId").orEmpty()
                val displayed = call.argument<Boolean>("displayed") ?: false

                if (msgBody.isBlank()) {
                    result.success(false)
                } else {
                    val jid = JidUtil.buildJid(receiverId, XmppManager.domain, XmppManager.resource)
                    val msg = Message(jid, Message.Type.fromString("chat"))
                    msg.stanzaId = msgId
                    if (displayed) {
                        msg.addExtension(ChatMarkersElements.DisplayedExtension(msgId))
                        msg.body = "chat"
                    } else {
                        msg.addExtension(ChatMarkersElements.MarkableExtension())
                        msg.body = msgBody
                    }
                    val xml = msg.toXML("jabber:client")
                    XmppManager.reportError("onMethodCall wanna sendMessage, jid: $jid, msg: $msg, xml: $xml")

                    val sendSingle = if (!XmppManager.isOnline()) {
                        SingleJust(ResultMessage(msg, false))
                    } else {
                        val matched = SingleOperator(
                            XmppManager.eventBus,
                            CallbackAdapter(ArgFunction(msg, 2), 23),
                            1
                        )
                        val sent = SingleOperator(
                            matched,
                            CallbackAdapter(MessageSendTask(msg, displayed), 27),
                            0
                        )
                        SingleWrapper(sent)
                            .subscribeOn(Schedulers.io)
                            .observeOn(Scheduler.mainThread())
                    }
                    sendSingle.subscribe(
                        ConsumerObserver(
                            XmppStopper(ResultHandler(result, 2), 3),
                            XmppStopper(ResultHandler(result, 3), 4)
                        )
                    )
                }
            }
            "XMPPDisconnect" -> {
                SingleCreate(XmppStopper(this@XmppPlugin, 2))
                    .subscribeOn(Schedulers.io)
                    .subscribe(ConsumerObserver(errHandler, onErrorId))
                result.success(true)
            }
            "XMPPSubscribeOnlineMode" -> {
                val enabled = call.argument<String>("userId")
                enabled?.let {
                    SingleCreate(UserTask(it, 0))
                        .subscribeOn(Schedulers.io)
                        .subscribe(ConsumerObserver(errHandler, onErrorId))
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
                val enabled = call.argument<String>("value")
                enabled?.let {
                    SingleCreate(UserTask(it, 1))
                        .subscribeOn(Schedulers.io)
                        .observeOn(Scheduler.mainThread())
                        .subscribe(ConsumerObserver(errHandler, onErrorId))
                }
                result.success(true)
            }
            "XMPPUpdateChatState" -> {
                val opponentId = call.argument<String>("userId").orEmpty()
                val state = call.argument<Int>("state") ?: 0
                val receiverId = call.argument<String>("info").orEmpty()
                SingleJust(1)
                    .subscribeOn(Schedulers.io)
                    .subscribe(
                        ConsumerObserver(
                            CallbackAdapter(ChatStateUpdate(opponentId, receiverId, state), 28),
                            onErrorId
                        )
                    )
                result.success(true)
            }
            "XMPPTriggerOnlineModeUpdate" -> {
                val jid = call.argument<String>("userId")
                jid?.let {
                    SingleJust(1)
                        .observeOn(Schedulers.io)
                        .subscribe(ConsumerObserver(CallbackAdapter(ArgFunction(it, 1), 17), onErrorId))
                }
                result.success(true)
            }
            "XMPPPingUser" -> {
                val jid = call.argument<String>("userJID").orEmpty()
                SingleCreate(UserTask(jid, 2))
                    .subscribeOn(Schedulers.io)
                    .observeOn(Scheduler.mainThread())
                    .subscribe(
                        ConsumerObserver(
                            XmppStopper(ResultHandler(result, 7), 8),
                            CallbackAdapter(ResultHandler(result, 8), 29)
                        )
                    )
            }
            "XMPPFetchMsgHistory" -> {
                val jid = call.argument<String>("userId").orEmpty()
                val startTime = call.argument<Long>("startTime") ?: 0L
                val endTime = call.argument<Long>("endTime") ?: 0L
                SingleCreate(MsgHistoryTask(startTime, endTime, jid))
                    .subscribeOn(Schedulers.io)
                    .observeOn(Scheduler.mainThread())
                    .subscribe(
                        ConsumerObserver(
                            XmppStopper(ResultHandler(result, 4), 6),
                            XmppStopper(ResultHandler(result, 6), 7)
                        )
                    )
            }
            "XmppGetIsOnline" -> {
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
        onAttachedToActivity(binding)
    }

    override fun onDetachedFromActivityForConfigChanges() {
        channel?.setMethodCallHandler(null)
        channel = null
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel?.setMethodCallHandler(null)
        channel = null
    }

    override fun onDetachedFromActivity() {
        channel?.setMethodCallHandler(null)
        channel = null
    }
}
