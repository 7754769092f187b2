/*
 * Turns the manual portfolio header into a grant header. The inherited labels are reused: name and
 * ticker on top, vested value in the middle, total value at the bottom. A chart is added between
 * the price input and a grant/vested column header pinned to the bottom. setAccount sets only
 * label captions and the input's state, while the amounts and chart series arrive later from the
 * fragment through setVestedValue, setTotalValue and setChartData.
 */
package com.bridezo.pcapandroid.core.ui.phone.account;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bridezo.pcapandroid.core.model.Account;
import com.bridezo.pcapandroid.core.model.DateRangeType;
import com.bridezo.pcapandroid.core.model.Grant;
import com.bridezo.pcapandroid.core.model.GrantHistory;
import com.bridezo.pcapandroid.core.ui.account.AccountDetailsInputView;
import com.bridezo.pcapandroid.core.ui.widget.PCSectionHeaderListItem;

import java.util.ArrayList;

import app.resources.ResourceIds;

import app.helpers.Dimens;
import app.helpers.TextFormatter;
import app.helpers.ViewHelper;

public class ESOGDetailsHeaderView extends ManualPortfolioDetailsHeaderView {
    protected ESOGLineChartView chartView;

    public ESOGDetailsHeaderView(Context context, AccountDetailsInputView.AccountDetailsInputViewListener listener) {
        super(context, listener);

        int paddingValue = Dimens.Companion.getPadding(context);
        int smallPaddingValue = paddingValue / 2;

        topRightLabel.setBold(false);

        // Zero top padding on the bottom labels draws the total-value row close to the vested row
        // above it.
        bottomLeftLabel.setPadding(paddingValue, 0, smallPaddingValue, smallPaddingValue);
        bottomRightLabel.setPadding(smallPaddingValue, 0, paddingValue, smallPaddingValue);

        middleLeftLabel.setVisibility(VISIBLE);
        middleRightLabel.setVisibility(VISIBLE);
        // The vested amount shows in bold link colour, unlike the base header's middle-right text.
        middleRightLabel.setBold(true);
        middleRightLabel.setLinkColor();

        RelativeLayout.LayoutParams bottomListLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        bottomListLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        // The column header is added first so its id can be the chart's ABOVE anchor.
        PCSectionHeaderListItem bottomListHeader = new PCSectionHeaderListItem(context);
        bottomListHeader.setId(ViewHelper.generateViewId());
        bottomListHeader.setData(TextFormatter.getString(ResourceIds.grant), TextFormatter.getString(ResourceIds.vested));
        addView(bottomListHeader, bottomListLayoutParams);

        RelativeLayout.LayoutParams chartViewLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Anchored below the input and above the column header, the chart fills the height left
        // between them.
        chartViewLayoutParams.addRule(RelativeLayout.BELOW, inputView.getId());
        chartViewLayoutParams.addRule(RelativeLayout.ABOVE, bottomListHeader.getId());

        chartView = new ESOGLineChartView(context);
        chartView.setId(ViewHelper.generateViewId());
        addView(chartView, chartViewLayoutParams);
    }

    public void setIsMarketPriced(boolean isMarketPriced) {
        // A market-priced account gets a disabled price input; any other gets an editable one.
        inputView.setEnabled(!isMarketPriced);
    }

    public void setVestedValue(String vestedValue) {
        middleRightLabel.setText(vestedValue);
    }

    public void setTotalValue(String totalValue) {
        bottomRightLabel.setText(totalValue);
    }

    public Number getCurrentPrice() {
        return inputView.getValue();
    }

    @Override
    public void setAccount(Account account, DateRangeType dateRangeType) {
        topLeftLabel.setText(account.name);
        topRightLabel.setText(account.ticker);
        middleLeftLabel.setText(TextFormatter.getString(ResourceIds.vested_value));
        bottomLeftLabel.setText(TextFormatter.getString(ResourceIds.total_value));

        // A closed account hides the price input; otherwise the input is shown and its enabled
        // state follows isMarketPriced.
        if (account.isClosed()) {
            inputView.setVisibility(GONE);
        } else {
            inputView.setVisibility(VISIBLE);
            setIsMarketPriced(account.isMarketPriced);
        }
        setAccountClosedTextTreatment(account.isClosed());
    }

    public void setChartData(ArrayList<Grant> grants, ArrayList<GrantHistory> histories) {
        // Both lists go to the chart view, which builds its own series from them.
        chartView.translateGrantHistoriesToSeries(grants, histories);
    }
}
