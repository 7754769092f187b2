/*
 * Gives each text resource an int identifier through one public static final field per resource
 * name. The class has no methods and no mutable state. Most fields get their value from a constant
 * initializer on the declaration. The others are blank finals that the static initializer at the
 * end assigns once, when the class is initialized. Inline-initialized fields are compile-time
 * constants: javac copies their values into any class that reads them, and they may serve as
 * switch case labels. The blank finals are read at run time and cannot be case labels. Values
 * largely follow name order but skip numbers, so an identifier must never be computed from a
 * neighbour's value.
 */
package app.resources2;

// Identifiers of string resources.
public final class StringResourceIds {
	/**
	 * Holds an int literal, so the field is a constant variable. A class compiled against it keeps
	 * its own copy of 2131886628, and changing the number here has no effect on that class until
	 * it is recompiled. Values in this class sit near the int maximum of 2147483647, and a literal
	 * above that would not compile.
	 */
	public static final int				confirm_cancel_appointment_message_pre				= 2131886628;

	/**
	 * The values jump from 2131886628 on the field above to 2131886630 here, so adding 1 to one
	 * identifier does not give the identifier of the next declared name.
	 */
	public static final int				confirmation_number									= 2131886630;
	/**
	 * Label and value fields for the same name sit on consecutive values (2131886630, 2131886631)
	 * only because they are declared that way; nothing in the class enforces the pairing.
	 */
	public static final int				confirmation_number_label							= 2131886631;

	/**
	 * Values skip 2131886632 through 2131886642 between the field above and this one, another case
	 * where identifiers cannot be derived by arithmetic.
	 */
	public static final int				contact_support_subject								= 2131886643;

	/**
	 * Holds 2131886645, and the next declared field holds 2131886647. The variant with the
	 * secondary suffix therefore sits two above the base name, not one above.
	 */
	public static final int				content_summary_pcb_opened							= 2131886645;

	/**
	 * The opened-screen summary and title variants hold 2131886647 through 2131886649 in
	 * declaration order. Any code that pairs a summary with its title must name both fields rather
	 * than offset between them.
	 */
	public static final int				content_summary_pcb_opened_secondary				= 2131886647;
	public static final int				content_title_pcb_opened							= 2131886648;
	public static final int				content_title_pcb_opened_secondary					= 2131886649;

	/**
	 * Fields from here down to create_transaction_category_error_type run in a contiguous block,
	 * 2131886654 through 2131886662, with the names in alphabetical order.
	 */
	public static final int				copied												= 2131886654;
	public static final int				copy												= 2131886655;
	public static final int				copy_toast_msg										= 2131886656;
	public static final int				cost_basis											= 2131886657;
	public static final int				create_category										= 2131886658;
	public static final int				create_tag											= 2131886659;
	/**
	 * The base error name holds 2131886660, and its _name and _type variants follow at 2131886661
	 * and 2131886662. The three are separate identifiers, so each must be looked up on its own.
	 */
	public static final int				create_transaction_category_error					= 2131886660;
	public static final int				create_transaction_category_error_name				= 2131886661;
	public static final int				create_transaction_category_error_type				= 2131886662;

	/**
	 * Values resume at 2131886664 after 2131886662 above, skipping one number.
	 */
	public static final int				credit_limit										= 2131886664;
	public static final int				crypto_compare_text									= 2131886665;
	public static final int				crypto_compare_url									= 2131886666;
	public static final int				crypto_disclaimer									= 2131886667;
	/**
	 * Declared without an initializer, so the static block assigns the value, 2131886668. That
	 * fits between crypto_disclaimer (2131886667) and current_allocation (2131886669), keeping
	 * name order. The field is not a compile-time constant, so it cannot be a case label in a
	 * switch.
	 */
	public static final int				current;
	public static final int				current_allocation									= 2131886669;
	public static final int				current_balance										= 2131886670;
	public static final int				current_price										= 2131886671;
	public static final int				current_weighting									= 2131886672;
	/**
	 * The four custom_date_selection fields hold 2131886673 through 2131886676, one per validation
	 * outcome, in alphabetical order of their suffixes.
	 */
	public static final int				custom_date_selection_end_after_current				= 2131886673;
	public static final int				custom_date_selection_invalid						= 2131886674;
	public static final int				custom_date_selection_start_after_current			= 2131886675;
	public static final int				custom_date_selection_start_after_end				= 2131886676;
	/**
	 * Blank final. The static block assigns 2131886678, which lies between the last
	 * custom_date_selection field (2131886676) and date (2131886679). Until the class has been
	 * initialized, a read made from inside that initialization would see 0.
	 */
	public static final int				data_not_available;

	public static final int				date												= 2131886679;

	public static final int				date_picker_dialog_title							= 2131886681;
	public static final int				date_range											= 2131886682;
	/**
	 * The daterangevalue fields form one run, 2131886683 through 2131886693, ordered by suffix
	 * name rather than by the length of the range. For example, 1_year (2131886683) comes before
	 * 30_days (2131886684).
	 */
	public static final int				daterangevalue_1_year								= 2131886683;
	public static final int				daterangevalue_30_days								= 2131886684;
	public static final int				daterangevalue_90_days								= 2131886685;
	public static final int				daterangevalue_custom								= 2131886686;
	public static final int				daterangevalue_last_month							= 2131886687;
	public static final int				daterangevalue_last_n_days							= 2131886688;
	public static final int				daterangevalue_last_year							= 2131886689;
	public static final int				daterangevalue_n_days								= 2131886690;
	/**
	 * The only blank final in the daterangevalue run. The static block assigns 2131886691, between
	 * n_days (2131886690) and this_month (2131886692). A switch over these identifiers can use the
	 * neighbours as case labels but not this one.
	 */
	public static final int				daterangevalue_since_inception;
	public static final int				daterangevalue_this_month							= 2131886692;
	public static final int				daterangevalue_this_year							= 2131886693;
	/**
	 * The value continues the run: 2131886694 follows this_year at 2131886693.
	 */
	public static final int				day													= 2131886694;
	/**
	 * The three content fields hold 2131886695, 2131886696 and 2131886697 in the order of their
	 * numeric suffixes.
	 */
	public static final int				debt_and_savings_solutions_content_1				= 2131886695;
	public static final int				debt_and_savings_solutions_content_2				= 2131886696;
	public static final int				debt_and_savings_solutions_content_3				= 2131886697;
	public static final int				debt_change_this_year								= 2131886698;
	public static final int				debt_change_this_year_info							= 2131886699;
	public static final int				debt_paydown										= 2131886700;
	public static final int				debt_paydown_remaining								= 2131886701;
	public static final int				debt_paydown_remaining_debt_info					= 2131886702;
	public static final int				debt_payment_link_account_message					= 2131886703;

	/**
	 * Values jump from 2131886703 on the line above to 2131886706, skipping two numbers.
	 */
	public static final int				delete_category										= 2131886706;
	public static final int				delete_tag											= 2131886707;

	/**
	 * Values resume at 2131886713, skipping 2131886708 through 2131886712 after delete_tag.
	 */
	public static final int				demo_mode_disabled_feature_alert					= 2131886713;
	public static final int				demo_mode_stale_data_alert							= 2131886714;
	public static final int				deposit_funds_title									= 2131886715;
	public static final int				deposits											= 2131886716;
	public static final int				description											= 2131886717;
	/**
	 * The five risk-tolerance description fields hold 2131886718 through 2131886722 in
	 * alphabetical order of the level word. So high_risk has the lowest value and some_risk the
	 * highest, unrelated to any ranking of the levels.
	 */
	public static final int				description_risktolerance_high_risk					= 2131886718;
	public static final int				description_risktolerance_low_risk					= 2131886719;
	public static final int				description_risktolerance_medium_risk				= 2131886720;
	public static final int				description_risktolerance_no_risk					= 2131886721;
	public static final int				description_risktolerance_some_risk					= 2131886722;
	public static final int				desired												= 2131886723;

	/**
	 * The dialog_message fields are spread over 2131886729 to 2131886764 with several gaps between
	 * declared names.
	 */
	public static final int				dialog_message_action_cannot_complete				= 2131886729;

	/**
	 * Holds 2131886734. The remove_currency field below holds 2131886735, and remove_grant jumps
	 * to 2131886737.
	 */
	public static final int				dialog_message_confirm_delete_transaction_category	= 2131886734;
	public static final int				dialog_message_confirm_remove_currency				= 2131886735;
	public static final int				dialog_message_confirm_remove_grant					= 2131886737;
	public static final int				dialog_message_confirm_remove_holding				= 2131886738;

	public static final int				dialog_message_email_succeeded						= 2131886743;

	/**
	 * The two error fields hold 2131886747 and 2131886748, a pair separate from the email field
	 * above at 2131886743.
	 */
	public static final int				dialog_message_error_contacting_web_server			= 2131886747;
	public static final int				dialog_message_error_no_connection					= 2131886748;

	public static final int				dialog_message_external_storage_unavailable			= 2131886750;

	/**
	 * The invalid_* input messages run contiguously from 2131886752 through 2131886756, followed
	 * by the network and file errors at 2131886757 and 2131886758.
	 */
	public static final int				dialog_message_invalid_email_address				= 2131886752;
	public static final int				dialog_message_invalid_email_body					= 2131886753;
	public static final int				dialog_message_invalid_email_subject				= 2131886754;
	public static final int				dialog_message_invalid_first_name					= 2131886755;
	public static final int				dialog_message_invalid_last_name					= 2131886756;
	public static final int				dialog_message_network_request_error				= 2131886757;
	public static final int				dialog_message_open_file_error_msg					= 2131886758;

	/**
	 * Holds 2131886764, five above the open_file error at 2131886758.
	 */
	public static final int				dialog_message_vested_shares_equal_or_less			= 2131886764;

	/**
	 * Blank final, given 2131886769 by the static block, just below disclaimer_advice at
	 * 2131886770. That keeps the base name ahead of its suffixed variants in value as well as in
	 * name.
	 */
	public static final int				disclaimer;
	/**
	 * The three inline disclaimer variants hold 2131886770 through 2131886772, directly after the
	 * blank-final base value 2131886769.
	 */
	public static final int				disclaimer_advice									= 2131886770;
	public static final int				disclaimer_forecast									= 2131886771;
	public static final int				disclaimer_forecast_empower							= 2131886772;

	/**
	 * Values resume at 2131886774 after 2131886772 above.
	 */
	public static final int				document											= 2131886774;
	public static final int				docusign_error										= 2131886775;
	public static final int				docusign_failed_error								= 2131886776;
	public static final int				docusign_screen_title								= 2131886777;
	public static final int				dollar												= 2131886778;
	public static final int				down												= 2131886779;
	public static final int				down_payment										= 2131886780;
	public static final int				downloading											= 2131886781;

	/**
	 * Holds 2131886784 after downloading at 2131886781.
	 */
	public static final int				duration											= 2131886784;
	/**
	 * The edit_* fields run contiguously from 2131886785 to 2131886797, one per editable item, in
	 * alphabetical order.
	 */
	public static final int				edit												= 2131886785;
	public static final int				edit_account										= 2131886786;
	public static final int				edit_assumptions									= 2131886787;
	public static final int				edit_category										= 2131886788;
	public static final int				edit_currency										= 2131886789;
	public static final int				edit_esog_incomplete_name							= 2131886790;
	public static final int				edit_grant											= 2131886791;
	public static final int				edit_holding										= 2131886792;
	public static final int				edit_household_member								= 2131886793;
	public static final int				edit_profile										= 2131886794;
	public static final int				edit_recurring_request								= 2131886795;
	public static final int				edit_recurring_transfer								= 2131886796;
	public static final int				edit_tag											= 2131886797;
	/**
	 * The education_plan_* fields occupy 2131886798 through 2131886824 without gaps, ordered by
	 * their full names.
	 */
	public static final int				education_plan_account_selection_label				= 2131886798;
	public static final int				education_plan_amount_saved_so_far					= 2131886799;
	public static final int				education_plan_amount_saved_so_far_error_text		= 2131886800;
	public static final int				education_plan_amount_saved_so_far_footer			= 2131886801;
	public static final int				education_plan_amount_to_cover_error_text			= 2131886802;
	public static final int				education_plan_amount_to_cover_label				= 2131886803;
	public static final int				education_plan_average_college_costs_in_state_label	= 2131886804;
	public static final int				education_plan_average_college_costs_info_text		= 2131886805;
	public static final int				education_plan_average_college_costs_label			= 2131886806;
	public static final int				education_plan_average_college_costs_out_of_state_label	= 2131886807;
	public static final int				education_plan_average_college_costs_private_label	= 2131886808;
	public static final int				education_plan_contribution_error_text				= 2131886809;
	public static final int				education_plan_description							= 2131886810;
	public static final int				education_plan_goal_funding_edit_title				= 2131886811;
	public static final int				education_plan_goal_funding_title					= 2131886812;
	public static final int				education_plan_person_info_edit_title				= 2131886813;
	public static final int				education_plan_person_info_no_relationship_option	= 2131886814;
	public static final int				education_plan_person_info_prompt_name				= 2131886815;
	public static final int				education_plan_person_info_prompt_relationship		= 2131886816;
	public static final int				education_plan_person_info_prompt_student			= 2131886817;
	public static final int				education_plan_person_info_prompt_student_placeholder	= 2131886818;
	public static final int				education_plan_person_info_relationship_option		= 2131886819;
	public static final int				education_plan_person_info_title					= 2131886820;
	public static final int				education_plan_selected_account_left_title			= 2131886821;
	public static final int				education_plan_selected_accounts_header				= 2131886822;
	public static final int				education_plan_selected_accounts_value				= 2131886823;
	public static final int				education_plan_selected_accounts_value_singular		= 2131886824;
	/**
	 * The education_planner_* fields continue directly after the education_plan_* run, from
	 * 2131886825 to 2131886843. Plain alphabetical ordering places "education_plan_" names before
	 * "education_planner".
	 */
	public static final int				education_planner									= 2131886825;
	public static final int				education_planner_annual_amount						= 2131886826;
	public static final int				education_planner_annual_recommended_contribution	= 2131886827;
	public static final int				education_planner_contributions						= 2131886828;
	public static final int				education_planner_legacy_goal_message				= 2131886829;
	public static final int				education_planner_monthly_amount					= 2131886830;
	public static final int				education_planner_monthly_recommended_contribution	= 2131886831;
	public static final int				education_planner_on_track							= 2131886832;
	public static final int				education_planner_projection						= 2131886833;
	public static final int				education_planner_roughly_on_track					= 2131886834;
	public static final int				education_planner_shortfall							= 2131886835;
	public static final int				education_planner_start_year							= 2131886836;
	public static final int				education_planner_suggestion_on_track				= 2131886837;
	public static final int				education_planner_suggestion_roughly_on_track		= 2131886838;
	public static final int				education_planner_suggestion_shortfall				= 2131886839;
	public static final int				education_planner_suggestion_surplus				= 2131886840;
	public static final int				education_planner_suggestion_text					= 2131886841;
	public static final int				education_planner_surplus							= 2131886842;
	public static final int				education_planner_tax_savings						= 2131886843;
	public static final int				educational_goals									= 2131886844;
	/**
	 * The unsuffixed summary holds 2131886845. The digit suffixes 0 through 9 follow at 2131886846
	 * through 2131886855, so digit d sits at 2131886846 + d for this run only. For example,
	 * summary4 is 2131886846 + 4 = 2131886850, matching its declaration.
	 */
	public static final int				educationplannertutorialsummary						= 2131886845;
	public static final int				educationplannertutorialsummary0					= 2131886846;
	public static final int				educationplannertutorialsummary1					= 2131886847;
	public static final int				educationplannertutorialsummary2					= 2131886848;
	public static final int				educationplannertutorialsummary3					= 2131886849;
	public static final int				educationplannertutorialsummary4					= 2131886850;
	public static final int				educationplannertutorialsummary5					= 2131886851;
	public static final int				educationplannertutorialsummary6					= 2131886852;
	public static final int				educationplannertutorialsummary7					= 2131886853;
	public static final int				educationplannertutorialsummary8					= 2131886854;
	public static final int				educationplannertutorialsummary9					= 2131886855;
	/**
	 * The legacy and precollege summaries (2131886856, 2131886858) interleave with the legacy
	 * title (2131886857) because all three sort by name between the digit run and the title run.
	 */
	public static final int				educationplannertutorialsummarylegacy				= 2131886856;
	public static final int				educationplannertutorialsummarylegacytitle			= 2131886857;
	public static final int				educationplannertutorialsummaryprecollege			= 2131886858;
	/**
	 * The unsuffixed title holds 2131886859, and title0 through title9 follow at 2131886860
	 * through 2131886869. Title d is exactly 14 above summary d. For example, title3 at 2131886863
	 * minus summary3 at 2131886849 is 14. That holds only for the shown values.
	 */
	public static final int				educationplannertutorialsummarytitle				= 2131886859;
	public static final int				educationplannertutorialsummarytitle0				= 2131886860;
	public static final int				educationplannertutorialsummarytitle1				= 2131886861;
	public static final int				educationplannertutorialsummarytitle2				= 2131886862;
	public static final int				educationplannertutorialsummarytitle3				= 2131886863;
	public static final int				educationplannertutorialsummarytitle4				= 2131886864;
	public static final int				educationplannertutorialsummarytitle5				= 2131886865;
	public static final int				educationplannertutorialsummarytitle6				= 2131886866;
	public static final int				educationplannertutorialsummarytitle7				= 2131886867;
	public static final int				educationplannertutorialsummarytitle8				= 2131886868;
	public static final int				educationplannertutorialsummarytitle9				= 2131886869;
	/**
	 * The two education type fields hold 2131886870 and 2131886871, right after the last tutorial
	 * title.
	 */
	public static final int				educationtype_higher_education						= 2131886870;
	public static final int				educationtype_pre_college							= 2131886871;

	/**
	 * Holds 2131886872. The next declared field is two higher, at 2131886874.
	 */
	public static final int				email												= 2131886872;

	public static final int				email_advisor										= 2131886874;

	/**
	 * Values jump from 2131886874 to 2131886878, skipping three.
	 */
	public static final int				email_support										= 2131886878;
	/**
	 * The emergency_fund fields run from 2131886879 to 2131886887, with the plain name first
	 * because it sorts ahead of its suffixed forms.
	 */
	public static final int				emergency_fund										= 2131886879;
	public static final int				emergency_fund_button_text							= 2131886880;
	public static final int				emergency_fund_current_legend						= 2131886881;
	public static final int				emergency_fund_info									= 2131886882;
	public static final int				emergency_fund_link_account_message					= 2131886883;
	public static final int				emergency_fund_range								= 2131886884;
	public static final int				emergency_fund_target								= 2131886885;
	public static final int				emergency_fund_target_legend						= 2131886886;
	public static final int				emergency_fund_title								= 2131886887;
	/**
	 * Holds 2131886888, one above emergency_fund_title. The next declared field jumps to
	 * 2131886891.
	 */
	public static final int				emp_data_not_available								= 2131886888;

	/**
	 * The employer_plan_analysis fields occupy 2131886891 through 2131886909 without gaps,
	 * alphabetical by suffix.
	 */
	public static final int				employer_plan_analysis_bank_site					= 2131886891;
	public static final int				employer_plan_analysis_complete_button				= 2131886892;
	public static final int				employer_plan_analysis_complete_msg					= 2131886893;
	public static final int				employer_plan_analysis_complete_title				= 2131886894;
	public static final int				employer_plan_analysis_current_employer				= 2131886895;
	public static final int				employer_plan_analysis_current_employer_retirement_plan	= 2131886896;
	public static final int				employer_plan_analysis_detail_header				= 2131886897;
	public static final int				employer_plan_analysis_document_msg					= 2131886898;
	public static final int				employer_plan_analysis_fund_options					= 2131886899;
	public static final int				employer_plan_analysis_header						= 2131886900;
	public static final int				employer_plan_analysis_not_linked_footer			= 2131886901;
	public static final int				employer_plan_analysis_retirement_plan				= 2131886902;
	public static final int				employer_plan_analysis_select_account_error			= 2131886903;
	public static final int				employer_plan_analysis_select_file					= 2131886904;
	public static final int				employer_plan_analysis_select_file_error			= 2131886905;
	public static final int				employer_plan_analysis_select_plan_error			= 2131886906;
	public static final int				employer_plan_analysis_self_employer_plan			= 2131886907;
	public static final int				employer_plan_analysis_spouse_employer_plan			= 2131886908;
	public static final int				employer_plan_analysis_title						= 2131886909;

	/**
	 * A long contiguous run starts here at 2131886910 and ends at 2131886960 on the field after
	 * the rpp tooltip, with names in alphabetical order.
	 */
	public static final int				empower_accounts									= 2131886910;
	public static final int				empower_do_it_for_me								= 2131886911;
	public static final int				empower_edit_household_member						= 2131886912;
	public static final int				empower_form_employee_total_contributions			= 2131886913;
	public static final int				empower_form_employer_contributions					= 2131886914;
	public static final int				empower_form_employer_total_contributions			= 2131886915;
	public static final int				empower_form_error_annualsavings_outside_contributions	= 2131886916;
	public static final int				empower_form_in_plan_contributions					= 2131886917;
	public static final int				empower_form_info_additional_compensation			= 2131886918;
	public static final int				empower_form_info_base_salary						= 2131886919;
	public static final int				empower_form_outside_contributions					= 2131886920;
	public static final int				empower_form_question_home_phone					= 2131886921;
	public static final int				empower_form_question_income_other_nonemployment_income	= 2131886922;
	public static final int				empower_form_question_income_other_nonemployment_income_with_person	= 2131886923;
	public static final int				empower_form_question_income_salary					= 2131886924;
	public static final int				empower_form_question_income_salary_with_person		= 2131886925;
	public static final int				empower_form_question_mobile_phone					= 2131886926;
	public static final int				empower_form_question_taxpayer_id_number			= 2131886927;
	public static final int				empower_form_question_taxpayer_id_type				= 2131886928;
	public static final int				empower_form_yearly_savings_header					= 2131886929;
	public static final int				empower_household_informational_text				= 2131886930;
	public static final int				empower_investment_checkup_title					= 2131886931;
	/**
	 * The three prefix fields hold 2131886932, 2131886933 and 2131886934 in the order next, over,
	 * up_to. That is alphabetical order, not the order of any asset thresholds.
	 */
	public static final int				empower_mtr_asset_allocations_table_assets_next_prefix	= 2131886932;
	public static final int				empower_mtr_asset_allocations_table_assets_over_prefix	= 2131886933;
	public static final int				empower_mtr_asset_allocations_table_assets_up_to_prefix	= 2131886934;
	public static final int				empower_mtr_asset_allocations_table_right_header	= 2131886935;
	public static final int				empower_mtr_enrollment_confirmation_content_title	= 2131886936;
	public static final int				empower_mtr_enrollment_confirmation_table_content_title	= 2131886937;
	public static final int				empower_mtr_enrollment_income_sources				= 2131886938;
	public static final int				empower_mtr_enrollment_personal_info_title			= 2131886939;
	public static final int				empower_mtr_enrollment_saving_and_spending_title	= 2131886940;
	public static final int				empower_mtr_enrollment_spouse_information_title		= 2131886941;
	public static final int				empower_mtr_form_question_income					= 2131886942;
	public static final int				empower_mtr_form_question_income_spouse				= 2131886943;
	public static final int				empower_mtr_form_question_income_with_person		= 2131886944;
	public static final int				empower_mtr_my_total_retirement_default_plan_name	= 2131886945;
	public static final int				empower_mtr_online_advice_default_plan_name			= 2131886946;
	public static final int				empower_mtr_profile_form_header						= 2131886947;
	public static final int				empower_mtr_question_state_of_residence				= 2131886948;
	public static final int				empower_mtr_saving_spending_form_header				= 2131886949;
	public static final int				empower_mtr_tailor_your_strategy_description		= 2131886950;
	public static final int				empower_mtr_tailor_your_strategy_title				= 2131886951;
	public static final int				empower_no_fee										= 2131886952;
	public static final int				empower_no_rate										= 2131886953;
	public static final int				empower_online_advice_asset_allocations_table_left_header	= 2131886954;
	public static final int				empower_online_advice_asset_allocations_table_right_header	= 2131886955;
	public static final int				empower_rpp_current_employ_status_prompt_label		= 2131886956;
	public static final int				empower_rpp_owner_details_country_option_ca			= 2131886957;
	public static final int				empower_rpp_owner_details_country_option_us			= 2131886958;
	public static final int				empower_rpp_owner_details_ssn_tooltip				= 2131886959;
	/**
	 * Holds 2131886960, and the three empty_message fields below continue at 2131886961 through
	 * 2131886963.
	 */
	public static final int				empty_allocation_message							= 2131886960;

	public static final int				empty_message_no_credit_accounts					= 2131886961;
	public static final int				empty_message_no_loan_accounts						= 2131886962;
	public static final int				empty_message_no_mortgage_accounts					= 2131886963;

	/**
	 * Values jump from 2131886963 to 2131886985 here, skipping 21 numbers.
	 */
	public static final int				enter_ticker_or_cusip								= 2131886985;
	/**
	 * The ep_* fields run contiguously from 2131886986 to 2131887029 and end just before
	 * equals_x_per_year at 2131887030.
	 */
	public static final int				ep_account_selection_empty_error_message			= 2131886986;
	public static final int				ep_account_selection_empty_error_message_title		= 2131886987;
	public static final int				ep_account_selection_error_message					= 2131886988;
	public static final int				ep_account_selection_error_title					= 2131886989;
	public static final int				ep_account_selection_form_field_label				= 2131886990;
	public static final int				ep_account_selection_header							= 2131886991;
	public static final int				ep_account_selection_title							= 2131886992;
	public static final int				ep_add_education_goal_button						= 2131886993;
	public static final int				ep_desired											= 2131886994;
	public static final int				ep_education_section_description					= 2131886995;
	public static final int				ep_find_a_college_hint								= 2131886996;
	public static final int				ep_find_a_college_label								= 2131886997;
	public static final int				ep_find_a_college_nothing_found						= 2131886998;
	public static final int				ep_find_a_college_remove							= 2131886999;
	public static final int				ep_find_a_college_title								= 2131887000;
	/**
	 * The three advice fields hold 2131887001 through 2131887003 in the alphabetical order add,
	 * fund_all, funded.
	 */
	public static final int				ep_goal_contribution_advice_add						= 2131887001;
	public static final int				ep_goal_contribution_advice_fund_all				= 2131887002;
	public static final int				ep_goal_contribution_advice_funded					= 2131887003;
	public static final int				ep_goal_contribution_already_in_school				= 2131887004;
	public static final int				ep_goal_contribution_edit_title						= 2131887005;
	public static final int				ep_goal_contribution_frequency_label				= 2131887006;
	/**
	 * The monthly and yearly frequency fields hold 2131887007 and 2131887008. Code that maps a
	 * frequency to a label must reference each field by name.
	 */
	public static final int				ep_goal_contribution_frequency_monthly				= 2131887007;
	public static final int				ep_goal_contribution_frequency_yearly				= 2131887008;
	public static final int				ep_goal_contribution_goal_met						= 2131887009;
	public static final int				ep_goal_contribution_header							= 2131887010;
	public static final int				ep_goal_contribution_label							= 2131887011;
	public static final int				ep_goal_contribution_title							= 2131887012;
	public static final int				ep_goal_contribution_tooltip						= 2131887013;
	public static final int				ep_goal_overview_goal_annotation					= 2131887014;
	/**
	 * The legend fields hold 2131887015 through 2131887020. The suffixes custom, custom_tuition,
	 * in_state, out_of_state, private, projected are in alphabetical order.
	 */
	public static final int				ep_goal_overview_legend_custom						= 2131887015;
	public static final int				ep_goal_overview_legend_custom_tuition				= 2131887016;
	public static final int				ep_goal_overview_legend_in_state					= 2131887017;
	public static final int				ep_goal_overview_legend_out_of_state				= 2131887018;
	public static final int				ep_goal_overview_legend_private						= 2131887019;
	public static final int				ep_goal_overview_legend_projected					= 2131887020;
	public static final int				ep_goal_overview_title								= 2131887021;
	public static final int				ep_goal_overview_tooltip							= 2131887022;
	public static final int				ep_goal_overview_xaxis_label						= 2131887023;
	public static final int				ep_planning_history_takeway_as_of					= 2131887024;
	public static final int				ep_projected										= 2131887025;
	public static final int				ep_remove_goal_confirmation_message					= 2131887026;
	public static final int				ep_section_title									= 2131887027;
	public static final int				ep_zero_state_button								= 2131887028;
	public static final int				ep_zero_state_description							= 2131887029;
	public static final int				equals_x_per_year									= 2131887030;
	/**
	 * The err_ott fields run from 2131887031 to 2131887035, followed by the two a11y/icon error
	 * fields at 2131887036 and 2131887037.
	 */
	public static final int				err_ott_callback_failure							= 2131887031;
	public static final int				err_ott_empty_parameters							= 2131887032;
	public static final int				err_ott_geoloc_callback_failure						= 2131887033;
	public static final int				err_ott_invalid_language_code						= 2131887034;
	public static final int				err_ott_multi_profile_max_limit						= 2131887035;
	public static final int				error_a11y_label									= 2131887036;
	public static final int				error_icon_content_description						= 2131887037;

	/**
	 * Values jump from 2131887037 to 2131887041. The two ssn errors sit at 2131887041 and
	 * 2131887042.
	 */
	public static final int				error_ssn_incorrect_length							= 2131887041;
	public static final int				error_ssn_invalid									= 2131887042;

	/**
	 * Holds 2131887044 after 2131887042, skipping one.
	 */
	public static final int				error_unknown										= 2131887044;
	public static final int				error_unknown_participant_services					= 2131887045;
	public static final int				events_and_goals									= 2131887046;
	/**
	 * The every_month and every_year fields hold consecutive values 2131887047 and 2131887048.
	 */
	public static final int				every_month											= 2131887047;
	public static final int				every_year											= 2131887048;

	/**
	 * Holds 2131887050, two above every_year.
	 */
	public static final int				exclude_from_advice									= 2131887050;

	/**
	 * Holds 2131887052, and fields below run contiguously to 2131887059.
	 */
	public static final int				exercise_price										= 2131887052;
	public static final int				expand_button_title									= 2131887053;
	public static final int				expense												= 2131887054;
	public static final int				expenses											= 2131887055;
	public static final int				exposed_dropdown_menu_content_description			= 2131887056;
	public static final int				extra_monthly_retirement_spending					= 2131887057;
	public static final int				fab_transformation_scrim_behavior					= 2131887058;
	public static final int				fab_transformation_sheet_behavior					= 2131887059;

	/**
	 * Values resume at 2131887061 after 2131887059, skipping one.
	 */
	public static final int				facebook_app_id										= 2131887061;
	public static final int				fallback_menu_item_copy_link						= 2131887062;
	public static final int				fallback_menu_item_open_in_browser					= 2131887063;
	public static final int				fallback_menu_item_share_link						= 2131887064;
	/**
	 * The five error and success fields hold 2131887065 through 2131887069, with the error fields
	 * first because "error" sorts before "success".
	 */
	public static final int				fastlink_error_header								= 2131887065;
	public static final int				fastlink_error_message								= 2131887066;
	public static final int				fastlink_error_title								= 2131887067;
	public static final int				fastlink_success_header								= 2131887068;
	public static final int				fastlink_success_message							= 2131887069;

	/**
	 * Holds 2131887070, and the run continues without gaps through 2131887089.
	 */
	public static final int				fcm_fallback_notification_channel_label				= 2131887070;
	public static final int				features											= 2131887071;
	public static final int				fees_per_year										= 2131887072;
	public static final int				filter_all											= 2131887073;
	public static final int				filter_cash											= 2131887074;
	public static final int				filter_credit										= 2131887075;
	public static final int				filter_investment									= 2131887076;
	public static final int				financial_advisor									= 2131887077;
	public static final int				financial_planning									= 2131887078;
	public static final int				financial_roadmap									= 2131887079;
	/**
	 * The financial_roadmap fields hold 2131887080 through 2131887089 in alphabetical order of
	 * their suffixes.
	 */
	public static final int				financial_roadmap_annual_progress					= 2131887080;
	public static final int				financial_roadmap_champion							= 2131887081;
	/**
	 * The four milestone status fields hold 2131887082 through 2131887085 in the order done,
	 * in_progress, open, ready_for_review. That is alphabetical, not a workflow order.
	 */
	public static final int				financial_roadmap_milestone_status_done				= 2131887082;
	public static final int				financial_roadmap_milestone_status_in_progress		= 2131887083;
	public static final int				financial_roadmap_milestone_status_open				= 2131887084;
	public static final int				financial_roadmap_milestone_status_ready_for_review	= 2131887085;
	public static final int				financial_roadmap_overachiever						= 2131887086;
	public static final int				financial_roadmap_planning_history_description		= 2131887087;
	public static final int				financial_roadmap_preparing_roadmap					= 2131887088;
	public static final int				financial_roadmap_progress_explanation				= 2131887089;

	// String resource ID constants: the form, forecast, planning-history and goal-related IDs
	// from the middle of a larger class of such constants.
   public static final int   financial_roadmap_request_advice_title        = 2131887091;
   /**
    * Declared after the title field yet holds 2131887090, one below the title's 2131887091.
    * Declaration order has no effect on values. Any value-ordered listing puts this header ahead
    * of the title.
    */
   public static final int   financial_roadmap_request_advice_header       = 2131887090;
   /**
    * Holds 2131887092, so the header, title and upload_msg fields together cover 2131887090
    * through 2131887092.
    */
   public static final int   financial_roadmap_request_advice_upload_msg   = 2131887092;
   public static final int   financial_roadmap_topic_suggestion            = 2131887093;
   public static final int   financial_roadmap_web_only                    = 2131887094;

   /**
    * Values jump from 2131887094 to 2131887110, skipping fifteen numbers.
    */
   public static final int   finish_setup                                  = 2131887110;
   /**
    * Holds 2131887112 after finish_setup at 2131887110, skipping one.
    */
   public static final int   firm_name                                     = 2131887112;
   public static final int   first_name                                    = 2131887113;
   public static final int   fix_account                                   = 2131887114;
   /**
    * The four duration fields hold 2131887115 through 2131887118 in alphabetical order, so
    * for_x_years comes last.
    */
   public static final int   for_1_year                                    = 2131887115;
   public static final int   for_how_many_years                            = 2131887116;
   public static final int   for_life                                      = 2131887117;
   public static final int   for_x_years                                   = 2131887118;

   /**
    * The two takeaway fields and the two preview fields run contiguously from 2131887119 to
    * 2131887122.
    */
   public static final int   forecast_main_takeaway_improvements_button_title          = 2131887119;
   public static final int   forecast_main_takeaway_improvements_subtitle              = 2131887120;
   public static final int   forecast_preview_message                                  = 2131887121;
   public static final int   forecast_preview_message_long                             = 2131887122;
   /**
    * The summary digits 0 through 8 hold 2131887123 through 2131887131, so summary d sits at
    * 2131887123 + d. Summary6, for example, is 2131887129. There is no summary9 or title9 in this
    * run.
    */
   public static final int   forecasttutorialsummary0                                  = 2131887123;
   public static final int   forecasttutorialsummary1                                  = 2131887124;
   public static final int   forecasttutorialsummary2                                  = 2131887125;
   public static final int   forecasttutorialsummary3                                  = 2131887126;
   public static final int   forecasttutorialsummary4                                  = 2131887127;
   public static final int   forecasttutorialsummary5                                  = 2131887128;
   public static final int   forecasttutorialsummary6                                  = 2131887129;
   public static final int   forecasttutorialsummary7                                  = 2131887130;
   public static final int   forecasttutorialsummary8                                  = 2131887131;
   /**
    * The title digits 0 through 8 hold 2131887132 through 2131887140, nine above their matching
    * summaries. For example, title2 at 2131887134 minus summary2 at 2131887125 is 9.
    */
   public static final int   forecasttutorialsummarytitle0                             = 2131887132;
   public static final int   forecasttutorialsummarytitle1                             = 2131887133;
   public static final int   forecasttutorialsummarytitle2                             = 2131887134;
   public static final int   forecasttutorialsummarytitle3                             = 2131887135;
   public static final int   forecasttutorialsummarytitle4                             = 2131887136;
   public static final int   forecasttutorialsummarytitle5                             = 2131887137;
   public static final int   forecasttutorialsummarytitle6                             = 2131887138;
   public static final int   forecasttutorialsummarytitle7                             = 2131887139;
   public static final int   forecasttutorialsummarytitle8                             = 2131887140;

   /**
    * Values jump from 2131887140 to 2131887145. The two dashboard fields take 2131887145 and
    * 2131887146.
    */
   public static final int   form_dashboard_annualsavings                              = 2131887145;
   public static final int   form_dashboard_monthlyspendinggoal                        = 2131887146;
   /**
    * The base form_error field holds 2131887147. The first suffixed error below starts at
    * 2131887150, leaving a gap of two.
    */
   public static final int   form_error                                                = 2131887147;
   public static final int   form_error_addresscity                                    = 2131887150;
   public static final int   form_error_addresscountry                                 = 2131887151;
   public static final int   form_error_addressstate                                   = 2131887152;
   public static final int   form_error_addresszip                                     = 2131887153;
   /**
    * The zip error variants hold 2131887153 (base), 2131887154 (long) and 2131887155 (no_min),
    * ordered by suffix name.
    */
   public static final int   form_error_addresszip_long                                = 2131887154;
   public static final int   form_error_addresszip_no_min                              = 2131887155;
   public static final int   form_error_age                                            = 2131887156;
   public static final int   form_error_amount                                         = 2131887157;
   /**
    * The high and low amount errors hold 2131887158 and 2131887159. The next declared field skips
    * to 2131887161.
    */
   public static final int   form_error_amount_high                                    = 2131887158;
   public static final int   form_error_amount_low                                     = 2131887159;
   public static final int   form_error_annualsavings                                  = 2131887161;
   public static final int   form_error_annualspending                                 = 2131887162;
   public static final int   form_error_birthday                                       = 2131887163;
   public static final int   form_error_birthmonth                                     = 2131887164;
   public static final int   form_error_birthyear                                      = 2131887165;
   public static final int   form_error_cash_amount                                    = 2131887166;
   /**
    * Values jump from 2131887166 to 2131887169. The three contribution_year errors take 2131887169
    * through 2131887171.
    */
   public static final int   form_error_contribution_year                              = 2131887169;
   public static final int   form_error_contribution_year_limit                        = 2131887170;
   public static final int   form_error_contribution_year_limit_age                    = 2131887171;
   /**
    * Holds 2131887173 after 2131887171, skipping one.
    */
   public static final int   form_error_description                                    = 2131887173;
   public static final int   form_error_dob                                            = 2131887174;
   public static final int   form_error_duration                                       = 2131887175;
   /**
    * The duration errors hold 2131887175 (base), 2131887176 (high) and 2131887177 (low).
    */
   public static final int   form_error_duration_high                                  = 2131887176;
   public static final int   form_error_duration_low                                   = 2131887177;
   public static final int   form_error_educationtype                                  = 2131887178;
   public static final int   form_error_employer                                       = 2131887179;
   public static final int   form_error_employmentstatus                               = 2131887180;
   public static final int   form_error_firstname                                      = 2131887181;
   public static final int   form_error_frequency                                      = 2131887182;
   /**
    * Values jump from 2131887182 to 2131887191, skipping eight numbers.
    */
   public static final int   form_error_income_other_employment_income                 = 2131887191;
   public static final int   form_error_income_other_nonemployment_income              = 2131887192;
   public static final int   form_error_income_salary                                  = 2131887193;
   public static final int   form_error_income_salary_with_person                      = 2131887194;
   public static final int   form_error_incomplete_details_prompts                     = 2131887195;
   /**
    * The input length fields hold 2131887196 (long) and 2131887198 (short). The blank final
    * between them gets the middle value.
    */
   public static final int   form_error_input_long                                     = 2131887196;
   /**
    * Blank final. The static block sets 2131887197, between input_long at 2131887196 and
    * input_short at 2131887198. It cannot appear as a case label alongside its two inline
    * neighbours.
    */
   public static final int   form_error_input_missing;
   public static final int   form_error_input_short                                    = 2131887198;
   public static final int   form_error_invalid_industry                               = 2131887199;
   public static final int   form_error_investableassets                               = 2131887200;
   public static final int   form_error_investment_amount                              = 2131887201;
   /**
    * Values jump from 2131887201 to 2131887205.
    */
   public static final int   form_error_lastname                                       = 2131887205;
   /**
    * The two length errors hold 2131887206 and 2131887207, so the exact-length variant is one
    * above the base.
    */
   public static final int   form_error_length                                         = 2131887206;
   public static final int   form_error_length_exact                                   = 2131887207;
   public static final int   form_error_mailingaddresscity                             = 2131887208;
   public static final int   form_error_mailingaddressstate                            = 2131887209;
   public static final int   form_error_mailingaddressstreet                           = 2131887210;
   public static final int   form_error_mailingaddresszip                              = 2131887211;
   public static final int   form_error_mailingaddresszip_long                         = 2131887212;
   /**
    * Holds 2131887214 after 2131887212, skipping one.
    */
   public static final int   form_error_maritalstatus                                  = 2131887214;
   public static final int   form_error_max                                            = 2131887215;
   public static final int   form_error_min                                            = 2131887216;
   public static final int   form_error_minannualspendingamount                        = 2131887217;
   public static final int   form_error_minannualspendingamountretired                 = 2131887218;
   /**
    * Values jump from 2131887218 to 2131887220.
    */
   public static final int   form_error_monthlyspendinggoal                            = 2131887220;
   public static final int   form_error_monthlyspendinggoalretired                     = 2131887221;
   public static final int   form_error_monthlytarget                                  = 2131887222;
   public static final int   form_error_multi_options_generic                         = 2131887223;
   public static final int   form_error_name                                           = 2131887224;
   public static final int   form_error_networth                                       = 2131887225;
   public static final int   form_error_number_of_years_employed                      = 2131887226;
   public static final int   form_error_numdependents                                  = 2131887227;
   public static final int   form_error_occupation                                     = 2131887228;
   /**
    * Values jump from 2131887228 to 2131887235, skipping six numbers.
    */
   public static final int   form_error_pattern                                        = 2131887235;
   public static final int   form_error_pcb_minimumage                                 = 2131887236;
   public static final int   form_error_primary_portfolio_goal                         = 2131887237;
   public static final int   form_error_relationship                                   = 2131887238;
   public static final int   form_error_request_failed                                 = 2131887239;
   public static final int   form_error_residentialaddressstreet                       = 2131887240;
   public static final int   form_error_retirementage                                  = 2131887241;
   public static final int   form_error_risktolerance                                  = 2131887242;
   public static final int   form_error_socialsecurityamount                           = 2131887243;
   public static final int   form_error_socialsecuritystartage                         = 2131887244;
   public static final int   form_error_spouse_socialsecuritystartage                  = 2131887245;
   /**
    * Values jump from 2131887245 to 2131887248. The three start_date errors then run 2131887248
    * through 2131887250.
    */
   public static final int   form_error_start_date                                     = 2131887248;
   public static final int   form_error_start_date_one_week_future                     = 2131887249;
   public static final int   form_error_start_date_past                                = 2131887250;
   public static final int   form_error_start_day                                      = 2131887251;
   public static final int   form_error_startage                                       = 2131887252;
   /**
    * Holds 2131887254 after startage at 2131887252, skipping one.
    */
   public static final int   form_error_taxfilingstatus                                = 2131887254;
   /**
    * The four transfer errors hold 2131887255 through 2131887258, with the two microdeposit
    * amounts consecutive at 2131887256 and 2131887257.
    */
   public static final int   form_error_transfer_account_number                        = 2131887255;
   public static final int   form_error_transfer_microdeposit_amount1                  = 2131887256;
   public static final int   form_error_transfer_microdeposit_amount2                  = 2131887257;
   public static final int   form_error_transfer_routing_number                        = 2131887258;
   public static final int   form_error_trustees_max_input                             = 2131887259;

   /**
    * The form_footer fields start at 2131887264 after the last form_error at 2131887259.
    */
   public static final int   form_footer_advisor_outreach                              = 2131887264;
   public static final int   form_footer_cash_amount                                   = 2131887265;
   public static final int   form_footer_cash_amount_crypto_warning                    = 2131887266;
   /**
    * Holds 2131887269, skipping two after the crypto warning at 2131887266.
    */
   public static final int   form_footer_forecast3                                     = 2131887269;
   public static final int   form_footer_glwb_income                                   = 2131887270;
   public static final int   form_footer_monthlyspendinggoal_enrollment                = 2131887271;
   public static final int   form_footer_name                                          = 2131887272;
   public static final int   form_footer_residentialaddressstreet1                     = 2131887273;
   public static final int   form_footer_rest_of_life                                  = 2131887274;
   /**
    * Values jump from 2131887274 to 2131887283, skipping eight numbers.
    */
   public static final int   form_footer_years                                         = 2131887283;
   public static final int   form_header_delegate                                      = 2131887284;
   /**
    * Holds 2131887288, four above the delegate header at 2131887284.
    */
   public static final int   form_header_risktolerance                                 = 2131887288;
   /**
    * Values jump from 2131887288 to 2131887297.
    */
   public static final int   form_info_add_in_household                                = 2131887297;
   public static final int   form_info_annualsavings                                   = 2131887298;
   /**
    * Holds 2131887300 after annualsavings at 2131887298, skipping one.
    */
   public static final int   form_info_home_down_payment                               = 2131887300;
   public static final int   form_info_income                                          = 2131887301;
   public static final int   form_info_income_other_employment_income                  = 2131887302;
   public static final int   form_info_income_other_nonemployment_income               = 2131887303;
   public static final int   form_info_income_salary                                   = 2131887304;
   public static final int   form_info_income_spouse                                   = 2131887305;
   public static final int   form_info_inflationrate                                   = 2131887306;
   public static final int   form_info_investableassets                                = 2131887307;
   public static final int   form_info_monthlyspendinggoal                             = 2131887308;
   /**
    * Holds 2131887310 after monthlyspendinggoal at 2131887308, skipping one.
    */
   public static final int   form_info_primary_portfolio_goal                          = 2131887310;
   public static final int   form_info_retirement_cashflow                             = 2131887311;
   public static final int   form_info_retirementage                                   = 2131887312;
   /**
    * This and the next three risk-assessment info fields are blank finals. The static block
    * assigns 2131887313, 2131887314, 2131887315 and 2131887316, filling the span between
    * retirementage (2131887312) and savingsincreaserate (2131887317).
    */
   public static final int   form_info_risk_assessment_experience_level;
   /**
    * Static block value 2131887314, one above the experience_level field.
    */
   public static final int   form_info_risk_assessment_loss_recovery;
   /**
    * Static block value 2131887315.
    */
   public static final int   form_info_risk_assessment_portfolio_range;
   /**
    * Static block value 2131887316, directly below the inline savingsincreaserate value of
    * 2131887317.
    */
   public static final int   form_info_risk_assessment_results_failed;
   /**
    * Inline value 2131887317 resumes right after the four blank-final info fields.
    */
   public static final int   form_info_savingsincreaserate                             = 2131887317;
   public static final int   form_info_socialsecurityamount                            = 2131887318;
   public static final int   form_info_socialsecurityamount_estimate                   = 2131887319;
   public static final int   form_info_spendingdecreaserate                            = 2131887320;
   public static final int   form_info_ssn                                             = 2131887321;
   public static final int   form_info_taxrate                                         = 2131887322;
   public static final int   form_info_uneditable                                      = 2131887323;
   public static final int   form_info_uneditable_onus                                 = 2131887324;
   /**
    * Holds 2131887326 after uneditable_onus at 2131887324, skipping one.
    */
   public static final int   form_info_vehicle_down_payment                            = 2131887326;

   /**
    * The two welcome fields hold 2131887327 and 2131887328, and the rp_sync fields follow at
    * 2131887329 and 2131887330.
    */
   public static final int   form_info_welcome_ig_investableassets                     = 2131887327;
   public static final int   form_info_welcome_ig_marital_status                       = 2131887328;
   public static final int   form_no_rp_sync_annualsavings                             = 2131887329;

   public static final int   form_no_rp_sync_smart_withdrawal                          = 2131887330;
   /**
    * Holds 2131887333 after 2131887330, skipping two.
    */
   public static final int   form_placeholder_instructions                             = 2131887333;
   public static final int   form_placeholder_primary_portfolio_goal                   = 2131887334;
   /**
    * Values jump from 2131887334 to 2131887339, and the address question fields run contiguously
    * from here to 2131887349.
    */
   public static final int   form_question_address_province                            = 2131887339;
   public static final int   form_question_address_state_province_region               = 2131887340;
   public static final int   form_question_addresscity                                 = 2131887341;
   public static final int   form_question_addresscity_state                           = 2131887342;
   public static final int   form_question_addresscity_town                            = 2131887343;
   public static final int   form_question_addresscitystate                            = 2131887344;
   public static final int   form_question_addresscitystate_province                   = 2131887345;

   public static final int   form_question_addressstate                                = 2131887346;
   public static final int   form_question_addresszip                                  = 2131887347;
   public static final int   form_question_addresszip_postal                           = 2131887348;
   public static final int   form_question_age                                         = 2131887349;
   /**
    * Holds 2131887351 after age at 2131887349, skipping one.
    */
   public static final int   form_question_annualsavings                               = 2131887351;
   public static final int   form_question_birthyear                                   = 2131887352;
   public static final int   form_question_calculatedValuePreference                   = 2131887353;
   public static final int   form_question_child_prefix                                = 2131887354;
   /**
    * Values jump from 2131887354 to 2131887360.
    */
   public static final int   form_question_contribution_year                           = 2131887360;
   public static final int   form_question_country                                     = 2131887361;
   /**
    * Holds 2131887363 after country at 2131887361, skipping one.
    */
   public static final int   form_question_different_mailing_address                  = 2131887363;
   public static final int   form_question_dob                                         = 2131887364;
   public static final int   form_question_educationtype                               = 2131887365;
   public static final int   form_question_employer                                    = 2131887366;
   public static final int   form_question_employer_name                               = 2131887367;
   public static final int   form_question_employmentstatus                            = 2131887368;
   public static final int   form_question_firstname                                   = 2131887369;
   /**
    * Values jump from 2131887369 to 2131887373.
    */
   public static final int   form_question_gender                                      = 2131887373;
   /**
    * Values jump from 2131887373 to 2131887380, and the income questions run contiguously to
    * 2131887387.
    */
   public static final int   form_question_income                                      = 2131887380;
   /**
    * Each base income question has a with_person variant one above it. For example, this field at
    * 2131887381 and its with_person form at 2131887382.
    */
   public static final int   form_question_income_other_employment_income              = 2131887381;
   public static final int   form_question_income_other_employment_income_with_person  = 2131887382;
   public static final int   form_question_income_other_nonemployment_income           = 2131887383;
   public static final int   form_question_income_other_nonemployment_income_with_person  = 2131887384;
   public static final int   form_question_income_salary                               = 2131887385;
   public static final int   form_question_income_salary_with_person                   = 2131887386;
   public static final int   form_question_income_with_person                         = 2131887387;
   public static final int   form_question_industry                                    = 2131887388;
   public static final int   form_question_inflationrate                               = 2131887389;
   public static final int   form_question_instructions                                = 2131887390;
   public static final int   form_question_international_phone                         = 2131887391;
   public static final int   form_question_investableassets                            = 2131887392;
   /**
    * Holds 2131887395 after investableassets at 2131887392, skipping two.
    */
   public static final int   form_question_lastname                                    = 2131887395;
   public static final int   form_question_lifeexpectancy                              = 2131887396;
   public static final int   form_question_mailingaddressstreet1                       = 2131887397;
   public static final int   form_question_mailingaddressstreet2                       = 2131887398;
   public static final int   form_question_maritalstatus                               = 2131887399;
   public static final int   form_question_middleinitial                               = 2131887400;
   public static final int   form_question_minannualspendingamount                     = 2131887401;
   public static final int   form_question_monthlyspendinggoal                         = 2131887402;
   public static final int   form_question_monthlyspendinggoalretired                  = 2131887403;
   public static final int   form_question_networth                                    = 2131887404;
   /**
    * Holds 2131887406 after networth at 2131887404, skipping one.
    */
   public static final int   form_question_occupation                                  = 2131887406;
   /**
    * Values jump from 2131887406 to 2131887411.
    */
   public static final int   form_question_primary_portfolio_goal                      = 2131887411;

   /**
    * Holds 2131887413 after 2131887411, skipping one.
    */
   public static final int   form_question_residentialaddressstreet1                   = 2131887413;
   public static final int   form_question_residentialaddressstreet2                   = 2131887414;
   public static final int   form_question_retirement_cashflow                         = 2131887415;
   public static final int   form_question_retirementage                               = 2131887416;
   /**
    * Blank final. The static block assigns 2131887417, between retirementage (2131887416) and
    * savingsincreaserate (2131887418). Code that switches over question identifiers needs an if
    * test for this one.
    */
   public static final int   form_question_risktolerance;
   public static final int   form_question_savingsincreaserate                         = 2131887418;
   public static final int   form_question_socialsecurityamount                        = 2131887419;
   /**
    * The socialsecurityamount questions hold 2131887419 (base), 2131887420 (estimate) and
    * 2131887421 (with_person).
    */
   public static final int   form_question_socialsecurityamount_estimate               = 2131887420;
   public static final int   form_question_socialsecurityamount_with_person            = 2131887421;
   public static final int   form_question_spendingdecreaserate                        = 2131887422;
   public static final int   form_question_spouse_prefix                               = 2131887423;
   /**
    * Holds 2131887425 after spouse_prefix at 2131887423, skipping one.
    */
   public static final int   form_question_start_day                                   = 2131887425;
   public static final int   form_question_startage                                    = 2131887426;
   /**
    * Holds 2131887428 after startage at 2131887426, skipping one.
    */
   public static final int   form_question_suffix                                      = 2131887428;
   public static final int   form_question_taxfilingstatus                             = 2131887429;
   public static final int   form_question_taxrate                                     = 2131887430;
   public static final int   form_question_transfer_account_number                    = 2131887431;
   public static final int   form_question_transfer_microdeposit_amount1              = 2131887432;
   public static final int   form_question_transfer_microdeposit_amount2              = 2131887433;
   public static final int   form_question_transfer_routing_number                    = 2131887434;
   /**
    * Values jump from 2131887434 to 2131887439.
    */
   public static final int   form_question_years_employed                              = 2131887439;

   public static final int   form_question_your_prefix                                 = 2131887440;
   /**
    * Holds 2131887441. The two blank finals below take the next two values.
    */
   public static final int   form_social_security_number                               = 2131887441;
   /**
    * Blank final with static block value 2131887442, directly above the
    * form_social_security_number value of 2131887441.
    */
   public static final int   form_summary_risk_assessment_portfolio_range;
   /**
    * Blank final with static block value 2131887443, one below form_title_account_type at
    * 2131887444.
    */
   public static final int   form_summary_risk_assessment_results;
   public static final int   form_title_account_type                                   = 2131887444;
   /**
    * The forecast title digits 0 through 4 hold 2131887445 through 2131887449, so title d sits at
    * 2131887445 + d in this run.
    */
   public static final int   form_title_forecast0                                      = 2131887445;
   public static final int   form_title_forecast1                                      = 2131887446;
   public static final int   form_title_forecast2                                      = 2131887447;
   public static final int   form_title_forecast3                                      = 2131887448;
   public static final int   form_title_forecast4                                      = 2131887449;
   public static final int   form_title_joint_type                                     = 2131887450;
   /**
    * Field names keep the uppercase suffixes PRIMARY and SECONDARY. Java names are case-sensitive,
    * so references must match exactly. The two values are 2131887451 and 2131887452.
    */
   public static final int   form_title_ownership_PRIMARY                              = 2131887451;
   public static final int   form_title_ownership_SECONDARY                            = 2131887452;
   public static final int   form_title_ownership_type                                 = 2131887453;
   /**
    * Values jump from 2131887453 to 2131887456.
    */
   public static final int   form_title_relationship                                   = 2131887456;
   public static final int   form_title_relationship_info                              = 2131887457;
   /**
    * This and the next two title fields are blank finals. The static block assigns 2131887458,
    * 2131887459 and 2131887460, between relationship_info (2131887457) and trust_type
    * (2131887461).
    */
   public static final int   form_title_risk_assessment_experience_level;
   /**
    * Static block value 2131887459.
    */
   public static final int   form_title_risk_assessment_loss_recovery;
   /**
    * Static block value 2131887460, one below the inline trust_type title at 2131887461.
    */
   public static final int   form_title_risk_assessment_portfolio_range;
   public static final int   form_title_trust_type                                     = 2131887461;

   /**
    * Values jump from 2131887461 to 2131887470. The nine employment status values then run
    * 2131887470 through 2131887478.
    */
   public static final int   form_value_employmentstatus_active                        = 2131887470;
   public static final int   form_value_employmentstatus_employed                      = 2131887471;
   public static final int   form_value_employmentstatus_home_maker                    = 2131887472;
   public static final int   form_value_employmentstatus_not_employed                  = 2131887473;
   public static final int   form_value_employmentstatus_retired                       = 2131887474;
   public static final int   form_value_employmentstatus_self_employed                 = 2131887475;
   public static final int   form_value_employmentstatus_student                       = 2131887476;
   public static final int   form_value_employmentstatus_terminated                    = 2131887477;
   public static final int   form_value_employmentstatus_unemployed                    = 2131887478;
   /**
    * The frequency values start here at 2131887479 and run in alphabetical order to 2131887489.
    * Inline and blank-final fields are mixed, so only some of them are compile-time constants.
    */
   public static final int   form_value_frequency_annually                             = 2131887479;
   public static final int   form_value_frequency_bi_monthly                           = 2131887480;
   /**
    * Blank final, assigned 2131887481 by the static block. It sits between bi_monthly (2131887480)
    * and monthly.
    */
   public static final int   form_value_frequency_bi_weekly;
   /**
    * Blank final, assigned 2131887482. The inline one_time field below continues at 2131887483.
    */
   public static final int   form_value_frequency_monthly;
   public static final int   form_value_frequency_one_time                             = 2131887483;
   /**
    * This and the five frequency fields after it are blank finals. The static block sets them to
    * 2131887484 through 2131887489, in declaration order from quarterly to yearly.
    */
   public static final int   form_value_frequency_quarterly;
   /**
    * Static block value 2131887485.
    */
   public static final int   form_value_frequency_semi_annually;
   /**
    * Static block value 2131887486.
    */
   public static final int   form_value_frequency_semi_monthly;
   /**
    * Static block value 2131887487.
    */
   public static final int   form_value_frequency_upon_receipt;
   /**
    * Static block value 2131887488.
    */
   public static final int   form_value_frequency_weekly;
   /**
    * Static block value 2131887489, the last frequency identifier. The joint_type values that
    * follow begin at 2131887501.
    */
   public static final int   form_value_frequency_yearly;
   /**
    * Values jump from 2131887489 to 2131887501. The seven joint_type values then run 2131887501
    * through 2131887507, ordered alphabetically by their uppercase suffix.
    */
   public static final int   form_value_joint_type_COMMUNITY_PROPERTY                  = 2131887501;
   public static final int   form_value_joint_type_COMMUNITY_PROPERTY_WITH_RIGHT_OF_SURVIVORSHIP = 2131887502;
   public static final int   form_value_joint_type_JOINT_TENANTS_WITH_RIGHT_OF_SURVIVORSHIP  = 2131887503;
   public static final int   form_value_joint_type_NOT_SURE                            = 2131887504;
   public static final int   form_value_joint_type_TENANTS_BY_ENTIRETY                 = 2131887505;
   public static final int   form_value_joint_type_TENANTS_IN_COMMON                   = 2131887506;
   public static final int   form_value_joint_type_USUFRUCT                            = 2131887507;
   /**
    * The three date placeholder fields hold 2131887508 (day), 2131887509 (month) and 2131887510
    * (year).
    */
   public static final int   form_value_placeholder_date_day                           = 2131887508;
   public static final int   form_value_placeholder_date_month                         = 2131887509;
   public static final int   form_value_placeholder_date_year                          = 2131887510;
   /**
    * The seven trust_type values run 2131887511 through 2131887517 in alphabetical order of their
    * uppercase suffix.
    */
   public static final int   form_value_trust_type_CHARITABLE                          = 2131887511;
   public static final int   form_value_trust_type_FAMILY                              = 2131887512;
   public static final int   form_value_trust_type_IRREVOCABLE                         = 2131887513;
   public static final int   form_value_trust_type_LIVING                              = 2131887514;
   public static final int   form_value_trust_type_OTHER                               = 2131887515;
   public static final int   form_value_trust_type_REVOCABLE                           = 2131887516;
   public static final int   form_value_trust_type_TESTAMENTARY                        = 2131887517;
   public static final int   form_warning_account_security                                = 2131887518;
   /**
    * The fp_planning_history fields run contiguously from 2131887519 to 2131887529, then the
    * fp_topic_ranker fields from 2131887530 to 2131887544.
    */
   public static final int   fp_planning_history_advice_response_fallback               = 2131887519;
   public static final int   fp_planning_history_advisor_notes                         = 2131887520;
   public static final int   fp_planning_history_attachments                         = 2131887521;
   public static final int   fp_planning_history_budgeting_title                       = 2131887522;
   public static final int   fp_planning_history_loading_message                       = 2131887523;
   public static final int   fp_planning_history_our_advice                            = 2131887524;
   public static final int   fp_planning_history_reviewed_date                         = 2131887525;
   public static final int   fp_planning_history_takeway_as_of                         = 2131887526;
   public static final int   fp_planning_history_title                                 = 2131887527;
   public static final int   fp_planning_history_you_asked                             = 2131887528;
   public static final int   fp_planning_history_zero_state                            = 2131887529;
   public static final int   fp_topic_ranker_add_button                                = 2131887530;
   public static final int   fp_topic_ranker_available_priorities_no_data              = 2131887531;
   public static final int   fp_topic_ranker_close_button                              = 2131887532;
   public static final int   fp_topic_ranker_description                               = 2131887533;
   public static final int   fp_topic_ranker_loading_message                           = 2131887534;
   /**
    * The three quit fields hold 2131887535 (leave), 2131887536 (message) and 2131887537 (stay),
    * ordered by suffix name.
    */
   public static final int   fp_topic_ranker_quit_leave                                = 2131887535;
   public static final int   fp_topic_ranker_quit_message                              = 2131887536;
   public static final int   fp_topic_ranker_quit_stay                                 = 2131887537;
   public static final int   fp_topic_ranker_remove_button                             = 2131887538;
   public static final int   fp_topic_ranker_success_msg                               = 2131887539;
   public static final int   fp_topic_ranker_title                                     = 2131887540;
   public static final int   fp_topic_ranker_top_priorities                            = 2131887541;
   public static final int   fp_topic_ranker_top_priorities_no_data                    = 2131887542;
   public static final int   fp_topic_ranker_topics                                    = 2131887543;
   public static final int   fp_topic_ranker_topics_completed_on                       = 2131887544;
   public static final int   frequency                                                 = 2131887545;
   public static final int   from                                                      = 2131887546;
   /**
    * Holds 2131887548 after from at 2131887546, skipping one.
    */
   public static final int   fund                                                      = 2131887548;
   public static final int   fund_account                                              = 2131887549;
   public static final int   funding_transfer_funds                                    = 2131887550;
   public static final int   future_projections                                        = 2131887551;
   public static final int   future_projections_chart_title                            = 2131887552;
   /**
    * Values jump from 2131887552 to 2131887555.
    */
   public static final int   gcm_fallback_notification_channel_label                   = 2131887555;
   /**
    * Holds 2131887559 after 2131887555, skipping three.
    */
   public static final int   get_started                                               = 2131887559;
   public static final int   go_to_detail_about_the_category                           = 2131887560;

   /**
    * The goal income fields hold 2131887561 through 2131887568, and the remove_confirmation
    * message sits among them by alphabetical order.
    */
   public static final int   goal_income_annuity_income                                = 2131887561;
   public static final int   goal_income_inheritance                                   = 2131887562;
   public static final int   goal_income_other_income                                  = 2131887563;
   public static final int   goal_income_pension_income                                = 2131887564;
   public static final int   goal_income_property_sale                                 = 2131887565;
   public static final int   goal_income_remove_confirmation_message                   = 2131887566;
   public static final int   goal_income_rental_income                                 = 2131887567;
   public static final int   goal_income_work_income                                   = 2131887568;
   public static final int   goal_preview_change_message                               = 2131887569;
   public static final int   goal_retired_spouse_spending_footer                       = 2131887570;
   /**
    * The goal spending fields hold 2131887571 through 2131887581.
    */
   public static final int   goal_spending_charity_gift                                = 2131887571;
   public static final int   goal_spending_dependent_support                           = 2131887572;
   public static final int   goal_spending_education                                   = 2131887573;
   public static final int   goal_spending_health_care                                 = 2131887574;
   public static final int   goal_spending_home_purchase                               = 2131887575;
   public static final int   goal_spending_other_expense                               = 2131887576;
   public static final int   goal_spending_remove_confirmation_message                 = 2131887577;
   public static final int   goal_spending_renovation                                  = 2131887578;
   public static final int   goal_spending_vacation                                    = 2131887579;
   public static final int   goal_spending_vehicle                                     = 2131887580;
   public static final int   goal_spending_wedding                                     = 2131887581;
   public static final int   goal_working_spouse_income_footer                         = 2131887582;
   /**
    * Values jump from 2131887582 to 2131887590. The grant fields then run 2131887590 through
    * 2131887595.
    */
   public static final int   grant                                                     = 2131887590;
   public static final int   grant_incomplete_custom_vesting_schedule_message          = 2131887591;
   public static final int   grant_incomplete_fields_message                           = 2131887592;
   public static final int   grant_instructions                                        = 2131887593;
   public static final int   grant_invalid_fields_message                              = 2131887594;
   public static final int   grant_unique_grant_name_message                           = 2131887595;
   /**
    * The group_by fields hold 2131887596 through 2131887599, and the grouping_by fields follow at
    * 2131887600 and 2131887601.
    */
   public static final int   group_by                                                  = 2131887596;
   public static final int   group_by_account                                          = 2131887597;
   public static final int   group_by_none                                             = 2131887598;
   public static final int   group_by_type                                             = 2131887599;
   public static final int   grouping_by_account                                       = 2131887600;
   public static final int   grouping_by_type                                          = 2131887601;
   /**
    * Holds 2131887603 after 2131887601, skipping one.
    */
   public static final int   healthcare_and_education_resources_content_1              = 2131887603;
   public static final int   healthcare_and_education_resources_content_2              = 2131887604;
   /**
    * Values jump from 2131887604 to 2131887609.
    */
   public static final int   hide_bottom_view_on_scroll_behavior                       = 2131887609;
   public static final int   hide_duplicate                                            = 2131887610;
   public static final int   hide_duplicate_faq_message                                = 2131887611;
   public static final int   high_tax_scenario                                         = 2131887612;
   /**
    * Values jump from 2131887612 to 2131887615.
    */
   public static final int   hint_contact_form_body                                    = 2131887615;
   public static final int   hint_contact_form_subject                                 = 2131887616;
   /**
    * Values jump from 2131887616 to 2131887622.
    */
   public static final int   hint_phone_number                                         = 2131887622;
   public static final int   hint_search                                               = 2131887623;
   public static final int   hint_search_transactions                                  = 2131887624;
   public static final int   historical_performance                                    = 2131887625;
   public static final int   historical_return                                         = 2131887626;
   public static final int   historical_returns_chart_title                            = 2131887627;

	// String resource identifiers.
    public static final int historical_risk = 2131887628;
    /**
     * Holds 2131887629, continuing from historical_risk at 2131887628.
     */
    public static final int holding = 2131887629;
    public static final int holdings = 2131887630;
    /**
     * The allocation description fields hold 2131887631 through 2131887637 in alphabetical order
     * of the asset-class word.
     */
    public static final int holdings_allocation_name_alternative_description = 2131887631;
    public static final int holdings_allocation_name_cash_description = 2131887632;
    public static final int holdings_allocation_name_intl_bonds_description = 2131887633;
    public static final int holdings_allocation_name_intl_stocks_description = 2131887634;
    public static final int holdings_allocation_name_unclassified_description = 2131887635;
    public static final int holdings_allocation_name_us_bonds_description = 2131887636;
    public static final int holdings_allocation_name_us_stocks_description = 2131887637;
    /**
     * Holds 2131887639 after 2131887637, skipping one. The style name fields run contiguously to
     * 2131887651, ordered by size word then by core, growth, value.
     */
    public static final int holdings_style_name_large_cap_core = 2131887639;
    public static final int holdings_style_name_large_cap_growth = 2131887640;
    public static final int holdings_style_name_large_cap_value = 2131887641;
    public static final int holdings_style_name_mega_cap_core = 2131887642;
    public static final int holdings_style_name_mega_cap_growth = 2131887643;
    public static final int holdings_style_name_mega_cap_value = 2131887644;
    public static final int holdings_style_name_mid_cap_core = 2131887645;
    public static final int holdings_style_name_mid_cap_growth = 2131887646;
    public static final int holdings_style_name_mid_cap_value = 2131887647;
    public static final int holdings_style_name_small_cap_core = 2131887648;
    public static final int holdings_style_name_small_cap_growth = 2131887649;
    public static final int holdings_style_name_small_cap_value = 2131887650;
    public static final int holdings_style_name_unknown = 2131887651;
    /**
     * The holdingtype and holistic_wealth_management fields run without gaps from 2131887652 to
     * 2131887673.
     */
    public static final int holdingtype_all = 2131887652;
    public static final int holistic_wealth_management = 2131887653;
    public static final int holistic_wealth_management_body_1 = 2131887654;
    public static final int holistic_wealth_management_body_2 = 2131887655;
    public static final int holistic_wealth_management_body_3 = 2131887656;
    public static final int holistic_wealth_management_body_4 = 2131887657;
    public static final int holistic_wealth_management_body_5 = 2131887658;
    public static final int holistic_wealth_management_fees_body = 2131887659;
    public static final int holistic_wealth_management_fees_table_header_left = 2131887660;
    public static final int holistic_wealth_management_fees_table_header_right = 2131887661;
    /**
     * Each fee table row has a left and a right field on consecutive values. Row 1 holds
     * 2131887662 and 2131887663, and row 4 ends at 2131887669.
     */
    public static final int holistic_wealth_management_fees_table_row_1_left = 2131887662;
    public static final int holistic_wealth_management_fees_table_row_1_right = 2131887663;
    public static final int holistic_wealth_management_fees_table_row_2_left = 2131887664;
    public static final int holistic_wealth_management_fees_table_row_2_right = 2131887665;
    public static final int holistic_wealth_management_fees_table_row_3_left = 2131887666;
    public static final int holistic_wealth_management_fees_table_row_3_right = 2131887667;
    public static final int holistic_wealth_management_fees_table_row_4_left = 2131887668;
    public static final int holistic_wealth_management_fees_table_row_4_right = 2131887669;
    public static final int holistic_wealth_management_fees_title = 2131887670;
    public static final int holistic_wealth_management_footer_title = 2131887671;
    public static final int holistic_wealth_management_header = 2131887672;
    public static final int holistic_wealth_management_title = 2131887673;
    public static final int household = 2131887674;
    public static final int how_many_years = 2131887675;
    public static final int how_many_years_of_school = 2131887676;
    public static final int how_will_my_strategy_be_allocated = 2131887677;
    public static final int hundred_us_bonds = 2131887678;
    public static final int hundred_us_stocks = 2131887679;
    /**
     * The ic_* fields run contiguously from 2131887680 to 2131887696, in alphabetical order.
     */
    public static final int ic_action_complete_profile = 2131887680;
    public static final int ic_disclaimer = 2131887681;
    public static final int ic_expense_ratio = 2131887682;
    public static final int ic_fee_projection_chart_description = 2131887683;
    public static final int ic_fee_projection_subtitle = 2131887684;
    public static final int ic_fee_projection_title = 2131887685;
    public static final int ic_important_information = 2131887686;
    public static final int ic_menu_item_allocation = 2131887687;
    public static final int ic_menu_item_costs = 2131887688;
    public static final int ic_menu_item_stocks = 2131887689;
    public static final int ic_message_complete_profile_message = 2131887690;
    public static final int ic_message_complete_profile_title = 2131887691;
    public static final int ic_stocks_checkup_title = 2131887692;
    public static final int ic_stocks_concentration_section = 2131887693;
    public static final int ic_stocks_sector_section = 2131887694;
    public static final int ic_stocks_style_section = 2131887695;
    public static final int ic_your_n_largest_stocks = 2131887696;
    public static final int icon_content_description = 2131887697;
    /**
     * Values jump from 2131887697 to 2131887700.
     */
    public static final int idle_cash = 2131887700;
    public static final int important_infromation = 2131887701;
    public static final int in_1_year = 2131887702;
    public static final int in_future_dollars = 2131887703;
    public static final int in_todays_dollars = 2131887704;
    public static final int in_todays_dollars_fixed_amount = 2131887705;
    public static final int in_x = 2131887706;
    public static final int in_x_years = 2131887707;
    public static final int income = 2131887708;
    public static final int income_source = 2131887709;
    public static final int income_sources = 2131887710;
    /**
     * The income source fields hold 2131887711 through 2131887714 in alphabetical order of their
     * suffixes.
     */
    public static final int income_sources_additional_compensation = 2131887711;
    public static final int income_sources_base_salary = 2131887712;
    public static final int income_sources_disclaimer = 2131887713;
    public static final int income_sources_salary_other = 2131887714;
    public static final int incomplete_fields_message = 2131887715;
    public static final int increased_by_x_per_year = 2131887716;
    public static final int index = 2131887717;
    /**
     * Blank final, given 2131887718 by the static block. It directly follows index at 2131887717.
     */
    public static final int index_blended;
    /**
     * Blank final, given 2131887719. The two inline holdings descriptions below continue at
     * 2131887720 and 2131887721.
     */
    public static final int index_blended_description;
    public static final int index_blended_description_holdings = 2131887720;
    public static final int index_blended_description_holdings_empower = 2131887721;
    /**
     * Blank final, given 2131887722 by the static block. It and its description at 2131887723 are
     * the only two runtime-assigned fields in this index group, and the inline variant below is
     * 2131887724.
     */
    public static final int index_pc_intl_stock;
    /**
     * Blank final, static block value 2131887723.
     */
    public static final int index_pc_intl_stock_description;
    public static final int index_pc_intl_stock_description_empower = 2131887724;
    /**
     * Blank final, static block value 2131887725. It follows the inline intl_stock variant at
     * 2131887724.
     */
    public static final int index_pc_us_bond;
    /**
     * Blank final, static block value 2131887726. The inline variant below is 2131887727.
     */
    public static final int index_pc_us_bond_description;
    public static final int index_pc_us_bond_description_empower = 2131887727;
    /**
     * Blank final, static block value 2131887728.
     */
    public static final int index_pc_us_stocks;
    /**
     * Blank final, static block value 2131887729. The inline variant below is 2131887730.
     */
    public static final int index_pc_us_stocks_description;
    public static final int index_pc_us_stocks_description_empower = 2131887730;
    /**
     * The index_portfolio triple holds 2131887731 through 2131887733, all inline, followed by the
     * s_and_p group from 2131887734 to 2131887736.
     */
    public static final int index_portfolio = 2131887731;
    public static final int index_portfolio_description = 2131887732;
    public static final int index_portfolio_description_empower = 2131887733;
    public static final int index_s_and_p = 2131887734;
    public static final int index_sp_description = 2131887735;
    public static final int index_sp_description_empower = 2131887736;
    /**
     * Values jump from 2131887736 to 2131887739.
     */
    public static final int info_retrieve_transactions = 2131887739;
    /**
     * Holds 2131887741 after 2131887739, skipping one.
     */
    public static final int insufficient_data_balance_today = 2131887741;
    public static final int interest_earned_ytd = 2131887742;
    public static final int interest_rate = 2131887743;
    public static final int invalid_country_of_citizenship = 2131887744;
    public static final int invalid_international_phone_number_message = 2131887745;
    public static final int invalid_phone_number_message = 2131887746;
    public static final int invalid_ssn_message = 2131887747;
    public static final int invalid_tax_id_message = 2131887748;
    public static final int investable_cash = 2131887749;
    public static final int investable_cash_info = 2131887750;
    /**
     * Holds 2131887752 after 2131887750, skipping one.
     */
    public static final int investment_checkup = 2131887752;
    public static final int investment_checkup_empower_footer = 2131887753;
    public static final int investment_checkup_error_message = 2131887754;
    public static final int investment_checkup_main_takeaway = 2131887755;
    /**
     * Holds 2131887757 after 2131887755, skipping one.
     */
    public static final int investment_profile = 2131887757;
    /**
     * The allocation summaries 0 through 7 hold 2131887758 through 2131887765, and their titles 0
     * through 7 hold 2131887766 through 2131887773. Title d is 8 above summary d. For example,
     * title5 at 2131887771 minus summary5 at 2131887763 is 8.
     */
    public static final int investmentcheckupallocationtutorialsummary0 = 2131887758;
    public static final int investmentcheckupallocationtutorialsummary1 = 2131887759;
    public static final int investmentcheckupallocationtutorialsummary2 = 2131887760;
    public static final int investmentcheckupallocationtutorialsummary3 = 2131887761;
    public static final int investmentcheckupallocationtutorialsummary4 = 2131887762;
    public static final int investmentcheckupallocationtutorialsummary5 = 2131887763;
    public static final int investmentcheckupallocationtutorialsummary6 = 2131887764;
    public static final int investmentcheckupallocationtutorialsummary7 = 2131887765;
    public static final int investmentcheckupallocationtutorialsummarytitle0 = 2131887766;
    public static final int investmentcheckupallocationtutorialsummarytitle1 = 2131887767;
    public static final int investmentcheckupallocationtutorialsummarytitle2 = 2131887768;
    public static final int investmentcheckupallocationtutorialsummarytitle3 = 2131887769;
    public static final int investmentcheckupallocationtutorialsummarytitle4 = 2131887770;
    public static final int investmentcheckupallocationtutorialsummarytitle5 = 2131887771;
    public static final int investmentcheckupallocationtutorialsummarytitle6 = 2131887772;
    public static final int investmentcheckupallocationtutorialsummarytitle7 = 2131887773;
    /**
     * The costs tutorial has four summaries at 2131887774 through 2131887777 and four titles at
     * 2131887778 through 2131887781, so each title is 4 above its summary.
     */
    public static final int investmentcheckupcoststutorialsummary0 = 2131887774;
    public static final int investmentcheckupcoststutorialsummary1 = 2131887775;
    public static final int investmentcheckupcoststutorialsummary2 = 2131887776;
    public static final int investmentcheckupcoststutorialsummary3 = 2131887777;
    public static final int investmentcheckupcoststutorialsummarytitle0 = 2131887778;
    public static final int investmentcheckupcoststutorialsummarytitle1 = 2131887779;
    public static final int investmentcheckupcoststutorialsummarytitle2 = 2131887780;
    public static final int investmentcheckupcoststutorialsummarytitle3 = 2131887781;
    /**
     * The stocks tutorial has five summaries at 2131887782 through 2131887786 and five titles at
     * 2131887787 through 2131887791, a spacing of 5.
     */
    public static final int investmentcheckupstockstutorialsummary0 = 2131887782;
    public static final int investmentcheckupstockstutorialsummary1 = 2131887783;
    public static final int investmentcheckupstockstutorialsummary2 = 2131887784;
    public static final int investmentcheckupstockstutorialsummary3 = 2131887785;
    public static final int investmentcheckupstockstutorialsummary4 = 2131887786;
    public static final int investmentcheckupstockstutorialsummarytitle0 = 2131887787;
    public static final int investmentcheckupstockstutorialsummarytitle1 = 2131887788;
    public static final int investmentcheckupstockstutorialsummarytitle2 = 2131887789;
    public static final int investmentcheckupstockstutorialsummarytitle3 = 2131887790;
    public static final int investmentcheckupstockstutorialsummarytitle4 = 2131887791;
    /**
     * The single checkup summary and title hold 2131887792 and 2131887793.
     */
    public static final int investmentcheckuptutorialsummary0 = 2131887792;
    public static final int investmentcheckuptutorialsummarytitle0 = 2131887793;
    /**
     * Blank final, assigned 2131887794 by the static block, between the checkup tutorial title
     * (2131887793) and invite_sms (2131887795).
     */
    public static final int investmentgoal_social_responsibility;
    public static final int invite_sms = 2131887795;
    /**
     * Holds 2131887797 after invite_sms at 2131887795, skipping one.
     */
    public static final int is_cola = 2131887797;
    public static final int is_not_cola = 2131887798;
    public static final int item_view_role_description = 2131887799;
    /**
     * Holds 2131887801 after 2131887799, skipping one.
     */
    public static final int just_now = 2131887801;
    public static final int label_previous_articles = 2131887802;
    public static final int last_month = 2131887803;
    public static final int last_name = 2131887804;
    /**
     * Blank final, assigned 2131887805 by the static block. It sits between last_name (2131887804)
     * and the legacy preference field at 2131887806.
     */
    public static final int learn_more;
    public static final int legacy_preferences_secondary_to_financial_needs = 2131887806;
    public static final int legacy_preferences_very_important = 2131887807;
    /**
     * Holds 2131887809 after 2131887807, skipping one.
     */
    public static final int less_risk_per_year = 2131887809;
    public static final int liabilities = 2131887810;
    public static final int link_account = 2131887811;
    public static final int link_another_account = 2131887812;
    public static final int link_first_use_content = 2131887813;
    public static final int link_first_use_title = 2131887814;
    public static final int linked = 2131887815;
    public static final int loading = 2131887816;
    public static final int loading_documents = 2131887817;
    /**
     * Holds 2131887819 after loading_documents at 2131887817, skipping one.
     */
    public static final int loan = 2131887819;
    /**
     * The loan error code fields run from 2131887821 to 2131887866. Their order is by name, not by
     * code number.
     */
    public static final int loans_errorcode_AS_201 = 2131887821;
    public static final int loans_errorcode_AS_202 = 2131887822;
    public static final int loans_errorcode_AS_205 = 2131887823;
    public static final int loans_errorcode_AS_211 = 2131887824;
    public static final int loans_errorcode_AS_212 = 2131887825;
    public static final int loans_errorcode_AS_215 = 2131887826;
    public static final int loans_errorcode_AS_216 = 2131887827;
    /**
     * BR_100 holds 2131887828 and BR_1041 holds 2131887829, while BR_462 follows at 2131887830.
     * The code text sorts as characters, so 1041 lands between 100 and 462. Value order therefore
     * does not follow numeric code order.
     */
    public static final int loans_errorcode_BR_100 = 2131887828;
    public static final int loans_errorcode_BR_1041 = 2131887829;
    public static final int loans_errorcode_BR_462 = 2131887830;
    public static final int loans_errorcode_BR_467 = 2131887831;
    public static final int loans_errorcode_BR_468 = 2131887832;
    public static final int loans_errorcode_BR_469 = 2131887833;
    public static final int loans_errorcode_BR_470 = 2131887834;
    public static final int loans_errorcode_BR_471 = 2131887835;
    public static final int loans_errorcode_BR_472 = 2131887836;
    public static final int loans_errorcode_BR_473 = 2131887837;
    public static final int loans_errorcode_BR_474 = 2131887838;
    public static final int loans_errorcode_BR_476 = 2131887839;
    public static final int loans_errorcode_BR_478 = 2131887840;
    public static final int loans_errorcode_BR_479 = 2131887841;
    public static final int loans_errorcode_BR_480 = 2131887842;
    public static final int loans_errorcode_BR_481 = 2131887843;
    public static final int loans_errorcode_BR_482 = 2131887844;
    public static final int loans_errorcode_BR_484 = 2131887845;
    public static final int loans_errorcode_BR_485 = 2131887846;
    public static final int loans_errorcode_BR_486 = 2131887847;
    public static final int loans_errorcode_BR_487 = 2131887848;
    public static final int loans_errorcode_BR_488 = 2131887849;
    public static final int loans_errorcode_BR_489 = 2131887850;
    public static final int loans_errorcode_BR_490 = 2131887851;
    public static final int loans_errorcode_BR_491 = 2131887852;
    public static final int loans_errorcode_BR_492 = 2131887853;
    public static final int loans_errorcode_BR_495 = 2131887854;
    public static final int loans_errorcode_BR_510 = 2131887855;
    public static final int loans_errorcode_BR_511 = 2131887856;
    public static final int loans_errorcode_BR_512 = 2131887857;
    public static final int loans_errorcode_BR_515 = 2131887858;
    public static final int loans_errorcode_BR_518 = 2131887859;
    public static final int loans_errorcode_BR_525 = 2131887860;
    public static final int loans_errorcode_BR_530 = 2131887861;
    public static final int loans_errorcode_BR_532 = 2131887862;
    public static final int loans_errorcode_BR_564 = 2131887863;
    public static final int loans_errorcode_BR_565 = 2131887864;
    public static final int loans_errorcode_BR_566 = 2131887865;
    /**
     * The default entry holds 2131887866, the last of the loan error identifiers. Code that maps
     * an unrecognised error code to text can fall back to it by name.
     */
    public static final int loans_errorcode_default = 2131887866;
    public static final int lock = 2131887867;
    /**
     * Values jump from 2131887867 to 2131887883, skipping fifteen numbers.
     */
    public static final int low_tax_scenario = 2131887883;
    public static final int m3_exceed_max_badge_text_suffix = 2131887884;
    public static final int m3_ref_typeface_brand_medium = 2131887885;
    public static final int m3_ref_typeface_brand_regular = 2131887886;
    public static final int m3_ref_typeface_plain_medium = 2131887887;
    public static final int m3_ref_typeface_plain_regular = 2131887888;
    public static final int m3_sys_motion_easing_emphasized = 2131887889;
    public static final int m3_sys_motion_easing_emphasized_accelerate = 2131887890;
    public static final int m3_sys_motion_easing_emphasized_decelerate = 2131887891;
    public static final int m3_sys_motion_easing_emphasized_path_data = 2131887892;
    public static final int m3_sys_motion_easing_legacy = 2131887893;
    public static final int m3_sys_motion_easing_legacy_accelerate = 2131887894;
    public static final int m3_sys_motion_easing_legacy_decelerate = 2131887895;
    public static final int m3_sys_motion_easing_linear = 2131887896;
    public static final int m3_sys_motion_easing_standard = 2131887897;
    public static final int m3_sys_motion_easing_standard_accelerate = 2131887898;
    public static final int m3_sys_motion_easing_standard_decelerate = 2131887899;
    /**
     * Values jump from 2131887899 to 2131887902.
     */
    public static final int manage_categories = 2131887902;
    public static final int manage_tags = 2131887903;
    public static final int manual_entry = 2131887904;
    public static final int manual_entry_tooltip = 2131887905;
    /**
     * The six marital status values run from 2131887906 to 2131887911, alphabetically, so divorced
     * is lowest and widowed highest.
     */
    public static final int marital_status_divorced = 2131887906;
    public static final int marital_status_married = 2131887907;
    public static final int marital_status_married_invest_separate = 2131887908;
    public static final int marital_status_married_invest_together = 2131887909;
    public static final int marital_status_single = 2131887910;
    public static final int marital_status_widowed = 2131887911;
    public static final int mark_as_closed = 2131887912;
    public static final int mark_as_closed_description = 2131887913;
    public static final int mark_as_closed_verification = 2131887914;
    /**
     * Blank final, static block value 2131887915. It sits after mark_as_closed_verification at
     * 2131887914.
     */
    public static final int market_commentary_context_prompt_author;
    /**
     * Blank final, static block value 2131887916. The next inline field jumps to 2131887920.
     */
    public static final int market_commentary_tap_to_read_more;
    /**
     * The material_* fields run contiguously from 2131887920 to 2131887941.
     */
    public static final int material_clock_display_divider = 2131887920;
    public static final int material_clock_toggle_content_description = 2131887921;
    public static final int material_hour_24h_suffix = 2131887922;
    public static final int material_hour_selection = 2131887923;
    public static final int material_hour_suffix = 2131887924;
    public static final int material_minute_selection = 2131887925;
    public static final int material_minute_suffix = 2131887926;
    public static final int material_motion_easing_accelerated = 2131887927;
    public static final int material_motion_easing_decelerated = 2131887928;
    public static final int material_motion_easing_emphasized = 2131887929;
    public static final int material_motion_easing_linear = 2131887930;
    public static final int material_motion_easing_standard = 2131887931;
    public static final int material_slider_range_end = 2131887932;
    public static final int material_slider_range_start = 2131887933;
    public static final int material_slider_value = 2131887934;
    public static final int material_timepicker_am = 2131887935;
    public static final int material_timepicker_clock_mode_description = 2131887936;
    public static final int material_timepicker_hour = 2131887937;
    public static final int material_timepicker_minute = 2131887938;
    public static final int material_timepicker_pm = 2131887939;
    public static final int material_timepicker_select_time = 2131887940;
    public static final int material_timepicker_text_input_mode_description = 2131887941;
    public static final int median_scenario = 2131887942;
    public static final int median_value = 2131887943;
    public static final int medical = 2131887944;
    /**
     * Values jump from 2131887944 to 2131887948.
     */
    public static final int menu_documents = 2131887948;
    public static final int menu_download = 2131887949;
    /**
     * Blank final, assigned 2131887952 by the static block. It follows menu_download at 2131887949
     * and precedes menu_retrieve_transactions at 2131887953.
     */
    public static final int menu_faq;
    public static final int menu_retrieve_transactions = 2131887953;
    public static final int menu_search = 2131887954;
    /**
     * Blank final, assigned 2131887955 by the static block, one above menu_search at 2131887954.
     */
    public static final int menu_share;
    /**
     * Values jump from 2131887955 to 2131887959.
     */
    public static final int mobile_number = 2131887959;
    /**
     * Holds 2131887961 after 2131887959, skipping one.
     */
    public static final int month = 2131887961;
    public static final int monthly_budget = 2131887962;
    public static final int monthly_projected = 2131887963;
    public static final int mortgage = 2131887964;
    /**
     * Holds 2131887966 after mortgage at 2131887964, skipping one.
     */
    public static final int mtr_account_management_history = 2131887966;
    public static final int mtr_reforecast_history_summary = 2131887967;
    public static final int mtr_reforecast_title = 2131887968;
    public static final int mtr_splash_content_disclaimer = 2131887969;
    /**
     * The mtrl_* fields run without gaps from 2131887970 to 2131888027, and the run continues
     * below through 2131888031.
     */
    public static final int mtrl_badge_numberless_content_description = 2131887970;
    public static final int mtrl_checkbox_button_icon_path_checked = 2131887971;
    public static final int mtrl_checkbox_button_icon_path_group_name = 2131887972;
    public static final int mtrl_checkbox_button_icon_path_indeterminate = 2131887973;
    public static final int mtrl_checkbox_button_icon_path_name = 2131887974;
    public static final int mtrl_checkbox_button_path_checked = 2131887975;
    public static final int mtrl_checkbox_button_path_group_name = 2131887976;
    public static final int mtrl_checkbox_button_path_name = 2131887977;
    public static final int mtrl_checkbox_button_path_unchecked = 2131887978;
    public static final int mtrl_checkbox_state_description_checked = 2131887979;
    public static final int mtrl_checkbox_state_description_indeterminate = 2131887980;
    public static final int mtrl_checkbox_state_description_unchecked = 2131887981;
    public static final int mtrl_chip_close_icon_content_description = 2131887982;
    public static final int mtrl_exceed_max_badge_number_content_description = 2131887983;
    public static final int mtrl_exceed_max_badge_number_suffix = 2131887984;
    /**
     * The picker fields hold 2131887985 through 2131888021 in alphabetical order of their
     * suffixes, so announce, cancel, confirm, date and so on appear in that sequence.
     */
    public static final int mtrl_picker_a11y_next_month = 2131887985;
    public static final int mtrl_picker_a11y_prev_month = 2131887986;
    public static final int mtrl_picker_announce_current_range_selection = 2131887987;
    public static final int mtrl_picker_announce_current_selection = 2131887988;
    public static final int mtrl_picker_announce_current_selection_none = 2131887989;
    public static final int mtrl_picker_cancel = 2131887990;
    public static final int mtrl_picker_confirm = 2131887991;
    public static final int mtrl_picker_date_header_selected = 2131887992;
    public static final int mtrl_picker_date_header_title = 2131887993;
    public static final int mtrl_picker_date_header_unselected = 2131887994;
    public static final int mtrl_picker_day_of_week_column_header = 2131887995;
    public static final int mtrl_picker_end_date_description = 2131887996;
    public static final int mtrl_picker_invalid_format = 2131887997;
    public static final int mtrl_picker_invalid_format_example = 2131887998;
    public static final int mtrl_picker_invalid_format_use = 2131887999;
    public static final int mtrl_picker_invalid_range = 2131888000;
    public static final int mtrl_picker_navigate_to_current_year_description = 2131888001;
    public static final int mtrl_picker_navigate_to_year_description = 2131888002;
    public static final int mtrl_picker_out_of_range = 2131888003;
    public static final int mtrl_picker_range_header_only_end_selected = 2131888004;
    public static final int mtrl_picker_range_header_only_start_selected = 2131888005;
    public static final int mtrl_picker_range_header_selected = 2131888006;
    public static final int mtrl_picker_range_header_title = 2131888007;
    public static final int mtrl_picker_range_header_unselected = 2131888008;
    public static final int mtrl_picker_save = 2131888009;
    public static final int mtrl_picker_start_date_description = 2131888010;
    public static final int mtrl_picker_text_input_date_hint = 2131888011;
    public static final int mtrl_picker_text_input_date_range_end_hint = 2131888012;
    public static final int mtrl_picker_text_input_date_range_start_hint = 2131888013;
    public static final int mtrl_picker_text_input_day_abbr = 2131888014;
    public static final int mtrl_picker_text_input_month_abbr = 2131888015;
    public static final int mtrl_picker_text_input_year_abbr = 2131888016;
    public static final int mtrl_picker_today_description = 2131888017;
    public static final int mtrl_picker_toggle_to_calendar_input_mode = 2131888018;
    public static final int mtrl_picker_toggle_to_day_selection = 2131888019;
    public static final int mtrl_picker_toggle_to_text_input_mode = 2131888020;
    public static final int mtrl_picker_toggle_to_year_selection = 2131888021;
    public static final int mtrl_switch_thumb_group_name = 2131888022;
    public static final int mtrl_switch_thumb_path_checked = 2131888023;
    public static final int mtrl_switch_thumb_path_morphing = 2131888024;
    public static final int mtrl_switch_thumb_path_name = 2131888025;
    public static final int mtrl_switch_thumb_path_pressed = 2131888026;
    public static final int mtrl_switch_thumb_path_unchecked = 2131888027;

	// This file is an excerpt of a larger class. It holds a run of public static final
	// string resource identifiers, and the rest of the class lives in other files.
	
	
	    public static final int mtrl_switch_track_decoration_path = 2131888028;
	    /**
	     * Holds 2131888029, continuing the run begun at 2131888028 on the line above.
	     */
	    public static final int mtrl_switch_track_path = 2131888029;
	    public static final int mtrl_timepicker_cancel = 2131888030;
	    public static final int mtrl_timepicker_confirm = 2131888031;
	    /**
	     * The sixteen shape fields run 2131888032 through 2131888047. The eight link variants sit
	     * together in the middle because "link" sorts before the rating words that follow.
	     */
	    public static final int mylifethermometer_shape_bad = 2131888032;
	    public static final int mylifethermometer_shape_fair = 2131888033;
	    public static final int mylifethermometer_shape_good = 2131888034;
	    public static final int mylifethermometer_shape_great = 2131888035;
	    public static final int mylifethermometer_shape_link_bad = 2131888036;
	    public static final int mylifethermometer_shape_link_fair = 2131888037;
	    public static final int mylifethermometer_shape_link_good = 2131888038;
	    public static final int mylifethermometer_shape_link_great = 2131888039;
	    public static final int mylifethermometer_shape_link_negative_withdrawl_rate = 2131888040;
	    public static final int mylifethermometer_shape_link_on_track = 2131888041;
	    public static final int mylifethermometer_shape_link_poor = 2131888042;
	    public static final int mylifethermometer_shape_link_very_good = 2131888043;
	    public static final int mylifethermometer_shape_negative_withdrawl_rate = 2131888044;
	    public static final int mylifethermometer_shape_on_track = 2131888045;
	    public static final int mylifethermometer_shape_poor = 2131888046;
	    public static final int mylifethermometer_shape_very_good = 2131888047;
	    public static final int n_day = 2131888048;
	    public static final int n_days_ago = 2131888049;
	    public static final int name = 2131888050;
	    /**
	     * The five suffix values hold 2131888051 through 2131888055 in alphabetical order (FOURTH,
	     * JUNIOR, SECOND, SENIOR, THIRD), not in generational order.
	     */
	    public static final int name_suffix_FOURTH = 2131888051;
	    public static final int name_suffix_JUNIOR = 2131888052;
	    public static final int name_suffix_SECOND = 2131888053;
	    public static final int name_suffix_SENIOR = 2131888054;
	    public static final int name_suffix_THIRD = 2131888055;
	    /**
	     * Blank final, assigned 2131888057 by the static block. It sits between the THIRD suffix
	     * at 2131888055 and new_notification at 2131888059.
	     */
	    public static final int net_worth;
	    public static final int new_notification = 2131888059;
	    /**
	     * Holds 2131888061 after 2131888059, skipping one.
	     */
	    public static final int next_action_message_pcb_finish_setup = 2131888061;
	    public static final int next_action_message_pcb_fund_now = 2131888062;
	    public static final int next_request = 2131888063;
	    public static final int next_transfer = 2131888064;
	    public static final int no = 2131888065;
	    public static final int no_accounts = 2131888066;
	    public static final int no_accounts_message = 2131888067;
	    /**
	     * Holds 2131888069 after no_accounts_message at 2131888067, skipping one.
	     */
	    public static final int no_cash_accounts = 2131888069;
	    public static final int no_cash_accounts_message = 2131888070;
	    public static final int no_closed_date_error_message = 2131888071;
	    public static final int no_currencies_found_message = 2131888072;
	    public static final int no_data_balance_date_range = 2131888073;
	    public static final int no_data_balance_today = 2131888074;
	    public static final int no_documents = 2131888075;
	    public static final int no_exchange_usd_value_cryptocurrency_message = 2131888076;
	    /**
	     * Holds 2131888078 after 2131888076, skipping one.
	     */
	    public static final int no_grants = 2131888078;
	    public static final int no_grouping = 2131888079;
	    public static final int no_holdings = 2131888080;
	    public static final int no_holdings_in_account = 2131888081;
	    public static final int no_investment_accounts = 2131888082;
	    public static final int no_investment_accounts_message = 2131888083;
	    /**
	     * Values jump from 2131888083 to 2131888086.
	     */
	    public static final int no_not_this_time = 2131888086;
	    public static final int no_notifications = 2131888087;
	    public static final int no_securities = 2131888088;
	    public static final int no_selection_warning = 2131888089;
	    public static final int no_usd_value_cryptocurrency_message = 2131888090;
	    public static final int not_available = 2131888091;
	    /**
	     * Holds 2131888093 after 2131888091, skipping one.
	     */
	    public static final int not_increased_with_inflation = 2131888093;
	    public static final int not_now = 2131888094;
	    public static final int notification = 2131888095;
	    public static final int notification_not_selected = 2131888096;
	    public static final int notifications_title = 2131888097;
	    public static final int number_of_shares = 2131888098;
	    public static final int number_of_years = 2131888099;
	    public static final int objectives = 2131888100;
	    public static final int of_x = 2131888101;
	    public static final int once = 2131888102;
	    /**
	     * Blank final, assigned 2131888103 by the static block, between once (2131888102) and
	     * one_year_ago_in_x (2131888104).
	     */
	    public static final int one_day;
	    public static final int one_year_ago_in_x = 2131888104;
	    public static final int one_year_from_now_in_x = 2131888105;
	    public static final int only_track_unvested = 2131888106;
	    /**
	     * Holds 2131888108 after 2131888106, skipping one.
	     */
	    public static final int open_account_investment_account = 2131888108;
	    public static final int open_account_ira = 2131888109;
	    public static final int open_account_subTitle = 2131888110;
	    public static final int open_account_title = 2131888111;
	    public static final int open_account_type = 2131888112;
	    /**
	     * The list item fields are numbered 1 to 5 (cash) and 1 to 4 (premier, ps). Each set is
	     * consecutive: cash items hold 2131888113 through 2131888117.
	     */
	    public static final int open_accounts_cash_list_item_1 = 2131888113;
	    public static final int open_accounts_cash_list_item_2 = 2131888114;
	    public static final int open_accounts_cash_list_item_3 = 2131888115;
	    public static final int open_accounts_cash_list_item_4 = 2131888116;
	    public static final int open_accounts_cash_list_item_5 = 2131888117;
	    public static final int open_accounts_cash_subtitle = 2131888118;
	    public static final int open_accounts_premier_account_subtitle = 2131888119;
	    public static final int open_accounts_premier_list_item_1 = 2131888120;
	    public static final int open_accounts_premier_list_item_2 = 2131888121;
	    public static final int open_accounts_premier_list_item_3 = 2131888122;
	    public static final int open_accounts_premier_list_item_4 = 2131888123;
	    public static final int open_accounts_ps_list_item_1 = 2131888124;
	    public static final int open_accounts_ps_list_item_2 = 2131888125;
	    public static final int open_accounts_ps_list_item_3 = 2131888126;
	    public static final int open_accounts_ps_list_item_4 = 2131888127;
	    public static final int open_accounts_ps_subtitle = 2131888128;
	    /**
	     * Holds 2131888130 after 2131888128, skipping one.
	     */
	    public static final int optional = 2131888130;
	    public static final int options = 2131888131;
	    /**
	     * Holds 2131888133 after 2131888131, skipping one.
	     */
	    public static final int original_category = 2131888133;
	    public static final int original_description = 2131888134;
	    /**
	     * The ot_* fields run contiguously from 2131888135 to 2131888170.
	     */
	    public static final int ot_all_consent_allowed = 2131888135;
	    public static final int ot_allow_all = 2131888136;
	    public static final int ot_always_active = 2131888137;
	    public static final int ot_confirm_my_choices = 2131888138;
	    public static final int ot_cookie_settings = 2131888139;
	    public static final int ot_download_sdk_data = 2131888140;
	    public static final int ot_filled_bullet = 2131888141;
	    public static final int ot_hint_search_vendor = 2131888142;
	    public static final int ot_legitimate_interest = 2131888143;
	    public static final int ot_manage_cookies_preferences = 2131888144;
	    public static final int ot_powered_by_one_trust = 2131888145;
	    public static final int ot_privacy_preference_center = 2131888146;
	    public static final int ot_sdk_filter_message = 2131888147;
	    public static final int ot_sdk_version_code = 2131888148;
	    public static final int ot_sdk_version_name = 2131888149;
	    public static final int ot_search = 2131888150;
	    public static final int ot_str_no_data_to_update = 2131888151;
	    public static final int ot_str_reject_all = 2131888152;
	    public static final int ot_title_consent = 2131888153;
	    public static final int ot_title_leg_interest = 2131888154;
	    public static final int ot_title_vendor_details = 2131888155;
	    public static final int ot_title_vendor_list = 2131888156;
	    public static final int ot_vd_LIPurposes_consent_title = 2131888157;
	    public static final int ot_vd_LI_title = 2131888158;
	    public static final int ot_vd_SpFeature_consent_title = 2131888159;
	    public static final int ot_vd_SpPurposes_consent_title = 2131888160;
	    public static final int ot_vd_consent_title = 2131888161;
	    public static final int ot_vd_data_declaration_title = 2131888162;
	    public static final int ot_vd_data_retention_title = 2131888163;
	    public static final int ot_vd_feature_consent_title = 2131888164;
	    public static final int ot_vd_purposes_consent_title = 2131888165;
	    public static final int ot_vd_standard_data_retention = 2131888166;
	    public static final int ot_vendor_detail_privacy_notice = 2131888167;
	    public static final int ot_vendors_list = 2131888168;
	    public static final int ot_vendors_name = 2131888169;
	    public static final int ot_view_privacy_notice = 2131888170;
	    public static final int other = 2131888171;
	    /**
	     * Values jump from 2131888171 to 2131888222, a gap of fifty numbers.
	     */
	    public static final int ott_data_parsed_with_existing_data = 2131888222;
	    public static final int ott_profile_already_active = 2131888223;
	    public static final int ott_profile_delete_profile_error = 2131888224;
	    public static final int ott_profile_delete_profile_success = 2131888225;
	    public static final int ott_profile_rename_profile_error = 2131888226;
	    public static final int ott_profile_rename_profile_success = 2131888227;
	    public static final int ott_profile_sdk_not_initialized = 2131888228;
	    public static final int ott_profile_switch_profile_not_supported = 2131888229;
	    public static final int over = 2131888230;
	    public static final int overall_alternative_allocation = 2131888231;
	    public static final int override_applied = 2131888232;
	    public static final int overweight = 2131888233;
	    /**
	     * Values jump from 2131888233 to 2131888237.
	     */
	    public static final int password_toggle_content_description = 2131888237;
	    /**
	     * Holds 2131888239 after 2131888237, skipping one.
	     */
	    public static final int path_password_eye = 2131888239;
	    public static final int path_password_eye_mask_strike_through = 2131888240;
	    public static final int path_password_eye_mask_visible = 2131888241;
	    public static final int path_password_strike_through = 2131888242;
	    /**
	     * Values jump from 2131888242 to 2131888249.
	     */
	    public static final int pcb_menu_item = 2131888249;
	    /**
	     * Values jump from 2131888249 to 2131888273.
	     */
	    public static final int peacock_module_name = 2131888273;
	    public static final int peer_comparison = 2131888274;
	    public static final int peer_comparison_annotation = 2131888275;
	    public static final int peer_comparison_description = 2131888276;
	    public static final int peer_comparison_x_axis_label = 2131888277;
	    public static final int peer_comparison_y_axis_label = 2131888278;
	    public static final int pending_transaction_description = 2131888279;
	    /**
	     * Holds 2131888280. The next field holds 2131888281, and after it the values skip to
	     * 2131888284.
	     */
	    public static final int percent = 2131888280;
	    public static final int percent_total = 2131888281;
	    /**
	     * Starts a long run in which most fields are blank finals and only a few are inline. The
	     * static block assigns 2131888284 here and values through 2131888373 further down. Because
	     * the run mixes both kinds, only the inline fields in it are compile-time constants usable
	     * as switch labels.
	     */
	    public static final int personal_strategy;
	    /**
	     * Static block value 2131888285.
	     */
	    public static final int personal_strategy_activity;
	    /**
	     * Static block value 2131888286, one below the taxable variant at 2131888287.
	     */
	    public static final int personal_strategy_activity_dividend_tax_advantage;
	    /**
	     * Static block value 2131888287.
	     */
	    public static final int personal_strategy_activity_dividend_taxable;
	    /**
	     * One of the few inline fields in this run, 2131888288. The static block skips this value,
	     * going from 2131888287 straight to 2131888289.
	     */
	    public static final int personal_strategy_activity_dividend_title_this_day = 2131888288;
	    /**
	     * Static block value 2131888289, one above the inline this_day field.
	     */
	    public static final int personal_strategy_activity_dividend_title_this_month;
	    /**
	     * Static block value 2131888290.
	     */
	    public static final int personal_strategy_activity_header_text;
	    /**
	     * Static block value 2131888291. The subtitle below holds 2131888292.
	     */
	    public static final int personal_strategy_add_funds;
	    public static final int personal_strategy_add_funds_subtitle;
	    /**
	     * Static block value 2131888293.
	     */
	    public static final int personal_strategy_at_retirement;
	    public static final int personal_strategy_balance;
	    /**
	     * The gain and gain_loss fields take static block values 2131888295 through 2131888303.
	     * The three legend fields hold 2131888300, 2131888301 and 2131888302 in the order
	     * longterm, realized, shortterm.
	     */
	    public static final int personal_strategy_gain;
	    public static final int personal_strategy_gain_loss;
	    public static final int personal_strategy_gain_loss_account_header;
	    public static final int personal_strategy_gain_loss_amount_header;
	    public static final int personal_strategy_gain_loss_list_year;
	    public static final int personal_strategy_gain_loss_longterm_legend;
	    public static final int personal_strategy_gain_loss_realized_legend;
	    public static final int personal_strategy_gain_loss_shortterm_legend;
	    public static final int personal_strategy_gain_loss_year;
	    /**
	     * Static block value 2131888304.
	     */
	    public static final int personal_strategy_loss;
	    public static final int personal_strategy_name_default;
	    public static final int personal_strategy_name_format;
	    /**
	     * The plural and singular account count fields take 2131888307 and 2131888308, with plural
	     * first because of name order.
	     */
	    public static final int personal_strategy_no_of_accounts_plural;
	    public static final int personal_strategy_no_of_accounts_singular;
	    public static final int personal_strategy_performance;
	    public static final int personal_strategy_performance_faq;
	    /**
	     * The projection fields start here at 2131888311. Two inline values interrupt them below,
	     * at 2131888316 and 2131888329.
	     */
	    public static final int personal_strategy_projection;
	    public static final int personal_strategy_projection_at_retirement;
	    public static final int personal_strategy_projection_button_revert;
	    /**
	     * Contribution plural and singular take 2131888314 and 2131888315.
	     */
	    public static final int personal_strategy_projection_contribution_plural;
	    public static final int personal_strategy_projection_contribution_singular;
	    /**
	     * Inline value 2131888316. The static block's projection values jump from 2131888315 to
	     * 2131888317 around it.
	     */
	    public static final int personal_strategy_projection_current_amount_frequency_format = 2131888316;
	    /**
	     * Static block value 2131888317. The five current_status formats take 2131888317 through
	     * 2131888321, with net variants one above their plain forms.
	     */
	    public static final int personal_strategy_projection_current_status_current_format;
	    public static final int personal_strategy_projection_current_status_current_net_format;
	    public static final int personal_strategy_projection_current_status_new_format;
	    public static final int personal_strategy_projection_current_status_new_net_format;
	    public static final int personal_strategy_projection_current_status_no_format;
	    public static final int personal_strategy_projection_footer;
	    public static final int personal_strategy_projection_learn_more;
	    /**
	     * The four legend fields take 2131888324 through 2131888327 in the order additional,
	     * current, lost, new.
	     */
	    public static final int personal_strategy_projection_legend_additional_projection;
	    public static final int personal_strategy_projection_legend_current_projection;
	    public static final int personal_strategy_projection_legend_lost_projection;
	    public static final int personal_strategy_projection_legend_new_projection;
	    public static final int personal_strategy_projection_more_info;
	    /**
	     * Inline value 2131888329. The static block goes from more_info at 2131888328 to the less
	     * format at 2131888330.
	     */
	    public static final int personal_strategy_projection_msg_template = 2131888329;
	    /**
	     * Static block value 2131888330. The three preview header formats take 2131888330 through
	     * 2131888332.
	     */
	    public static final int personal_strategy_projection_preview_header_less_format;
	    public static final int personal_strategy_projection_preview_header_more_format;
	    public static final int personal_strategy_projection_preview_header_second_line_format;
	    /**
	     * Static block values 2131888333 (deplete) and 2131888334 (retirement).
	     */
	    public static final int personal_strategy_projection_projection_header_deplete;
	    public static final int personal_strategy_projection_projection_header_retirement;
	    /**
	     * Inline value 2131888335. The static block resumes at 2131888336 for the suggestion field
	     * below.
	     */
	    public static final int personal_strategy_projection_single_account_update_success_msg = 2131888335;
	    public static final int personal_strategy_projection_suggestion;
	    /**
	     * The update_success message and update_title are inline at 2131888337 and 2131888338. The
	     * static block resumes with view_all at 2131888339.
	     */
	    public static final int personal_strategy_projection_update_success_msg = 2131888337;
	    public static final int personal_strategy_projection_update_title = 2131888338;
	    /**
	     * Static block value 2131888339.
	     */
	    public static final int personal_strategy_projection_view_all;
	    /**
	     * Withdrawal plural and singular take static block values 2131888340 and 2131888341.
	     */
	    public static final int personal_strategy_projection_withdrawal_plural;
	    public static final int personal_strategy_projection_withdrawal_singular;
	    /**
	     * The recommendation fields start at 2131888342. Button one, three and two take
	     * 2131888343, 2131888344 and 2131888345, ordered by the spelled-out word rather than by
	     * button number.
	     */
	    public static final int personal_strategy_recommendation_asset_allocation_footer;
	    public static final int personal_strategy_recommendation_button_one_text;
	    public static final int personal_strategy_recommendation_button_three_text;
	    public static final int personal_strategy_recommendation_button_two_text;
	    public static final int personal_strategy_recommendation_confirmation_explanation;
	    public static final int personal_strategy_recommendation_confirmation_notes_form;
	    public static final int personal_strategy_recommendation_confirmation_title;
	    /**
	     * Inline value 2131888349. The static block skips from 2131888348 to 2131888350 around it.
	     */
	    public static final int personal_strategy_recommendation_header_text = 2131888349;
	    /**
	     * Static block value 2131888350.
	     */
	    public static final int personal_strategy_recommendation_projection_current_legend;
	    public static final int personal_strategy_recommendation_projection_recommended_legend;
	    public static final int personal_strategy_recommendation_reject_message;
	    public static final int personal_strategy_recommendation_risk_footer_text;
	    /**
	     * The risk profile line fields take 2131888354 (one), 2131888355 (three) and 2131888356
	     * (two). As with the buttons, value order follows the spelled word.
	     */
	    public static final int personal_strategy_recommendation_risk_profile_line_one;
	    public static final int personal_strategy_recommendation_risk_profile_line_three;
	    public static final int personal_strategy_recommendation_risk_profile_line_two;
	    public static final int personal_strategy_recommendation_risk_profile_title;
	    public static final int personal_strategy_recommendation_sri_opt_in_form;
	    public static final int personal_strategy_recommendation_strategy_current;
	    public static final int personal_strategy_recommendation_strategy_recommended;
	    /**
	     * Subtitle one and two take 2131888361 and 2131888362.
	     */
	    public static final int personal_strategy_recommendation_subtitle_one;
	    public static final int personal_strategy_recommendation_subtitle_two;
	    public static final int personal_strategy_recommendation_table_header_recommended;
	    public static final int personal_strategy_recommendation_table_header_selected;
	    /**
	     * The strategy, takeaway and tax savings fields take 2131888365 through 2131888371.
	     */
	    public static final int personal_strategy_strategy;
	    public static final int personal_strategy_strategy_recommendation;
	    public static final int personal_strategy_takeaway;
	    public static final int personal_strategy_tax_savings;
	    public static final int personal_strategy_tax_savings_double_account_type;
	    public static final int personal_strategy_tax_savings_header_text;
	    public static final int personal_strategy_tax_savings_single_account_type;
	    public static final int personal_strategy_unread;
	    /**
	     * Static block value 2131888373, the last of the run. The inline field below resumes at
	     * 2131888374.
	     */
	    public static final int personal_strategy_x_unread;
	    /**
	     * The three advice content fields hold 2131888374 through 2131888376 in suffix order.
	     */
	    public static final int personalized_financial_advice_content_1 = 2131888374;
	    public static final int personalized_financial_advice_content_2 = 2131888375;
	    public static final int personalized_financial_advice_content_3 = 2131888376;
	    /**
	     * Values jump from 2131888376 to 2131888396, skipping nineteen numbers.
	     */
	    public static final int planning_history_disclaimer = 2131888396;
	    public static final int planning_history_employer_plan_analysis_title = 2131888397;
	    public static final int planning_history_retirement_cashflow_left_explanation = 2131888398;
	    public static final int planning_history_retirement_cashflow_right_explanation = 2131888399;
	    public static final int planning_history_retirement_cashflow_title = 2131888400;
	    public static final int planning_history_retirement_savings_recommended = 2131888401;
	    /**
	     * Blank final, static block value 2131888402. This field and the next two fill the span
	     * between retirement_savings_recommended (2131888401) and total_pretax_income
	     * (2131888405).
	     */
	    public static final int planning_history_strategy_review_left_explanation;
	    /**
	     * Static block value 2131888403.
	     */
	    public static final int planning_history_strategy_review_right_explanation;
	    /**
	     * Static block value 2131888404.
	     */
	    public static final int planning_history_strategy_review_title;
	    public static final int planning_history_total_pretax_income = 2131888405;
	    public static final int please_select_an_account = 2131888406;
	    public static final int please_try_again = 2131888407;
	    public static final int poor_scenario = 2131888408;
	    public static final int portfolio = 2131888409;
	    public static final int portfolio_balances = 2131888410;
	    /**
	     * Values jump from 2131888410 to 2131888419.
	     */
	    public static final int powered_by_vendor = 2131888419;
	    /**
	     * Holds 2131888421 after 2131888419, skipping one.
	     */
	    public static final int preference_advisor = 2131888421;
	    public static final int preference_advisor_description = 2131888422;
	    public static final int preference_daily_email = 2131888423;
	    public static final int preference_daily_email_description = 2131888424;
	    public static final int preference_engagement = 2131888425;
	    public static final int preference_engagement_description = 2131888426;
	    public static final int preference_global_email_unsubscription = 2131888427;
	    public static final int preference_guideline = 2131888428;
	    public static final int preference_guideline_description = 2131888429;
	    public static final int preference_insights = 2131888430;
	    public static final int preference_insights_description = 2131888431;
	    public static final int preference_personal_capital = 2131888432;
	    public static final int preference_personal_capital_description = 2131888433;
	    public static final int preference_wealth_management = 2131888434;
	    public static final int preference_wealth_management_description = 2131888435;
	    public static final int preference_weekly_email = 2131888436;
	    public static final int preference_weekly_email_description = 2131888437;
	    /**
	     * Holds 2131888440 after 2131888437, skipping two.
	     */
	    public static final int preview = 2131888440;
	    public static final int price = 2131888441;
	    public static final int price_low_threshold_fallback = 2131888442;
	    /**
	     * The nine portfolio goal values run 2131888443 through 2131888451 in alphabetical order.
	     */
	    public static final int primary_portfolio_goal_aggressive_growth = 2131888443;
	    public static final int primary_portfolio_goal_capital_preservation = 2131888444;
	    public static final int primary_portfolio_goal_growth_above_inflation = 2131888445;
	    public static final int primary_portfolio_goal_long_term_growth_for_retirement = 2131888446;
	    public static final int primary_portfolio_goal_moderate_growth = 2131888447;
	    public static final int primary_portfolio_goal_no_risk = 2131888448;
	    public static final int primary_portfolio_goal_other = 2131888449;
	    public static final int primary_portfolio_goal_retirement_income = 2131888450;
	    public static final int primary_portfolio_goal_upcoming_expense = 2131888451;
	    public static final int primary_user = 2131888452;
	    public static final int prior_balance = 2131888453;
	    /**
	     * Holds 2131888456 after prior_balance at 2131888453, skipping two.
	     */
	    public static final int privacy_policy_url = 2131888456;
	    /**
	     * Holds 2131888458 after 2131888456, skipping one.
	     */
	    public static final int profile = 2131888458;
	    public static final int profile_settings = 2131888459;
	    public static final int program_balance_pcb_info = 2131888460;
	    /**
	     * Values jump from 2131888460 to 2131888463.
	     */
	    public static final int projected_cash_value = 2131888463;
	    public static final int projected_portfolio_value = 2131888464;
	    public static final int projected_savings = 2131888465;
	    public static final int projected_tax_benefit = 2131888466;
	    public static final int projection_methodology = 2131888467;
	    /**
	     * Holds 2131888469 after projection_methodology at 2131888467, skipping one.
	     */
	    public static final int pw_optin_agree_terms = 2131888469;
	    public static final int pw_optin_content = 2131888470;
	    public static final int pw_optin_header = 2131888471;
	    public static final int pw_optin_title = 2131888472;
	    public static final int pw_optin_workplace_footer = 2131888473;
	    public static final int quantity = 2131888474;
	    public static final int quantity_low_threshold_fallback = 2131888475;
	    /**
	     * Values jump from 2131888475 to 2131888479.
	     */
	    public static final int recommendations = 2131888479;
	    public static final int recommendations_main_takeaway_subtitle = 2131888480;
	    public static final int recommendations_main_takeaway_title = 2131888481;
	    public static final int recommended = 2131888482;
	    public static final int recurring_request_zero_state = 2131888483;
	    public static final int recurring_requests = 2131888484;
	    /**
	     * The recurring_transfer fields run from 2131888485 to 2131888492.
	     */
	    public static final int recurring_transfer_delete_confirmation_fragment_title = 2131888485;
	    public static final int recurring_transfer_delete_confirmation_summary = 2131888486;
	    public static final int recurring_transfer_delete_confirmation_title = 2131888487;
	    public static final int recurring_transfer_edit_confirmation_summary = 2131888488;
	    public static final int recurring_transfer_edit_confirmation_title = 2131888489;
	    public static final int recurring_transfer_start_a_new_request = 2131888490;
	    public static final int recurring_transfer_start_a_new_transfer = 2131888491;
	    public static final int recurring_transfer_zero_state = 2131888492;
	    public static final int recurring_transfers = 2131888493;
	    public static final int reduced_by_x_per_year = 2131888494;
	    public static final int referral_context_summary_client = 2131888495;
	    public static final int referral_context_summary_prospect = 2131888496;
	    public static final int referral_context_title = 2131888497;
	    public static final int referral_privacy_permission_negative = 2131888498;
	    public static final int referral_privacy_permission_positive = 2131888499;
	    public static final int referral_privacy_permission_text = 2131888500;
	    /**
	     * Values jump from 2131888500 to 2131888548, a gap of 47 numbers.
	     */
	    public static final int reimbursable = 2131888548;
	    /**
	     * The twelve relationship values run 2131888549 through 2131888560, ordered alphabetically
	     * by uppercase suffix, so BROTHER is lowest and SPOUSE highest.
	     */
	    public static final int relationship_BROTHER = 2131888549;
	    public static final int relationship_CHILD = 2131888550;
	    public static final int relationship_DAUGHTER = 2131888551;
	    public static final int relationship_FATHER = 2131888552;
	    public static final int relationship_GRANDDAUGHTER = 2131888553;
	    public static final int relationship_GRANDSON = 2131888554;
	    public static final int relationship_MOTHER = 2131888555;
	    public static final int relationship_OTHER = 2131888556;
	    public static final int relationship_SELF = 2131888557;
	    public static final int relationship_SISTER = 2131888558;
	    public static final int relationship_SON = 2131888559;
	    public static final int relationship_SPOUSE = 2131888560;
	    public static final int relationship_to = 2131888561;
	    public static final int remaining_debt = 2131888562;
	    public static final int remaining_debt_info = 2131888563;
	    public static final int remove_account = 2131888564;
	    public static final int remove_account_confirmation_message = 2131888565;
	    public static final int remove_account_confirmation_title = 2131888566;
	    public static final int remove_child = 2131888567;
	    /**
	     * Holds 2131888569 after remove_child at 2131888567, skipping one.
	     */
	    public static final int removing_account_message = 2131888569;
	    public static final int report_issue = 2131888570;
	    public static final int reprioritize = 2131888571;
	    /**
	     * Values jump from 2131888571 to 2131888601.
	     */
	    public static final int request_review_changes = 2131888601;
	    /**
	     * Values jump from 2131888601 to 2131888606.
	     */
	    public static final int required = 2131888606;
	    public static final int reschedule_appointment = 2131888607;
	    public static final int reset = 2131888609;
	    /**
	     * Blank final, static block value 2131888615. It sits between reset (2131888609) and
	     * retirement_planner (2131888616).
	     */
	    public static final int retirement_age_x;
	    public static final int retirement_planner = 2131888616;
	    public static final int retirement_planner_delegate_message = 2131888617;
	    public static final int retirement_savings = 2131888618;
	    /**
	     * The retirement_savings fields run without gaps from 2131888618 to 2131888629.
	     */
	    public static final int retirement_savings_client_withdrawn_info = 2131888619;
	    public static final int retirement_savings_recommended_info = 2131888620;
	    public static final int retirement_savings_recommended_value = 2131888621;
	    public static final int retirement_savings_retired_account_list_value_name = 2131888622;
	    public static final int retirement_savings_retired_resource_middle_value_name = 2131888623;
	    public static final int retirement_savings_retired_resource_title_name = 2131888624;
	    public static final int retirement_savings_retired_resource_value_name = 2131888625;
	    public static final int retirement_savings_saved_info = 2131888626;
	    public static final int retirement_savings_saved_this_year = 2131888627;
	    public static final int retirement_savings_target = 2131888628;
	    public static final int retirement_savings_withdrawn_info = 2131888629;
	    public static final int retirement_withdrawals = 2131888630;
	    public static final int retry = 2131888631;
	    /**
	     * Named with a trailing underscore because return is a Java keyword and cannot be a field
	     * name. References must use return_. It holds 2131888633.
	     */
	    public static final int return_ = 2131888633;
	    public static final int revert_category = 2131888634;
	    public static final int review_appointment_header_message = 2131888635;
	    public static final int review_appointment_title = 2131888636;
	    public static final int risk = 2131888637;
	    public static final int risk_and_return = 2131888638;
	    /**
	     * This field and the five risk assessment fields after it are blank finals. The static
	     * block assigns 2131888639 through 2131888644, between risk_and_return (2131888638) and
	     * risk_profile (2131888645).
	     */
	    public static final int risk_assessment_disclaimer;
	    /**
	     * Static block value 2131888640.
	     */
	    public static final int risk_assessment_personal_willingness_to_take_risk;
	    /**
	     * Static block value 2131888641.
	     */
	    public static final int risk_assessment_portfolio_breakeven;
	    /**
	     * Static block value 2131888642.
	     */
	    public static final int risk_assessment_portfolio_low_annotation;
	    /**
	     * Static block value 2131888643.
	     */
	    public static final int risk_assessment_portfolio_pct_loss;
	    /**
	     * Static block value 2131888644, one below the inline risk_profile at 2131888645.
	     */
	    public static final int risk_assessment_portfolio_yr_recovery;
	    public static final int risk_profile = 2131888645;
	

	// String resource identifiers; this part declares the entries from risktolerance_* through upload_documents_*.
    
    public static final int risktolerance_high_risk = 2131888646;
    /**
     * The five risk tolerance values run 2131888646 through 2131888650, ordered alphabetically as
     * high, low, medium, no, some.
     */
    public static final int risktolerance_low_risk = 2131888647;
    public static final int risktolerance_medium_risk = 2131888648;
    public static final int risktolerance_no_risk = 2131888649;
    public static final int risktolerance_some_risk = 2131888650;
    
    /**
     * Holds 2131888652 after 2131888650, skipping one.
     */
    public static final int rpp_analytics_prefix = 2131888652;
    
    public static final int same = 2131888653;
    public static final int same_accounts_selector_error = 2131888654;
    public static final int same_as = 2131888655;
    
    /**
     * Holds 2131888657 after same_as at 2131888655, skipping one.
     */
    public static final int savings = 2131888657;
    /**
     * The savings_planner fields run without gaps from 2131888658 to 2131888685.
     */
    public static final int savings_planner_account_error_MISSING_ACCOUNT_OWNER = 2131888658;
    public static final int savings_planner_account_error_MISSING_APR = 2131888659;
    public static final int savings_planner_budgeting_title = 2131888660;
    public static final int savings_planner_current_plan_title = 2131888661;
    public static final int savings_planner_debt_management_review = 2131888662;
    public static final int savings_planner_emergency_fund_accounts_header = 2131888663;
    public static final int savings_planner_emergency_fund_accounts_title = 2131888664;
    public static final int savings_planner_emergency_fund_edit_accounts = 2131888665;
    public static final int savings_planner_empolyer_match_dropdown = 2131888666;
    public static final int savings_planner_empolyer_match_header = 2131888667;
    public static final int savings_planner_empolyer_match_limit = 2131888668;
    public static final int savings_planner_empolyer_match_na = 2131888669;
    public static final int savings_planner_empolyer_match_percentage = 2131888670;
    public static final int savings_planner_empolyer_match_title = 2131888671;
    public static final int savings_planner_empolyer_plan_analysis_not_linked = 2131888672;
    public static final int savings_planner_income_title = 2131888673;
    public static final int savings_planner_income_title_with_person = 2131888674;
    public static final int savings_planner_missing_account_info_header = 2131888675;
    public static final int savings_planner_no_match_button = 2131888676;
    public static final int savings_planner_personal_savings_strategy = 2131888677;
    public static final int savings_planner_select_plan_title = 2131888678;
    public static final int savings_planner_self_empolyer_match_title = 2131888679;
    public static final int savings_planner_spouse_empolyer_match_title = 2131888680;
    public static final int savings_planner_view_results = 2131888681;
    public static final int savings_planner_yearly_savings_plan_footer = 2131888682;
    public static final int savings_planner_yearly_savings_plan_header = 2131888683;
    public static final int savings_planner_yearly_savings_plan_title = 2131888684;
    public static final int savings_planner_yearly_withdrawal_plan_title = 2131888685;
    
    /**
     * Blank final, given 2131888686 by the static block. It lies between the last savings_planner
     * value (2131888685) and schedule_appointment (2131888687).
     */
    public static final int schedule_a_call;
    
    /**
     * The schedule_appointment fields run from 2131888687 to 2131888702.
     */
    public static final int schedule_appointment = 2131888687;
    public static final int schedule_appointment_appointment_type = 2131888688;
    public static final int schedule_appointment_calendar_header = 2131888689;
    public static final int schedule_appointment_client_header = 2131888690;
    public static final int schedule_appointment_client_name_header = 2131888691;
    public static final int schedule_appointment_prospect_header = 2131888692;
    public static final int schedule_appointment_qq_igs_set = 2131888693;
    public static final int schedule_appointment_select_appointment_type = 2131888694;
    public static final int schedule_appointment_select_time_zone = 2131888695;
    public static final int schedule_appointment_testimonials_footer = 2131888696;
    public static final int schedule_appointment_testimonials_footer_user_type = 2131888697;
    public static final int schedule_appointment_testimonials_header = 2131888698;
    public static final int schedule_appointment_time_hint_not_available = 2131888699;
    public static final int schedule_appointment_time_hint_select_date = 2131888700;
    public static final int schedule_appointment_time_hint_select_time = 2131888701;
    public static final int schedule_appointment_time_zone = 2131888702;
    
    public static final int screen_title_pcb_opened = 2131888703;
    
    public static final int search_currencies = 2131888704;
    public static final int search_menu_title = 2131888705;
    public static final int searchbar_scrolling_view_behavior = 2131888706;
    public static final int searchview_clear_text_content_description = 2131888707;
    public static final int searchview_navigation_content_description = 2131888708;
    
    /**
     * Values jump from 2131888708 to 2131888714.
     */
    public static final int securely_connecting_message = 2131888714;
    
    public static final int select = 2131888715;
    
    public static final int select_account = 2131888716;
    public static final int select_account_title = 2131888717;
    public static final int select_accounts = 2131888718;
    public static final int select_an_account = 2131888719;
    
    public static final int select_comparison = 2131888720;
    public static final int select_comparison_linebreak = 2131888721;
    
    public static final int select_date_range = 2131888722;
    
    public static final int select_one = 2131888723;
    public static final int select_schedule = 2131888724;
    public static final int select_tags = 2131888725;
    public static final int select_type = 2131888726;
    
    public static final int set_monthly_budget = 2131888727;
    public static final int settings = 2131888728;
    
    public static final int share = 2131888729;
    /**
     * Holds 2131888731 after share at 2131888729, skipping one.
     */
    public static final int shares = 2131888731;
    public static final int shares_granted = 2131888732;
    public static final int shares_vested = 2131888733;
    public static final int side_sheet_accessibility_pane_title = 2131888734;
    public static final int side_sheet_behavior = 2131888735;
    /**
     * Holds 2131888737 after 2131888735, skipping one.
     */
    public static final int sign_out = 2131888737;
    
    /**
     * Values follow character order of the names, not numeric order of the suffix. Digit 0 holds
     * 2131888738 and 1 holds 2131888739, but 10, 11 and 12 come next (2131888740 to 2131888742),
     * and 2 only at 2131888743. Adding 2 to digit 0's value gives digit 10's value, not digit 2's.
     */
    public static final int smartwithdrawaltutorial0 = 2131888738;
    public static final int smartwithdrawaltutorial1 = 2131888739;
    public static final int smartwithdrawaltutorial10 = 2131888740;
    public static final int smartwithdrawaltutorial11 = 2131888741;
    public static final int smartwithdrawaltutorial12 = 2131888742;
    /**
     * Holds 2131888743, the value after the two-digit suffixes. Digits 2 through 9 run on from
     * here to 2131888750.
     */
    public static final int smartwithdrawaltutorial2 = 2131888743;
    public static final int smartwithdrawaltutorial3 = 2131888744;
    public static final int smartwithdrawaltutorial4 = 2131888745;
    public static final int smartwithdrawaltutorial5 = 2131888746;
    public static final int smartwithdrawaltutorial6 = 2131888747;
    public static final int smartwithdrawaltutorial7 = 2131888748;
    public static final int smartwithdrawaltutorial8 = 2131888749;
    public static final int smartwithdrawaltutorial9 = 2131888750;
    
    /**
     * Titles repeat the same character ordering. Title0 holds 2131888751, title10 to title12 hold
     * 2131888753 to 2131888755, and title9 ends the run at 2131888763. Each title is 13 above the
     * field of the same suffix.
     */
    public static final int smartwithdrawaltutorialtitle0 = 2131888751;
    public static final int smartwithdrawaltutorialtitle1 = 2131888752;
    public static final int smartwithdrawaltutorialtitle10 = 2131888753;
    public static final int smartwithdrawaltutorialtitle11 = 2131888754;
    public static final int smartwithdrawaltutorialtitle12 = 2131888755;
    public static final int smartwithdrawaltutorialtitle2 = 2131888756;
    public static final int smartwithdrawaltutorialtitle3 = 2131888757;
    public static final int smartwithdrawaltutorialtitle4 = 2131888758;
    public static final int smartwithdrawaltutorialtitle5 = 2131888759;
    public static final int smartwithdrawaltutorialtitle6 = 2131888760;
    public static final int smartwithdrawaltutorialtitle7 = 2131888761;
    public static final int smartwithdrawaltutorialtitle8 = 2131888762;
    public static final int smartwithdrawaltutorialtitle9 = 2131888763;
    
    /**
     * Holds 2131888765 after 2131888763, skipping one.
     */
    public static final int social_security = 2131888765;
    public static final int spending = 2131888766;
    
    /**
     * Values jump from 2131888766 to 2131888773.
     */
    public static final int split_this_transaction = 2131888773;
    public static final int split_transaction_add_another_split = 2131888774;
    public static final int split_transaction_amount_not_assigned_alert_message = 2131888775;
    public static final int split_transaction_amount_remaining_text = 2131888776;
    public static final int split_transaction_delete_title = 2131888777;
    public static final int split_transaction_split_not_allowed_alert_message = 2131888778;
    public static final int split_transaction_undo_splits = 2131888779;
    public static final int split_transaction_zero_amount_alert_message = 2131888780;
    public static final int split_transactions_header_title = 2131888781;
    public static final int sponsor_name = 2131888782;
    /**
     * Blank final, static block value 2131888783. It sits between sponsor_name (2131888782) and
     * start_date (2131888784).
     */
    public static final int spouse;
    public static final int start_date = 2131888784;
    public static final int statement_title = 2131888785;
    
    public static final int statements = 2131888786;
    
    /**
     * The status fields run from 2131888787 to 2131888793.
     */
    public static final int status_bar_notification_info_overflow = 2131888787;
    public static final int status_canceled = 2131888788;
    public static final int status_message_pcb_finish_setup = 2131888789;
    public static final int status_message_pcb_fund_now = 2131888790;
    public static final int status_pending = 2131888791;
    public static final int status_rejected = 2131888792;
    public static final int stop_vesting = 2131888793;
    
    /**
     * The str_* fields run contiguously from 2131888794 to 2131888812.
     */
    public static final int str_ada_copy = 2131888794;
    public static final int str_ada_open_link = 2131888795;
    public static final int str_back = 2131888796;
    public static final int str_consent = 2131888797;
    public static final int str_filter_item_checkbox_action_select = 2131888798;
    public static final int str_ot_close_icon_desc = 2131888799;
    public static final int str_ot_close_text_desc = 2131888800;
    public static final int str_ot_logo_description = 2131888801;
    public static final int str_ot_options = 2131888802;
    public static final int str_ot_renderui_error_msg = 2131888803;
    public static final int str_ot_ucp_title = 2131888804;
    public static final int str_ot_vl_back_desc = 2131888805;
    public static final int str_pc_ot_logo_description = 2131888806;
    public static final int str_preference_center_view_close = 2131888807;
    public static final int str_qr_code_description = 2131888808;
    public static final int str_tv_a_f = 2131888809;
    public static final int str_tv_g_l = 2131888810;
    public static final int str_tv_m_r = 2131888811;
    public static final int str_tv_s_z = 2131888812;
    
    public static final int strategy_allocation = 2131888813;
    
    /**
     * The strategy_review run is mostly blank finals. The static block assigns 2131888814 here,
     * and values rise by one per declaration through 2131888849 at strategy_series_portfolio. The
     * three inline summary fields in the middle are the exception.
     */
    public static final int strategy_review_assess_risk_tolerance;
    /**
     * Static block value 2131888815.
     */
    public static final int strategy_review_assess_risk_tolerance_instruction;
    /**
     * Static block value 2131888816.
     */
    public static final int strategy_review_disclaimer;
    /**
     * Static block values 2131888817 for this field and 2131888818 for its info variant below.
     */
    public static final int strategy_review_expected_withdrawal_rate;
    public static final int strategy_review_expected_withdrawal_rate_info;
    /**
     * Static block value 2131888819.
     */
    public static final int strategy_review_legacy_preferences_explanation;
    /**
     * Static block value 2131888820.
     */
    public static final int strategy_review_need_risk_title;
    /**
     * Static block value 2131888821.
     */
    public static final int strategy_review_net_worth_explanation;
    /**
     * Static block values 2131888822 and 2131888823 for the portfolio balance pair.
     */
    public static final int strategy_review_portfolio_balance;
    public static final int strategy_review_portfolio_balance_info;
    /**
     * Static block value 2131888824.
     */
    public static final int strategy_review_ps_review_document_title;
    /**
     * Static block value 2131888825, just below the inline summary1 at 2131888826.
     */
    public static final int strategy_review_ps_review_explanation;
    /**
     * Inline summaries 1 through 3 hold 2131888826 through 2131888828. The static block skips
     * these and resumes at 2131888829 for the summary title.
     */
    public static final int strategy_review_ps_review_summary1 = 2131888826;
    public static final int strategy_review_ps_review_summary2 = 2131888827;
    public static final int strategy_review_ps_review_summary3 = 2131888828;
    /**
     * Static block value 2131888829.
     */
    public static final int strategy_review_ps_review_summary_title;
    /**
     * Static block value 2131888830.
     */
    public static final int strategy_review_ps_review_title;
    /**
     * Static block values 2131888831 and 2131888832 for the amount-needed pair.
     */
    public static final int strategy_review_retirement_amount_needed;
    public static final int strategy_review_retirement_amount_needed_info;
    /**
     * Static block value 2131888833.
     */
    public static final int strategy_review_retiring_at_age;
    /**
     * Static block values 2131888834 and 2131888835 for the return-needed pair.
     */
    public static final int strategy_review_return_needed;
    public static final int strategy_review_return_needed_info;
    /**
     * Static block value 2131888836.
     */
    public static final int strategy_review_risk_ability_title;
    /**
     * Static block value 2131888837.
     */
    public static final int strategy_review_risk_tolerance_title;
    /**
     * The six rp_check fields take 2131888838 through 2131888843.
     */
    public static final int strategy_review_rp_check_btn_confirm_title;
    public static final int strategy_review_rp_check_btn_deny_title;
    public static final int strategy_review_rp_check_btn_footer;
    public static final int strategy_review_rp_check_msg;
    public static final int strategy_review_rp_check_msg_title;
    public static final int strategy_review_rp_check_title;
    /**
     * Static block value 2131888844.
     */
    public static final int strategy_review_time_horizon;
    /**
     * Static block value 2131888845.
     */
    public static final int strategy_review_view_recommendation;
    /**
     * Static block values 2131888846 and 2131888847 for the two years fields.
     */
    public static final int strategy_review_years_in_retirement;
    public static final int strategy_review_years_until_retirement;
    /**
     * Static block value 2131888848.
     */
    public static final int strategy_series_main;
    /**
     * Static block value 2131888849, one below the inline field that follows.
     */
    public static final int strategy_series_portfolio;
    
    /**
     * Inline value 2131888850, directly after the last blank-final strategy value.
     */
    public static final int strategy_target_allocation_explanation = 2131888850;
    
    public static final int student_birth_year = 2131888851;
    /**
     * Holds 2131888854 after student_birth_year at 2131888851, skipping two.
     */
    public static final int success_rate = 2131888854;
    public static final int summary_collapsed_preference_list = 2131888855;
    /**
     * Values jump from 2131888855 to 2131888861.
     */
    public static final int support_center = 2131888861;
    
    /**
     * Values jump from 2131888861 to 2131888867. The sw_* fields then run contiguously to
     * 2131888909.
     */
    public static final int sw_budgeted_spending = 2131888867;
    public static final int sw_chart_year_label = 2131888868;
    public static final int sw_chart_year_label_single = 2131888869;
    public static final int sw_deep_dive_estimated_taxes_section = 2131888870;
    public static final int sw_deep_dive_income_events_section = 2131888871;
    public static final int sw_deep_dive_income_label = 2131888872;
    public static final int sw_deep_dive_income_section = 2131888873;
    public static final int sw_deep_dive_portfolio_withdrawal_section = 2131888874;
    public static final int sw_deep_dive_spending_events_section = 2131888875;
    public static final int sw_deep_dive_spending_label = 2131888876;
    public static final int sw_deep_dive_spending_section = 2131888877;
    /**
     * The deep-dive summary fields hold 2131888878 through 2131888884 in alphabetical order of
     * their suffixes.
     */
    public static final int sw_deep_dive_summary_education = 2131888878;
    public static final int sw_deep_dive_summary_federal_taxes = 2131888879;
    public static final int sw_deep_dive_summary_gain_taxes = 2131888880;
    public static final int sw_deep_dive_summary_state_taxes = 2131888881;
    public static final int sw_deep_dive_summary_tax_deferred = 2131888882;
    public static final int sw_deep_dive_summary_tax_free = 2131888883;
    public static final int sw_deep_dive_summary_taxable = 2131888884;
    public static final int sw_deep_dive_taxable_overflow_description = 2131888885;
    public static final int sw_deep_dive_title = 2131888886;
    public static final int sw_deep_dive_title_single = 2131888887;
    public static final int sw_disclaimer = 2131888888;
    public static final int sw_disclaimer_empower = 2131888889;
    public static final int sw_edit_rp_button = 2131888890;
    public static final int sw_income_sources = 2131888891;
    public static final int sw_legend_income = 2131888892;
    public static final int sw_legend_spending = 2131888893;
    public static final int sw_legend_taxes = 2131888894;
    public static final int sw_legend_withdrawal = 2131888895;
    public static final int sw_life_expectancy_age = 2131888896;
    public static final int sw_overview_footer_text = 2131888897;
    public static final int sw_overview_title = 2131888898;
    public static final int sw_retirement_age = 2131888899;
    public static final int sw_rmd_begins = 2131888900;
    public static final int sw_rp_button = 2131888901;
    public static final int sw_rp_button_description = 2131888902;
    public static final int sw_section_subtitle = 2131888903;
    public static final int sw_section_title = 2131888904;
    public static final int sw_withdrawal_takeaway_advisor_link = 2131888905;
    public static final int sw_withdrawal_takeaway_harvesting = 2131888906;
    public static final int sw_withdrawal_takeaway_legacy = 2131888907;
    public static final int sw_withdrawal_takeaway_roth = 2131888908;
    public static final int sw_withdrawal_takeaway_roth_legacy_harvesting = 2131888909;
    
    /**
     * Values jump from 2131888909 to 2131888913.
     */
    public static final int symbol = 2131888913;
    public static final int system_tag_message = 2131888914;
    public static final int tactical_weighting = 2131888915;
    /**
     * Values jump from 2131888915 to 2131888919.
     */
    public static final int tags = 2131888919;
    public static final int talkable_api_key_dev = 2131888920;
    public static final int talkable_api_key_prod = 2131888921;
    
    /**
     * Blank final, static block value 2131888922. It sits between the field above (2131888921) and
     * tax (2131888923).
     */
    public static final int target;
    public static final int tax = 2131888923;
    public static final int tax_related = 2131888924;
    
    /**
     * The four tax status values hold 2131888925 through 2131888928.
     */
    public static final int tax_status_education = 2131888925;
    public static final int tax_status_tax_deferred = 2131888926;
    public static final int tax_status_tax_free = 2131888927;
    public static final int tax_status_taxable = 2131888928;
    public static final int tax_title = 2131888929;
    
    /**
     * The five filing status values hold 2131888930 through 2131888934, alphabetically ordered.
     */
    public static final int taxfiling_status_head_of_household = 2131888930;
    public static final int taxfiling_status_married_filing_jointly = 2131888931;
    public static final int taxfiling_status_married_filing_separately = 2131888932;
    public static final int taxfiling_status_qualifying_widow_with_dependent_child = 2131888933;
    public static final int taxfiling_status_single = 2131888934;
    public static final int ten_pct_worst_outcome = 2131888935;
    public static final int terms_and_conditions = 2131888936;
    public static final int terms_of_use = 2131888937;
    public static final int terms_of_use_referral_url = 2131888938;
    public static final int terms_of_use_url = 2131888939;
    public static final int text_body = 2131888940;
    
    public static final int text_contact_info = 2131888941;
    
    /**
     * Values jump from 2131888941 to 2131888945.
     */
    public static final int this_day = 2131888945;
    public static final int this_month = 2131888946;
    public static final int this_year = 2131888947;
    
    public static final int through = 2131888948;
    public static final int time = 2131888949;
    
    /**
     * The seven time zone values run 2131888950 through 2131888956 in alphabetical order, not by
     * offset from UTC.
     */
    public static final int time_zone_alaskan = 2131888950;
    public static final int time_zone_central = 2131888951;
    public static final int time_zone_eastern = 2131888952;
    public static final int time_zone_hawaii_aleutian_adak = 2131888953;
    public static final int time_zone_hawaii_aleutian_honolulu = 2131888954;
    public static final int time_zone_mountain = 2131888955;
    public static final int time_zone_pacific = 2131888956;
    
    /**
     * The five addaccount titles hold 2131888957 through 2131888961.
     */
    public static final int title_addaccount_blackout = 2131888957;
    public static final int title_addaccount_find = 2131888958;
    public static final int title_addaccount_finish = 2131888959;
    public static final int title_addaccount_link = 2131888960;
    public static final int title_addaccount_select = 2131888961;
    /**
     * Values jump from 2131888961 to 2131888968.
     */
    public static final int title_confirmed = 2131888968;
    /**
     * Values jump from 2131888968 to 2131888971.
     */
    public static final int title_edit_login = 2131888971;
    /**
     * Values jump from 2131888971 to 2131888981.
     */
    public static final int title_referral_center = 2131888981;
    
    /**
     * Values jump from 2131888981 to 2131888994.
     */
    public static final int to = 2131888994;
    /**
     * Blank final, static block value 2131888995. It sits between to (2131888994) and total
     * (2131888996).
     */
    public static final int today;
    public static final int total = 2131888996;
    
    public static final int total_value = 2131888997;
    
    /**
     * Values jump from 2131888997 to 2131889018. The transaction_* fields then run without gaps to
     * 2131889039.
     */
    public static final int transaction_add_image_dialog_message = 2131889018;
    public static final int transaction_add_image_dialog_negative = 2131889019;
    public static final int transaction_add_image_dialog_positive = 2131889020;
    public static final int transaction_add_image_dialog_title = 2131889021;
    public static final int transaction_add_image_permission_error = 2131889022;
    public static final int transaction_categories_empty_search_message = 2131889023;
    public static final int transaction_category_rule_apply_past_checkbox = 2131889024;
    public static final int transaction_category_rule_button_no = 2131889025;
    public static final int transaction_category_rule_button_yes = 2131889026;
    public static final int transaction_category_rule_summary = 2131889027;
    public static final int transaction_category_rule_summary_category = 2131889028;
    public static final int transaction_category_rule_summary_description = 2131889029;
    public static final int transaction_category_rule_summary_description_and_category = 2131889030;
    public static final int transaction_category_rule_title = 2131889031;
    public static final int transaction_details = 2131889032;
    public static final int transaction_details_footer_canceled = 2131889033;
    public static final int transaction_details_footer_onus = 2131889034;
    public static final int transaction_details_footer_pending = 2131889035;
    public static final int transaction_details_footer_rejected = 2131889036;
    /**
     * Blank final, static block value 2131889037. It falls between the rejected footer
     * (2131889036) and the tags search message (2131889038).
     */
    public static final int transaction_list_empty_text;
    public static final int transaction_tags_empty_search_message = 2131889038;
    
    public static final int transaction_tags_search_bar_place_holder = 2131889039;
    
    /**
     * Values jump from 2131889039 to 2131889046.
     */
    public static final int transactions = 2131889046;
    
    /**
     * Values jump from 2131889046 to 2131889049. The transfer_* fields then run contiguously to
     * 2131889107.
     */
    public static final int transfer = 2131889049;
    public static final int transfer_account_available_cash = 2131889050;
    public static final int transfer_accounts_selector_needs_verification = 2131889051;
    public static final int transfer_accounts_selector_others = 2131889052;
    public static final int transfer_ach_authorization_disclaimer = 2131889053;
    public static final int transfer_ach_authorization_disclaimer_link_text = 2131889054;
    public static final int transfer_amount_tool_tip = 2131889055;
    public static final int transfer_authorization_error = 2131889056;
    public static final int transfer_authorization_from_pcc_message = 2131889057;
    /**
     * Each authorization message has a recurring variant one above it. For example, the from
     * message at 2131889057 and its recurring form at 2131889058.
     */
    public static final int transfer_authorization_from_pcc_recurring_message = 2131889058;
    public static final int transfer_authorization_to_pcc_message = 2131889059;
    public static final int transfer_authorization_to_pcc_recurring_message = 2131889060;
    public static final int transfer_back_to_home = 2131889061;
    public static final int transfer_bank_verification_content_title = 2131889062;
    public static final int transfer_bank_verification_screen_title = 2131889063;
    public static final int transfer_confirmation_error_title = 2131889064;
    public static final int transfer_details_bank_site_title = 2131889065;
    public static final int transfer_details_screen_title = 2131889066;
    public static final int transfer_details_select_statement_title = 2131889067;
    public static final int transfer_details_selected_statement_error = 2131889068;
    public static final int transfer_details_selected_statement_message = 2131889069;
    public static final int transfer_docusign_error = 2131889070;
    public static final int transfer_docusign_failed_error = 2131889071;
    public static final int transfer_docusign_screen_title = 2131889072;
    public static final int transfer_error_add_funds_insufficient_balance = 2131889073;
    public static final int transfer_error_add_funds_insufficient_cash_balance = 2131889074;
    public static final int transfer_finish_screen_title = 2131889075;
    public static final int transfer_finish_src_pcap_target_off_site_content_summary = 2131889076;
    public static final int transfer_finish_src_pcap_target_off_site_content_title = 2131889077;
    public static final int transfer_finish_src_pcc_target_off_site_content_summary = 2131889078;
    public static final int transfer_finish_src_pcc_target_off_site_content_title = 2131889079;
    public static final int transfer_finish_target_on_site_content_summary = 2131889080;
    public static final int transfer_finish_target_on_site_content_title = 2131889081;
    public static final int transfer_from = 2131889082;
    public static final int transfer_from_error = 2131889083;
    public static final int transfer_from_title = 2131889084;
    public static final int transfer_funds_account_error = 2131889085;
    public static final int transfer_funds_confirmation_cash_to_investmens_title = 2131889086;
    public static final int transfer_funds_confirmation_investmens_to_investmens_message = 2131889087;
    public static final int transfer_funds_confirmation_investmens_to_investmens_title = 2131889088;
    public static final int transfer_funds_title = 2131889089;
    public static final int transfer_link_funding_loading = 2131889090;
    public static final int transfer_make_another_request = 2131889091;
    public static final int transfer_make_another_transfer = 2131889092;
    public static final int transfer_manual_pcc_error = 2131889093;
    public static final int transfer_microdeposit_initiate_content_title = 2131889094;
    public static final int transfer_microdeposit_initiate_success_msg = 2131889095;
    public static final int transfer_microdeposit_verify_content_title = 2131889096;
    public static final int transfer_microdeposit_verify_screen_title = 2131889097;
    public static final int transfer_next = 2131889098;
    public static final int transfer_opened_no_accounts_content_summary = 2131889099;
    public static final int transfer_request_disclosure = 2131889100;
    public static final int transfer_review_changes = 2131889101;
    public static final int transfer_review_changes_title = 2131889102;
    public static final int transfer_select_different_account = 2131889103;
    public static final int transfer_title = 2131889104;
    public static final int transfer_to = 2131889105;
    public static final int transfer_to_error = 2131889106;
    public static final int transfer_to_title = 2131889107;
    public static final int trustees_screen_title = 2131889108;
    public static final int try_again = 2131889109;
    public static final int type = 2131889110;
    
    /**
     * Holds 2131889111 after type at 2131889110.
     */
    public static final int under = 2131889111;
    
    public static final int underweight = 2131889112;
    public static final int uneditable_transaction_contact_support_highlighted = 2131889113;
    /**
     * Holds 2131889115 after 2131889113, skipping one.
     */
    public static final int unvested = 2131889115;
    public static final int update_available = 2131889116;
    public static final int update_connection = 2131889117;
    /**
     * Holds 2131889119 after 2131889117, skipping one.
     */
    public static final int update_required = 2131889119;
    
    /**
     * Holds 2131889121 after update_required at 2131889119, skipping one.
     */
    public static final int upload_documents_alert_unsaved_changes_message = 2131889121;
    public static final int upload_documents_alert_unsaved_changes_title = 2131889122;
    public static final int upload_documents_confirmation_button_upload_another_document = 2131889123;

	// String resource ids. Fields without an initializer get their value in the static block.
    public static final int account;

    /**
     * Blank final with static block value 2131886259. Like account above, it is declared here
     * among much higher values, but its number places it near the start of the class's range.
     */
    public static final int age_x;

    /**
     * Blank final, static block value 2131886309.
     */
    public static final int asset_class;

    /**
     * Blank final, static block value 2131886329.
     */
    public static final int balance;

    /**
     * The five btn_* blank finals get 2131886394 (cancel), 2131886398 (continue), 2131886407
     * (next), 2131886419 (save) and 2131886423 (submit) from the static block. Their values are
     * not contiguous.
     */
    public static final int btn_cancel;

    /**
     * Static block value 2131886398.
     */
    public static final int btn_continue;

    /**
     * Static block value 2131886407.
     */
    public static final int btn_next;

    /**
     * Static block value 2131886419.
     */
    public static final int btn_save;

    /**
     * Static block value 2131886423.
     */
    public static final int btn_submit;

    /**
     * Blank final, static block value 2131886622. That is six below
     * confirm_cancel_appointment_message_pre at 2131886628, the first inline value in the class.
     */
    public static final int confirm;

    /**
     * Inline values resume at 2131889124, directly after
     * upload_documents_confirmation_button_upload_another_document at 2131889123.
     */
    public static final int upload_documents_confirmation_error_ENCRYPTED_FILE = 2131889124;

    /**
     * The upload error fields hold 2131889124 through 2131889130, ordered alphabetically by their
     * uppercase suffix.
     */
    public static final int upload_documents_confirmation_error_FILE_READ_ERROR = 2131889125;

    public static final int upload_documents_confirmation_error_FILE_TYPE_ERROR = 2131889126;

    public static final int upload_documents_confirmation_error_MAXIMUM_ALLOWED_SIZE_ERROR = 2131889127;

    public static final int upload_documents_confirmation_error_OTHER = 2131889128;

    public static final int upload_documents_confirmation_error_UNSUPPORTED_ATTACHMENTS = 2131889129;

    public static final int upload_documents_confirmation_error_UNSUPPORTED_PRODUCER_DOCUSIGN = 2131889130;

    public static final int upload_documents_confirmation_label_header_all_files_uploaded = 2131889131;

    public static final int upload_documents_confirmation_navbar_title = 2131889132;

    public static final int upload_documents_confirmation_status_card_complete = 2131889133;

    /**
     * The status card fields hold 2131889133 through 2131889138 in alphabetical order (complete,
     * days, in_review, one, two, upload).
     */
    public static final int upload_documents_confirmation_status_card_days = 2131889134;

    public static final int upload_documents_confirmation_status_card_in_review = 2131889135;

    public static final int upload_documents_confirmation_status_card_one = 2131889136;

    public static final int upload_documents_confirmation_status_card_two = 2131889137;

    public static final int upload_documents_confirmation_status_card_upload = 2131889138;

    public static final int upload_documents_confirmation_summary_card_comments = 2131889139;

    public static final int upload_documents_confirmation_summary_card_confirmation_number = 2131889140;

    public static final int upload_documents_confirmation_summary_card_document_type = 2131889141;

    public static final int upload_documents_confirmation_summary_card_documents = 2131889142;

    public static final int upload_documents_confirmation_summary_card_header = 2131889143;

    public static final int upload_documents_email_switch = 2131889144;

    /**
     * The entry point fields run from 2131889145 to 2131889174 without gaps.
     */
    public static final int upload_documents_entry_point_alert_action_browse = 2131889145;

    public static final int upload_documents_entry_point_alert_action_take_photo = 2131889146;

    public static final int upload_documents_entry_point_alert_duplicate_file = 2131889147;

    public static final int upload_documents_entry_point_alert_file_size_too_big = 2131889148;

    public static final int upload_documents_entry_point_alert_file_warning_title = 2131889149;

    public static final int upload_documents_entry_point_alert_files_added = 2131889150;

    public static final int upload_documents_entry_point_alert_invalid_file_type = 2131889151;

    public static final int upload_documents_entry_point_alert_max_count_exceeded = 2131889152;

    public static final int upload_documents_entry_point_alert_permission_body_text = 2131889153;

    public static final int upload_documents_entry_point_alert_permission_button = 2131889154;

    public static final int upload_documents_entry_point_alert_permission_button_not_now = 2131889155;

    public static final int upload_documents_entry_point_alert_permission_header = 2131889156;

    public static final int upload_documents_entry_point_button_cancel = 2131889157;

    public static final int upload_documents_entry_point_button_photographing_tips = 2131889158;

    public static final int upload_documents_entry_point_button_upload = 2131889159;

    public static final int upload_documents_entry_point_button_upload_new_document = 2131889160;

    public static final int upload_documents_entry_point_document_type_pending_loan = 2131889161;

    public static final int upload_documents_entry_point_document_type_pending_withdrawal = 2131889162;

    public static final int upload_documents_entry_point_label_comments_placeholder = 2131889163;

    public static final int upload_documents_entry_point_label_header = 2131889164;

    public static final int upload_documents_entry_point_label_max_count = 2131889165;

    public static final int upload_documents_entry_point_label_optional_comments = 2131889166;

    public static final int upload_documents_entry_point_label_subheader = 2131889167;

    public static final int upload_documents_entry_point_label_table_header = 2131889168;

    /**
     * The KB and MB row fields hold 2131889169 and 2131889170.
     */
    public static final int upload_documents_entry_point_label_table_row_KB = 2131889169;

    public static final int upload_documents_entry_point_label_table_row_MB = 2131889170;

    /**
     * The four photographing tips hold 2131889171 through 2131889174, so tip n sits at 2131889170
     * + n for this run.
     */
    public static final int upload_documents_entry_point_photographing_tip_1 = 2131889171;

    public static final int upload_documents_entry_point_photographing_tip_2 = 2131889172;

    public static final int upload_documents_entry_point_photographing_tip_3 = 2131889173;

    public static final int upload_documents_entry_point_photographing_tip_4 = 2131889174;

    public static final int upload_documents_notes_content = 2131889175;

    public static final int uploading_file = 2131889176;

    public static final int ussectors = 2131889177;

    public static final int v7_preference_off = 2131889178;

    public static final int v7_preference_on = 2131889179;

    public static final int value = 2131889180;

    /**
     * Values jump from 2131889180 to 2131889184.
     */
    public static final int vested = 2131889184;

    public static final int vested_value = 2131889185;

    public static final int vesting_schedule = 2131889186;

    public static final int vesting_schedule_custom = 2131889187;

    public static final int vesting_schedule_custom_length_of_cliff = 2131889188;

    public static final int vesting_schedule_custom_length_of_grant = 2131889189;

    public static final int vesting_schedule_custom_shares_granted_at_cliff = 2131889190;

    public static final int vesting_schedule_custom_vesting_interval = 2131889191;

    /**
     * The six preset schedules hold 2131889192 through 2131889197, alphabetical by their
     * spelled-out lengths, so five_year precedes four_year and one_year is last.
     */
    public static final int vesting_schedule_five_year_1_year_cliff_monthly = 2131889192;

    public static final int vesting_schedule_five_year_monthly = 2131889193;

    public static final int vesting_schedule_four_year_1_year_cliff_monthly = 2131889194;

    public static final int vesting_schedule_four_year_1_year_cliff_quarterly = 2131889195;

    public static final int vesting_schedule_four_year_monthly = 2131889196;

    public static final int vesting_schedule_one_year_monthly = 2131889197;

    public static final int vesting_start_date = 2131889198;

    /**
     * Values jump from 2131889198 to 2131889202.
     */
    public static final int view_account = 2131889202;

    /**
     * Values jump from 2131889202 to 2131889208.
     */
    public static final int view_recurring_requests = 2131889208;

    /**
     * Blank final, static block value 2131889209, the highest value the static block assigns. It
     * sits between view_recurring_requests (2131889208) and visit_site (2131889210).
     */
    public static final int view_recurring_transfers;

    public static final int visit_site = 2131889210;

    public static final int vs = 2131889212;

    public static final int warn_invalid_lang = 2131889213;

    public static final int warn_ot_failure = 2131889214;

    /**
     * Values jump from 2131889214 to 2131889221.
     */
    public static final int what_if_price = 2131889221;

    public static final int when_will_this_happen = 2131889222;

    public static final int when_will_this_start = 2131889223;

    public static final int when_will_you_purchase = 2131889224;

    /**
     * Values jump from 2131889224 to 2131889233.
     */
    public static final int withdrawal_details_reason_type_loan = 2131889233;

    public static final int withdrawal_details_type_combo = 2131889234;

    public static final int withdrawal_details_type_rollover = 2131889235;

    public static final int withdrawal_details_type_self = 2131889236;

    public static final int withdrawn_this_year = 2131889237;

    public static final int x_characters = 2131889238;

    public static final int x_per_year = 2131889239;

    public static final int x_today = 2131889240;

    public static final int x_years_ago_in_x = 2131889241;

    public static final int x_years_from_now_in_x = 2131889242;

    public static final int year = 2131889243;

    public static final int yearly_for_set_years = 2131889244;

    public static final int years_axis_label = 2131889245;

    public static final int yes = 2131889246;

    public static final int yes_cancel_it = 2131889247;

    public static final int yesterday = 2131889248;

    public static final int you = 2131889249;

    public static final int your_spouse = 2131889250;

    /**
     * Holds 2131889253 after your_spouse at 2131889250, skipping two.
     */
    public static final int zero_dollar_placeholder = 2131889253;

    public static final int zero_state_checkup_message = 2131889254;

    public static final int zero_state_forecast_message = 2131889255;

    public static final int zillow_terms_of_use = 2131889256;

    public static final int zillow_zestimate = 2131889257;

    public static final int zillow_zestimate_disclaimer = 2131889258;

    public static final int zillow_zestimate_provided_api = 2131889259;

    /**
     * Holds 2131889260, the largest identifier in the class. That leaves 2147483647 - 2131889260 =
     * 15594387 below the int maximum.
     */
    public static final int zillow_zestimate_toggle_label = 2131889260;

    static {
        // Runs once during class initialization, in textual order, and gives each blank final its
        // only assignment. A second assignment to any of these fields, or a blank final left
        // unassigned, would not compile. A read during initialization that happens before this
        // block finishes sees 0. The first statement sets account to 2131886121, the smallest
        // value in the class.
        account = 2131886121;
        // Sets age_x to 2131886259.
        age_x = 2131886259;
        asset_class = 2131886309;
        balance = 2131886329;
        // The btn_* assignments come in name order, as in their declarations.
        btn_cancel = 2131886394;
        btn_continue = 2131886398;
        btn_next = 2131886407;
        btn_save = 2131886419;
        btn_submit = 2131886423;
        // Sets confirm to 2131886622. From here the statements follow the name order of the other
        // blank finals spread through the class, from current onward.
        confirm = 2131886622;
        // Sets current to 2131886668, filling the slot between its two inline neighbours,
        // 2131886667 and 2131886669.
        current = 2131886668;
        // Sets data_not_available to 2131886678.
        data_not_available = 2131886678;
        // Sets daterangevalue_since_inception to 2131886691, between the inline n_days and
        // this_month values.
        daterangevalue_since_inception = 2131886691;
        // Sets disclaimer to 2131886769, one below its inline advice variant.
        disclaimer = 2131886769;
        // Sets form_error_input_missing to 2131887197, between input_long and input_short.
        form_error_input_missing = 2131887197;
        // The four risk assessment info fields receive consecutive values 2131887313 through
        // 2131887316.
        form_info_risk_assessment_experience_level = 2131887313;
        form_info_risk_assessment_loss_recovery = 2131887314;
        form_info_risk_assessment_portfolio_range = 2131887315;
        form_info_risk_assessment_results_failed = 2131887316;
        // Sets form_question_risktolerance to 2131887417.
        form_question_risktolerance = 2131887417;
        // The two summary fields get 2131887442 and 2131887443, and the three title fields below
        // get 2131887458 through 2131887460.
        form_summary_risk_assessment_portfolio_range = 2131887442;
        form_summary_risk_assessment_results = 2131887443;
        form_title_risk_assessment_experience_level = 2131887458;
        form_title_risk_assessment_loss_recovery = 2131887459;
        form_title_risk_assessment_portfolio_range = 2131887460;
        // The eight frequency values set here are 2131887481, 2131887482 and 2131887484 through
        // 2131887489. The static block skips 2131887483 because one_time is inline.
        form_value_frequency_bi_weekly = 2131887481;
        form_value_frequency_monthly = 2131887482;
        form_value_frequency_quarterly = 2131887484;
        form_value_frequency_semi_annually = 2131887485;
        form_value_frequency_semi_monthly = 2131887486;
        form_value_frequency_upon_receipt = 2131887487;
        form_value_frequency_weekly = 2131887488;
        form_value_frequency_yearly = 2131887489;
        // The eight index fields get two values per group: blended 2131887718 and 2131887719,
        // intl_stock 2131887722 and 2131887723, us_bond 2131887725 and 2131887726, us_stocks
        // 2131887728 and 2131887729. The inline variants sit in the skipped numbers.
        index_blended = 2131887718;
        index_blended_description = 2131887719;
        index_pc_intl_stock = 2131887722;
        index_pc_intl_stock_description = 2131887723;
        index_pc_us_bond = 2131887725;
        index_pc_us_bond_description = 2131887726;
        index_pc_us_stocks = 2131887728;
        index_pc_us_stocks_description = 2131887729;
        // Sets investmentgoal_social_responsibility to 2131887794.
        investmentgoal_social_responsibility = 2131887794;
        // Sets learn_more to 2131887805.
        learn_more = 2131887805;
        // The two market commentary fields get 2131887915 and 2131887916.
        market_commentary_context_prompt_author = 2131887915;
        market_commentary_tap_to_read_more = 2131887916;
        // Sets menu_faq to 2131887952 and, on the next line, menu_share to 2131887955.
        menu_faq = 2131887952;
        menu_share = 2131887955;
        // Sets net_worth to 2131888057.
        net_worth = 2131888057;
        // Sets one_day to 2131888103.
        one_day = 2131888103;
        // Begins the personal_strategy assignments at 2131888284. They rise by one per statement
        // except where an inline field already holds the next number.
        personal_strategy = 2131888284;
        personal_strategy_activity = 2131888285;
        personal_strategy_activity_dividend_tax_advantage = 2131888286;
        personal_strategy_activity_dividend_taxable = 2131888287;
        // Jumps from 2131888287 to 2131888289 because 2131888288 belongs to the inline
        // dividend_title_this_day field.
        personal_strategy_activity_dividend_title_this_month = 2131888289;
        personal_strategy_activity_header_text = 2131888290;
        personal_strategy_add_funds = 2131888291;
        personal_strategy_add_funds_subtitle = 2131888292;
        personal_strategy_at_retirement = 2131888293;
        personal_strategy_balance = 2131888294;
        personal_strategy_gain = 2131888295;
        personal_strategy_gain_loss = 2131888296;
        personal_strategy_gain_loss_account_header = 2131888297;
        personal_strategy_gain_loss_amount_header = 2131888298;
        personal_strategy_gain_loss_list_year = 2131888299;
        personal_strategy_gain_loss_longterm_legend = 2131888300;
        personal_strategy_gain_loss_realized_legend = 2131888301;
        personal_strategy_gain_loss_shortterm_legend = 2131888302;
        personal_strategy_gain_loss_year = 2131888303;
        personal_strategy_loss = 2131888304;
        personal_strategy_name_default = 2131888305;
        personal_strategy_name_format = 2131888306;
        personal_strategy_no_of_accounts_plural = 2131888307;
        personal_strategy_no_of_accounts_singular = 2131888308;
        personal_strategy_performance = 2131888309;
        personal_strategy_performance_faq = 2131888310;
        personal_strategy_projection = 2131888311;
        personal_strategy_projection_at_retirement = 2131888312;
        personal_strategy_projection_button_revert = 2131888313;
        personal_strategy_projection_contribution_plural = 2131888314;
        personal_strategy_projection_contribution_singular = 2131888315;
        // Jumps from 2131888315 to 2131888317 because 2131888316 belongs to the inline
        // current_amount_frequency_format field.
        personal_strategy_projection_current_status_current_format = 2131888317;
        personal_strategy_projection_current_status_current_net_format = 2131888318;
        personal_strategy_projection_current_status_new_format = 2131888319;
        personal_strategy_projection_current_status_new_net_format = 2131888320;
        personal_strategy_projection_current_status_no_format = 2131888321;
        personal_strategy_projection_footer = 2131888322;
        personal_strategy_projection_learn_more = 2131888323;
        personal_strategy_projection_legend_additional_projection = 2131888324;
        personal_strategy_projection_legend_current_projection = 2131888325;
        personal_strategy_projection_legend_lost_projection = 2131888326;
        personal_strategy_projection_legend_new_projection = 2131888327;
        personal_strategy_projection_more_info = 2131888328;
        // Jumps from 2131888328 to 2131888330 because 2131888329 belongs to the inline
        // msg_template field.
        personal_strategy_projection_preview_header_less_format = 2131888330;
        personal_strategy_projection_preview_header_more_format = 2131888331;
        personal_strategy_projection_preview_header_second_line_format = 2131888332;
        personal_strategy_projection_projection_header_deplete = 2131888333;
        personal_strategy_projection_projection_header_retirement = 2131888334;
        // Jumps from 2131888334 to 2131888336 because 2131888335 is inline on the single-account
        // success field.
        personal_strategy_projection_suggestion = 2131888336;
        // Jumps from 2131888336 to 2131888339 because the two inline update fields hold 2131888337
        // and 2131888338.
        personal_strategy_projection_view_all = 2131888339;
        personal_strategy_projection_withdrawal_plural = 2131888340;
        personal_strategy_projection_withdrawal_singular = 2131888341;
        personal_strategy_recommendation_asset_allocation_footer = 2131888342;
        personal_strategy_recommendation_button_one_text = 2131888343;
        personal_strategy_recommendation_button_three_text = 2131888344;
        personal_strategy_recommendation_button_two_text = 2131888345;
        personal_strategy_recommendation_confirmation_explanation = 2131888346;
        personal_strategy_recommendation_confirmation_notes_form = 2131888347;
        personal_strategy_recommendation_confirmation_title = 2131888348;
        // Jumps from 2131888348 to 2131888350 because 2131888349 is the inline recommendation
        // header value.
        personal_strategy_recommendation_projection_current_legend = 2131888350;
        personal_strategy_recommendation_projection_recommended_legend = 2131888351;
        personal_strategy_recommendation_reject_message = 2131888352;
        personal_strategy_recommendation_risk_footer_text = 2131888353;
        personal_strategy_recommendation_risk_profile_line_one = 2131888354;
        personal_strategy_recommendation_risk_profile_line_three = 2131888355;
        personal_strategy_recommendation_risk_profile_line_two = 2131888356;
        personal_strategy_recommendation_risk_profile_title = 2131888357;
        personal_strategy_recommendation_sri_opt_in_form = 2131888358;
        personal_strategy_recommendation_strategy_current = 2131888359;
        personal_strategy_recommendation_strategy_recommended = 2131888360;
        personal_strategy_recommendation_subtitle_one = 2131888361;
        personal_strategy_recommendation_subtitle_two = 2131888362;
        personal_strategy_recommendation_table_header_recommended = 2131888363;
        personal_strategy_recommendation_table_header_selected = 2131888364;
        personal_strategy_strategy = 2131888365;
        personal_strategy_strategy_recommendation = 2131888366;
        personal_strategy_takeaway = 2131888367;
        personal_strategy_tax_savings = 2131888368;
        personal_strategy_tax_savings_double_account_type = 2131888369;
        personal_strategy_tax_savings_header_text = 2131888370;
        personal_strategy_tax_savings_single_account_type = 2131888371;
        personal_strategy_unread = 2131888372;
        // Sets personal_strategy_x_unread to 2131888373, the last personal_strategy value.
        personal_strategy_x_unread = 2131888373;
        // The three planning history strategy review fields get 2131888402 through 2131888404.
        planning_history_strategy_review_left_explanation = 2131888402;
        planning_history_strategy_review_right_explanation = 2131888403;
        planning_history_strategy_review_title = 2131888404;
        // Sets retirement_age_x to 2131888615.
        retirement_age_x = 2131888615;
        // The six risk assessment fields get 2131888639 through 2131888644.
        risk_assessment_disclaimer = 2131888639;
        risk_assessment_personal_willingness_to_take_risk = 2131888640;
        risk_assessment_portfolio_breakeven = 2131888641;
        risk_assessment_portfolio_low_annotation = 2131888642;
        risk_assessment_portfolio_pct_loss = 2131888643;
        risk_assessment_portfolio_yr_recovery = 2131888644;
        // Sets schedule_a_call to 2131888686, and spouse on the next line to 2131888783.
        schedule_a_call = 2131888686;
        spouse = 2131888783;
        // Begins the strategy_review assignments at 2131888814. They run one per statement up to
        // 2131888825.
        strategy_review_assess_risk_tolerance = 2131888814;
        strategy_review_assess_risk_tolerance_instruction = 2131888815;
        strategy_review_disclaimer = 2131888816;
        strategy_review_expected_withdrawal_rate = 2131888817;
        strategy_review_expected_withdrawal_rate_info = 2131888818;
        strategy_review_legacy_preferences_explanation = 2131888819;
        strategy_review_need_risk_title = 2131888820;
        strategy_review_net_worth_explanation = 2131888821;
        strategy_review_portfolio_balance = 2131888822;
        strategy_review_portfolio_balance_info = 2131888823;
        strategy_review_ps_review_document_title = 2131888824;
        strategy_review_ps_review_explanation = 2131888825;
        // Jumps from 2131888825 to 2131888829 because the inline summary1 through summary3 fields
        // hold 2131888826 through 2131888828.
        strategy_review_ps_review_summary_title = 2131888829;
        strategy_review_ps_review_title = 2131888830;
        strategy_review_retirement_amount_needed = 2131888831;
        strategy_review_retirement_amount_needed_info = 2131888832;
        strategy_review_retiring_at_age = 2131888833;
        strategy_review_return_needed = 2131888834;
        strategy_review_return_needed_info = 2131888835;
        strategy_review_risk_ability_title = 2131888836;
        strategy_review_risk_tolerance_title = 2131888837;
        strategy_review_rp_check_btn_confirm_title = 2131888838;
        strategy_review_rp_check_btn_deny_title = 2131888839;
        strategy_review_rp_check_btn_footer = 2131888840;
        strategy_review_rp_check_msg = 2131888841;
        strategy_review_rp_check_msg_title = 2131888842;
        strategy_review_rp_check_title = 2131888843;
        strategy_review_time_horizon = 2131888844;
        strategy_review_view_recommendation = 2131888845;
        strategy_review_years_in_retirement = 2131888846;
        strategy_review_years_until_retirement = 2131888847;
        // The two strategy_series fields get 2131888848 and 2131888849.
        strategy_series_main = 2131888848;
        strategy_series_portfolio = 2131888849;
        // Sets target to 2131888922 and, on the next line, today to 2131888995.
        target = 2131888922;
        today = 2131888995;
        // Sets transaction_list_empty_text to 2131889037.
        transaction_list_empty_text = 2131889037;
        // The last assignment sets view_recurring_transfers to 2131889209. Once it completes,
        // class initialization finishes and every field assigned here holds its final value.
        view_recurring_transfers = 2131889209;
    }
}
