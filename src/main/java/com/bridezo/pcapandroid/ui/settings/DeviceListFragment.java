/*
 * Lists the user's authorized devices inside a scrolling card and lets a long press remove one
 * after confirmation. The adapter reads its devices from ProfileManager and reloads them when an
 * action.PROFILE_REFRESH broadcast arrives or an unbind completes. A removal records the row in
 * removePosition, shows a spinner on that row, disables the list and asks ProfileManager to
 * unbind. The completion and error callbacks re-enable the list and reset removePosition to -1.
 * Because the list sits in a ScrollView, its height is refitted after each data change.
 */
package com.bridezo.pcapandroid.ui.settings;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.bridezo.pcapandroid.R;
import com.bridezo.pcapandroid.core.model.profile.UserDevice;
import com.bridezo.pcapandroid.core.ui.PCStyledCardView;
import com.bridezo.pcapandroid.core.ui.defaults.DefaultSelector;
import com.bridezo.pcapandroid.core.ui.fragment.BaseListFragment;
import com.bridezo.pcapandroid.core.ui.widget.InfoListItemView;
import com.bridezo.pcapandroid.core.ui.widget.ListItemView;
import com.bridezo.pcapandroid.core.ui.widget.PCProgressBar;
import com.bridezo.pcapandroid.manager.ProfileManager;
import com.bridezo.pcapandroid.util.broadcast.BroadcastManager;
import com.bridezo.pcapandroid.util.broadcast.BroadcastObserver;

import java.util.ArrayList;

import app.analytics2.AnalyticsTracker;

import app.helpers.DialogHelper;
import app.helpers.Dimens;
import app.helpers.TextFormatter;
import app.helpers.ViewHelper;
import app.helpers.ThemeColors;

public class DeviceListFragment extends BaseListFragment implements AdapterView.OnItemLongClickListener, ProfileManager.UnbindDeviceListener {
    private ProfileManager profileManager;
    /**
     * Row being unbound, or -1 once the request finishes; the list is disabled meanwhile, so a
     * second removal cannot start.
     */
    private int removePosition;
    /**
     * Device name, not id; any row whose name equals it gets the selected background.
     */
    private String currentDevice;
    private DeviceListAdapter adapter;

    public static class DeviceListItem extends InfoListItemView {

        private PCProgressBar loadingView;

        public DeviceListItem(Context context) {
            super(context);
            init();
        }

        private void init() {
            loadingView = new PCProgressBar(getContext());
            loadingView.animate(false);
            // Fixed 100 by 100 pixel spinner in the row's label area; it animates only while a
            // removal is pending.
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(100, 100);
            loadingView.setLayoutParams(layoutParams);
            labelView.addView(loadingView);
            accessoryIndicator.setVisibility(View.GONE);
            labelView.setClickable(false);
            // Keeps child views from taking focus, so the row itself receives the ListView item
            // long-clicks.
            setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        }

        public void setName(String name) {
            setName(name, false);
        }

        @Override
        public void setStyle(ListItemView.ListItemViewStyle style) {
            super.setStyle(style);
            this.labelView.setGravity(Gravity.START);
        }

        public void setName(String name, boolean selectedItem) {
            setData(name, null);
            // A new drawable is created on every call, so recycled rows never share a background
            // instance.
            setBackground(selectedItem ? new DefaultSelector.SelectedBackgroundDrawable() : new DefaultSelector());
        }

        public void setRemoving(boolean isRemoving) {
            loadingView.animate(isRemoving);
        }

    }

    public class DeviceListAdapter extends BaseAdapter {
        private ArrayList<UserDevice> devices;

        public DeviceListAdapter(Context context, ArrayList<UserDevice> devices) {
            super();
            this.devices = devices;
        }

        public void setListData(ArrayList<UserDevice> devices) {
            this.devices = devices;
            notifyDataSetChanged();
        }
        public void setRemoving(int position, boolean isRemoving){
            UserDevice device = (UserDevice) getItem(position);
            // The removing flag lives on the UserDevice itself, so it survives view recycling and
            // is what getView reads back.
            device.removing = isRemoving;
            notifyDataSetChanged();
        }
        @Override
        public int getCount() {
            // A null list is shown as empty rather than failing.
            return (devices == null) ? 0 : devices.size();
        }

        @Override
        public Object getItem(int i) {
            return devices.get(i);
        }

        public String getDeviceId(int i) {
            UserDevice device = devices.get(i);
            return device.deviceId;
        }

        @Override
        public long getItemId(int i) {
            // Ids are positions, so they are not stable across a refresh.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            DeviceListItem item = null;
            // Recycled views are cast back to DeviceListItem; only newly created rows get the
            // VALUE1 style.
            if (view == null) {
                item = new DeviceListItem(getActivity());
                item.setStyle(ListItemView.ListItemViewStyle.VALUE1);
            } else {
                item = (DeviceListItem) view;
            }
            String infoText = "";
            UserDevice device = (UserDevice) getItem(i);
            boolean isCurrentDevice = device.deviceName.equals(currentDevice);
            // Newlines go only between entries: a device with touch ID and TOTP but no face ID
            // gets two lines, touch ID first, and a device with none of the three gets an empty
            // string.
            if(device.isTouchIdEnabled) infoText += TextFormatter.resolveString(R.string.touch_id_enabled);
            if(device.isFaceIdEnabled) {
                if (!infoText.isEmpty()) infoText += "\n";
                infoText += TextFormatter.resolveString(R.string.face_id_enabled);
            }
            if(device.isTOTPEnrolled) {
                if(!infoText.isEmpty()) infoText += "\n";
                infoText += TextFormatter.resolveString(R.string.totp_registered_for_mobile_verification);
            }
            item.setName(device.deviceName, isCurrentDevice);
            item.setInfoText(infoText);
            item.setRemoving(device.removing);

            return item;
        }
    }

    @Override
    public void addListView() {
        // Added with wrap-content height; resizeListView later sets the real height so every row
        // shows inside the surrounding ScrollView.
        getContainerView().addView(getListView(), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        profileManager = ProfileManager.getInstance(getApplication());
        currentDevice = profileManager.getCurrentDeviceName();

        // The adapter keeps the list object ProfileManager returns, and each refresh swaps in a
        // new one through setListData.
        adapter = new DeviceListAdapter(getActivity(), profileManager.getDevices());
        getListView().setAdapter(adapter);
        getListView().setOnItemLongClickListener(this);

        resizeListView();

        // Keeps the list current when the profile changes elsewhere, not only after an unbind
        // started from this screen.
        BroadcastManager.observe(this, "action.PROFILE_REFRESH", new BroadcastObserver<Intent>() {
            @Override
            public void onChanged(Intent intent) {
                adapter.setListData(profileManager.getDevices());
                resizeListView();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (view != null) {
            int dimen = Dimens.Companion.getDefaultPadding(requireContext());
            view.setPadding(dimen, dimen, dimen, dimen);
            view.setBackgroundColor(ThemeColors.getBackgroundColor());
        }
        // The view from super is padded and placed in a card, the card in a ScrollView, and that
        // in rootView, which is what this method returns.
        PCStyledCardView pcStyledCardView = new PCStyledCardView(requireContext());
        pcStyledCardView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        pcStyledCardView.addView(view);

        ScrollView scrollView = new ScrollView(requireContext());
        scrollView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        scrollView.addView(pcStyledCardView);

        rootView.addView(scrollView);
        rootView.setBackgroundColor(ThemeColors.getBackgroundColor());
        return rootView;
    }



    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int i, long l) {
        AnalyticsTracker.getInstance().trackRemoveDeviceLongPress(getActivity().getApplicationContext());
        DialogHelper.showCancelDialogRes(getActivity(), TextFormatter.resolveStringRes(R.string.dialog_message_confirm_remove_device), TextFormatter.resolveStringRes(R.string.btn_remove), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i0) {
                removeDevice(i);
            }
        });
        return true;
    }

    private void removeDevice(int position){
        removePosition = position;
        // The spinner and the disabled list are set before the request is sent, so no other row
        // can be removed while this unbind is pending.
        adapter.setRemoving(removePosition, true);
        getListView().setEnabled(false);
        profileManager.unbindDevice(adapter.getDeviceId(removePosition), this);
    }

    @Override
    public void onResume() {
        super.onResume();
        setTitle(TextFormatter.resolveStringRes(R.string.authorized_devices));
    }



    private void resizeListView() {
        // Posting defers the fit until the ListView has laid out its new rows, so the measured
        // height matches the data.
        getListView().post(new Runnable() {
            @Override
            public void run() {
                ViewHelper.fitListViewHeight(getListView());
            }
        });
    }

    // Unbind Device Listener
    @Override
    public void onUnbindDeviceComplete() {
        // Reloads from ProfileManager instead of deleting the row locally, so the list matches
        // what the manager now holds.
        adapter.setListData(profileManager.getDevices());
        resizeListView();
        getListView().setEnabled(true);
        removePosition = -1;
    }

    @Override
    public void onUnbindDeviceError(String errorMessage){
        getListView().setEnabled(true);
        // Clears the spinner on the stored row before removePosition is reset, since afterwards
        // the position is gone.
        adapter.setRemoving(removePosition, false);
        removePosition = -1;
        // The dialog is shown only while isActive is set, so nothing is shown for an inactive
        // fragment.
        if(this.isActive)
            DialogHelper.showSignOutDialog(getActivity(), errorMessage, false);
    }
}
