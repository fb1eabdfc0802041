/*
 * Gives SDK code three places to run work: a cached thread pool for parallel background tasks, a
 * single background thread that runs tasks one at a time in submission order, and the main thread
 * through a Handler. Each is created lazily on first use and then lives as long as the object.
 */
package com.game.sdk.util

import android.os.Handler
import android.os.Looper

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future

object TaskUtils {
    private val handler: Handler by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { Handler(Looper.getMainLooper()) }
    private val poolExecutor: ExecutorService by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { Executors.newCachedThreadPool() }
    private val singleExecutor: ExecutorService by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { Executors.newSingleThreadExecutor() }

    /**
     * 处理某些逻辑比较多的子线程操作(多线程)
     */
    fun postMultiExecutor(runnable: Runnable): Future<*> {
        // The pool makes new threads as needed and reuses idle ones; an exception thrown by the
        // runnable is held in the returned Future rather than reported.
        return poolExecutor.submit(runnable)
    }

    /**
     * 异步单线程处理某些耗时比较多的工作
     */
    fun postSingleExecutor(runnable: Runnable): Future<*> {
        return singleExecutor.submit(runnable)
    }

    /**
     * 切换主线程
     */
    fun post(runnable: Runnable) {
        handler.post(runnable)
    }

    fun postDelay(runnable: Runnable, delay: Long) {
        handler.postDelayed(runnable, delay)
    }

    /**
     * Removes only pending main-thread posts of this same Runnable instance; executor tasks are
     * cancelled through their Future instead.
     */
    fun cancel(runnable: Runnable) {
        handler.removeCallbacks(runnable)
    }

    fun handler(): Handler {
        return handler
    }
}
