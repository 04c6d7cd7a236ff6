/*
 * Runs tasks on a thread pool whose queue puts lower TaskPriority ordinals first. execute stamps
 * each PriorityRunnable with a number from a shared counter that counts down, and the comparator
 * breaks priority ties with it, so the constructor flag chooses submission order or reverse order
 * among equals. Other Runnables compare as equal to everything.
 */
package com.ximalaya.ting.android.executor;

import java.util.Comparator;
import java.util.concurrent.Executor;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public class PriorityExecutor implements Executor {

    /**
     * Counts down from Long.MAX_VALUE, so a later submission gets a smaller seqNo.
     */
    private final static AtomicLong sequence = new AtomicLong(Long.MAX_VALUE);

    private final static ThreadFactory threadFactory = new ThreadFactory() {
        private final AtomicInteger threadCounter = new AtomicInteger(1);

        public Thread newThread(Runnable r) {
            return new Thread(r, "xTID#" + threadCounter.getAndIncrement());
        }
    };

    private final static Comparator<Runnable> ascComparator = new Comparator<Runnable>() {
        @Override
        public int compare(Runnable lhs, Runnable rhs) {
            if (lhs instanceof PriorityRunnable && rhs instanceof PriorityRunnable) {
                PriorityRunnable l = (PriorityRunnable) lhs;
                PriorityRunnable r = (PriorityRunnable) rhs;
                int result = l.priority.ordinal() - r.priority.ordinal();
                // Smaller seqNo first: the later submission leaves first among equal priorities.
                return result == 0 ? (int) (l.seqNo - r.seqNo) : result;
            }
            return 0;
        }
    };

    private final static Comparator<Runnable> descComparator = new Comparator<Runnable>() {
        @Override
        public int compare(Runnable lhs, Runnable rhs) {
            if (lhs instanceof PriorityRunnable && rhs instanceof PriorityRunnable) {
                PriorityRunnable l = (PriorityRunnable) lhs;
                PriorityRunnable r = (PriorityRunnable) rhs;
                int result = l.priority.ordinal() - r.priority.ordinal();
                // Reversed: MAX_VALUE sorts before MAX_VALUE-1, so earlier submissions leave
                // first.
                return result == 0 ? (int) (r.seqNo - l.seqNo) : result;
            }
            return 0;
        }
    };

    private final ThreadPoolExecutor executor;

    /**
     * @param corePoolSize     核心线程数
     * @param isFIFO           为 true 时同优先级任务按序号降序（即提交顺序）出队
     */
    public PriorityExecutor(int corePoolSize, boolean isFIFO) {
        PriorityBlockingQueue<Runnable> queue = new PriorityBlockingQueue<Runnable>(50, isFIFO ? descComparator : ascComparator);
        // PriorityBlockingQueue is unbounded, and ThreadPoolExecutor adds threads past
        // corePoolSize only when the queue refuses a task; ordering applies only while tasks wait
        // for a busy core thread.
        executor = new ThreadPoolExecutor(corePoolSize, 500, 1, TimeUnit.SECONDS, queue, threadFactory);
    }

    @Override
    public void execute(Runnable runnable) {
        if (runnable instanceof PriorityRunnable) {
            ((PriorityRunnable) runnable).seqNo = sequence.getAndDecrement();
        }
        executor.execute(runnable);
    }
}
