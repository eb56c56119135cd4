/*
 * Declares the Koin graph. dataModule holds one shared instance of each data source and
 * repository, and builds a new use case for every injection. tvModule ties the player and the view
 * models to scopes. Each get() is resolved by the type of its constructor parameter, so each type
 * is declared only once. Both modules are getters, so every read of them builds new module
 * objects.
 */
package de.obvolor.radioapplication.di

import androidx.work.WorkManager
import de.obvolor.data.repository.CatalogueRepositoryImpl
import de.obvolor.data.repository.GoogleRepositoryImpl
import de.obvolor.data.repository.TrackingRepositoryImpl
import de.obvolor.data.source.advertisement.AdvertisementDataSource
import de.obvolor.data.source.basicMeasurement.BasicMeasurementDataSource
import de.obvolor.data.source.cue.CueDataSource
import de.obvolor.data.source.db.AppDataBase
import de.obvolor.data.source.db.RoomDatasource
import de.obvolor.data.source.favorites.FavoritesDataSource
import de.obvolor.data.source.firebase.RemoteConfigDataSource
import de.obvolor.data.source.history.HistoryDataSource
import de.obvolor.data.source.rss.RssFeedDataSource
import de.obvolor.data.source.sharedpreferences.SharedPreferencesDataSource
import de.obvolor.domain.repositories.CatalogueRepository
import de.obvolor.domain.repositories.GoogleRepository
import de.obvolor.domain.repositories.TrackingRepository
import de.obvolor.domain.usecases.catalogue.FetchDataUseCase
import de.obvolor.domain.usecases.catalogue.FetchDataUseCaseImpl
import de.obvolor.domain.usecases.google.CheckGooglePlayServicesUseCase
import de.obvolor.domain.usecases.google.CheckGooglePlayServicesUseCaseImpl
import de.obvolor.domain.usecases.page.GetSelectedMediaUseCase
import de.obvolor.domain.usecases.page.GetSelectedMediaUseCaseImpl
import de.obvolor.radioapplication.features.TvActivity
import de.obvolor.radioapplication.features.TvViewModel
import de.obvolor.radioapplication.features.services.player.PlayerController
import de.obvolor.radioapplication.ui.components.atoms.login.LoginViewModel
import de.obvolor.radioapplication.ui.components.atoms.register.RegisterViewModel
import de.obvolor.radioapplication.ui.tvScreens.home.HomeTvViewModel
import de.obvolor.radioapplication.ui.tvScreens.player.PlayerTvViewModel
import de.obvolor.radioapplication.ui.tvScreens.splash.SplashTvViewModel
import de.obvolor.radioapplication.ui.tvScreens.usercentrics.UsercentricsTvViewModel
import org.koin.android.ext.koin.androidContext
import org.koin.core.module.dsl.onClose
import org.koin.core.module.dsl.viewModel
import org.koin.core.module.dsl.withOptions
import org.koin.core.qualifier.named
import org.koin.dsl.module

/** Data sources, repositories and use cases, shared by the whole app. */
val dataModule get() = module {
    // The database is created once per process, and RoomDatasource on the next line receives it
    // through get().
    single { AppDataBase.create(androidContext()) }
    single { RoomDatasource(get()) }
    single { SharedPreferencesDataSource(androidContext()) }
    single { CueDataSource(get()) }
    single { RssFeedDataSource() }
    single { AdvertisementDataSource(androidContext()) }
    single { HistoryDataSource(androidContext()) }
    single { FavoritesDataSource(androidContext()) }
    single { RemoteConfigDataSource() }
    single { BasicMeasurementDataSource() }

    // isTelevision is fixed to true here. Every other argument is resolved by its parameter type
    // from the singles above.
    single<CatalogueRepository> {
        CatalogueRepositoryImpl(
            isTelevision = true,
            cue = get(),
            roomDatasource = get(),
            rss = get(),
            sharedPreferences = get(),
            advertisementDataSource = get(),
            historyDataSource = get(),
            remoteConfigDataSource = get(),
            favoritesDataSource = get(),
        )
    }
    // Both get() calls are resolved by parameter type, and the context is passed in separately.
    single<TrackingRepository> { TrackingRepositoryImpl(get(), get(), androidContext()) }
    single<GoogleRepository> { GoogleRepositoryImpl(androidContext()) }

    // factory builds a new use case on each injection, while the repository each one receives is
    // still the single shared instance.
    factory<FetchDataUseCase> { FetchDataUseCaseImpl(get()) }
    factory<CheckGooglePlayServicesUseCase> { CheckGooglePlayServicesUseCaseImpl(get()) }
    factory<GetSelectedMediaUseCase> { GetSelectedMediaUseCaseImpl(get()) }

    // Calling getInstance here starts WorkManager on demand, using the workManagerConfiguration
    // that RadioApplication provides.
    single { WorkManager.getInstance(androidContext()) }
}

/**
 * The TV activity's scope holds the player; each screen's scope (opened and linked to the
 * activity scope by its route) holds the screen's view model.
 */
val tvModule get() = module {
    // The player lives as long as TvActivity's scope. When that scope closes, onClose calls
    // release, which frees the ExoPlayer.
    scope<TvActivity> {
        scoped { PlayerController(androidContext(), get()) } withOptions { onClose { it?.release() } }
        // TvViewModel gets the PlayerController from this same scope, so its connect and release
        // act on the same instance that onClose releases.
        viewModel { TvViewModel(get()) }
    }
    scope(named("splashTvScope")) {
        viewModel { SplashTvViewModel(get(), get(), get()) }
    }
    scope(named("homeTvScope")) {
        viewModel { HomeTvViewModel(get(), get(), get()) }
    }
    scope(named("usercentricsTvScope")) {
        viewModel { UsercentricsTvViewModel() }
    }
    scope(named("playerTvScope")) {
        // The media uid is supplied as a parameter when the view model is requested; it is not
        // resolved from the graph.
        viewModel { (mediaUid: String) -> PlayerTvViewModel(mediaUid, get(), get()) }
    }
    // opened by LoginLink and RegisterButton, which only the unrouted FirstLoginScreen shows
    scope(named("loginScope")) {
        viewModel { LoginViewModel() }
    }
    scope(named("registerScope")) {
        viewModel { RegisterViewModel() }
    }
}

/**
 * tvModule resolves CatalogueRepository and other types from dataModule, so the two modules are
 * loaded together.
 */
val appModules = listOf(dataModule, tvModule)
