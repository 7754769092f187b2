/*
 * Shows a single-choice list of strings in an AlertDialog and reports the tapped index. A data
 * source supplies the title, the list and the current selection, and a delegate receives the
 * choice. The static helpers add a menu item or an action button that creates a fresh fragment on
 * each tap, sets both interfaces and shows it. onCreateDialog builds the list through
 * createContentView. A tap then goes from the SelectionListAdapter to onSelectionListAdapterSelect
 * and itemSelected, which notifies the delegate and dismisses. The data source and delegate are
 * plain fields that are not saved, so they must be set before show.
 */
package com.bridezo.pcapandroid.core.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.bridezo.pcapandroid.core.ui.BaseToolbarActivity;
import com.bridezo.pcapandroid.core.ui.defaults.DefaultListView;

import java.util.List;

import app.resources.ResourceIds;

import app.helpers.Dimens;
import app.helpers.TextFormatter;
import app.helpers.ButtonUtils;
import app.helpers.ColorPalette;

public class SelectionDialogFragment extends DialogFragment implements SelectionListAdapter.SelectionListAdapterDelegate {

    /**
     * The menu helper calls these methods with a null fragment before any dialog exists, so
     * implementations must accept null.
     */
    public interface SelectionDialogFragmentDataSource {
        public String getSelectionDialogFragmentTitle(SelectionDialogFragment fragment);
        /**
         * Only values greater than zero are treated as a resource ID.
         */
        public int getSelectionDialogFragmentTitleResourceId(SelectionDialogFragment fragment);
        public int getSelectionDialogFragmentIconResourceId(SelectionDialogFragment fragment);
        public List<String> getSelectionDialogFragmentData(SelectionDialogFragment fragment);
        /**
         * The index into the data list; a value outside the list just leaves nothing preselected.
         */
        public int getSelectionDialogFragmentSelection(SelectionDialogFragment fragment);
    }

    public interface SelectionDialogFragmentDelegate {
        public void onSelectionDialogFragmentSelect(SelectionDialogFragment fragment, int index);
    }

    protected SelectionListAdapter listAdapter;
    protected LinearLayout contentView;
    protected DefaultListView listView;

    // Interfaces
    protected SelectionDialogFragmentDataSource dataSource;
    protected SelectionDialogFragmentDelegate delegate;

    /**
     * The icon variant adds an item with an empty title and uses
     * BaseToolbarActivity.setMenuItemIcon when the activity offers it, otherwise the standard
     * setIcon.
     */
    public static void addPopoverSelectionDialogMenuItem(final FragmentActivity activity, Menu menu, int id, int iconResourceId, int order, int showAsAction, final SelectionDialogFragmentDataSource dataSource, final SelectionDialogFragmentDelegate delegate, final String fragmentTag) {

        MenuItem menuItem = menu.add(0, id, order, "");
        menuItem.setShowAsAction(showAsAction);

        if(activity instanceof BaseToolbarActivity) {

            BaseToolbarActivity baseActivity = (BaseToolbarActivity)activity;
            baseActivity.setMenuItemIcon(menuItem, iconResourceId);
        } else {

            menuItem.setIcon(iconResourceId);
        }
        menuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {

                SelectionDialogFragment newFragment = new SelectionDialogFragment();
                newFragment.setDataSource(dataSource);
                newFragment.setDelegate(delegate);
                newFragment.show(activity.getSupportFragmentManager(), fragmentTag);
                // Returning true marks the click as handled.
                return true;
            }
        });
    }

    /**
     * The title is resolved once, when the menu is built, in this order: the given title, the
     * currently selected entry, the data source title, the data source title resource, then the
     * "select" string. For example, with data ["A","B"] and selection 1 the button reads "B"; with
     * selection -1 it falls through to the data source title.
     */
    public static void addPopoverSelectionDialogMenuItem(final FragmentActivity activity, Menu menu, int id, String title, int order, int showAsAction, final SelectionDialogFragmentDataSource dataSource, final SelectionDialogFragmentDelegate delegate, final String fragmentTag) {

        if(null==title) {

            // The best we can do is show the currently selected item
            if(null!= dataSource) {

                List<String> dataList = dataSource.getSelectionDialogFragmentData(null);
                int selection = dataSource.getSelectionDialogFragmentSelection(null);
                if(null!= dataList && selection>=0 && selection<dataList.size()) {

                    title = dataList.get(selection);
                }
                if(null==title) {

                    // Fall back to the data source dialog title, if available
                    title = dataSource.getSelectionDialogFragmentTitle(null);
                }
                if(null==title) {

                    // Fall back to the data source dialog title resource ID instead
                    int titleResourceId = dataSource.getSelectionDialogFragmentTitleResourceId(null);
                    if(titleResourceId>0) {

                        try {

                            // A failed resource lookup is printed and ignored, so resolution
                            // continues to the "select" fallback.
                            title = TextFormatter.getString(titleResourceId);
                        } catch (Exception e) {

                            e.printStackTrace();
                        }
                    }
                }
            }

            // Fall back to the word "Select", if title is still null
            if(null==title) {

                title = TextFormatter.getString(ResourceIds.select);
            }
        }

        MenuItem menuItem = menu.add(Menu.NONE, id, order, title);
        // The item shows this button as its action view, so opening the dialog is wired to the
        // button's click listener rather than a menu item listener.
        View simpleButton = ButtonUtils.createSimpleButton(activity, title);
        simpleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                SelectionDialogFragment newFragment = new SelectionDialogFragment();
                newFragment.setDataSource(dataSource);
                newFragment.setDelegate(delegate);
                newFragment.show(activity.getSupportFragmentManager(), fragmentTag);
            }
        });
        menuItem.setActionView(simpleButton);
        menuItem.setShowAsAction(showAsAction);
    }

    /**
     * Must run before the dialog builder uses contentView; onCreateDialog calls it first for that
     * reason.
     */
    public void createContentView(Bundle savedInstanceState) {

        Context context = requireContext();
        int elementPadding = Dimens.companion.getDefaultPadding(context);
        contentView = new LinearLayout(context);
        contentView.setOrientation(LinearLayout.VERTICAL);
        contentView.setPadding(0, elementPadding, 0, elementPadding*2);
        contentView.setBackgroundColor(ColorPalette.getNeutralTextColor());

        listView = new DefaultListView(context);
        listView.setBackgroundColor(ColorPalette.getNeutralTextColor());
        listView.setDivider(null);
        listAdapter = new SelectionListAdapter(getActivity());
        // With the fragment as the adapter's delegate, a tapped row leads to
        // onSelectionListAdapterSelect.
        listAdapter.setDelegate((SelectionListAdapter.SelectionListAdapterDelegate) this);
        listView.setAdapter(listAdapter);
        // The adapter is also the click listener, so it records the tapped index before notifying
        // the fragment.
        listView.setOnItemClickListener(listAdapter);

        if(null!=dataSource) {

            listAdapter.setListData(dataSource.getSelectionDialogFragmentData(this));
            // The selection is applied after the data so the matching row is drawn checked.
            listAdapter.setSelectedIndex(dataSource.getSelectionDialogFragmentSelection(this));
        }

        LinearLayout.LayoutParams listViewLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        listViewLayoutParams.setMargins(0, elementPadding, 0, elementPadding);
        contentView.addView(listView, listViewLayoutParams);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The system recreates this dialog (rotation, process restore) without its data source and
        // delegate, so it closes instead of showing an empty list; the caller opens it again.
        if (dataSource == null) {
            setShowsDialog(false);
            dismiss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        this.createContentView(savedInstanceState);

        FragmentActivity activity = getActivity();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        String title = null;
        if(null!= dataSource) {

            // Unlike the menu helper, the dialog title never uses the selected entry: data source
            // title, then its resource ID if above zero, then "select".
            title = dataSource.getSelectionDialogFragmentTitle(this);
            if(null==title) {

                int titleResource = dataSource.getSelectionDialogFragmentTitleResourceId(this);
                if(titleResource>0) {

                    title = TextFormatter.getString(titleResource);
                }
            }
        }

        if(null==title) {

            title = TextFormatter.getString(ResourceIds.select);
        }
        builder.setTitle(title);
        builder.setView(contentView);

        return builder.create();
    }

    @Override
    public void onSelectionListAdapterSelect(SelectionListAdapter listAdapter) {
        // By this point the adapter has already stored the tapped position as its selected index.
        this.itemSelected(listAdapter.getSelectedIndex());
    }

    /**
     * The delegate is notified before the dismiss, so it can still use the fragment reference it
     * receives.
     */
    public void itemSelected(int index) {

        if(this.delegate!=null) this.delegate.onSelectionDialogFragmentSelect(this, index);
        this.dismiss();
    }

    public void setDataSource(SelectionDialogFragmentDataSource dataSource) {
        this.dataSource = dataSource;
    }
    public void setDelegate(SelectionDialogFragmentDelegate delegate) {
        this.delegate = delegate;
    }
}
