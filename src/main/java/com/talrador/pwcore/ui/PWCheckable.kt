package com.talrador.pwcore.ui

import com.bridezo.pcapandroid.core.ui.component.CheckableCardView

/**
 * The checkable card view under its pwcore name.
 */
typealias PWCheckable = CheckableCardView
