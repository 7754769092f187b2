/*
 * Adds a screen title and prompt header texts to the base coordinator model, and exposes its error
 * LiveData as a plain getter and setter.
 */
package com.bridezo.pcapandroid.core.ui.forms

open class CardsFormFieldCoordinatorViewModel : PCFormFieldListCoordinatorViewModel() {

	var screenTitle: String? = null
	var promptsHeaderTitle: String? = null
	var promptsHeaderSummary: String? = null

	override fun getTitle() = screenTitle

	fun setError(message: String) {
		// LiveData's value setter must be called on the main thread.
		errorMessageLiveData.value = message
	}

	fun getError(): String? = errorMessageLiveData.value
}
