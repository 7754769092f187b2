/*
 * Lists three legal documents by their display titles and opens the matching URL when a row is
 * tapped. One download task is shared across all rows: a tap starts a new one only when none is
 * pending or running, and onDestroy cancels it. getView maps each title back to its URL by
 * comparing it with the same string resources used to build the list, so the list contents and
 * that mapping must change together.
 */
package com.bridezo.pcapandroid.pwcash.ui.account;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.bridezo.pcapandroid.core.ui.defaults.DefaultBaseAdapter;
import com.bridezo.pcapandroid.core.ui.defaults.DefaultListView;
import com.bridezo.pcapandroid.core.ui.fragment.BaseFragment;
import com.bridezo.pcapandroid.core.ui.widget.ListItemView;
import com.bridezo.pcapandroid.pwcash.model.PCBEnrollment;

import java.util.Arrays;

import app.helpers.FileDownloadTask;
import app.helpers.TextFormatter;
import app.helpers.UrlOpener;
import app.helpers.ViewTags;
import app.resource.drawable.StringResources;

import android.os.AsyncTask;

public class PCBLegalDocumentsFragment extends BaseFragment {
    /**
     * Null until the first tap; holds the last task returned by UrlOpener.openWebViewLocked,
     * whichever row started it.
     */
    private FileDownloadTask downloader;

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(TextFormatter.resolveStringRes(StringResources.legal_documents));
        FragmentActivity parent = getActivity();
        FrameLayout content = new FrameLayout(parent);
        content.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        DefaultListView listView = new DefaultListView(parent);

        listView.setId(android.R.id.list);
        listView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        ViewTags.setTagFromResource(listView.getId(), listView);

        LegalDocumentsListAdapter adapter = new LegalDocumentsListAdapter(parent);
        // These titles double as lookup keys in getView, where each one is matched to its URL.
        adapter.setListData(Arrays.asList(new String[]{
                TextFormatter.getString(StringResources.pcb_umb_link_header0),
                TextFormatter.getString(StringResources.pcb_umb_link_header2),
                TextFormatter.getString(StringResources.program_bank_list)
        }));
        listView.setAdapter(adapter);
        content.addView(listView);
        return content;
    }

    @Override
    public void onDestroy() {
        if (downloader != null) {
            // Passing true lets a running task be interrupted rather than left to finish after the
            // fragment is gone.
            downloader.cancel(true);
        }
        super.onDestroy();
    }

    public class LegalDocumentsListAdapter extends DefaultBaseAdapter {

        public LegalDocumentsListAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ListItemView itemView;
            // Any ListItemView can be reused, because every row's title and click listener are set
            // again below.
            if (convertView instanceof ListItemView) {
                itemView = (ListItemView) convertView;
            } else {
                itemView = new ListItemView(context);
                itemView.setStyle(ListItemView.ListItemViewStyle.DEFAULT);
                itemView.getTitleLabel().setSingleLine(false);
                // Legal document rows show no accessory indicator.
                itemView.setAccessoryIndicator(null);
            }

            String title = (String) getItem(position);
            itemView.setData(title, null);

            // Stays null if the title matches none of the three resources.
            String url = null;
            if (title.equals(TextFormatter.getString(StringResources.pcb_umb_link_header0))) {
                url = PCBEnrollment.getUmbPrivacyPolicyUrl();
            } else if (title.equals(TextFormatter.getString(StringResources.pcb_umb_link_header2))) {
                url = PCBEnrollment.getProgramAgreementUrl();
            } else if (title.equals(TextFormatter.getString(StringResources.program_bank_list))) {
                url = PCBEnrollment.getProgramBankListUrl();
            }
            // The anonymous listener can capture only an effectively final variable, so the chosen
            // URL is copied here.
            String finalUrl = url;
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Start a new download only when none is running
                    if (downloader == null || downloader.getStatus() == AsyncTask.Status.FINISHED) {
                        // A tap while the previous task is pending or running does nothing, even
                        // on a different row.
                        downloader = UrlOpener.openWebViewLocked(context, finalUrl, title, null, false);
                    }
                }
            });
            return itemView;
        }
    }
}
