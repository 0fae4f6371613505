package app.xmpp;

import callbacks.CallbackAdapter;
import functions.ErrorConsumer;
import observers.ConsumerObserver;
import schedulers.Scheduler;
import singles.SingleJust;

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
        // Only composing and paused are forwarded; active, inactive and gone are ignored.
        if (state == ChatState.composing || state == ChatState.paused) {
            // Both IDs are bare JIDs, so the resource is stripped; info may be null when the state
            // stanza has no body.
            Map map = MapsKt.mapOf(TuplesKt.to("senderId", message.getFrom().asBareJid().toIdString()), TuplesKt.to("receiverId", message.getTo().asBareJid().toIdString()), TuplesKt.to("info", message.getBody()));
            new SingleJust(1).observeOn(Scheduler.instance()).subscribe(new ConsumerObserver(new CallbackAdapter(new EventDispatchTask(map, 2), 26), ErrorConsumer.defaultConsumer));
        }
    }
}
