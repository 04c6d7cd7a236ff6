/*
 * Chains to whatever default handler was present when it was constructed, so it must be built
 * before it is installed as the default. release undoes that installation only while it is still
 * the current default.
 */
package com.snapshot;

/**
 * The uncaught-exception handler that a live view installs while it shows a stream: it first lets
 * the screen finish what it is writing (a recording, a snapshot) through its FrameListener, then
 * hands the exception on to the handler that was installed before it.
 */
public class SnapshotRecorder implements Thread.UncaughtExceptionHandler {

    /** Told of an uncaught exception before the process goes down. */
    public interface FrameListener {
        void onException();
    }

    /** Told when a snapshot has been written. */
    public interface Callback {
        void onComplete();
    }

    private final Thread.UncaughtExceptionHandler previous;
    private FrameListener listener;

    public SnapshotRecorder(FrameListener listener) {
        this.listener = listener;
        this.previous = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        FrameListener l = listener;
        if (l != null) {
            // A failure in the listener itself is swallowed, so the original exception still
            // reaches the previous handler.
            try {
                l.onException();
            } catch (Throwable ignored) {
            }
        }
        if (previous != null && previous != this) {
            previous.uncaughtException(thread, ex);
        }
    }

    /** Drops the listener and puts the handler that was there before back in place. */
    public void release() {
        listener = null;
        // Restores the previous handler only while this one is still the default, so a handler
        // installed after it is left in place.
        if (Thread.getDefaultUncaughtExceptionHandler() == this) {
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
    }
}
