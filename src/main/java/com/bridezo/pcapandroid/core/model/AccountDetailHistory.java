/*
 * Holds one dated row of aggregate account figures (balance, income, expense, cash in and out,
 * charges and so on), plus a helper that turns a list of rows into a chart series. getSeries reads
 * the requested figure from each row by field name through reflection and pairs it with that row's
 * date in milliseconds. getDate parses the date string once and caches the result.
 */
package com.bridezo.pcapandroid.core.model;

import com.bridezo.peacock.plot.dataseries.BarSeries;
import com.bridezo.peacock.plot.dataseries.DataSeries;
import com.bridezo.peacock.plot.dataseries.LineDataSeries;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.Date;
import java.util.List;

import app.chart.ChartType;

import app.helpers.DateUtils2;
import app.helpers.DemoMode;

public class AccountDetailHistory implements Serializable {

    private static final long serialVersionUID = 4492384607980845979L;
    public String date = "";
    public double aggregateBalance = 0.0;
    public double aggregateCosts = 0.0;
    public double aggregateIncome = 0.0;
    public double aggregateExpense = 0.0;
    public double aggregateInterest = 0.0;
    public double aggregateCashIn = 0.0;
    public double aggregateCashOut = 0.0;
    public double aggregateCharges = 0.0;
    public double aggregateCashBalance = 0.0;
    protected Date dateObject;

    public interface GetAccountDetailHistoriesListener {
        void onGetAccountDetailHistoriesError(int errorCode, String errorMessage, List<PCError> errors);
        void onGetAccountDetailHistoriesComplete(List<AccountDetailHistory> accountInfoHistories);
    }

    /**
     * property must exactly name a double field declared in this class, such as "aggregateIncome".
     * An unknown name prints a stack trace for every row and returns a series with no points.
     * ChartType.BAR gives a BarSeries; any other chart type gives a line series.
     */
    public static DataSeries getSeries(List<AccountDetailHistory> types, ChartType chartType, String property, String name) {
        DataSeries dataSeries;
        if (chartType == ChartType.BAR) {
            dataSeries = new BarSeries(name, null, null, null);
        } else {
            dataSeries = new LineDataSeries(name, null, null, null);
        }
        for (AccountDetailHistory h : types) {
            Field field = null;
            try {
                field = AccountDetailHistory.class
                        .getDeclaredField(property);
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }
            if (field != null) {
                try {
                    // A field that is not a double, such as dateObject, throws
                    // IllegalArgumentException here; the exception is caught, so that row adds no
                    // point.
                    double value = field.getDouble(h);
                    dataSeries.addDataPoint(DateUtils2.toMillis(h.getDate()), value);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
        }
        return dataSeries;
    }

    /**
     * Parses date through DemoMode on the first call and keeps the result, so later changes to
     * date are not reflected.
     */
    public Date getDate() {
        if (dateObject == null) {
            dateObject = DemoMode.Companion.resolveDemoDate(date);
        }
        return dateObject;
    }
}
