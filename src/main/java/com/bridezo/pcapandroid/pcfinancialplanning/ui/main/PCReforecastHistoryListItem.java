/*
 * Builds one reforecast history row: a bold date header above a single-line title and a
 * single-line description. The constructor creates the three children with base-unit padding and
 * stacks them vertically. setHistoryData then fills them from a History entry, turning its
 * effective timestamp into the header date.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.ui.main;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.bridezo.pcapandroid.core.ui.defaults.DefaultSelector;
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView;
import com.bridezo.pcapandroid.core.ui.widget.PCSectionHeaderListItem;
import com.bridezo.pcapandroid.pcfinancialplanning.model.ReforecastHistoryEntity;

import java.util.Date;

import app.helpers.DateUtils2;
import app.helpers.Dimens;
import app.helpers.TextFormatter;
import app.helpers.ThemeColors;
import app.helpers.ViewHelper;

public class PCReforecastHistoryListItem extends LinearLayout {
	
	protected PCSectionHeaderListItem dateHeader;
	protected DefaultTextView description;
	protected DefaultTextView title;
	
	public PCReforecastHistoryListItem(Context context) {
        super(context);
 
        int baseUnit = Dimens.Companion.getBaseUnit(context);

        setBackground(new DefaultSelector());
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        // The row is full width and fits its
        // content, with a top margin of one base unit.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.setMargins(0, baseUnit, 0, 0);
        setLayoutParams(params);
        // Replaces the horizontal orientation set earlier, so the header, title and description
        // stack top to bottom.
        setOrientation(LinearLayout.VERTICAL);

        dateHeader = new PCSectionHeaderListItem(context);
        dateHeader.setId(ViewHelper.generateId());
        dateHeader.setTextBold(true, false);

        title = new DefaultTextView(context);
        // Left and top padding only; the description below also adds bottom padding, which spaces
        // this row from the next.
        title.setPadding(baseUnit, baseUnit, 0, 0);
        title.setListLabelTextSize();
        title.setBold(false);
        title.setEllipsize(TextUtils.TruncateAt.END);
        title.setDefaultTextColor();
        title.setSingleLine(true);
        // Rows start with empty text until setHistoryData fills them.
        title.setText("");

        description = new DefaultTextView(context);
        description.setPadding(baseUnit, baseUnit, 0, baseUnit);
        description.setListLabelTextSize();
        description.setBold(false);
        description.setEllipsize(TextUtils.TruncateAt.END);
        // The description takes the theme text color, while the title uses the view's default
        // color.
        description.setTextColor(ThemeColors.getTextColor());
        description.setSingleLine(true);
        description.setText("");

        addView(dateHeader);
        addView(title);
        addView(description);
    }
	
	public void setHistoryData(ReforecastHistoryEntity.History history) {
        // Date reads the timestamp as epoch milliseconds. longValue() unboxes it, so a null
        // timestamp throws here.
        Date date = new Date(history.effectiveTimeStamp.longValue());
        String dateString = DateUtils2.formatLocalDate(date);
        // The header shows only what extractDate keeps of the locale-formatted date; the header's
        // second text is left empty.
        String formattedDateMonthAndYear = TextFormatter.extractDate(dateString);
        dateHeader.setData(formattedDateMonthAndYear, "");
        title.setText(history.reviewReason);
        description.setText(history.outcome);
	}
}
