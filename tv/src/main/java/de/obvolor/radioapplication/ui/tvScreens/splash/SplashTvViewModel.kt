/*
 * Runs the TV splash screen. On creation it checks Play Services and loads app data while
 * animating a logo and, after a delay, a loading indicator. It then signals navigation onward or
 * exposes one of several error states. Eight private flows each hold one piece of screen state and
 * are merged into a single State that the UI collects. UI input arrives through the action lambda,
 * and a retry re-runs the same load.
 */
package de.obvolor.radioapplication.ui.tvScreens.splash

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.work.WorkManager
import de.obvolor.data.utils.Extensions
import de.obvolor.domain.repositories.CatalogueRepository
import de.obvolor.domain.repositories.GoogleRepository
import de.obvolor.domain.usecases.catalogue.FetchDataUseCase
import de.obvolor.domain.usecases.google.CheckGooglePlayServicesUseCase
import de.obvolor.radioapplication.features.workers.basicmeasurements.TrackPageWorker
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn

class SplashTvViewModel(
    private val fetchDataUseCase: FetchDataUseCase,
    private val checkGooglePlayServicesUseCase: CheckGooglePlayServicesUseCase,
    workManager: WorkManager,
): ViewModel() {

    private val _events: MutableStateFlow<Event> = MutableStateFlow(Event.None)
    private val _showLogo: MutableStateFlow<LogoAnimationState> = MutableStateFlow(LogoAnimationState.ImmediateExit)
    private val _showBuffer: MutableStateFlow<Boolean> = MutableStateFlow(false)
    private val _errorFetchData: MutableStateFlow<Boolean> = MutableStateFlow(false)
    private val _showBlockDialog: MutableStateFlow<Boolean> = MutableStateFlow(false)
    private val _showContinueDialog: MutableStateFlow<Boolean> = MutableStateFlow(false)
    private val _errorNoPlayServices: MutableStateFlow<Boolean> = MutableStateFlow(false)
    private val _errorPlayServices: MutableStateFlow<Int?> = MutableStateFlow(null)

    /**
     * Counts generic load failures across retries and is never reset here, so the third such
     * failure blocks the app.
     */
    private var retryCount = 0

    /**
     * Combine with eight flows passes an array in argument order, so the indices follow this list
     * rather than State's field order; for example, the event is element 3.
     */
    val state: StateFlow<State> = combine(
        _showLogo, _showBuffer, _errorFetchData, _events,
        _errorPlayServices, _errorNoPlayServices, _showBlockDialog, _showContinueDialog
    ) {
        State(
            event = it[3] as Event,
            showLogo = it[0] as LogoAnimationState,
            showBuffer = it[1] as Boolean,
            errorFetchData = it[2] as Boolean,
            errorPlayServices = it[4] as Int?,
            errorNoPlayServices = it[5] as Boolean,
            showBlockDialog = it[6] as Boolean,
            showContinueDialog = it[7] as Boolean
        )
    }.catch { e ->
        if (e !is CancellationException) Extensions.throwOrRecord(IllegalStateException("Splash state fails", e))
    }.stateIn(
        scope = viewModelScope,
        started = SharingStarted.WhileSubscribed(5000L),
        initialValue = State()
    )

    data class State(
        val event: Event = Event.None,
        val showLogo: LogoAnimationState = LogoAnimationState.ImmediateExit,
        val showBuffer: Boolean = false,
        val errorFetchData: Boolean = false,
        val errorPlayServices: Int? = null,
        val errorNoPlayServices: Boolean = false,
        val showBlockDialog: Boolean = false,
        val showContinueDialog: Boolean = false,
    )

    sealed class Event {
        data object None: Event()
        data object NavigateNext: Event()
        data object LeaveTheApp: Event()
    }

    sealed class Actions {
        data object OnEventFired: Actions()
        data object OnRetry: Actions()
        data object OnContinuePressed: Actions()
        data object OnBlockPressed: Actions()
        data object OnResume: Actions()
    }

    /**
     * The UI must send OnEventFired after handling an event. A StateFlow skips values equal to the
     * current one, so without the reset to None a second NavigateNext would never reach the UI.
     */
    val action: (Actions)  -> Unit = {
        when(it) {
            Actions.OnEventFired -> viewModelScope.launch {
                _events.emit(Event.None)
            }
            Actions.OnRetry -> fetchAppData()
            Actions.OnContinuePressed -> viewModelScope.launch {
                _events.emit(Event.NavigateNext)
            }
            Actions.OnBlockPressed -> viewModelScope.launch {
                _events.emit(Event.LeaveTheApp)
            }
            // A tracking request is enqueued on every resume, so repeated resumes enqueue repeated
            // requests.
            Actions.OnResume -> workManager.enqueue(TrackPageWorker.getRequest(pageName = "Splash"))
        }
    }

    init {
        // Loading starts as soon as the ViewModel is created, before any UI subscribes.
        fetchAppData()
    }

    enum class LogoAnimationState { Enter, FadeOutExit, ImmediateExit }

    private fun fetchAppData(){
        // Error flags are cleared first so a retry starts from a clean screen.
        viewModelScope.launch(Dispatchers.IO) {
            var stoppedTime = 0L
            // null until launched: a retry can fail (be cancelled) in the logo delay before that
            var bufferJob: Job? = null
            runCatching {
                _errorFetchData.value = false
                _errorPlayServices.value = null
                _errorNoPlayServices.value = false
                _showBuffer.value = false

                // A logo still in Enter means an earlier attempt failed without hiding it. It
                // fades out for DELAY_LOGO_EXIT before the entrance restarts.
                if(_showLogo.value == LogoAnimationState.Enter) {
                    _showLogo.value = LogoAnimationState.FadeOutExit
                    delay(DELAY_LOGO_EXIT)
                }

                // This child job shows the logo at once and shows the buffer indicator only after
                // DELAY_BUFFER_ENTRANCE. Both outcomes cancel it, so the indicator cannot appear
                // after the result.
                bufferJob = launch {
                    _showLogo.value = LogoAnimationState.Enter
                    delay(DELAY_BUFFER_ENTRANCE)
                    _showBuffer.emit(true)
                }
                // Only the two use-case calls are timed. For example, if they take 400 ms,
                // stoppedTime is 400 and the success path then waits 1100 ms more.
                val startTime = System.currentTimeMillis()
                checkGooglePlayServicesUseCase.execute()
                fetchDataUseCase.execute()
                stoppedTime = System.currentTimeMillis() - startTime
            }.onSuccess {
                bufferJob?.cancel()
                // keep the logo visible for at least DELAY_LOGO_ENTRANCE in total
                delay(maxOf(DELAY_LOGO_ENTRANCE - stoppedTime, 0L))
                _showBuffer.value = false
                _showLogo.value = LogoAnimationState.FadeOutExit
                delay(DELAY_LOGO_EXIT)
                _events.emit(Event.NavigateNext)
            }.onFailure { err ->
                bufferJob?.cancel()
                // If loading threw, stoppedTime is still 0, so this waits the full 1500 ms before
                // any error is shown.
                delay(maxOf(DELAY_LOGO_ENTRANCE - stoppedTime, 0L))
                _showBuffer.value = false
                if (err !is CancellationException) Extensions.logOrRecord(Exception("load", err))
                // The resolvable and continue cases hide the logo at once for their dialogs.
                // Missing Play Services and a retryable failure leave it in Enter, which the next
                // attempt fades out.
                when(err) {
                    is GoogleRepository.GooglePlayResolvableException -> {
                        _showLogo.value = LogoAnimationState.ImmediateExit
                        _errorPlayServices.value = err.result
                    }
                    is GoogleRepository.GooglePlayNotAvailable -> {
                        _errorNoPlayServices.value = true
                    }
                    is CatalogueRepository.ContinueException -> {
                        _showLogo.value = LogoAnimationState.ImmediateExit
                        _showContinueDialog.value = true
                    }
                    else -> {
                        retryCount++
                        when {
                            // retryCount starts at 0, so the first and second generic failures
                            // (count 1 and 2) offer a retry, and the third (count 3) shows the
                            // block dialog instead.
                            retryCount < 3 -> {
                                _errorFetchData.value = true
                            }
                            else -> {
                                _showLogo.value = LogoAnimationState.ImmediateExit
                                delay(200L)
                                _showBlockDialog.value = true
                            }
                        }
                    }
                }

            }
        }
    }

    companion object {
        val TAG: String = SplashTvViewModel::class.java.name
        /**
         * This delay is measured from the start of a load, so a load under 3.6 s never shows the
         * buffer indicator.
         */
        const val DELAY_BUFFER_ENTRANCE = 3600L
        /**
         * This is the minimum time the logo stays on screen, counted from when loading starts.
         */
        const val DELAY_LOGO_ENTRANCE = 1500L
        const val ANIMATE_LOGO_ENTRANCE = 1200
        const val DELAY_LOGO_EXIT = 1500L
        const val ANIMATE_LOGO_EXIT = 1200
    }



}
