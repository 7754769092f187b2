package app.resources8

import androidx.lifecycle.MutableLiveData
import com.bridezo.pcapandroid.core.ui.contentview.PCViewModel

/**
 * A [PCViewModel] (stack of screens) whose activity also shows a loader while [loadingLiveData]
 * holds true.
 */
abstract class BaseViewModel : PCViewModel() {
    val loadingLiveData = MutableLiveData<Boolean>()
}
