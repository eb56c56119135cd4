package de.obvolor.radioapplication.utils

import java.util.WeakHashMap
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/** Keeps one running job per scope: a new launchSingle cancels the job it replaces. */
object Throttle {
    /**
     * Weak keys let a scope that is no longer referenced drop out together with its entry.
     */
    private val jobs = WeakHashMap<CoroutineScope, Job>()

    fun CoroutineScope.launchSingle(
        context: CoroutineContext = EmptyCoroutineContext,
        block: suspend CoroutineScope.() -> Unit,
    ): Job = synchronized(jobs) {
        // Cancel and launch happen under one lock, so two callers cannot both leave a job running
        // for the same scope.
        jobs[this]?.cancel()
        launch(context, block = block).also { jobs[this] = it }
    }
}
