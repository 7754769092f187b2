package com.bridezo.pcapandroid.core.ui

/**
 * Margin or padding of a PCComponent, in dp, per side.
 */
data class PCComponentSpace(val left: Int, val top: Int, val right: Int, val bottom: Int)
