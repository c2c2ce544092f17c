/*
 * Builds a WorkManager whose executors all run tasks on the caller's thread, and installs it
 * through setDelegate as the process-wide instance, so the app's WorkManager calls reach it. close
 * ends that instance's database and drops the reference, so the next init starts afresh.
 */
package jp.norrilor.datdevelopment.glyphhacker

import android.content.Context
import androidx.work.Configuration
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import java.util.concurrent.Executor

/**
 * Stands for what Android does at the app's start with the manifest's androidx.startup
 * InitializationProvider (its WorkManagerInitializer meta-data): Robolectric does not run the
 * manifest's ContentProviders. Done as work-testing's WorkManagerTestInitHelper does it (work-testing
 * is not served for 2.7.x): a fresh WorkManager per test, in-memory database, every executor runs
 * tasks at once on the calling thread. Robolectric keeps static fields between tests, so
 * WorkManager.initialize() would fail the second time.
 */
object TestWorkManager {
    private val direct = Executor { it.run() }
    private var current: WorkManagerImpl? = null

    fun init(context: Context): WorkManagerImpl {
        val config = Configuration.Builder()
            .setExecutor(direct)
            .setTaskExecutor(direct)
            .setMinimumLoggingLevel(android.util.Log.DEBUG)
            .build()
        val wm = WorkManagerImpl(context.applicationContext, config, WorkManagerTaskExecutor(direct), true)
        WorkManagerImpl.setDelegate(wm)
        // Kept only for close to reach the database.
        current = wm
        return wm
    }

    /** Close the in-memory database (else CloseGuard warns in a later test). */
    fun close() {
        // With no init since the last close, this does nothing.
        current?.workDatabase?.close()
        current = null
    }
}
