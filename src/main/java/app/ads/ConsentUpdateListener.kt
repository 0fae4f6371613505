package app.ads

import android.app.Activity
import android.util.Log

import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.ump.ConsentInformation
import com.google.android.ump.UserMessagingPlatform

import events.EventSinkHolder

import app.xmpp.ConnectionListenerImpl
import app.xmpp.ReconnectionStateListener
import app.xmpp.ServerHostnameVerifier
import app.xmpp.XmppManager

import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

import java.net.InetAddress
import java.security.KeyStore
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

import org.jivesoftware.smack.ReconnectionManager
import org.jivesoftware.smack.roster.Roster
import org.jivesoftware.smack.tcp.XMPPTCPConnection
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration
import org.jivesoftware.smackx.chatstates.ChatStateManager

/**
 * One listener type, chosen by kind: 0 shows the consent form once the consent info is updated
 * (first = Activity, second = AdCallback); 1, 2 and 3 report a paid event for an interstitial
 * (first = InterstitialAdTracker), native (first = uuid) or rewarded (first = RewardedAdTracker)
 * ad held in second; 7 is the XMPP login source.
 */
class ConsentUpdateListener(
    val kind: Int,
    val first: Any?,
    val second: Any?,
) : ConsentInformation.OnConsentInfoUpdateSuccessListener, OnPaidEventListener, ObservableOnSubscribe<Any> {

    override fun onConsentInfoUpdateSuccess() {
        UserMessagingPlatform.loadAndShowConsentFormIfRequired(
            first as Activity,
            ConsentFormListener(second as AdCallback, 1)
        )
    }

    override fun onPaidEvent(adValue: AdValue) {
        val revenue = adValue.valueMicros / 1_000_000.0
        val precision = adValue.precisionType
        val event = mutableMapOf<String, Any?>("type" to "onAdRevenuePaid")
        val tag: String
        when (kind) {
            1 -> {
                tag = "InterstitialAdMgr"
                event["adType"] = "interstitial"
                event["ad"] = (first as InterstitialAdTracker).describeAd(second as InterstitialAd, 0, revenue, precision)
            }
            2 -> {
                // Native events go out only while the mapper holds a listener, like the others.
                if (NativeAdInfoMapper.listener == null) return
                tag = "NativeAdCacheMgr"
                event["adType"] = "native"
                event["uuid"] = first
                event["ad"] = NativeAdInfoMapper.buildAdInfo(second as NativeAd, revenue, precision)
            }
            else -> {
                tag = "RewardedAdMgr"
                event["adType"] = "rewarded"
                event["ad"] = (first as RewardedAdTracker).describeAd(second as RewardedAd, 0, revenue, precision)
            }
        }
        EventDispatcher.dispatchEvent(event)
        val msg = "onAdRevenuePaid: revenue=$revenue, currency=${adValue.currencyCode}, precision=$precision"
        Log.d(tag, msg)
        if (EventSinkHolder.sink != null) {
            EventDispatcher.dispatchEvent(mapOf("type" to "log", "level" to "D", "tag" to tag, "message" to msg))
        }
    }

    /** Kind 7: one XMPP login attempt of account first with password second; a failure is onError. */
    override fun subscribe(emitter: ObservableEmitter<Any>) {
        // A retry starts clean: the last attempt's listeners and socket go first.
        if (XmppManager.connection != null) XmppManager.disconnect("login")
        val trustStore = KeyStore.getInstance("BKS")
        XmppManager.resources!!.openRawResource(XmppManager.bksResourceId).use {
            trustStore.load(it, XmppManager.bksPassword.toCharArray())
        }
        val trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
        trustManagers.init(trustStore)
        XmppManager.address = InetAddress.getByName(XmppManager.host)
        val config = XMPPTCPConnectionConfiguration.builder()
            .setXmppDomain(XmppManager.serviceName)
            .setHostAddress(XmppManager.address)
            .setPort(XmppManager.port)
            .setResource(XmppManager.resource)
            .setUsernameAndPassword(first as String, second as String)
            .setCustomX509TrustManager(trustManagers.trustManagers[0] as X509TrustManager)
            .setHostnameVerifier(ServerHostnameVerifier())
            .build()
        val connection = XMPPTCPConnection(config)
        XmppManager.connection = connection
        XmppManager.connectionListener = ConnectionListenerImpl().also(connection::addConnectionListener)
        XmppManager.reconnectionManager = ReconnectionManager.getInstanceFor(connection).apply {
            enableAutomaticReconnection()
            XmppManager.reconnectionListener = ReconnectionStateListener().also(::addReconnectionListener)
        }
        // Contacts that ask for the online mode are accepted, so presence flows both ways.
        XmppManager.roster = Roster.getInstanceFor(connection).apply { subscriptionMode = Roster.SubscriptionMode.accept_all }
        XmppManager.chatStateManager = ChatStateManager.getInstance(connection)
        connection.connect().login()
        emitter.onNext(connection.isAuthenticated)
        emitter.onComplete()
    }
}
