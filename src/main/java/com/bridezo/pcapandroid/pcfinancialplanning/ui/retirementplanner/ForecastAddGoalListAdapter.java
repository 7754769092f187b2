/*
 * Supplies the rows for the add-goal list. setIsIncome replaces the list data with the names of
 * either the income or the spending goal enum constants, and getView turns each name into a row.
 * Rows are ForecastAddGoalListItem views, reused when the recycled view has that type. Each row
 * looks up its icon drawable and its title string by resource name at run time. The isIncome flag
 * is shared between building the list and drawing rows, where it picks the icon tint and the title
 * resource prefix.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.ui.retirementplanner;

import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bridezo.pcapandroid.core.ui.defaults.DefaultBaseAdapter;
import com.bridezo.pcapandroid.core.ui.defaults.DefaultSelector;
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView;
import com.bridezo.pcapandroid.core.ui.widget.EllipseImageView;
import com.bridezo.pcapandroid.pcfinancialplanning.model.mylife.MyLifeGoal;

import app.resources2.DimenIds;

import java.util.ArrayList;
import java.util.List;

import app.helpers.Dimens;
import app.helpers.TextFormatter;
import app.helpers.ViewTags;
import app.helpers.ViewHelper;

public class ForecastAddGoalListAdapter extends DefaultBaseAdapter {


    public ForecastAddGoalListAdapter(Context context) {
        super(context);
    }

    public ForecastAddGoalListAdapter(Context context, List<?> listData) {
        super(context, listData);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Items are the constant-name strings put in place by setIsIncome.
        String goalType = (String) getItem(position);
        ForecastAddGoalListItem listItem;
        // A recycled view of any other type is not reused, and a fresh row is built instead.
        if (convertView instanceof ForecastAddGoalListItem) {
            listItem = (ForecastAddGoalListItem) convertView;
        } else {
            listItem = new ForecastAddGoalListItem(context);
        }
        // The title resource name is the prefix plus the lower-cased constant name; for example,
        // income entry "ABC" looks up "goal_income_abc", and spending entry "ABC" looks up
        // "goal_spending_abc".
        listItem.setData(MyLifeGoal.iconImageName(goalType), MyLifeGoal.goalTypeTint(isIncome), (isIncome ? "goal_income_" : "goal_spending_") + goalType.toLowerCase());
        return listItem;
    }
    /**
     * Defaults to spending until setIsIncome is called.
     */
    private boolean isIncome = false;
    /**
     * Replaces the whole data set each time it is called, so it must be called again to switch
     * between the income and spending lists.
     */
    public void setIsIncome(boolean isIncome) {
        this.isIncome = isIncome;
        List<String> listData = new ArrayList<String>();
        if (this.isIncome) {
            MyLifeGoal.MyLifeGoalIncome[] options = MyLifeGoal.MyLifeGoalIncome.values();
            // Constants declared before the one returned by validStartForNewGoal are skipped, so
            // the list runs from that ordinal to the last constant in declaration order.
            for (int index = MyLifeGoal.MyLifeGoalIncome.validStartForNewGoal().ordinal(); index < options.length; index++) {
                listData.add(options[index].toString());
            }
        } else {
            MyLifeGoal.MyLifeGoalSpending[] options = MyLifeGoal.MyLifeGoalSpending.values();
            for (int index = MyLifeGoal.MyLifeGoalSpending.validStartForNewGoal().ordinal(); index < options.length; index++) {
                listData.add(options[index].toString());
            }
        }
        setListData(listData);
    }

    public class ForecastAddGoalListItem extends LinearLayout {
        protected EllipseImageView iconImageView;
        protected DefaultTextView titleLabel;

        public ForecastAddGoalListItem(Context context) {
            super(context);
            Resources resources = context.getResources();
            int paddingSize = Dimens.companion.getSpacing(context);
            // One quarter of the spacing by integer division; for example, spacing 16 gives 4, and
            // spacing 6 gives 1.
            int verticalPaddingSize = paddingSize / 2 / 2;

            setOrientation(LinearLayout.HORIZONTAL);
            setGravity(Gravity.CENTER_VERTICAL);
            setMinimumHeight(resources.getDimensionPixelSize(DimenIds.STYLE_TABLE_ROW_HEIGHT));
            setBackground(new DefaultSelector());
            // The same spacing is used on all four sides of the row.
            setPadding(paddingSize, paddingSize, paddingSize, paddingSize);

            iconImageView = new EllipseImageView(context);
            iconImageView.setId(ViewHelper.generateId());
            addView(iconImageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

            // A width of 0 with weight 1 lets the title take all the width left after the icon.
            LayoutParams layoutParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f);
            titleLabel = new DefaultTextView(context);
            titleLabel.setPadding(paddingSize, verticalPaddingSize, 0, verticalPaddingSize);
            titleLabel.setListLabelTextSize();
            titleLabel.setId(ViewHelper.generateId());
            addView(titleLabel, layoutParams);
        }

        public void setData(String icon, int iconTintInt, String title) {
            iconImageView.setBackgroundTint(iconTintInt);

            String packageName = ForecastAddGoalListAdapter.this.context.getPackageName();
            // getIdentifier returns 0 when no drawable has that name, and in that case the image
            // is left unchanged.
            int resourceId = this.getResources().getIdentifier(icon, "drawable", packageName);
            if (resourceId > 0) {
                iconImageView.setImage(resourceId);
            }

            resourceId = this.getResources().getIdentifier(title, "string", packageName);
            // The looked-up id is passed through TextFormatter before use, and only a positive
            // result sets the title and the row tag.
            resourceId = TextFormatter.resolveStringRes(resourceId);
            if (resourceId > 0) {
                titleLabel.setText(resourceId);
                // The row is tagged with its displayed title text, so the row can be found by that
                // text.
                ViewTags.setTag(this.getContext().getString(resourceId), this);
            }
        }
    }
}
