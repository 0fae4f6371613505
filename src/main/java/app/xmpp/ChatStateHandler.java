/*
 * Sends incoming composing and paused chat states to Flutter and ignores every other state. The
 * sender's and receiver's bare JIDs and the message body go into a map. A one-item RxJava
 * Observable then delivers that map through MapEventCallback on the Android main thread.
 */
package app.xmpp;

import callbacks.CallbackAdapter;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.functions.Functions;

import java.util.Map;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

import org.jivesoftware.smack.chat2.Chat;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.chatstates.ChatState;
import org.jivesoftware.smackx.chatstates.ChatStateListener;

public final class ChatStateHandler implements ChatStateListener {
    @Override // org.jivesoftware.smackx.chatstates.ChatStateListener
    public final void stateChanged(Chat chat, ChatState state, Message message) {
        if (state == ChatState.composing || state == ChatState.paused) {
            // The message needs both a from and a to address here, or building the map throws a
            // NullPointerException.
            Map map = MapsKt.mapOf(TuplesKt.to("senderId", message.getFrom().asBareJid().toString()), TuplesKt.to("receiverId", message.getTo().asBareJid().toString()), TuplesKt.to("info", message.getBody()));
            Observable.just(1).observeOn(AndroidSchedulers.mainThread()).subscribe(new CallbackAdapter(new MapEventCallback(map, 2), 26), Functions.ON_ERROR_MISSING);
        }
    }
}
