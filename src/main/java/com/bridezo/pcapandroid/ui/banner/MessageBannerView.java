/*
 * Shows a user message in a banner, with a close button pinned to the top right and a title label
 * filling the space to its left. setUserMessage records the message id and template so callers can
 * read them back. It displays the explanation, or the title when the explanation is empty, as
 * plain text with the HTML markup stripped.
 */
package com.bridezo.pcapandroid.ui.banner;

import android.content.Context;
import android.content.res.Resources;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.bridezo.pcapandroid.R;
import com.bridezo.pcapandroid.core.ui.banner.BannerViewCloseButton;
import com.bridezo.pcapandroid.core.ui.banner.BaseBannerView;
import com.bridezo.pcapandroid.pcnotification.model.UserMessage;

import app.helpers.ViewHelper;

public class MessageBannerView extends BaseBannerView {
    protected String messageTemplate;
    /**
     * Zero until setUserMessage is called.
     */
    protected long userMessageId = 0;
    protected BannerViewCloseButton closeButton;

    public MessageBannerView(Context context) {
        super(context);

        Resources r = context.getResources();
        // Square close button: the icon dimension plus one gutter of padding on each side.
        int closeButtonSize = r.getDimensionPixelSize(R.dimen.banner_close_button_size) + (mGutter * 2);
        RelativeLayout.LayoutParams closeLP = new RelativeLayout.LayoutParams(closeButtonSize, closeButtonSize);
        closeLP.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        closeLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeLP.alignWithParent = true;
        closeLP.topMargin = mGutter;
        closeButton = new BannerViewCloseButton(context);
        closeButton.setId(ViewHelper.generateId());
        closeButton.setPadding(mGutter, mGutter, mGutter, mGutter);
        closeButton.setOnClickListener(this);
        addView(closeButton, closeLP);

        RelativeLayout.LayoutParams titleLabelLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The title ends at the close button's left edge, so long text does not run under the
        // button.
        titleLabelLP.addRule(RelativeLayout.LEFT_OF, closeButton.getId());
        titleLabelLP.alignWithParent = true;
        addView(titleLabel, titleLabelLP);
    }

    public void setUserMessage(UserMessage userMessage) {
        userMessageId = userMessage.userMessageId;
        messageTemplate = userMessage.template;
        String message;
        // Html.fromHtml parses the markup, toString drops the styling and trim removes whitespace
        // at the edges, so "<b>Hi</b> " becomes "Hi".
        if (TextUtils.isEmpty(userMessage.explanation)) {
            message = Html.fromHtml(userMessage.getTitle()).toString().trim();
        } else {
            message = Html.fromHtml(userMessage.explanation).toString().trim();
        }

        titleLabel.setText(message);
        closeButton.setVisibility(View.VISIBLE);
        titleLabel.setBold(false);
    }

    public String getMessageTemplate() {
        return messageTemplate;
    }

    public long getUserMessageId() {
        return userMessageId;
    }
}
