/*
 * Declares no methods, only the Feature enum nested inside it.
 */
package de.obvolor.domain.repositories

interface FeaturesRepository {
    enum class Feature { VAST, AZURE_LOGIN }
}
