/*
 * Builds a vertical, transparent stack of three bullet lines whose texts come from string
 * resources. Each line fills the width, with a gap below every line except the last.
 */
package com.bridezo.pcapandroid.ui.forms.postig.postigwelcome;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bridezo.pcapandroid.R;
import com.bridezo.pcapandroid.core.ui.widget.PCBulletTextView;

import java.util.ArrayList;
import java.util.List;

import app.helpers.TextFormatter;
import app.helpers.ViewHelper;

public class PostIGWelcomeFOMOGroupView extends LinearLayout {
    public PostIGWelcomeFOMOGroupView(Context context) {
        super(context);
        this.setOrientation(LinearLayout.VERTICAL);
        // Its own layout params are RelativeLayout params: full width and content height.
        this.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

        this.setBackgroundColor(Color.TRANSPARENT);

        List<String> fomoItems = new ArrayList<>();
        fomoItems.add(TextFormatter.getString(R.string.post_ig_fomo_benefit_0));
        fomoItems.add(TextFormatter.getString(R.string.post_ig_fomo_benefit_1));
        fomoItems.add(TextFormatter.getString(R.string.post_ig_fomo_benefit_2));

        for(int index = 0; index < fomoItems.size(); ++index) {
            LinearLayout.LayoutParams groups2lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            groups2lp.bottomMargin = ViewHelper.getPaddingSize(context);
            PCBulletTextView bullet = new PCBulletTextView(context, fomoItems.get(index));
            // With three items, indexes 0 and 1 keep the padding gap and index 2 (size - 1) gets
            // 0, so there is no trailing space.
            if (index == fomoItems.size() - 1) {
                groups2lp.bottomMargin = 0;
            }
            bullet.setLayoutParams(groups2lp);
            this.addView(bullet);
        }
    }
}
