package de.obvolor.domain.model

/** The tabs of the home screen; their pages carry no elements. */
data class Catalogue(
    val historyPage: Page?,
    val settingPage: Page?,
    val contentPages: List<Page>,
)
