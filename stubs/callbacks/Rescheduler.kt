// Stand-in for a merged upload rescheduler (holds its scheduler): used by callbacks.BoundAction.execute only.
package callbacks

import scheduling.ScheduleTarget

class Rescheduler(@JvmField val scheduler: Scheduler) {
    interface Scheduler {
        fun schedule(target: ScheduleTarget, attempt: Int, force: Boolean)
    }
}
