@file:JvmName("PCComponentDefaults")

package com.bridezo.pcapandroid.core.ui

/**
 * The shared default styles of PCComponentsKt, under the top-level names the Kotlin components
 * read them by.
 */
val defaultTextStyle: PCComponentTextStyle get() = PCComponentsKt.getDefaultTextStyle()

val defaultMargin: PCComponentSpace get() = PCComponentsKt.getDefaultMargin()
