/*
 * Wraps a Runnable with a TaskPriority and the seqNo that PriorityExecutor assigns and sorts by;
 * run just delegates.
 */
package com.ximalaya.ting.android.executor;

class PriorityRunnable implements Runnable {
    public TaskPriority priority;
    private Runnable runnable;
    long seqNo;

    public PriorityRunnable(TaskPriority priority, Runnable runnable) {
        this.priority = priority;
        this.runnable = runnable;
    }

    @Override
    public final void run() {
        runnable.run();
    }
}
