/*
 * Drives the app's XMPP plugin end to end: each test boots MainActivity under Robolectric, calls
 * the "xmpp_helper" channel the way Dart would, and records in `heard` every call the plugin makes
 * back to Dart, with its arrival time. The helpers pump the main looper while they poll, because
 * the plugin's Dart calls are posted there, and `call` insists on exactly one answer. Plain Smack
 * connections act as the other users and are kept in `peers` so that teardown can close them
 * before the app's own connection. Tests that stop or kill the server process restore it in
 * finally blocks, and a few tests set static state on XmppManager and PingController directly.
 */
package app.xmpp

import android.os.Looper
import com.example.chatbot.MainActivity
import io.flutter.embedding.engine.dart.DartExecutor
import io.flutter.plugin.common.MethodChannel
import org.jivesoftware.smack.XMPPConnection
import org.jivesoftware.smack.packet.Message
import org.jivesoftware.smack.packet.Presence
import org.jivesoftware.smack.roster.Roster
import org.jivesoftware.smack.tcp.XMPPTCPConnection
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration
import org.jivesoftware.smackx.chat_markers.element.ChatMarkersElements
import org.jivesoftware.smackx.chatstates.ChatState
import org.jivesoftware.smackx.chatstates.packet.ChatStateExtension
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.jxmpp.jid.impl.JidCreate
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.lang.reflect.Proxy
import java.net.InetAddress
import java.security.KeyStore
import java.security.cert.CertificateFactory
import java.util.concurrent.LinkedBlockingQueue
import javax.net.ssl.SSLSession
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

/** XMPP jobs from the app's start against the Prosody that stubs/xmpp/start runs; peers are plain Smack. */
@RunWith(RobolectricTestRunner::class)
class XmppPluginTest {
    /**
     * One call the plugin made to Dart; args falls back to an empty map when they were not a map,
     * and at is wall-clock milliseconds, which the retry test uses to measure spacing.
     */
    private class Heard(val method: String, val args: Map<*, *>, val at: Long)

    /**
     * Synchronized, and every reader filters a toList snapshot, so calls appended while a test is
     * reading do not disturb it.
     */
    private val heard = java.util.Collections.synchronizedList(mutableListOf<Heard>())
    private val peers = mutableListOf<XMPPTCPConnection>()
    private lateinit var activity: MainActivity
    private lateinit var dart: DartExecutor
    /**
     * Bare JID of the app's user, which the roster test uses for subscription and presence
     * lookups.
     */
    private val alice = JidCreate.entityBareFrom("alice@messaging.example")
    private val res = "phone${System.nanoTime() % 100_000}"

    @Before
    fun start() {
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        dart = activity.flutterEngine.dartExecutor
        // The listener is installed before Config so that no call from setup is missed.
        dart.setDartListener { _, method, args -> heard += Heard(method, args as? Map<*, *> ?: emptyMap<Any, Any>(), System.currentTimeMillis()) }
        // Points the plugin at the local server on port 5222; every test starts from this
        // configuration.
        call("Config", mapOf("hostName" to "127.0.0.1", "hostPort" to 5222, "domain" to "messaging.example", "resource" to res))
    }

    @After
    fun stop() {
        // Peers go first, then the app disconnects; waiting for XmppManager.connection to become
        // null means the next test never sees this test's connection.
        peers.forEach { it.disconnect() }
        call("XMPPDisconnect")
        until { XmppManager.connection == null }
    }

    /**
     * Errors are stored as "error <code>", which is the form tests compare against, e.g. "error
     * 30022".
     */
    private class Answers(val answers: MutableList<Any?>) : MethodChannel.Result {
        override fun success(result: Any?) { answers += result }
        override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) { answers += "error $errorCode" }
        override fun notImplemented() { answers += "notImplemented" }
    }

    /** Calls like Dart and waits for the answer; a second answer fails the test. */
    private fun call(method: String, args: Map<String, Any?>? = null): Any? {
        val answers = mutableListOf<Any?>()
        dart.invokeFromDart("xmpp_helper", method, args, Answers(answers))
        until { answers.isNotEmpty() }
        // Keeps pumping for 0.2 s after the first answer, so a late duplicate answer is counted
        // before the size check.
        idle(0.2)
        assertEquals("answers to $method", 1, answers.size)
        return answers[0]
    }

    /**
     * Fails with "timed out" once the deadline (10 s by default) has passed; the main looper keeps
     * running between checks so posted work can finish.
     */
    private fun until(seconds: Double = 10.0, done: () -> Boolean) {
        val end = System.currentTimeMillis() + (seconds * 1000).toLong()
        while (!done()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            idle(0.01)
        }
    }

    /** Runs what the app posts to the main thread for that long. */
    private fun idle(seconds: Double) {
        val end = System.currentTimeMillis() + (seconds * 1000).toLong()
        // do-while, so even a zero duration drains the looper once.
        do {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        } while (System.currentTimeMillis() < end)
    }

    private fun calls(method: String) = heard.toList().filter { it.method == method }.map { it.args }
    private fun events(name: String) = heard.toList().filter { it.method == "InternalEventTrack" && it.args["name"] == name }
    /**
     * Reads params.count of each matching event; the tests expect strings such as "1".
     */
    private fun count(name: String) = events(name).map { (it.args["params"] as Map<*, *>)["count"] }
    private fun online() = (call("XmppGetIsOnline") as Map<*, *>)["isOnline"]
    /**
     * Passwords follow the user name plus "pass", e.g. alice logs in with alicepass; the call must
     * answer true.
     */
    private fun login(user: String = "alice") = assertEquals(true, call("XMPPLogin", mapOf("userId" to user, "password" to "${user}pass")))
    private fun send(body: String, to: String, id: String, displayed: Boolean = false) =
        call("XMPPSendMsg", mapOf("body" to body, "receiverId" to to, "messageId" to id, "displayed" to displayed))

    /**
     * Logs in a separate Smack client as the given user, trusting the same keystore the app ships
     * in src/main/res/raw.
     */
    private fun peer(user: String, resource: String = res): XMPPTCPConnection {
        val store = KeyStore.getInstance("BKS")
        File("src/main/res/raw/bks").inputStream().use { store.load(it, "BKS_PASSWORD_PLACEHOLDER".toCharArray()) }
        val trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm()).apply { init(store) }
        val config = XMPPTCPConnectionConfiguration.builder().setXmppDomain("messaging.example")
            .setHostAddress(InetAddress.getByName("127.0.0.1")).setPort(5222).setResource(resource)
            .setUsernameAndPassword(user, "${user}pass").setCustomX509TrustManager(trust.trustManagers[0] as X509TrustManager).build()
        return XMPPTCPConnection(config).also {
            // Set before connect and login, so subscription requests from the app are accepted as
            // soon as the roster loads.
            Roster.getInstanceFor(it).subscriptionMode = Roster.SubscriptionMode.accept_all
            it.connect().login()
            peers += it
        }
    }

    /**
     * Collects every message stanza the peer receives from Smack's async listener, for next to
     * consume in order.
     */
    private fun inbox(peer: XMPPTCPConnection) = LinkedBlockingQueue<Message>().also { box -> peer.addAsyncStanzaListener({ box += it as Message }, { it is Message }) }

    private fun LinkedBlockingQueue<Message>.next(match: (Message) -> Boolean): Message {
        // Each poll waits at most 5 s and skips non-matching messages; on a timeout the null hits
        // !! and the test fails.
        while (true) poll(5, java.util.concurrent.TimeUnit.SECONDS)!!.let { if (match(it)) return it }
    }

    private fun message(to: String, body: String, id: String? = null) =
        Message(JidCreate.from(to), Message.Type.chat).apply { this.body = body; id?.let { stanzaId = it } }

    /**
     * Runs a shell command with inherited output and requires exit status 0.
     */
    private fun prosody(vararg command: String) = assertEquals(0, ProcessBuilder(*command).inheritIO().start().waitFor())

    @Test
    fun loginAndDisconnect() {
        assertEquals(true, call("Setup"))
        assertEquals(false, online())
        // Before login, a history fetch answers error 30022 and a login without a password answers
        // error 30020.
        assertEquals("error 30022", call("XMPPFetchMsgHistory", mapOf("userId" to "bob", "startTime" to (1L shl 40), "endTime" to (1L shl 42))))
        assertEquals("error 30020", call("XMPPLogin", mapOf("userId" to "alice")))
        login()
        until { events("XMPP_OnlineNotification").isNotEmpty() }
        for (name in listOf("XMPP_Authenticate_Success", "XMPP_LoginSuccess", "XMPP_Login_Success")) assertEquals(name, 1, events(name).size)
        assertEquals(true, online())
        // Cleared so the disconnect events are counted only from this point.
        heard.clear()
        assertEquals(true, call("XMPPDisconnect"))
        until { events("XMPP_OfflineNotification").isNotEmpty() }
        assertEquals(1, events("XMPP_CallDisconnect").size)
        assertEquals(false, online())
        // Sending while offline answers false instead of an error.
        assertEquals(false, send("later", "bob", "off1"))
    }

    @Test
    fun callsStillReachThePluginAfterTheActivityComesBack() {
        val plugins = activity.flutterEngine.plugins
        // Both a configuration-change detach and a full detach must leave the channel answering.
        plugins.detachFromActivityForConfigChanges()
        plugins.attachToActivity(activity)
        assertEquals(false, online())
        plugins.detachFromActivity()
        plugins.attachToActivity(activity)
        assertEquals(false, online())
    }

    @Test
    fun disconnectClosesTheSocketWhenTheServerStopsAnswering() {
        login()
        val connection = XmppManager.connection!!
        // SIGSTOP freezes the server without closing its socket, so the disconnect gets no reply
        // from it.
        prosody("sh", "-c", "kill -STOP $(cat /tmp/chatbot-prosody/prosody.pid)")
        try {
            call("XMPPDisconnect")
            until(20.0) { XmppManager.connection == null }
            assertFalse(connection.isConnected)
        } finally {
            // SIGCONT in finally resumes the server for later tests even if the assertions fail.
            prosody("sh", "-c", "kill -CONT $(cat /tmp/chatbot-prosody/prosody.pid)")
        }
    }

    @Test
    fun hostnameVerifierWantsTheCertificateToNameTheHost() {
        val certificate = File("stubs/xmpp/messaging.example.crt").inputStream().use { CertificateFactory.getInstance("X.509").generateCertificate(it) }
        // The proxy returns the test certificate from getPeerCertificates and null from every
        // other SSLSession method.
        val session = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(SSLSession::class.java)) { _, method, _ ->
            if (method.name == "getPeerCertificates") arrayOf(certificate) else null
        } as SSLSession
        assertTrue(ServerHostnameVerifier().verify("messaging.example", session))
        // The configured host 127.0.0.1 is not a name that the certificate holds.
        assertFalse(ServerHostnameVerifier().verify("127.0.0.1", session))
    }

    @Test
    fun wrongPasswordRetriesEveryTwoSeconds() {
        val answers = mutableListOf<Any?>()
        // Invoked directly rather than through call, because a failing login never answers and
        // call would time out.
        dart.invokeFromDart("xmpp_helper", "XMPPLogin", mapOf("userId" to "alice", "password" to "wrong"), Answers(answers))
        until { events("XMPP_Login_Retry").size >= 2 }
        val retries = events("XMPP_Login_Retry").map { it.at }
        // Two retries about 2 s apart; the 1800 to 3500 ms window leaves room for scheduling
        // delays.
        assertTrue("${retries[1] - retries[0]} ms", retries[1] - retries[0] in 1800..3500)
        assertTrue(events("XMPP_Login_OnError").size >= 2)
        assertTrue(answers.isEmpty())
    }

    @Test
    fun sendAnswersFromTheAckAndMarkersComeBack() {
        login()
        val bob = peer("bob")
        val bobGot = inbox(bob)
        // Sending to alice's own bare JID comes back to this session; the received marker carries
        // the id s1.
        assertEquals(true, send("note to self", "alice", "s1"))
        until { calls("XMPPMsgReceived").contains(mapOf("messageId" to "s1")) }
        assertTrue(calls("XMPPReceiveNormalMsg").any { it["messageBody"] == "note to self" && it["messageFromUser"] == "alice" })
        // With displayed set, the app sends a displayed marker for s1, which comes back as
        // XMPPMsgDisplayed.
        assertEquals(true, send("seen", "alice", "s1", displayed = true))
        until { calls("XMPPMsgDisplayed").contains(mapOf("messageId" to "s1")) }

        assertEquals(true, send("hi bob", "bob", "s2"))
        // Outgoing chat carries the markable element.
        assertTrue(ChatMarkersElements.MarkableExtension.from(bobGot.next { it.body == "hi bob" }) != null)
        bob.sendStanza(message("alice@messaging.example/$res", "hi alice", "b1").apply { addExtension(ChatMarkersElements.MarkableExtension.INSTANCE) })
        // A markable message from bob gets a received marker back, referring to bob's stanza id
        // b1.
        assertEquals("b1", bobGot.next { ChatMarkersElements.ReceivedExtension.from(it) != null }.stanzaId)
        until { calls("XMPPReceiveNormalMsg").any { it["messageBody"] == "hi alice" && it["messageFromUser"] == "bob" } }
        // A whitespace-only body and an empty receiver are both refused with false.
        assertEquals(false, send(" ", "bob", "s3"))
        assertEquals(false, send("to no one", "", "s4"))
    }

    @Test
    fun historyFollowsEveryPageAndSkipsBlankBodies() {
        // The archive keeps whole seconds: start at the next one, so earlier tests' messages stay out.
        val start = System.currentTimeMillis() / 1000 * 1000 + 1000
        // Sleeps until the whole second after the current one.
        Thread.sleep(start - System.currentTimeMillis())
        login()
        val bob = peer("bob")
        // 25 messages from bob, with message 7 blank, so history must return 24 bodies in send
        // order.
        repeat(25) { bob.sendStanza(message("alice@messaging.example", if (it == 7) " " else "h$it")) }
        // Waiting for the last message ensures the archive holds all 25 before fetching.
        until { calls("XMPPReceiveNormalMsg").any { it["messageBody"] == "h24" } }
        val history = call("XMPPFetchMsgHistory", mapOf("userId" to "bob", "startTime" to start, "endTime" to start + 600_000))
        assertEquals(mapOf("bodyList" to (0 until 25).filter { it != 7 }.map { "h$it" }), history)
    }

    @Test
    fun onlineModeFlowsBothWays() {
        login()
        val bob = peer("bob")
        val bobRoster = Roster.getInstanceFor(bob)
        assertEquals(true, call("XMPPSubscribeOnlineMode", mapOf("userId" to "bob")))
        bobRoster.createItemAndRequestSubscription(alice, "alice", null)
        // Bob sees alice online once his subscription request has been accepted.
        until { bobRoster.getPresence(alice).isAvailable }
        call("XMPPUpdateSelfOnlineMode", mapOf("value" to "at work"))
        until { bobRoster.getPresence(alice).status == "at work" }
        bob.sendStanza(Presence(Presence.Type.available).apply { status = "busy" })
        until { calls("XMPPReceivePresence").contains(mapOf("userId" to "bob", "statusInfo" to "busy")) }
        // Clearing shows that the presence seen next is re-sent by the trigger call, not left over
        // from before.
        heard.clear()
        call("XMPPTriggerOnlineModeUpdate", mapOf("userId" to "bob"))
        until { calls("XMPPReceivePresence").contains(mapOf("userId" to "bob", "statusInfo" to "busy")) }
    }

    @Test
    fun chatStatesGoBothWays() {
        login()
        val bob = peer("bob")
        val bobGot = inbox(bob)
        // State codes map 1 to composing and 2 to paused; the info text travels as the message
        // body.
        for ((state, chatState) in listOf(1 to ChatState.composing, 2 to ChatState.paused)) {
            call("XMPPUpdateChatState", mapOf("userId" to "bob", "state" to state, "info" to "typing"))
            assertEquals("typing", bobGot.next { it.hasExtension(chatState.name, ChatStateExtension.NAMESPACE) }.body)
        }
        bob.sendStanza(message("alice@messaging.example/$res", "bob types").apply { addExtension(ChatStateExtension(ChatState.composing)) })
        // Incoming chat states are reported with bare sender and receiver JIDs and the body as
        // info.
        val event = mapOf("senderId" to "bob@messaging.example", "receiverId" to "alice@messaging.example", "info" to "bob types")
        until { calls("XMPPReceiveChatState").contains(event) }
    }

    @Test
    fun pingUserAnswersForOnlineFullJidsOnly() {
        login()
        peer("bob")
        // bob is online at res, so that full JID answers; the resource "gone" has no session.
        assertEquals(mapOf("result" to true), call("XMPPPingUser", mapOf("userJID" to "bob@messaging.example/$res")))
        assertEquals(mapOf("result" to false), call("XMPPPingUser", mapOf("userJID" to "bob@messaging.example/gone")))
    }

    @Test
    fun carbonCopiesAndErrorBounces() {
        login()
        // A second alice session with resource desk sends to bob; the app's session gets a carbon
        // and reports only the body.
        peer("alice", "desk").sendStanza(message("bob@messaging.example", "from desk"))
        until { calls("XMPPReceiveCarbonMsg").contains(mapOf("messageBody" to "from desk")) }
        // The send is accepted (true); the server then bounces it, and the bounce is reported with
        // an empty body.
        assertEquals(true, send("anyone?", "nobody", "e1"))
        until { calls("XMPPReceiveErrorMsg").contains(mapOf("messageBody" to "")) }
    }

    @Test
    fun conflictLogsTheAppInAgain() {
        login()
        heard.clear()
        // The peer logs in as alice with the app's own resource, which makes the server report a
        // conflict; the app logs in again and the twin loses its session.
        val twin = peer("alice")
        until { events("XMPP_Conflict").isNotEmpty() && events("XMPP_Authenticate_Success").isNotEmpty() }
        until { !twin.isConnected }
        assertEquals(true, online())
    }

    @Test
    fun pingLoopAndItsFailuresWhileTheServerIsDown() {
        login()
        assertEquals(true, call("XMPPStartPingServer"))
        until { calls("XMPPPingInfo").size >= 2 }
        val ticks = calls("XMPPPingInfo")
        // While the server is up, the first two ticks succeed, and each reports its time as a
        // Long.
        assertEquals(listOf(true, true), ticks.take(2).map { it["success"] })
        assertTrue(ticks.all { it["time"] is Long })
        heard.clear()
        // A plain kill ends the server, so the connection closes with an error and reconnection is
        // scheduled.
        prosody("sh", "-c", "kill $(cat /tmp/chatbot-prosody/prosody.pid)")
        try {
            until { events("XMPP_ConnectionClosedOnError").isNotEmpty() && events("XMPP_ReconnectingIn").isNotEmpty() }
            call("XMPPAbortReconnect")
            until(20.0) { events("XMPP_ForceReconnectConnectError").isNotEmpty() }
            // With the server gone, failures count up to 5, and the limit event fires at the
            // fifth.
            assertEquals(listOf("1", "2", "3", "4", "5"), count("XMPP_PingMyServerFailed"))
            assertEquals(listOf("5"), count("XMPP_PingMyServerFailed_ReachMax"))
            call("XMPPStopPingServer")
        } finally {
            // Restarts the server through the same script that started it.
            prosody("stubs/xmpp/start")
        }
    }

    @Test
    fun everyFifthPingFailureForcesAReconnectUnlessOneWasJustTried() {
        // The counter is static, so it is reset here, and it keeps running across the three rounds
        // (1 to 15).
        PingController.failureCount = 0
        // Last reconnect attempt: none, just now, and 6 s ago; only the round right after a fresh
        // attempt (failure 10) produces no limit event and no forced reconnect, giving limit
        // events at 5 and 15 and two reconnects.
        for (lastTry in listOf(null, System.currentTimeMillis(), System.currentTimeMillis() - 6000)) {
            XmppManager.timestamp = lastTry
            repeat(5) { PingController.reportPingFailure("test", Exception("down")) }
        }
        // Reset so the static timestamp does not leak into later tests.
        XmppManager.timestamp = null
        idle(0.1)
        assertEquals((1..15).map { "$it" }, count("XMPP_PingMyServerFailed"))
        assertEquals(listOf("5", "15"), count("XMPP_PingMyServerFailed_ReachMax"))
        assertEquals(2, events("XMPP_ForceReconnectConnect").size)
    }

    @Test
    fun callbacksOfAnOlderConnectionAreOnlyReported() {
        login()
        heard.clear()
        // The proxy connection reports stream id "stale" and null for everything else, so it never
        // matches the app's live connection.
        val stale = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(XMPPConnection::class.java)) { _, method, _ ->
            if (method.name == "getStreamId") "stale" else null
        } as XMPPConnection
        XmppManager.connectionListener!!.authenticated(stale, false)
        XmppManager.connectionListener!!.connected(stale)
        idle(0.2)
        assertEquals(1, events("XMPP_Authenticate_Success_StreamIdMismatch").size)
        assertEquals(1, events("XMPP_Connect_Success_StreamIdMismatch").size)
        assertTrue(events("XMPP_LoginSuccess").isEmpty() && events("XMPP_Connect_Success").isEmpty())
    }

    @Test
    fun markersBecomeTheirDartCalls() {
        for (marker in listOf(ChatMarkersElements.ReceivedExtension("x"), ChatMarkersElements.DisplayedExtension("x"), ChatMarkersElements.MarkableExtension.INSTANCE)) {
            // Ids are built from the element name, e.g. m-received, so each Dart call shows which
            // marker produced it.
            val message = message("alice@messaging.example", "chat", "m-${marker.elementName}").apply { addExtension(marker) }
            MessageMarkerDispatcher(arrayListOf<XmppEventListener>(NoOpXmppListener()), message).run()
        }
        idle(0.1)
        // Received and displayed markers each produce one call; the markable marker produces none.
        assertEquals(listOf(mapOf("messageId" to "m-received")), calls("XMPPMsgReceived"))
        assertEquals(listOf(mapOf("messageId" to "m-displayed")), calls("XMPPMsgDisplayed"))
    }

    @Test
    fun presenceFilterKeepsOtherUsersWithAStatus() {
        fun accepts(from: String, status: String?, type: Presence.Type = Presence.Type.available) = AvailablePresenceFilter().accept(
            Presence(type).apply { this.from = JidCreate.from(from); to = JidCreate.from("alice@messaging.example/$res"); this.status = status })
        // Only another user's available presence with a status passes; alice's other resource, a
        // missing status and an unavailable presence are all rejected.
        assertTrue(accepts("bob@messaging.example/$res", "busy"))
        assertFalse(accepts("alice@messaging.example/desk", "busy"))
        assertFalse(accepts("bob@messaging.example/$res", null))
        assertFalse(accepts("bob@messaging.example/$res", "gone", Presence.Type.unavailable))
    }
}
