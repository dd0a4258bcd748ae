/*
 * Lazily makes one pool of three threads for long tasks; synchronized so racing callers share it,
 * and tasks beyond three wait in its queue.
 */
package com.talbetor.talbetor.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台线程池：耗时较长的任务（如等待支付结果）在长任务池中执行
 */
public class ThreadManager {
    private static ExecutorService longPool;

    public static synchronized ExecutorService getLongPool() {
        if (longPool == null) {
            longPool = Executors.newFixedThreadPool(3);
        }
        return longPool;
    }
}
