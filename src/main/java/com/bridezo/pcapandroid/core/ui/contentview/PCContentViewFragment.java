package com.bridezo.pcapandroid.core.ui.contentview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;

import com.bridezo.pcapandroid.core.ui.fragment.BaseFragment;
import com.bridezo.pcapandroid.core.ui.widget.PCLoaderView;

import java.util.List;

import app.helpers.TextFormatter;

/**
 * A fragment that displays a view with the {@link PCContentView}.
 */
public class PCContentViewFragment extends BaseFragment implements View.OnClickListener {
    protected PCContentView contentView;
    protected PCContentViewModel viewModel;
    protected PCLoaderView loadingView;

    /**
     * Create the {@link PCLoaderView} and add it
     * over the whole root view.
     */
    public void createLoaderView() {
        loadingView = new PCLoaderView(requireActivity(), false);
        RelativeLayout.LayoutParams loadingViewLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rootView.addView(loadingView, loadingViewLp);
    }

    /**
     * Shows or hides the loader.
     * @param displayLoader True to display the loader.
     */
    public void displayLoader(boolean displayLoader) {
        if (loadingView != null) {
            // Brings the loader above any view added to the root after it was created, such as
            // views a subclass adds later.
            loadingView.bringToFront();
            loadingView.displayLoader(displayLoader);
        }
    }

    /**
     * Runs the action whose title matches the clicked button.
     */
    @Override
    public void onClick(View v) {
        if (v instanceof Button) {
            Button button = (Button)v;
            String selectedValue = button.getText().toString();
            // Actions are matched by their displayed text, not by position. If two titles resolve
            // to the same text, both actions run. A null list or no match does nothing.
            List<Integer> contentButtons = viewModel.getContentButtonTitles();
            int contentButtonCount = contentButtons != null ? contentButtons.size() : 0;
            for (int i = 0; i < contentButtonCount; i++) {
                if (selectedValue.equals(TextFormatter.getString(contentButtons.get(i)))) {
                    sendActionAnalytics(contentButtons.get(i));
                    viewModel.updateScreenForAction(contentButtons.get(i));
                }
            }

        }
    }

    /**
     * Called when the Fragment creates its view. We set up the {@link PCContentView} here,
     * add it to the root view and then add the loader view.
     * @return The created view.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        // Order matters: the view model must exist before the title and content are read, and the
        // loader is added after the content so it sits on top.
        super.onCreateView(inflater, container, savedInstanceState);
        viewModel = createViewModel();
        setTitle(viewModel.getTitle());
        createContentView();
        populateContent();
        rootView.addView(contentView);
        createLoaderView();
        return rootView;
    }

    /**
     * Calls all the methods that populate the {@link PCContentView}.
     */
    public void populateContent() {
        contentView.setTitle(viewModel.getContentTitle());
        contentView.setExplanation(viewModel.getContentExplanation());
        setResource();
        setSummary();
        setContentButtons(viewModel.getContentButtonTitles());
    }

    /**
     * Adds one action with this fragment as click listener for each title.
     * @param buttonTitles List of string ids of the action titles.
     */
    public void setContentButtons(List<Integer> buttonTitles) {
        if (buttonTitles != null) {
            for (int i = 0; i < buttonTitles.size(); i++) {
                // The index sets both the action's position and its style, so with the default
                // view model only the first title gets the positive style.
                contentView.addAction(TextFormatter.getString(buttonTitles.get(i)), null, i, viewModel.getContentButtonType(i), this);
            }
        }
    }

    /**
     * Creates the contentView variable.
     */
    public void createContentView() {
        contentView = new PCContentView(getActivity());
    }

    /**
     * Hook for subclasses; does nothing by default.
     */
    public void setResource() {

    }

    /**
     * Sets the content summary from the view model.
     */
    public void setSummary() {
        contentView.setSummary(viewModel.getContentSummary());
    }

    /**
     * Override to send any tracking for clicked content actions.
     */
    public void sendActionAnalytics(Integer buttonTitle) {
    }

    @NonNull
    public PCContentViewModel createViewModel() {
        // Scoped to the activity, so every fragment in the same activity gets the same view model
        // instance.
        return new ViewModelProvider(requireActivity()).get(PCContentViewModel.class);
    }
}
