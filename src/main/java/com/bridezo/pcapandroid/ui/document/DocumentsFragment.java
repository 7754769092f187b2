/*
 * Shows the user's documents in two tabs, statements and tax files, and downloads a document as a
 * PDF when its row is tapped. The view is a vertical column holding a segment control above the
 * list, with a progress indicator centred over both. The fragment listens to DocumentsManager's
 * queryingDocuments property: while it is true the progress shows and the list holds only a
 * loading row, and when it turns false the list is refilled from the manager's statements or
 * taxDocuments for the selected tab. Views are built in onCreateView, the adapter is attached in
 * onActivityCreated, and data is shown or fetched in onResume.
 */
package com.bridezo.pcapandroid.ui.document;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bridezo.pcapandroid.R;
import com.bridezo.pcapandroid.core.manager.DocumentsManager;
import com.bridezo.pcapandroid.core.model.DateRangeType;
import com.bridezo.pcapandroid.core.model.Document;
import com.bridezo.pcapandroid.core.model.NavigationCode;
import com.bridezo.pcapandroid.core.ui.daterangeselector.DateRangeDialogFragment;
import com.bridezo.pcapandroid.core.ui.fragment.BaseFragment;
import com.bridezo.pcapandroid.core.ui.widget.PCDividerItemDecoration;
import com.bridezo.pcapandroid.core.ui.widget.PCProgressBar;
import com.bridezo.pcapandroid.core.ui.widget.PCSegmentControl;
import com.bridezo.pcapandroid.ui.main.MainActivity;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import download.FileDownloader;

import util.DownloadHelper;
import util.DownloadType;
import tb.ScrollUtils;
import tb.ResourceStrings;
import app.helpers.ThemeColors;

public class DocumentsFragment extends BaseFragment implements PropertyChangeListener {
    protected Context mContext;
    protected ViewGroup containerView;
    protected RecyclerView recyclerView;
    protected PCSegmentControl fSegmentControl;
    protected PCProgressBar loadingView;
    protected DocumentsAdapter adapter;
    /**
     * The running or most recent download; kept so a second tap does not start another one and so
     * onDestroy can cancel it.
     */
    private DownloadType downloader;

    /**
     * Adds the list below the segment control; a height of 0 with weight 1 lets it take all
     * remaining height.
     */
    private void createList() {
        recyclerView = new RecyclerView(mContext);
        recyclerView.setBackgroundColor(ThemeColors.getBackgroundColor());
        recyclerView.setId(R.id.recycler_view);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(layoutManager);

        PCDividerItemDecoration itemDecoration = new PCDividerItemDecoration();
        recyclerView.addItemDecoration(itemDecoration);

        // While the manager is querying, intercepting every touch keeps gestures from reaching the
        // rows or the list, so nothing can be tapped or scrolled until the query ends.
        recyclerView.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                return DocumentsManager.getInstance().queryingDocuments();
            }
        });

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f);
        containerView.addView(recyclerView, layoutParams);
    }

    private void createSegmentControl() {
        // Index 0 is statements and index 1 is tax; populate relies on this same order.
        List<String> segments = Arrays.asList(ResourceStrings.getString(R.string.statements), ResourceStrings.getString(R.string.tax));
        fSegmentControl = new PCSegmentControl(mContext);
        fSegmentControl.setupSegmentControl(segments);
        fSegmentControl.setTabSelectedListener(new PCSegmentControl.TabSelectedListener() {
            @Override
            public void onTabSelected(@NonNull PCSegmentControl segmentedControl, int index) {
                 if(index == 0) {
                    // Selecting a tab only requests documents; the list is refilled when
                    // propertyChange sees queryingDocuments turn false.
                    DocumentsManager.getInstance().getDocuments(Collections.singletonList("REPORT"));
                } else if(index == 1) {
                     DocumentsManager.getInstance().getDocuments(Arrays.asList("PERSHING_TAX_FILE", "PCB_TAX_FILE"));
                }
            }
        });

        containerView.addView(fSegmentControl, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Ignores documents without a URL, and ignores taps while the previous download has not
     * reached FINISHED, so at most one download is started at a time.
     */
    private void downloadDocument(Document document) {
        String url = document.url;

        if ((url != null) && !url.isEmpty()) {
            if ((downloader == null) || (downloader.getStatus() == FileDownloader.Status.FINISHED)) {
                downloader = DownloadHelper.download(getActivity(), url, document.documentTitle, DownloadType.FileType.PDF);
            }
        }
    }

    /**
     * Toggles the overlay and, once the adapter exists, its loading state; passing true also
     * empties the list.
     */
    private void showProgress(boolean show) {
        loadingView.animate(show);

        if (adapter != null) {
            adapter.setIsQueryingDocuments(show);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Created here rather than in onCreateView; recyclerView already exists by now because
        // onCreateView has built it.
        adapter = new DocumentsAdapter();
        adapter.setOnDocumentClickListener(new DocumentsAdapter.OnDocumentClickListener() {
            @Override
            public void onDocumentClick(Document document) {
                downloadDocument(document);
            }
        });

        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(ResourceStrings.getString(R.string.menu_documents));

        if (getActivity() instanceof MainActivity) {
            ((MainActivity)getActivity()).showBackArrow();
        }

        // Paired with the removal in onDestroy, so the fragment gets query updates for its whole
        // lifetime.
        DocumentsManager.getInstance().addPropertyChangeListener("queryingDocuments", this);
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        // Adds the date range selector for the documents range; its menu item is handled in
        // onOptionsItemSelected.
        addDateSelector(menu, DateRangeType.DOCUMENTS);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContext = getActivity();

        // A frame root lets the progress bar sit centred above the column that holds the segment
        // control and the list.
        FrameLayout fMasterView = new FrameLayout(mContext);
        ViewGroup.LayoutParams masterLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        fMasterView.setLayoutParams(masterLayoutParams);
        fMasterView.setId(ScrollUtils.generateViewId());

        containerView = new LinearLayout(mContext);
        containerView.setId(ScrollUtils.generateViewId());
        FrameLayout.LayoutParams containerLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        containerView.setLayoutParams(containerLayoutParams);
        containerView.setBackgroundColor(ThemeColors.getBackgroundColor());
        ((LinearLayout)containerView).setOrientation(LinearLayout.VERTICAL);
        fMasterView.addView(containerView);

        // The segment control is added first so it sits above the list in the vertical layout.
        createSegmentControl();
        createList();

        // Fixed 150 by 150 and centred; hidden until a query starts.
        FrameLayout.LayoutParams loaderLayoutParams = new FrameLayout.LayoutParams(150, 150, Gravity.CENTER);
        loadingView = new PCProgressBar(mContext);
        loadingView.setLayoutParams(loaderLayoutParams);
        loadingView.animate(false);
        fMasterView.addView(loadingView);

        return fMasterView;
    }

    @Override
    public void onDestroy() {
        // Cancels a download that is still running so it does not outlive the fragment.
        if (downloader != null) {
            downloader.cancel(true);
        }

        DocumentsManager.getInstance().removePropertyChangeListener("queryingDocuments", this);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Handled items return true; every other item defers to the superclass.
        boolean retVal = true;

        switch (item.getItemId()) {
            case R.id.menu_date_selector:
                DateRangeDialogFragment.displayDateSelector(getActivity(), DateRangeType.DOCUMENTS);
                break;
            default:
                retVal = super.onOptionsItemSelected(item);
                break;
        }

        return retVal;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Documents already held by the manager are shown directly; otherwise a fetch starts and
        // the list fills in through propertyChange.
        if (DocumentsManager.getInstance().hasDocuments()) {
            populate();
        } else {
            queryDocuments();
        }
    }

    /**
     * Copies the manager's list for the selected tab into the adapter and hides the progress. If
     * that list is still null nothing changes, so the loading state remains.
     */
    public void populate() {
        if (fSegmentControl.getIndexForSelection() == 0) { // Statements
            if (DocumentsManager.getInstance().statements != null) {
                adapter.updateData(new ArrayList<>(DocumentsManager.getInstance().statements));
                showProgress(false);
            }
        } else if (fSegmentControl.getIndexForSelection() == 1) { // Tax Documents
            if (DocumentsManager.getInstance().taxDocuments != null) {
                adapter.updateData(new ArrayList<>(DocumentsManager.getInstance().taxDocuments));
                showProgress(false);
            }
        }
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        if (evt.getPropertyName().equals("queryingDocuments")) {
            // True means a query started, so the progress shows and the list clears to the loading
            // row; any other value means it ended, so the progress hides and the list is refilled.
            if (evt.getNewValue().equals(Boolean.TRUE)) {
                showProgress(true);
            } else {
                showProgress(false);
                populate();
            }
        }
    }

    private void queryDocuments() {
       // Fetches with no type list, unlike the tab handlers, which each pass their own document
       // types.
       DocumentsManager.getInstance().getDocuments();
    }

    @Override
    public NavigationCode navigationCodeForScreen() {
        return NavigationCode.AppNavigationScreenDocuments;
    }
}
