package com.bridezo.pcapandroid.core.ui.component.data

/**
 * One sub-step of a process step; a subtextUrl makes the subtext a link.
 */
class ProcessSubStepData(
    val title: CharSequence?,
    val subtext: CharSequence? = null,
    val subtextUrl: String? = null,
    val isCompleted: Boolean = false
)
