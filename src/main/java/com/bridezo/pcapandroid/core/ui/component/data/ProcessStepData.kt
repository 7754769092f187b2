package com.bridezo.pcapandroid.core.ui.component.data

/**
 * One numbered step of a process, with its sub-steps.
 */
class ProcessStepData(
    val stepNumber: Int,
    val label: CharSequence?,
    val subtext: CharSequence? = null,
    val isCompleted: Boolean = false,
    val subSteps: List<ProcessSubStepData>? = null
)
