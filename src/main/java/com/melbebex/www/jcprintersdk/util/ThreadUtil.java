/*
 * Lazily creates one shared single-thread executor whose daemon worker, named "jcprintersdk", runs
 * submitted tasks one at a time in submission order.
 */
package com.melbebex.www.jcprintersdk.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * SDK后台线程（心跳、局域网搜索）
 */
public class ThreadUtil {

    private static ExecutorService sSingleThreadPool;

    /**
     * Synchronized, so concurrent first calls still build only one executor. The daemon flag means
     * the worker doesn't keep the process's JVM alive.
     */
    public static synchronized ExecutorService getSingleThreadPool() {
        if (sSingleThreadPool == null) {
            sSingleThreadPool = Executors.newSingleThreadExecutor(runnable -> {
                Thread thread = new Thread(runnable, "jcprintersdk");
                thread.setDaemon(true);
                return thread;
            });
        }
        return sSingleThreadPool;
    }
}
