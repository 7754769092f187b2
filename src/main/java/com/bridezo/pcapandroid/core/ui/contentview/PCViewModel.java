package com.bridezo.pcapandroid.core.ui.contentview;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.ArrayList;

public abstract class PCViewModel extends ViewModel {
    private ArrayList<Integer> screens; //Stack of screens managed by the view-model
    private ScreenChangeListener screenChangeListener;
    private final MutableLiveData<Integer> mScreenChangeLiveData;

    public interface ScreenChangeListener {
        void screenChanged(Integer screenId);
    }

    /**
     * Default constructor
     */
    public PCViewModel() {
        screens = new ArrayList<>();
        mScreenChangeLiveData = new MutableLiveData<>();
    }

    /**
     * ViewModel should have a default implementation of how the model should be initialized.
     */
    public abstract void initializeModel();

    /**
     * Set the view-model listener.
     *
     * @param screenChangeListener The listener
     */
    public void setScreenChangeListener(final ScreenChangeListener screenChangeListener) {
        this.screenChangeListener = screenChangeListener;
    }

    /**
     * Remove listener.
     */
    public void removeScreenChangeListener() {
        screenChangeListener = null;
    }

    /**
     * Get the LiveData for the screen changed to be used via observer registration
     */
    public LiveData<Integer> getScreenChangeLiveData() {
        return mScreenChangeLiveData;
    }

    /**
     * This will call the view-model live data observer or a listener, if any
     */
    private void notifyScreenChanged() {
        // A set listener takes precedence, and the LiveData only receives values while no listener
        // is set. postValue delivers later on the main thread, so quick pushes may reach observers
        // only as the last screen.
        if (screenChangeListener == null && !screens.isEmpty()) {
            mScreenChangeLiveData.postValue(getScreen());
        }

        if (screenChangeListener != null && !screens.isEmpty()) {
            screenChangeListener.screenChanged(getScreen());
        }
    }

    /**
     * Handle a Back click event.
     */
    public boolean onBackPressed() {
        // Returns false once the stack is empty, so the caller can fall back to its own back
        // handling.
        return popScreen();
    }

    /**
     * Get node identifier of the screen
     *
     * @return The active screen identifier
     */
    @NonNull
    public Integer getScreen() {
        // An empty stack returns emptyScreen() (0 by default) instead of failing.
        if (screens.isEmpty()) {
            return emptyScreen();
        }

        return screens.get(screens.size() - 1);
    }

    /**
     * Remove the active screen.
     *
     * @return True if a screen was removed
     */
    public boolean popScreen() {
        // Popping does not notify the listener or the LiveData; only pushScreen does.
        if (!screens.isEmpty()) {
            screens.remove(screens.size() - 1);
            return true;
        }

        return false;
    }

    /**
     * Add a new screen on top of the back stack.
     *
     * @param screen     The screen node identifier
     * @param clearStack If true the stack is cleared first, the new screen
     *                   will be the only screen active
     */
    public void pushScreen(final Integer screen, boolean clearStack) {
        // Clearing first leaves the new screen as the only entry. Duplicate screens are not
        // filtered out.
        if (clearStack) {
            screens.clear();
        }

        screens.add(screen);
        // Notifies after the add, so getScreen() reports the screen just pushed.
        notifyScreenChanged();
    }

    /**
     * The default screen if no screens are active.
     *
     * @return The default screen identifier
     */
    @NonNull
    public Integer emptyScreen() {
        return 0;
    }
}
