/*
 * Models one server-reported change event: a numeric change id, an event type string and an
 * optional details payload. Callers classify an event through the boolean predicates. Each
 * predicate compares eventType against one or more of the string constants, so matching depends on
 * the constant values, not their names. Event ordering rests on serverChangeId, which
 * isServerChangeNew compares with the last id a caller has kept. The class is Serializable, so the
 * field layout and serialVersionUID must stay stable for stored instances to read back.
 */
package com.bridezo.pcapandroid.core.model;

import java.io.Serializable;

public class SPDataChange implements Serializable
{
	private static final long serialVersionUID = -1881053440666046394L;

	/**
	 * Event type values. Several values differ from their constant names: USER_PAV_100K holds
	 * USER_100K_PAV_ACHIEVED, and ADVISOR_UPDATED holds UPDATE_ADVISOR. Renaming a constant leaves
	 * matching unchanged, but editing a value changes which incoming eventType strings its
	 * predicate accepts.
	 */
	public static final String FIRST_USER_MEETING_SET = "FIRST_USER_MEETING_SET";
	protected static final String USER_APPOINTMENT_UPDATED = "USER_APPOINTMENT_UPDATED";
	protected static final String USER_APPOINTMENT_CANCELLED = "USER_APPOINTMENT_CANCELLED";
	protected static final String USER_APPOINTMENT_SET = "USER_APPOINTMENT_SET";
	protected static final String USER_TRANSACTION_CATEGORY_UPDATED = "USER_TRANSACTION_CATEGORY_UPDATED";
	protected static final String USER_MESSAGE_UPDATED = "USER_MESSAGE_UPDATED";
	protected static final String USER_MESSAGE_DELETED = "USER_MESSAGE_DELETED";
	public static final String USER_QUALIFIED = "USER_QUALIFIED";

	public static final String USER_SITE_AGGR_FAILED = "USER_SITE_AGGR_FAILED";
	protected static final String USER_SITE_ADDED = "USER_SITE_ADDED";
	protected static final String USER_SITE_REMOVED = "USER_SITE_REMOVED";
	protected static final String USER_SITE_UPDATED = "USER_SITE_UPDATED";
	protected static final String USER_ACCOUNT_ADDED = "USER_ACCOUNT_ADDED";
	protected static final String USER_ACCOUNT_REMOVED = "USER_ACCOUNT_REMOVED";
	protected static final String USER_ACCOUNT_CLOSED = "USER_ACCOUNT_CLOSED";
	protected static final String USER_ACCOUNT_UPDATED = "USER_ACCOUNT_UPDATED";
	public static final String USER_ACCOUNT_TRANSFER_STATE_UPDATED = "USER_ACCOUNT_TRANSFER_STATE_UPDATED";

	protected static final String USER_HOLDING_ADDED = "USER_HOLDING_ADDED";
	protected static final String USER_HOLDING_REMOVED = "USER_HOLDING_REMOVED";
	protected static final String USER_HOLDING_UPDATED = "USER_HOLDING_UPDATED";
	protected static final String USER_PAV_100K = "USER_100K_PAV_ACHIEVED";
	public static final String USER_PAV_25K = "USER_25K_PAV_ACHIEVED";
	public static final String USER_PAV_150K = "USER_150K_PAV_ACHIEVED";
	public static final String USER_135K_IAV_ACHIEVED = "USER_135K_IAV_ACHIEVED";
	public static final String USER_135K_QQ_ACHIEVED = "USER_135K_QQ_ACHIEVED";
	public static final String USER_AGGREGATED_FIRST_ACCOUNT = "USER_AGGREGATED_FIRST_ACCOUNT";
	public static final String USER_AGGREGATED_100K_UBER = "USER_AGGREGATED_100K_UBER";
	protected static final String ADVISOR_UPDATED = "UPDATE_ADVISOR";
	protected static final String SHOW_INVESTMENT_INCOME_CHANGE = "SHOW_INVESTMENT_INCOME_CHANGE";
	protected static final String FORCE_LOGOUT = "FORCE_LOGOUT";
	protected static final String GENERATE_STRATEGY_EXECUTED = "GENERATE_STRATEGY_EXECUTED";
	public static final String PCB_ENROLLMENT_UPDATED = "PCB_ENROLLMENT_UPDATED";
	public static final String PCB_ENROLLMENT_RETRY = "PCB_ENROLLMENT_RETRY";
	protected static final String COMPLETENESS_METER_UPDATED = "COMPLETENESS_METER_UPDATED";
	public static final String SPDATACHANGE_DEVICE_REGISTERED_TOTP = "DEVICE_REGISTERED_TOTP";
	public static final String USER_FP_TOPIC_UPDATED = "USER_FP_TOPIC_UPDATED";

	/**
	 * Position of this change, which isServerChangeNew compares with a previously stored id.
	 */
	public long serverChangeId;
	/**
	 * Raw type string. Every predicate returns false when it is null and otherwise compares with
	 * case-sensitive String.equals.
	 */
	public String eventType;
	/**
	 * May be null; getDetailId maps that case to -1.
	 */
	public SPDataChangeDetails details;

	/**
	 * Each predicate here checks for a null eventType first, so an event with no type matches none
	 * of them instead of throwing.
	 */
	public boolean advisorUpdated() { return eventType != null && eventType.equals(ADVISOR_UPDATED); }
	public boolean completenessMeterUpdated() { return eventType != null && eventType.equals(COMPLETENESS_METER_UPDATED); }
	/**
	 * Matches the value DEVICE_REGISTERED_TOTP, not the constant's longer name.
	 */
	public boolean deviceRegisteredTotp() { return eventType != null && eventType.equals(SPDATACHANGE_DEVICE_REGISTERED_TOTP); }
	public boolean forcedLogout() { return eventType != null && eventType.equals(FORCE_LOGOUT); }
	/**
	 * Returns -1 both when details is null and when details keeps its default id of -1, so the
	 * result alone cannot tell those two cases apart.
	 */
	public long getDetailId() { return details == null ? -1 : details.id; }
	public long getServerChangeId() { return serverChangeId; }
	public boolean investmentIncomePreferenceUpdated() { return eventType != null && eventType.equals(SHOW_INVESTMENT_INCOME_CHANGE); }
	public boolean isEnrollmentRetry() { return eventType != null && eventType.equals(PCB_ENROLLMENT_RETRY); }
	public boolean isEnrollmentUpdated() { return eventType != null && eventType.equals(PCB_ENROLLMENT_UPDATED); }
	public boolean isFinancialRoadmapUpdate() { return eventType != null && eventType.equals(USER_FP_TOPIC_UPDATED); }
	/**
	 * The comparison is strictly greater. With a stored id of 41, an incoming 42 is new, while a
	 * repeated 41 or an older 40 is not, so a caller can skip repeated or older events.
	 */
	public boolean isServerChangeNew(long oldServerChangeId) { return serverChangeId > oldServerChangeId; }
	public boolean isTransferStatusUpdated() { return eventType != null && eventType.equals(USER_ACCOUNT_TRANSFER_STATE_UPDATED); }
	public boolean targetPortfolioDetermined() { return eventType != null && eventType.equals(GENERATE_STRATEGY_EXECUTED); }
	/**
	 * True for either of two event types, USER_135K_IAV_ACHIEVED or USER_135K_QQ_ACHIEVED.
	 */
	public boolean user135K() { return eventType != null && (eventType.equals(USER_135K_IAV_ACHIEVED) || eventType.equals(USER_135K_QQ_ACHIEVED)); }
	public boolean userAccountAdded() { return eventType != null && eventType.equals(USER_ACCOUNT_ADDED); }
	public boolean userAccountClosed() { return eventType != null && eventType.equals(USER_ACCOUNT_CLOSED); }
	public boolean userAccountRemoved() { return eventType != null && eventType.equals(USER_ACCOUNT_REMOVED); }
	public boolean userAccountUpdated() { return eventType != null && eventType.equals(USER_ACCOUNT_UPDATED); }
	public boolean userAggregated100K() { return eventType != null && eventType.equals(USER_AGGREGATED_100K_UBER); }
	public boolean userAggregatedFirstAccount() { return eventType != null && eventType.equals(USER_AGGREGATED_FIRST_ACCOUNT); }
	public boolean userAppointmentCancelled() { return eventType != null && eventType.equals(USER_APPOINTMENT_CANCELLED); }
	public boolean userAppointmentSet() { return eventType != null && eventType.equals(USER_APPOINTMENT_SET); }
	public boolean userAppointmentUpdated() { return eventType != null && eventType.equals(USER_APPOINTMENT_UPDATED); }
	/**
	 * Union of set, cancelled and updated. FIRST_USER_MEETING_SET is not included, so a first
	 * meeting event is seen only through userFirstAppointmentSet.
	 */
	public boolean userAppointmentsChanged() { return userAppointmentSet() || userAppointmentCancelled() || userAppointmentUpdated(); }
	public boolean userFirstAppointmentSet() { return eventType != null && eventType.equals(FIRST_USER_MEETING_SET); }
	public boolean userHoldingAdded() { return eventType != null && eventType.equals(USER_HOLDING_ADDED); }
	public boolean userHoldingRemoved() { return eventType != null && eventType.equals(USER_HOLDING_REMOVED); }
	public boolean userHoldingUpdated() { return eventType != null && eventType.equals(USER_HOLDING_UPDATED); }
	public boolean userMessageDeleted() { return eventType != null && eventType.equals(USER_MESSAGE_DELETED); }
	public boolean userMessageUpdated() { return eventType != null && eventType.equals(USER_MESSAGE_UPDATED); }
	/**
	 * The eventType must equal USER_100K_PAV_ACHIEVED here, the value held by USER_PAV_100K.
	 */
	public boolean userPAV100K() { return eventType != null && eventType.equals(USER_PAV_100K); }
	public boolean userPAV150K() { return eventType != null && eventType.equals(USER_PAV_150K); }
	public boolean userPAV25K() { return eventType != null && eventType.equals(USER_PAV_25K); }
	public boolean userQualified() { return eventType != null && eventType.equals(USER_QUALIFIED); }
	public boolean userSiteAdded() { return eventType != null && eventType.equals(USER_SITE_ADDED); }
	public boolean userSiteAggregationFailed() { return eventType != null && eventType.equals(USER_SITE_AGGR_FAILED); }
	public boolean userSiteRemoved() { return eventType != null && eventType.equals(USER_SITE_REMOVED); }
	public boolean userSiteUpdated() { return eventType != null && eventType.equals(USER_SITE_UPDATED); }
	public boolean userTransactionCategoryUpdated() { return eventType != null && eventType.equals(USER_TRANSACTION_CATEGORY_UPDATED); }
}
