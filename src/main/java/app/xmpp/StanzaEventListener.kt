/*
 * One listener class serves three stanza roles, chosen by actionType. Case 0 tracks
 * acknowledgement of messages that are not chat states, and posts a ResultMessage with false on
 * eventBus when tracking cannot start. Case 1 logs incoming messages and hands their fields to
 * MainHandler.handler and to the chat-marker dispatcher. Any other type treats the stanza as a
 * presence and delivers its sender and status on the Android main thread.
 */
package app.xmpp

import app.xmpp.XmppManager.connection
import app.xmpp.XmppManager.isOnline
import app.xmpp.XmppManager.reportError
import app.xmpp.XmppManager.eventBus

import callbacks.CallbackAdapter

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

import org.jivesoftware.smack.StanzaListener
import org.jivesoftware.smack.packet.Message
import org.jivesoftware.smack.packet.Presence
import org.jivesoftware.smack.packet.Stanza
import org.jivesoftware.smackx.chatstates.ChatState
import org.jivesoftware.smackx.chatstates.packet.ChatStateExtension

import runnables.HandlerRunnable

class StanzaEventListener(val actionType: Int) : StanzaListener {
    override fun processStanza(stanza: Stanza) {
        when (actionType) {
            0 -> {
                // True for stanzas that carry a composing or paused chat-state element. Other chat
                // states are not matched, so they get an acknowledgement listener like normal
                // messages.
                val isChatstates = (stanza.hasExtension(
                    ChatStateExtension(ChatState.composing).elementName,
                    "http://jabber.org/protocol/chatstates"
                )
                        || stanza.hasExtension(
                    ChatStateExtension(ChatState.paused).elementName,
                    "http://jabber.org/protocol/chatstates"
                ))

                if (stanza is Message) {
                    if (isChatstates) {
                        // skip ack of chat states, e.g. typing indicator
                    } else {
                        // When offline, failure is posted at once instead of waiting for an
                        // acknowledgement.
                        if (isOnline()) {
                            reportError("ack add listener, msg: $stanza")

                            try {
                                // The listener is keyed by stanza id. With a null connection
                                // nothing is registered and no result is posted.
                                connection
                                    ?.addStanzaIdAcknowledgedListener(
                                        stanza.stanzaId,
                                        StanzaAckListener(stanza)
                                    )
                            } catch (e: Exception) {
                                // Smack throws here, for example when stream management is not
                                // enabled, so the message is reported as failed.
                                eventBus.onNext(ResultMessage(stanza, false))
                                reportError("ack exception: $e, msg: $stanza")
                            }
                        } else {
                            eventBus.onNext(ResultMessage(stanza, false))
                            reportError("sendingMsg failed, offline, msg: $stanza")
                        }
                    }
                }
            }

            1 -> {
                // Stanzas that are not messages are ignored.
                if (stanza is Message) {
                    reportError(
                        "xmppReceiveMsg: $stanza，" +
                                " streamId: ${connection?.streamId}"
                    )
                    val chatMessage = stanza

                    // Error messages forward only the body with mode 1. Normal messages forward
                    // all fields with mode 2. Nothing is posted when MainHandler.handler is null.
                    if (chatMessage.error != null) {
                        val params = mutableMapOf<String, String>().apply {
                            put("messageBody", chatMessage.body ?: "")
                        }
                        FlutterEventCall(params, 1)
                            .also {
                                MainHandler.handler
                                    ?.post(HandlerRunnable(it, 1))
                            }
                    } else {
                        val params = mutableMapOf<String, String>().apply {
                            put("nativeMsgString", stanza.toString())
                            put("messageBody", chatMessage.body ?: "")
                            // A missing sender or recipient becomes an empty string, so every key
                            // is present in the map.
                            put("messageFromUser", chatMessage.from?.localpartOrNull?.toString() ?: "")
                            put("messageToUser", chatMessage.to?.localpartOrNull?.toString() ?: "")
                            put("messageFromFull", chatMessage.from?.toString() ?: "")
                        }
                        FlutterEventCall(params, 2)
                            .also {
                                MainHandler.handler
                                    ?.post(HandlerRunnable(it, 1))
                            }
                        // Chat markers: a markable message is answered, a received or displayed one reported.
                        MessageMarkerDispatcher(arrayListOf<XmppEventListener>(NoOpXmppListener()), chatMessage).run()
                    }
                }
            }

            else -> {
                // A stanza that is not a presence throws ClassCastException here. from and status
                // are read without null checks; AvailablePresenceFilter accepts only presences
                // where both are non-empty.
                val presence = stanza as Presence

                val params = mutableMapOf<String, String>().apply {
                    put("userId", presence.from.localpartOrNull.toString())
                    put("statusInfo", presence.status)
                }
                // Deliver the presence info on the main thread scheduler
                Observable.just(1)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(CallbackAdapter(MapEventCallback(params, 1), 25))
            }
        }
    }
}
