/*
 * Carries two objects and an int for one of three roles, chosen by the constructor: a rescheduling
 * task, an activity-result callback, or a player position-discontinuity event. Each interface
 * method casts `first` and `second` to the types its matching constructor stored. Calling a method
 * on an instance built by another constructor makes those casts fail.
 */
package callbacks

import android.util.Pair
import com.facebook.CallbackManager
import com.facebook.internal.DialogPresenter
import events.ListenerEvent
import kotlin.jvm.internal.Ref
import player.PlayerListener
import player.PositionInfo
import results.ResultCallback
import scheduling.ScheduleTarget
import tasks.Executable

class BoundAction : Executable, ResultCallback, ListenerEvent {
    @JvmField
    val first: Any?
    @JvmField
    val second: Any?
    @JvmField
    val code: Int

    constructor(rescheduler: Rescheduler, target: ScheduleTarget, attempt: Int) {
        this.first = rescheduler
        this.second = target
        this.code = attempt
    }

    constructor(callbackManager: CallbackManager?, requestCode: Int, callbackOnActivityResult: Ref.ObjectRef<*>) {
        this.first = callbackManager
        this.code = requestCode
        this.second = callbackOnActivityResult
    }

    constructor(oldPosition: PositionInfo, newPosition: PositionInfo, reason: Int) {
        this.code = reason
        this.first = oldPosition
        this.second = newPosition
    }

    override fun onResult(o: Any?) {
        DialogPresenter.a(first as CallbackManager?, code, second as Ref.ObjectRef<*>, o as Pair<*, *>)
    }

    override fun execute(): Any? {
        (first as Rescheduler).scheduler.schedule(second as ScheduleTarget, code + 1, false)
        return null
    }

    override fun invoke(o: Any?) {
        val listener = o as PlayerListener
        // The listener is notified twice: first through the reason-only overload, then through the
        // overload that also takes both positions.
        listener.onPositionDiscontinuity(code)
        listener.onPositionDiscontinuity(first as PositionInfo, second as PositionInfo, code)
    }
}
