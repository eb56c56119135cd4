/*
 * Decides whether the subscription info should be shown; execute answers false for every launch
 * option without reading any repository.
 */
package de.obvolor.domain.usecases.newscenter

import de.obvolor.domain.repositories.AppRepository
import de.obvolor.domain.repositories.SubscriptionInfoRepository
import de.obvolor.domain.repositories.TopicsRepository
import kotlinx.coroutines.delay

class ShouldShownSubscriptionInfoUseCaseImpl(
    private val topicsRepository: TopicsRepository,
    private val subscriptionInfoRepository: SubscriptionInfoRepository,
    private val appRepository: AppRepository,
) : ShouldShownSubscriptionInfoUseCase {

    private var lastCheck = 0
    override suspend fun execute(launchOption: ShouldShownSubscriptionInfoUseCase.LaunchOption): Boolean {
        return false
    }

    /**
     * Marks the subscription info as waiting to appear, suspends for timeMillis, clears the mark,
     * then returns true.
     */
    private suspend fun shownAfter(timeMillis: Long): Boolean {
        subscriptionInfoRepository.setWaitingToAppearsState(true)
        delay(timeMillis)
        subscriptionInfoRepository.setWaitingToAppearsState(false)
        return true
    }
}
