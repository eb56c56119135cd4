package de.obvolor.data.source.firebase

import de.obvolor.domain.repositories.FeaturesRepository.Feature

/**
 * Feature switches. No remote config service is available to this build, so the in-app defaults
 * are the values in force.
 */
class RemoteConfigDataSource {

    /**
     * A feature missing from this map counts as disabled.
     */
    private val defaults = mapOf(
        Feature.VAST to false,
        Feature.AZURE_LOGIN to false,
    )

    /** Nothing to fetch: the defaults are always active. */
    suspend fun fetchAndActivate() = Unit

    /**
     * Only an explicit true enables a feature.
     */
    fun getIsFeatureEnable(feature: Feature): Boolean = defaults[feature] == true
}
