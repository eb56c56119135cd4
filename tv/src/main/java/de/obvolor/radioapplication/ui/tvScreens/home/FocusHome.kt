package de.obvolor.radioapplication.ui.tvScreens.home

/** The Home regions that can hold the focus. */
enum class FocusHome { SLIDER, SETTING_ICON, NOW_PLAYING }
