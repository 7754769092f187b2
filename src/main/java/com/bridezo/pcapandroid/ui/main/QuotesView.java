/*
 * Builds a titled quote screen. An animated background sits behind a title strip, and a list that
 * does not respond to touches fills the rest of the height. The background is stretched from the
 * top of its RelativeLayout to the title's bottom edge, so it covers exactly the title area. The
 * getters let the owning fragment attach an adapter and control the animation, and both setTitle
 * overloads change only the title text.
 */
package com.bridezo.pcapandroid.ui.main;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bridezo.pcapandroid.R;
import com.bridezo.pcapandroid.util.EMPColors;
import com.bridezo.pcapandroid.util.ViewUtils;

public class QuotesView extends FrameLayout {
    protected ListView listView;
    protected TextView titleTextView;
    protected ScrollingBackground scrollingBackground;

    public QuotesView(Context context) {
        super(context);
        Resources res = getResources();
        // These params make the vertical LinearLayout fill this FrameLayout.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        scrollingBackground = new ScrollingBackground(context);
        scrollingBackground.setPortfolioPercent(0.0, false);
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        addView(linearLayout, params);
        int baseMargin = res.getDimensionPixelSize(R.dimen.gutter);

        LinearLayout.LayoutParams titleLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        titleLayoutParams.gravity = Gravity.CENTER;
        RelativeLayout titleLayout = new RelativeLayout(context);
        titleTextView = new TextView(context);
        // The generated id lets the ALIGN_BOTTOM rule below refer to the title.
        titleTextView.setId(ViewUtils.generateViewId());
        titleTextView.setTextColor(EMPColors.defaultLightForegroundColor());
        titleTextView.setGravity(Gravity.CENTER);
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, res.getDimensionPixelSize(R.dimen.quotes_title_size));
        Typeface conensedTypeFace = Typeface.create("sans-serif-condensed", Typeface.NORMAL);
        titleTextView.setTypeface(conensedTypeFace);

        // Vertical padding built from the gutter size: with a gutter of 16, the title gets 24 on
        // top and 16 below.
        titleTextView.setPadding(0, baseMargin * 3/2, 0, baseMargin);

        RelativeLayout.LayoutParams scrollerBackgroundParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        scrollerBackgroundParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        scrollerBackgroundParams.addRule(RelativeLayout.ALIGN_BOTTOM, titleTextView.getId());
        // The background is added before the title, so it draws behind it.
        titleLayout.addView(scrollingBackground, scrollerBackgroundParams);
        LayoutParams titleParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        titleLayout.addView(titleTextView, titleParams);
        linearLayout.addView(titleLayout, titleLayoutParams);
        listView = new ListView(context);
        listView.setBackgroundColor(EMPColors.defaultLightBackgroundColor());
        listView.setDividerHeight(0);
        listView.setPadding(0, baseMargin/2, 0, 0);
        // The list is disabled and not clickable, so its rows are for display only.
        listView.setEnabled(false);
        listView.setClickable(false);
        // Height 0 with weight 1 makes the list take all the height left under the title.
        LinearLayout.LayoutParams listViewParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);
        listViewParams.weight = 1.0f;
        linearLayout.addView(listView, listViewParams);
    }

    public ScrollingBackground getScrollingBackground() {
        return scrollingBackground;
    }

    public ListView getListView() {
        return listView;
    }

    public void setTitle(String title) {
        titleTextView.setText(title);
    }

    public void setTitle(int titleResId) {
        titleTextView.setText(titleResId);
    }
}
