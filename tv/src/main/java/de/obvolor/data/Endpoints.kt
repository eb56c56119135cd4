package de.obvolor.data

/**
 * Server addresses that override the built-in ones; null keeps the built-in address. Only tests
 * and the start set them, to point the data layer at the stub servers on this machine.
 */
object Endpoints {
    /** Replaces BuildConfig.CUE_CONTENT_URLS[backendIndex]. */
    var contentUrl: String? = null

    /** Replaces BasicMeasurementDataSource.DEFAULT_URL. */
    var measurementUrl: String? = null
}
