/*
 * Reads the message archive for one contact between startTime and endTime and emits the collected
 * message bodies as a single list. The query is built once, and pageNext then fetches further
 * pages of 20 until a page comes back empty, so every archived message in the range is read before
 * anything is emitted. Exceptions from the archive calls leave subscribe and reach the subscriber
 * through RxJava as an error.
 */
package app.xmpp

import app.xmpp.XmppManager.connection
import app.xmpp.XmppManager.reportError
import app.xmpp.XmppManager.resource
import app.xmpp.XmppManager.serviceName

import java.util.ArrayList
import java.util.Date

import org.jivesoftware.smack.SmackException
import org.jivesoftware.smack.XMPPException
import org.jivesoftware.smackx.mam.MamManager
import org.jxmpp.jid.impl.JidCreate

import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

class MamHistoryFetcher(
    val startTime: Long,
    val endTime: Long,
    val jid: String
) : ObservableOnSubscribe<Any> {
    @Throws(
        InterruptedException::class,
        SmackException.NoResponseException::class,
        SmackException.NotConnectedException::class,
        SmackException.NotLoggedInException::class,
        XMPPException.XMPPErrorException::class
    )
    override fun subscribe(emitter: ObservableEmitter<Any>) {
        val start = Date(startTime)
        val end = Date(endTime)
        val numberPerPage = 20
        // The jid is joined with serviceName and resource and then cut to its bare form, so
        // messages from every resource of the contact match.
        val mamQueryArgs = MamManager.MamQueryArgs.builder()
            .limitResultsToJid(
                JidCreate
                    .fullFrom(
                        jid,
                        serviceName,
                        resource
                    )
                    .asBareJid()
            )
            .limitResultsSince(start)
            .limitResultsBefore(end)
            .setResultPageSizeTo(numberPerPage)
            .build()
        val xmppChatHistory: MutableList<String> = ArrayList()
        val mamQuery = MamManager.getInstanceFor(connection).queryArchive(mamQueryArgs)
        var page = 0
        var messages = mamQuery.messages
        // page only labels log lines; the loop ends on a null or empty page.
        while (messages?.isNotEmpty() == true) {
            reportError("xmppChatHistory--- page $page")
            for (message in messages) {
                if (message.body.isNullOrBlank()) {
                    // skip messages without a body
                    continue
                }
                xmppChatHistory.add(message.body)
            }
            page++
            messages = mamQuery.pageNext(numberPerPage)
        }
        // Bodies that are null or blank were dropped above, so the list can be shorter than the
        // archive count or even empty.
        emitter.onNext(xmppChatHistory)
    }
}
