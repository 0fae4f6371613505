package runnables

/**
 * Runs a task posted to a Handler. Kind 1 is the only kind: run invokes the task.
 */
class HandlerRunnable(val task: () -> Any?, val kind: Int) : Runnable {
    override fun run() {
        task()
    }
}
