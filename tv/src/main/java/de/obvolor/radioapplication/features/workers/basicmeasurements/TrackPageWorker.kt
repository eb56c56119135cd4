/*
 * Sends one page view to the basic measurement as a WorkManager job. getRequest puts the page name
 * into the input data, and doWork reads it back and passes it to TrackingRepository.logPage.
 */
package de.obvolor.radioapplication.features.workers.basicmeasurements

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.OneTimeWorkRequest
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import de.obvolor.domain.repositories.TrackingRepository
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/** Reports one page view to the basic measurement. */
class TrackPageWorker(context: Context, params: WorkerParameters) :
    CoroutineWorker(context, params), KoinComponent {

    /**
     * Injected through Koin because WorkManager builds the worker itself from just a context and
     * parameters.
     */
    private val trackingRepository: TrackingRepository by inject()

    /**
     * Any exception, including a rejected page view, ends in Result.failure, so the work is not
     * retried. A missing name is sent as an empty string.
     */
    override suspend fun doWork(): Result = runCatching {
        trackingRepository.logPage(inputData.getString(KEY_PAGE_NAME).orEmpty())
    }.fold(onSuccess = { Result.success() }, onFailure = { Result.failure() })

    companion object {
        private const val KEY_PAGE_NAME = "pageName"

        fun getRequest(pageName: String): OneTimeWorkRequest =
            OneTimeWorkRequestBuilder<TrackPageWorker>()
                .setInputData(workDataOf(KEY_PAGE_NAME to pageName))
                .build()
    }
}
