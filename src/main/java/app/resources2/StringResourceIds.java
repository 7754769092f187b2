package app.resources2;

// Identifiers of string resources.
public final class StringResourceIds {
	/**
	 * Each initialized field is a compile-time constant, so code compiled against this class
	 * copies the number in. A changed value does not reach callers that were already built until
	 * they are recompiled. The values rise in the same order as the names but skip numbers, so a
	 * name's id cannot be found by counting from a neighbour. For example, 2131886628 is followed
	 * by 2131886630.
	 */
	public static final int				confirm_cancel_appointment_message_pre				= 2131886628;

	/**
	 * This id is two above the previous field, not one. Adding one to
	 * confirm_cancel_appointment_message_pre gives 2131886629, which matches no field here.
	 */
	public static final int				confirmation_number									= 2131886630;
	public static final int				confirmation_number_label							= 2131886631;

	public static final int				contact_support_subject								= 2131886643;

	/**
	 * The summary pair is not adjacent: the plain id is 2131886645 and the secondary one is
	 * 2131886647. The title pair below is adjacent (2131886648, 2131886649). Code that adds one to
	 * reach a secondary id works only for the titles.
	 */
	public static final int				content_summary_pcb_opened							= 2131886645;

	public static final int				content_summary_pcb_opened_secondary				= 2131886647;
	public static final int				content_title_pcb_opened							= 2131886648;
	public static final int				content_title_pcb_opened_secondary					= 2131886649;

	public static final int				copied												= 2131886654;
	public static final int				copy												= 2131886655;
	public static final int				copy_toast_msg										= 2131886656;
	public static final int				cost_basis											= 2131886657;
	public static final int				create_category										= 2131886658;
	public static final int				create_tag											= 2131886659;
	public static final int				create_transaction_category_error					= 2131886660;
	public static final int				create_transaction_category_error_name				= 2131886661;
	public static final int				create_transaction_category_error_type				= 2131886662;

	public static final int				credit_limit										= 2131886664;
	public static final int				crypto_compare_text									= 2131886665;
	/**
	 * This is the id of a string entry, not the address text itself. The text has to be looked up
	 * through this number.
	 */
	public static final int				crypto_compare_url									= 2131886666;
	public static final int				crypto_disclaimer									= 2131886667;
	public static final int				current;
	public static final int				current_allocation									= 2131886669;
	public static final int				current_balance										= 2131886670;
	public static final int				current_price										= 2131886671;
	public static final int				current_weighting									= 2131886672;
	public static final int				custom_date_selection_end_after_current				= 2131886673;
	public static final int				custom_date_selection_invalid						= 2131886674;
	public static final int				custom_date_selection_start_after_current			= 2131886675;
	public static final int				custom_date_selection_start_after_end				= 2131886676;
	public static final int				data_not_available;

	public static final int				date												= 2131886679;

	public static final int				date_picker_dialog_title							= 2131886681;
	public static final int				date_range											= 2131886682;
	public static final int				daterangevalue_1_year								= 2131886683;
	/**
	 * Entries in this group are ordered by the spelling of the name, not by length of period.
	 * 1_year (2131886683) sorts before 30_days (2131886684) and 90_days (2131886685), so the ids
	 * cannot be used to rank ranges.
	 */
	public static final int				daterangevalue_30_days								= 2131886684;
	public static final int				daterangevalue_90_days								= 2131886685;
	public static final int				daterangevalue_custom								= 2131886686;
	public static final int				daterangevalue_last_month							= 2131886687;
	public static final int				daterangevalue_last_n_days							= 2131886688;
	public static final int				daterangevalue_last_year							= 2131886689;
	public static final int				daterangevalue_n_days								= 2131886690;
	public static final int				daterangevalue_since_inception;
	public static final int				daterangevalue_this_month							= 2131886692;
	public static final int				daterangevalue_this_year							= 2131886693;
	public static final int				day													= 2131886694;
	/**
	 * The three content ids are consecutive, so content_1 + 2 = 2131886697 = content_3. That holds
	 * only while no entry is inserted between them.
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

	public static final int				delete_category										= 2131886706;
	public static final int				delete_tag											= 2131886707;

	public static final int				demo_mode_disabled_feature_alert					= 2131886713;
	public static final int				demo_mode_stale_data_alert							= 2131886714;
	public static final int				deposit_funds_title									= 2131886715;
	public static final int				deposits											= 2131886716;
	public static final int				description											= 2131886717;
	/**
	 * The risk-tolerance ids follow alphabetical order (high, low, medium, no, some), not the
	 * level of risk. Indexing from high_risk by risk level would return the wrong text. For
	 * example, high_risk + 1 is low_risk (2131886719).
	 */
	public static final int				description_risktolerance_high_risk					= 2131886718;
	public static final int				description_risktolerance_low_risk					= 2131886719;
	public static final int				description_risktolerance_medium_risk				= 2131886720;
	public static final int				description_risktolerance_no_risk					= 2131886721;
	public static final int				description_risktolerance_some_risk					= 2131886722;
	public static final int				desired												= 2131886723;

	public static final int				dialog_message_action_cannot_complete				= 2131886729;

	public static final int				dialog_message_confirm_delete_transaction_category	= 2131886734;
	public static final int				dialog_message_confirm_remove_currency				= 2131886735;
	/**
	 * Remove-currency and remove-grant are two apart (2131886735, 2131886737). A neighbouring id
	 * is not a safe guess for either.
	 */
	public static final int				dialog_message_confirm_remove_grant					= 2131886737;
	public static final int				dialog_message_confirm_remove_holding				= 2131886738;

	public static final int				dialog_message_email_succeeded						= 2131886743;

	public static final int				dialog_message_error_contacting_web_server			= 2131886747;
	public static final int				dialog_message_error_no_connection					= 2131886748;

	public static final int				dialog_message_external_storage_unavailable			= 2131886750;

	public static final int				dialog_message_invalid_email_address				= 2131886752;
	public static final int				dialog_message_invalid_email_body					= 2131886753;
	public static final int				dialog_message_invalid_email_subject				= 2131886754;
	public static final int				dialog_message_invalid_first_name					= 2131886755;
	public static final int				dialog_message_invalid_last_name					= 2131886756;
	public static final int				dialog_message_network_request_error				= 2131886757;
	public static final int				dialog_message_open_file_error_msg					= 2131886758;

	public static final int				dialog_message_vested_shares_equal_or_less			= 2131886764;

	public static final int				disclaimer;
	public static final int				disclaimer_advice									= 2131886770;
	public static final int				disclaimer_forecast									= 2131886771;
	public static final int				disclaimer_forecast_empower							= 2131886772;

	public static final int				document											= 2131886774;
	public static final int				docusign_error										= 2131886775;
	public static final int				docusign_failed_error								= 2131886776;
	public static final int				docusign_screen_title								= 2131886777;
	public static final int				dollar												= 2131886778;
	public static final int				down												= 2131886779;
	public static final int				down_payment										= 2131886780;
	public static final int				downloading											= 2131886781;

	public static final int				duration											= 2131886784;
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
	/**
	 * The plural and singular forms have separate ids (2131886823 and 2131886824). Choosing
	 * between them is left to whoever reads these constants.
	 */
	public static final int				education_plan_selected_accounts_value_singular		= 2131886824;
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
	public static final int				educationplannertutorialsummary						= 2131886845;
	/**
	 * The digits 0 to 9 are consecutive from 2131886846 to 2131886855. So summary0 + n gives
	 * summaryN for n from 0 through 9, for example summary0 + 3 = 2131886849 = summary3.
	 */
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
	 * This id comes right after summary9. Adding 10 to summary0 gives 2131886856, which is this
	 * legacy entry, not another numbered summary.
	 */
	public static final int				educationplannertutorialsummarylegacy				= 2131886856;
	public static final int				educationplannertutorialsummarylegacytitle			= 2131886857;
	public static final int				educationplannertutorialsummaryprecollege			= 2131886858;
	public static final int				educationplannertutorialsummarytitle				= 2131886859;
	/**
	 * The titles 0 to 9 run from 2131886860 to 2131886869 without a gap, so title0 + n = titleN
	 * for n from 0 through 9.
	 */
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
	 * This id is title9 + 1 (2131886870). Reading one index past the numbered titles lands here,
	 * not on a tutorial title.
	 */
	public static final int				educationtype_higher_education						= 2131886870;
	public static final int				educationtype_pre_college							= 2131886871;

	public static final int				email												= 2131886872;

	public static final int				email_advisor										= 2131886874;

	public static final int				email_support										= 2131886878;
	public static final int				emergency_fund										= 2131886879;
	public static final int				emergency_fund_button_text							= 2131886880;
	public static final int				emergency_fund_current_legend						= 2131886881;
	public static final int				emergency_fund_info									= 2131886882;
	public static final int				emergency_fund_link_account_message					= 2131886883;
	public static final int				emergency_fund_range								= 2131886884;
	public static final int				emergency_fund_target								= 2131886885;
	public static final int				emergency_fund_target_legend						= 2131886886;
	public static final int				emergency_fund_title								= 2131886887;
	public static final int				emp_data_not_available								= 2131886888;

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
	 * The three prefixes are ordered by name (next, over, up_to), not by position in a table.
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
	/**
	 * The country options are adjacent but ordered by suffix: ca is 2131886957 and us is
	 * 2131886958.
	 */
	public static final int				empower_rpp_owner_details_country_option_ca			= 2131886957;
	public static final int				empower_rpp_owner_details_country_option_us			= 2131886958;
	public static final int				empower_rpp_owner_details_ssn_tooltip				= 2131886959;
	public static final int				empty_allocation_message							= 2131886960;

	public static final int				empty_message_no_credit_accounts					= 2131886961;
	public static final int				empty_message_no_loan_accounts						= 2131886962;
	public static final int				empty_message_no_mortgage_accounts					= 2131886963;

	public static final int				enter_ticker_or_cusip								= 2131886985;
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
	public static final int				ep_goal_contribution_advice_add						= 2131887001;
	public static final int				ep_goal_contribution_advice_fund_all				= 2131887002;
	public static final int				ep_goal_contribution_advice_funded					= 2131887003;
	public static final int				ep_goal_contribution_already_in_school				= 2131887004;
	public static final int				ep_goal_contribution_edit_title						= 2131887005;
	public static final int				ep_goal_contribution_frequency_label				= 2131887006;
	/**
	 * Monthly and yearly frequency labels are adjacent (2131887007, 2131887008). Monthly always
	 * has the lower id while the names keep this spelling.
	 */
	public static final int				ep_goal_contribution_frequency_monthly				= 2131887007;
	public static final int				ep_goal_contribution_frequency_yearly				= 2131887008;
	public static final int				ep_goal_contribution_goal_met						= 2131887009;
	public static final int				ep_goal_contribution_header							= 2131887010;
	public static final int				ep_goal_contribution_label							= 2131887011;
	public static final int				ep_goal_contribution_title							= 2131887012;
	public static final int				ep_goal_contribution_tooltip						= 2131887013;
	public static final int				ep_goal_overview_goal_annotation					= 2131887014;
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
	public static final int				err_ott_callback_failure							= 2131887031;
	public static final int				err_ott_empty_parameters							= 2131887032;
	public static final int				err_ott_geoloc_callback_failure						= 2131887033;
	public static final int				err_ott_invalid_language_code						= 2131887034;
	public static final int				err_ott_multi_profile_max_limit						= 2131887035;
	public static final int				error_a11y_label									= 2131887036;
	public static final int				error_icon_content_description						= 2131887037;

	public static final int				error_ssn_incorrect_length							= 2131887041;
	public static final int				error_ssn_invalid									= 2131887042;

	public static final int				error_unknown										= 2131887044;
	public static final int				error_unknown_participant_services					= 2131887045;
	public static final int				events_and_goals									= 2131887046;
	/**
	 * The same month-then-year order holds here: every_month is 2131887047 and every_year is
	 * 2131887048.
	 */
	public static final int				every_month											= 2131887047;
	public static final int				every_year											= 2131887048;

	public static final int				exclude_from_advice									= 2131887050;

	public static final int				exercise_price										= 2131887052;
	public static final int				expand_button_title									= 2131887053;
	public static final int				expense												= 2131887054;
	public static final int				expenses											= 2131887055;
	public static final int				exposed_dropdown_menu_content_description			= 2131887056;
	public static final int				extra_monthly_retirement_spending					= 2131887057;
	public static final int				fab_transformation_scrim_behavior					= 2131887058;
	public static final int				fab_transformation_sheet_behavior					= 2131887059;

	/**
	 * This field holds the resource id of a string, not the application id text. The text is read
	 * through this number.
	 */
	public static final int				facebook_app_id										= 2131887061;
	public static final int				fallback_menu_item_copy_link						= 2131887062;
	public static final int				fallback_menu_item_open_in_browser					= 2131887063;
	public static final int				fallback_menu_item_share_link						= 2131887064;
	public static final int				fastlink_error_header								= 2131887065;
	public static final int				fastlink_error_message								= 2131887066;
	public static final int				fastlink_error_title								= 2131887067;
	public static final int				fastlink_success_header								= 2131887068;
	public static final int				fastlink_success_message							= 2131887069;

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
	public static final int				financial_roadmap_annual_progress					= 2131887080;
	public static final int				financial_roadmap_champion							= 2131887081;
	/**
	 * The milestone statuses are ordered alphabetically (done, in_progress, open,
	 * ready_for_review), not by workflow stage. Comparing ids does not tell which status comes
	 * first in progress.
	 */
	public static final int				financial_roadmap_milestone_status_done				= 2131887082;
	public static final int				financial_roadmap_milestone_status_in_progress		= 2131887083;
	public static final int				financial_roadmap_milestone_status_open				= 2131887084;
	public static final int				financial_roadmap_milestone_status_ready_for_review	= 2131887085;
	public static final int				financial_roadmap_overachiever						= 2131887086;
	public static final int				financial_roadmap_planning_history_description		= 2131887087;
	public static final int				financial_roadmap_preparing_roadmap					= 2131887088;
	public static final int				financial_roadmap_progress_explanation				= 2131887089;

}
