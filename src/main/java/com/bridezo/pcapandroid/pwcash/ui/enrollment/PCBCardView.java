/*
 * Builds a centred, vertical feature card from one card id by looking up resources by name: the
 * drawable "ic_<id>", the string "<id>_title" and the string "<id>_message". The card has a subtle
 * tint background, and the icon, title and message are stacked in that order. Two particular
 * titles get a superscript marker appended before the title is rendered as HTML.
 */
package com.bridezo.pcapandroid.pwcash.ui.enrollment;

import android.content.Context;
import android.content.res.Resources;
import android.text.Html;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView;

import app.helpers.Dimens;
import app.helpers.ResourceIds;
import app.helpers.TextFormatter;
import app.helpers.TextStyles;
import app.helpers.ThemeColors;
import app.helpers.ViewHelper;
import app.resource.drawable.StringResources;

public class PCBCardView extends LinearLayout {
    protected ImageView imageView;
    protected DefaultTextView summaryView;
    protected DefaultTextView titleView;
    protected String cardId;
    public PCBCardView(Context context, String cardId) {
        super(context);

        Resources res = context.getResources();

        this.setOrientation(LinearLayout.VERTICAL);
        this.setBackgroundColor(ThemeColors.getSubtleTint());

        // The horizontal padding is shared by the card and its text views, and the vertical
        // padding comes from ViewHelper.
        int horizontalPadding = Dimens.Companion.getHorizontalPadding(context);
        int verticalPadding = ViewHelper.getPaddingSize(context);
        this.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);

        this.cardId = cardId;
        //Images have the same id
        String drawableId = "ic_" + this.cardId;
        // getIdentifier returns 0 when no drawable has that name, so the icon depends on the
        // resource naming rule.
        int icon = ResourceIds.identity(res.getIdentifier(drawableId, "drawable", context.getPackageName()));
        imageView = new ImageView(context);
        imageView.setId(ViewHelper.generateId());
        imageView.setImageDrawable(ContextCompat.getDrawable(context, icon));
        LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        containerParams.gravity = Gravity.CENTER_HORIZONTAL;
        this.addView(imageView, containerParams);

        //Titles have the same id
        String titleId = this.cardId + "_title";
        // The title id found by name is compared with the resolved ids of two known titles, which
        // pick the superscript marker.
        int title = res.getIdentifier(titleId, "string", context.getPackageName());
        this.titleView = new DefaultTextView(context);
        this.titleView.setGravity(Gravity.CENTER_HORIZONTAL);
        TextStyles.styleBodyToggle(this.titleView, true);
        // The bottom padding reuses the horizontal padding value, not the vertical one.
        this.titleView.setPadding(horizontalPadding, verticalPadding, horizontalPadding, horizontalPadding);
        String html = TextFormatter.getString(title);
        if( title == TextFormatter.resolveStringRes(StringResources.pcb_fdic_title)) {
            html = TextFormatter.appendSuperscript(html, "2");
        }else if( title == TextFormatter.resolveStringRes(StringResources.pcb_unlimited_transfers_title)) {
            html = TextFormatter.appendSuperscript(html, "4");
        }
        // The title goes through Html.fromHtml, so the string and the appended superscript are
        // read as markup.
        this.titleView.setText(Html.fromHtml(html));
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        titleParams.gravity = Gravity.CENTER_HORIZONTAL;
        this.addView(this.titleView, titleParams);

        //Message ids have the same id
        String summaryId = this.cardId + "_message";
        int summary = res.getIdentifier(summaryId, "string", context.getPackageName());
        this.summaryView = new DefaultTextView(context);
        this.summaryView.setGravity(Gravity.CENTER_HORIZONTAL);
        TextStyles.styleBodyToggle(this.summaryView, false);
        this.summaryView.setPadding(horizontalPadding, 0, horizontalPadding, 0);
        // The message is set straight from its resource id, without the HTML handling used for the
        // title.
        this.summaryView.setText(summary);
        LinearLayout.LayoutParams summaryParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        summaryParams.gravity = Gravity.CENTER_HORIZONTAL;
        this.addView(this.summaryView, summaryParams);
    }

    /**
     * Returns the id the card was built from, the same id that selected its drawable and strings.
     */
    public String getCardId() {
        return cardId;
    }

    public DefaultTextView getSummaryView() {
        return summaryView;
    }
}
