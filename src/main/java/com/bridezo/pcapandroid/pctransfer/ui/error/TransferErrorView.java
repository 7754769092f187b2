/*
 * Error content view built on the shared message view. It shows a centered title, an optional
 * image, a centered summary and one positive link-account button. A tap on the button is tracked
 * and then forwarded to the delegate. The two overrides change how the summary and title views are
 * built.
 */
package com.bridezo.pcapandroid.pctransfer.ui.error;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView;
import com.bridezo.pcapandroid.core.ui.messages.BaseContentView;

import app.analytics2.EventTracker;
import app.resources3.IdResources;
import app.resources.ResourceIds;

import app.helpers.ButtonUtils;
import app.helpers.ImageLoader;
import app.helpers.TextFormatter;
import app.helpers.TextStyles;

public class TransferErrorView extends BaseContentView {

    public interface TransferErrorViewDelegate {
        void linkAccountButtonTapped();
    }

    public TransferErrorViewDelegate delegate;
    public String source;

    public TransferErrorView(Context context, String title, String summary, String imageResource, String source) {
        super(context);
        this.source = source;
        setTitleLabelString(title);
        if (!TextUtils.isEmpty(imageResource)) {
            // A numeric value is a drawable resource id, anything else an image reference
            try {
                // A numeric string such as "42" is used as drawable resource id 42. Any other text
                // makes parseInt throw, and the catch then treats the string as an image
                // reference.
                int imageResourceId = Integer.parseInt(imageResource);
                createResourceImageView();
                Bitmap imageBitmap = ImageLoader.drawableToBitmap(context, imageResourceId, 1.0d);
                if (imageBitmap != null) {
                    ((ImageView) resourceView).setImageBitmap(imageBitmap);
                    // The progress indicator is stopped only when a bitmap was produced. A null
                    // bitmap leaves it running.
                    imageProgressBar.animate(false);
                }
            } catch (Exception e) {
                createResourceImageView(imageResource);
            }
        }
        ((DefaultTextView) summaryView).setText(summary);
        summaryView.setVisibility(VISIBLE);
        addAction(TextFormatter.getString(ResourceIds.link_account), null, 0, ButtonUtils.ButtonStyleType.BUTTON_STYLE_TYPE_POSITIVE, new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no delegate set, a tap does nothing and no event is tracked.
                if (delegate != null) {
                    EventTracker.getInstance().trackButtonSelect("link_account", null);
                    delegate.linkAccountButtonTapped();
                }
            }
        });
        // Passing null leaves no explanation text under the action.
        setExplanationLabelText(null);
    }


    @Override
    public void createSummaryView() {
        DefaultTextView summaryView = new DefaultTextView(getContext());
        summaryView.setId(IdResources.message_view_summary_view);
        // Uses the screen margin on both sides and vertical padding on top only, with no bottom
        // padding.
        summaryView.setPadding(getHorizontalScreenMargin(), getVerticalPadding(), getHorizontalScreenMargin(), 0);
        summaryView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        TextStyles.styleSecondaryCaption(summaryView);
        // Storing the view in the field is what lets the constructor cast summaryView to
        // DefaultTextView and set its text.
        this.summaryView = summaryView;
    }

    @Override
    public void createTitleView() {
        // Keeps the base title construction and only centers the text.
        super.createTitleView();
        titleView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
    }

}
