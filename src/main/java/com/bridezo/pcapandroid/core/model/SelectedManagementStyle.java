/*
 * Enumerates investment management styles, each with a distinct single-bit mask, and converts
 * between a style and two text label sets. getManagementStyleDescription and
 * getSelectedManagementStyleFromDescription use one set. The FromDescriptionValue pair uses a
 * title-case set without the registered mark. Each lookup tries the styles in a fixed order and
 * falls back to NONE.
 */
package com.bridezo.pcapandroid.core.model;

public enum SelectedManagementStyle
{
	/**
	 * Masks are powers of two, from NONE at 1 up to INDEPENDENT at 64, so no two styles share a
	 * bit and several can be held in one int.
	 */
	NONE(1 << 0),
	FIRST_TIME(1 << 1),
	WORK_RETIREMENT(1 << 2),
	ROBO_ADVISOR(1 << 3),
	ADVISOR(1 << 4),
	CFP(1 << 5),
	INDEPENDENT(1 << 6);

	public final int bitMask;

	SelectedManagementStyle(int bitMask)
	{
		this.bitMask = bitMask;
	}

	//Management Styles
	public static final String MANAGEMENT_STYLE_OTHER = "Other";

	/**
	 * The argument must be non-null, since equals is called on it. Matching is exact and
	 * case-sensitive, so "Do It Myself" from the other label set returns NONE here.
	 */
	public static SelectedManagementStyle getSelectedManagementStyleFromDescription(String selectedDescription){
		if (selectedDescription.equals(SelectedManagementStyle.getManagementStyleDescription(FIRST_TIME))){
			return SelectedManagementStyle.FIRST_TIME;
		}

		if (selectedDescription.equals(SelectedManagementStyle.getManagementStyleDescription(WORK_RETIREMENT))){
			return SelectedManagementStyle.WORK_RETIREMENT;
		}

		if (selectedDescription.equals(SelectedManagementStyle.getManagementStyleDescription(ROBO_ADVISOR))){
			return SelectedManagementStyle.ROBO_ADVISOR;
		}

		if (selectedDescription.equals(SelectedManagementStyle.getManagementStyleDescription(ADVISOR))){
			return SelectedManagementStyle.ADVISOR;
		}

		if (selectedDescription.equals(SelectedManagementStyle.getManagementStyleDescription(CFP))){
			return SelectedManagementStyle.CFP;
		}

		if (selectedDescription.equals(SelectedManagementStyle.getManagementStyleDescription(INDEPENDENT))){
			return SelectedManagementStyle.INDEPENDENT;
		}

		return SelectedManagementStyle.NONE;
	}

	public static String getManagementStyleDescription(SelectedManagementStyle value){
		// Starts from "Other", so NONE and any value without a case keep that label; a null
		// argument throws when the switch reads it.
		String description="Other";
		switch (value){
			case FIRST_TIME:
				description = "First time investor";
				break;
			case WORK_RETIREMENT:
				description = "Work retirement plan (ex. 401k, IRA)";
				break;
			case ROBO_ADVISOR:
				description = "Robo-advisor";
				break;
			case ADVISOR:
				description = "Work with an advisor";
				break;
			case CFP:
				description = "Certified Financial Planner\u00AE";
				break;
			case INDEPENDENT:
				description = "Do it myself";
				break;
			case NONE:
			default:
				break;
		}
		return description;
	}

	/**
	 * Reverse of getManagementStyleDescriptionValues: "Roboadvisor" gives ROBO_ADVISOR, whereas
	 * "Robo-advisor" and "Other" both give NONE.
	 */
	public static SelectedManagementStyle getSelectedManagementStyleFromDescriptionValue(String selectedDescription){
		if (selectedDescription.equals(SelectedManagementStyle.getManagementStyleDescriptionValues(FIRST_TIME))){
			return SelectedManagementStyle.FIRST_TIME;
		}

		if (selectedDescription.equals(SelectedManagementStyle.getManagementStyleDescriptionValues(WORK_RETIREMENT))){
			return SelectedManagementStyle.WORK_RETIREMENT;
		}

		if (selectedDescription.equals(SelectedManagementStyle.getManagementStyleDescriptionValues(ROBO_ADVISOR))){
			return SelectedManagementStyle.ROBO_ADVISOR;
		}

		if (selectedDescription.equals(SelectedManagementStyle.getManagementStyleDescriptionValues(ADVISOR))){
			return SelectedManagementStyle.ADVISOR;
		}

		if (selectedDescription.equals(SelectedManagementStyle.getManagementStyleDescriptionValues(CFP))){
			return SelectedManagementStyle.CFP;
		}

		if (selectedDescription.equals(SelectedManagementStyle.getManagementStyleDescriptionValues(INDEPENDENT))){
			return SelectedManagementStyle.INDEPENDENT;
		}

		return SelectedManagementStyle.NONE;
	}


	public static String getManagementStyleDescriptionValues(SelectedManagementStyle value){
		String description="Other";
		switch (value){
			case FIRST_TIME:
				description = "First Time Investor";
				break;
			case WORK_RETIREMENT:
				description = "Work Retirement Plan (ex. 401k, IRA)";
				break;
			case ROBO_ADVISOR:
				description = "Roboadvisor";
				break;
			case ADVISOR:
				description = "Work with an Advisor";
				break;
			case CFP:
				description = "Certified Financial Planner";
				break;
			case INDEPENDENT:
				description = "Do It Myself";
				break;
			case NONE:
			default:
				break;
		}
		return description;
	}

}
