// Stand-in for a merged transport SDK schedule step (a data holder): built by app.bridge.CallbackRunnable kind 2 only.
package scheduling;

import scheduler.EventScheduler;
import transport.ErrorTask;
import transport.StatusTask;

public final class ScheduleTask {
    public final EventScheduler scheduler;
    public final StatusTask task;
    public final ErrorTask event;
    public final int kind;

    public ScheduleTask(EventScheduler scheduler, StatusTask task, ErrorTask event, int kind) {
        this.scheduler = scheduler;
        this.task = task;
        this.event = event;
        this.kind = kind;
    }
}
