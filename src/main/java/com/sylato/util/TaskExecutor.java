/*
 * Keeps one cached thread pool behind a single shared object, and the object's lock orders every
 * access to it, so execute swapping in a new pool never interleaves with getExecutor, schedule,
 * shutdown or cancelAll reading the old one.
 */
package com.sylato.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's shared background pool. One instance is known under the names callers use
 * (executor, INSTANCE, instance, pool, DEFAULT). shutdown() stops it and drops what is queued;
 * execute() starts a new pool when the old one was shut down, while schedule() (retries) only
 * runs on a live pool.
 */
public class TaskExecutor {

    public static final TaskExecutor INSTANCE = new TaskExecutor();
    public static final TaskExecutor executor = INSTANCE;
    public static final TaskExecutor instance = INSTANCE;
    public static final TaskExecutor pool = INSTANCE;
    public static final TaskExecutor DEFAULT = INSTANCE;

    /**
     * Replaced only by execute after a shutdown; a reference taken earlier from getExecutor keeps
     * pointing at the old, stopped pool.
     */
    private ExecutorService service = Executors.newCachedThreadPool();

    public synchronized ExecutorService getExecutor() {
        return service;
    }

    public synchronized void execute(Runnable task) {
        if (service.isShutdown()) {
            service = Executors.newCachedThreadPool();
        }
        service.execute(task);
    }

    public void post(Runnable task) {
        execute(task);
    }

    /**
     * Unlike execute, a task given after shutdown is silently dropped, so a retry never revives a
     * stopped pool.
     */
    public synchronized void schedule(Runnable task) {
        if (!service.isShutdown()) {
            service.execute(task);
        }
    }

    public synchronized void shutdown() {
        service.shutdownNow();
    }

    public void stop() {
        shutdown();
    }

    /** Drops the tasks still queued; those running go on (each ends on its own screen's flag). */
    public synchronized void cancelAll() {
        ((java.util.concurrent.ThreadPoolExecutor) service).getQueue().clear();
    }
}
