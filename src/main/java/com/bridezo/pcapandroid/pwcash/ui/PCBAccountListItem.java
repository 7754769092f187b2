/*
 * Builds, entirely in code, a tappable list row: a splash title image at the top left, a close
 * button at the top right, and a subtitle text below the image. The subtitle text is filled in
 * later from a marketing-numbers callback on BaseProfileManager, so it stays blank until that
 * callback runs. Taps on the row and on the close button are forwarded to a single
 * OnViewClickListener, which is checked for null on every click. Because of that check, it is safe
 * to swap the listener or clear it at any time.
 */
package com.bridezo.pcapandroid.pwcash.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.bridezo.pcapandroid.core.manager.BaseProfileManager;
import com.bridezo.pcapandroid.core.model.PCBMarketingNumbers;
import com.bridezo.pcapandroid.core.ui.banner.BannerViewCloseButton;
import com.bridezo.pcapandroid.core.ui.defaults.DefaultSelector;
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView;

import java.util.Locale;

import app.core.ViewUtils2;

import app.resource.drawable.DimenRes2;
import app.resource.drawable.DrawableIds;
import app.resource.drawable.StringResources;

import app.helpers.Dimens;
import app.helpers.TextFormatter;
import app.helpers.ViewHelper;
import app.helpers.ResourceIds;
import app.helpers.ThemeColors;

public class PCBAccountListItem extends RelativeLayout {

    /**
     * The listener is read only when a click happens, so a null value just makes clicks do
     * nothing.
     */
    private OnViewClickListener mOnViewClickListener;

    /**
     * Public entry point: it builds the whole layout through the private constructor first and
     * only then stores the listener.
     */
    public PCBAccountListItem(Context context, OnViewClickListener listener) {
        this(context);
        setOnViewClickListener(listener);
    }

    /**
     * Lays out every child view, attaches both click handlers and starts the subtitle request; it
     * is private so callers always go through the listener constructor.
     */
    private PCBAccountListItem(Context context) {
        super(context);

        // The same padding value is used around the row and as the gap between the image and the
        // subtitle.
        int padding = Dimens.INSTANCE.getPadding(context);

        setPadding(padding, padding, padding, padding);
        setBackground(new DefaultSelector());

        RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        );
        // The image is pinned to the top-left corner, and the subtitle is later positioned
        // relative to it.
        imageParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        imageParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        ImageView image = new ImageView(context);
        image.setId(ViewHelper.generateId());
        image.setLayoutParams(imageParams);
        image.setImageDrawable(ContextCompat.getDrawable(getContext(), ResourceIds.identity(DrawableIds.ic_pcb_splash_title)));
        addView(image);

        LayoutParams subTitleParams = new LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        );
        // The BELOW rule finds the image by its id, so it depends on the image being given a
        // generated id before this point.
        subTitleParams.addRule(RelativeLayout.BELOW, image.getId());
        subTitleParams.topMargin = padding;

        DefaultTextView subtitle = new DefaultTextView(context);
        subtitle.setListSubLabelTextSize();
        subtitle.setLayoutParams(subTitleParams);
        addView(subtitle);

        int closeButtonSize = ViewUtils2.getDimensionPixels(context, DimenRes2.banner_close_button_size);
        RelativeLayout.LayoutParams closeBtnParams = new RelativeLayout.LayoutParams(
            closeButtonSize,
            closeButtonSize
        );
        closeBtnParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        closeBtnParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        View closeButton = new BannerViewCloseButton(context, ThemeColors.getHeaderTint());
        closeButton.setLayoutParams(closeBtnParams);
        closeButton.setId(ViewHelper.generateId());
        // Any padding the button might have is cleared so its icon fills the fixed square size
        // read from banner_close_button_size.
        closeButton.setPadding(0, 0, 0, 0);
        // The close button has its own click listener, so a tap on it is handled here as onClose
        // and does not also reach the row's onItemClick handler.
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnViewClickListener != null) {
                    mOnViewClickListener.onClose();
                }
            }
        });
        addView(closeButton);

        // The subtitle is captured by this callback and gets its text only when the callback runs;
        // until then it shows nothing.
        BaseProfileManager.getInstance().getMarketingNumbers(new PCBMarketingNumbers.OnGetMarketingNumbersListener() {
            @Override
            public void onGetMarketingNumbersComplete(PCBMarketingNumbers marketingNumbers) {
                // A null result falls back to the data_not_available string, so the format call
                // below always receives a non-null argument.
                String apy = marketingNumbers != null ? marketingNumbers.apy.formatted : TextFormatter.getString(StringResources.data_not_available);
                // The subtitle is formatted with a fixed US locale rather than the device default.
                String subtitleString = String.format(Locale.US, TextFormatter.getString(StringResources.pcb_entry_point_subtitle), apy);

                Spannable subtitleSp = new SpannableString(subtitleString);
                // Each "|" character in the formatted text gets a blue foreground color and bold
                // style covering just that one character; for example "a|b|c" gets spans at index
                // 1 and index 3.
                int openBracketIndex = subtitleString.indexOf("|");
                while (openBracketIndex >= 0) {
                    ForegroundColorSpan boldFont = new ForegroundColorSpan(ThemeColors.getStatusBlue());
                    subtitleSp.setSpan(boldFont, openBracketIndex, openBracketIndex + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    subtitleSp.setSpan(new StyleSpan(Typeface.BOLD), openBracketIndex, openBracketIndex + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // The search resumes one past the last match, so every occurrence is styled
                    // and the loop ends once indexOf returns -1.
                    openBracketIndex = subtitleString.indexOf("|", openBracketIndex + 1);
                }
                // The text is set as a Spannable so the color and bold spans applied above are
                // kept.
                subtitle.setText(subtitleSp);
            }
        });

        // A tap anywhere on the row outside the close button is forwarded as onItemClick.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnViewClickListener != null) {
                    mOnViewClickListener.onItemClick();
                }
            }
        });
    }

    /**
     * The listener can be replaced or set to null after construction; clicks always use the
     * current value.
     */
    public void setOnViewClickListener(OnViewClickListener onViewClickListener) {
        mOnViewClickListener = onViewClickListener;
    }

    /**
     * Receives the row's two actions: onItemClick for a tap on the row and onClose for the close
     * button.
     */
    public interface OnViewClickListener {
        void onItemClick();

        void onClose();
    }
}
