package app.resources8;

import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * The view model of a multi-screen flow (PWUserBaseActivity): it says which screen to show (the
 * ordinal of the flow's screen enum) and whether the loader is up, and keeps the stack of the
 * screens shown so that a back press returns to the one below.
 */
public class BaseViewModel extends ViewModel {

    private final MutableLiveData<Boolean> loadingLiveData = new MutableLiveData<>(false);
    private final MutableLiveData<Integer> screenChangeLiveData = new MutableLiveData<>();
    private final Deque<Integer> screens = new ArrayDeque<>();

    public MutableLiveData<Boolean> getLoadingLiveData() {
        return loadingLiveData;
    }

    public LiveData<Integer> getScreenChangeLiveData() {
        return screenChangeLiveData;
    }

    /** Called once the activity observes the model: shows the flow's first screen. */
    public void initializeModel() {
    }

    /** Shows the screen; with clearStack it becomes the only one on the stack. */
    public void pushScreen(int screen, boolean clearStack) {
        if (clearStack) {
            screens.clear();
        }
        screens.push(screen);
        if (Looper.myLooper() == Looper.getMainLooper()) {
            screenChangeLiveData.setValue(screen);
        } else {
            screenChangeLiveData.postValue(screen);
        }
    }

    /** The screen on top of the stack, or -1 before the first one. */
    public int getCurrentScreen() {
        Integer screen = screens.peek();
        return screen == null ? -1 : screen;
    }

    /** The activity went back: the top screen leaves the stack. */
    public void onBackPressed() {
        screens.poll();
    }
}
