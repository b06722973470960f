/*
 * Lazily creates one process-wide cached thread pool and hands tasks to it.
 */
package com.melterel.yswatches.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台任务执行器：在共享的线程池中运行任务
 */
public class TaskExecutor {

    /**
     * volatile lets the double-checked lock below publish a fully built instance to other threads.
     */
    private static volatile TaskExecutor instance = null;

    private final ExecutorService executorService;

    private TaskExecutor() {
        // Idle threads are reused; when none is idle a new one starts, so tasks never wait in a
        // queue.
        executorService = Executors.newCachedThreadPool();
    }

    public static TaskExecutor getInstance() {
        if (instance == null) {
            synchronized (TaskExecutor.class) {
                if (instance == null) {
                    instance = new TaskExecutor();
                }
            }
        }
        return instance;
    }

    public void execute(Runnable task) {
        executorService.execute(task);
    }
}
