/*
 * One process-wide executor for background work; tasks run concurrently with no ordering between
 * them.
 */
package com.lz.localgamedsryjnr.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 共享的后台线程池；任务之间并发执行，回到主线程请用 runOnUiThread
 */
public class ThreadPoolUtils {
    /**
     * A cached pool reuses idle threads and creates new ones without limit when all are busy.
     */
    private static final ExecutorService mExecutor = Executors.newCachedThreadPool();

    public static void execute(Runnable runnable) {
        mExecutor.execute(runnable);
    }
}
