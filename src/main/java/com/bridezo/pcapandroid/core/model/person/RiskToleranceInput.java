/*
 * Holds a person's risk-tolerance choices (ranges, portfolios with projected data series, and
 * investment-experience options) together with the names currently selected in each. A
 * RiskToleranceInputListener receives a filled instance or an error. calculateMinMaxValues derives
 * chart bounds from the first portfolio's data, and the lookups find a range or portfolio by name.
 * getInvestmentExperiencePromptPart turns the experience list into an options form part.
 */
package com.bridezo.pcapandroid.core.model.person;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.bridezo.pcapandroid.core.model.FormFieldPart;
import com.bridezo.pcapandroid.core.model.PCError;
import com.bridezo.pcapandroid.core.model.ProjectionSeriesDataPoint;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RiskToleranceInput implements Serializable {
	private static final long serialVersionUID = 3983804903135629466L;

	public List<RiskToleranceRange> riskToleranceRanges;
	public List<RiskTolerancePortfolio> riskTolerancePortfolios;
	public List<InvestmentExperience> investmentExperiences;
	public String investmentExperience;
	public String riskToleranceRange;
	public String riskTolerancePortfolio;
	public String recommended;
	public double investibleAsset;
	public Double minY = null;
	public Double maxY = null;

	/**
	 * Scans only the first portfolio's points, and keeps any existing minY or maxY, so repeated
	 * calls can only widen the bounds. For example, values 5, 2 and 9 give minY 2 and maxY 9,
	 * while an empty or null portfolio list leaves both null.
	 */
	public void calculateMinMaxValues() {
		if (riskTolerancePortfolios != null && !riskTolerancePortfolios.isEmpty()) {
			for (ProjectionSeriesDataPoint data : riskTolerancePortfolios.get(0).data) {
				if (minY == null || minY > data.value) {
					minY = data.value;
				}
				if (maxY == null || maxY < data.value) {
					maxY = data.value;
				}
			}
		}
	}

	/**
	 * Fills three parallel lists (id, display name, description) in the same order. The part's
	 * value is preset only when investmentExperience is non-null.
	 */
	public FormFieldPart getInvestmentExperiencePromptPart() {
		FormFieldPart part = new FormFieldPart();
		part.type = "OPTIONS";
		ArrayList<String> _investmentExperiencesValues = new ArrayList<>();
		ArrayList<String> _investmentExperiencesIds = new ArrayList<>();
		ArrayList<String> _investmentExperiencesDescriptions = new ArrayList<>();
		if (investmentExperiences != null) {
			for (InvestmentExperience ie : investmentExperiences) {
				_investmentExperiencesIds.add(ie.name);
				_investmentExperiencesValues.add(ie.displayName);
				_investmentExperiencesDescriptions.add(ie.description);
			}
		}
		part.validIds = _investmentExperiencesIds;
		part.validValues = _investmentExperiencesValues;
		part.validDescriptions = _investmentExperiencesDescriptions;
		part.dropDownStyle = FormFieldPart.FormDropDownStyle.NEXT;

		if (investmentExperience != null) {
			part.value = investmentExperience;
		}
		return part;
	}

	@Nullable
	public RiskTolerancePortfolio getRiskTolerancePortfolio(String portfolioName) {
		// Returns the first portfolio whose name matches by TextUtils.equals, which treats two
		// nulls as equal, or null when none matches.
		for (RiskTolerancePortfolio portfolio : riskTolerancePortfolios) {
			if (TextUtils.equals(portfolio.name, portfolioName)) {
				return portfolio;
			}
		}
		return null;
	}

	@Nullable
	public RiskToleranceRange getRiskToleranceRange(String name) {
		for (RiskToleranceRange range : riskToleranceRanges) {
			if (TextUtils.equals(range.name, name)) {
				return range;
			}
		}
		return null;
	}

	public static class RiskToleranceRange {
		public String name;
		public String label;
		public double portfolioLowAmount;
		public double portfolioHighAmount;
		public int percentageLow;
		public int percentageHigh;
	}

	public static class InvestmentExperience {
		public String name;
		public String displayName;
		public String description;
	}

	public static class RiskTolerancePortfolio {
		public String name;
		public String label;
		public String lossPercentage;
		public int recoveryAge;
		public List<ProjectionSeriesDataPoint> data;

		/**
		 * Gives recoveryAge minus the age of the first data point. For example, recoveryAge 67
		 * with a first age of 60 gives 7, and 0 is returned when there is no data.
		 */
		public int getRecoveryTimeYears() {
			if (data != null && !data.isEmpty()) {
				return recoveryAge - data.get(0).age;
			}
			return 0;
		}
	}

	public interface RiskToleranceInputListener {
		void onRequestComplete(RiskToleranceInput response);
		void onRequestError(int errorCode, String message, List<PCError> errors);
	}
}
