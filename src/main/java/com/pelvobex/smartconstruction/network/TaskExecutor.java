/*
 * Provides a lazily built, process-wide thread pool that is sized from the CPU count and whose
 * threads run tasks at background priority. getPool is synchronized, so concurrent first calls
 * create only one pool, and later calls return that same instance.
 */
package com.pelvobex.smartconstruction.network;

import android.os.Process;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class TaskExecutor {

    public static Executor pool = null;
    private static final ThreadFactory threadFactory = new ThreadFactory(){
        // Numbers threads from 1 in creation order for their names.
        private final AtomicInteger counter = new AtomicInteger(1);
        public Thread newThread(final Runnable runnable){
            return new Thread(new Runnable(){
                public void run(){
                    // Pool threads run at background priority; the caller's thread keeps its own.
                    Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                    runnable.run();
                }
            }, "AbThread #" + this.counter.getAndIncrement());
        }
    };
    /**
     * Holds at most 10 waiting tasks; ThreadPoolExecutor adds threads above the core size only
     * when this queue is full, and it rejects tasks once the maximum thread count is also reached.
     */
    private static final BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>(10);

    public static synchronized Executor getPool(){
        if (TaskExecutor.pool == null){
            int cpuCount = NetworkUtil.getCpuCount();
            // With 4 CPUs this gives 20 core threads and at most 256, and idle threads above 20
            // end after 20 seconds.
            TaskExecutor.pool = new ThreadPoolExecutor(cpuCount*5, cpuCount*64, cpuCount*5, TimeUnit.SECONDS, TaskExecutor.workQueue, TaskExecutor.threadFactory);
        }
        return TaskExecutor.pool;
    }
}
