package app.resources2;

// String resource ID constants: the form, forecast, planning-history and goal-related IDs
// from the middle of a larger class of such constants.
public final class StringResourceIds {
   /**
    * These are compile-time constants, so javac copies each value into every class that reads it.
    * After changing a number here, recompile every class that uses it, or that class keeps the old
    * number. Position does not follow value: this title is 2131887091 while the header below is
    * 2131887090. Read each ID from its own name, never from its place in the list.
    */
   public static final int   financial_roadmap_request_advice_title        = 2131887091;
   public static final int   financial_roadmap_request_advice_header       = 2131887090;
   public static final int   financial_roadmap_request_advice_upload_msg   = 2131887092;
   public static final int   financial_roadmap_topic_suggestion            = 2131887093;
   public static final int   financial_roadmap_web_only                    = 2131887094;

   /**
    * Values jump from 2131887094 to 2131887110, and no constant here uses the numbers in between.
    * Keep every value distinct if you add one. Two names with the same value cannot both be case
    * labels in one switch, and a lookup by number could not tell them apart.
    */
   public static final int   finish_setup                                  = 2131887110;
   public static final int   firm_name                                     = 2131887112;
   public static final int   first_name                                    = 2131887113;
   public static final int   fix_account                                   = 2131887114;
   public static final int   for_1_year                                    = 2131887115;
   public static final int   for_how_many_years                            = 2131887116;
   public static final int   for_life                                      = 2131887117;
   public static final int   for_x_years                                   = 2131887118;

   /**
    * Beyond this point, declaration order is by name and value rises with it, with gaps.
    * Neighbours are not always one apart, so never work out one constant by adding an offset to
    * another.
    */
   public static final int   forecast_main_takeaway_improvements_button_title          = 2131887119;
   public static final int   forecast_main_takeaway_improvements_subtitle              = 2131887120;
   public static final int   forecast_preview_message                                  = 2131887121;
   public static final int   forecast_preview_message_long                             = 2131887122;
   /**
    * The nine summaries are consecutive, so summaryN is 2131887123 + N. For example, summary3 is
    * 2131887123 + 3 = 2131887126. This holds only for the numbers as they stand here. Code that
    * picks a summary by index stays correct through renumbering only if it maps each index to the
    * named constant.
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
    * Each title sits exactly 9 above the summary with the same index: 2131887132 - 2131887123 = 9,
    * so title4 is 2131887136 and summary4 is 2131887127. Index 0 through 8 is the whole range
    * here, and the two runs must keep the same length for the pairing to hold.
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

   public static final int   form_dashboard_annualsavings                              = 2131887145;
   public static final int   form_dashboard_monthlyspendinggoal                        = 2131887146;
   /**
    * The next value is 2131887150, three above this one, so 2131887148 and 2131887149 belong to no
    * name in this class.
    */
   public static final int   form_error                                                = 2131887147;
   public static final int   form_error_addresscity                                    = 2131887150;
   public static final int   form_error_addresscountry                                 = 2131887151;
   public static final int   form_error_addressstate                                   = 2131887152;
   public static final int   form_error_addresszip                                     = 2131887153;
   public static final int   form_error_addresszip_long                                = 2131887154;
   public static final int   form_error_addresszip_no_min                              = 2131887155;
   public static final int   form_error_age                                            = 2131887156;
   public static final int   form_error_amount                                         = 2131887157;
   public static final int   form_error_amount_high                                    = 2131887158;
   public static final int   form_error_amount_low                                     = 2131887159;
   public static final int   form_error_annualsavings                                  = 2131887161;
   public static final int   form_error_annualspending                                 = 2131887162;
   public static final int   form_error_birthday                                       = 2131887163;
   public static final int   form_error_birthmonth                                     = 2131887164;
   public static final int   form_error_birthyear                                      = 2131887165;
   public static final int   form_error_cash_amount                                    = 2131887166;
   public static final int   form_error_contribution_year                              = 2131887169;
   public static final int   form_error_contribution_year_limit                        = 2131887170;
   public static final int   form_error_contribution_year_limit_age                    = 2131887171;
   public static final int   form_error_description                                    = 2131887173;
   public static final int   form_error_dob                                            = 2131887174;
   public static final int   form_error_duration                                       = 2131887175;
   public static final int   form_error_duration_high                                  = 2131887176;
   public static final int   form_error_duration_low                                   = 2131887177;
   public static final int   form_error_educationtype                                  = 2131887178;
   public static final int   form_error_employer                                       = 2131887179;
   public static final int   form_error_employmentstatus                               = 2131887180;
   public static final int   form_error_firstname                                      = 2131887181;
   public static final int   form_error_frequency                                      = 2131887182;
   public static final int   form_error_income_other_employment_income                 = 2131887191;
   public static final int   form_error_income_other_nonemployment_income              = 2131887192;
   public static final int   form_error_income_salary                                  = 2131887193;
   public static final int   form_error_income_salary_with_person                      = 2131887194;
   public static final int   form_error_incomplete_details_prompts                     = 2131887195;
   public static final int   form_error_input_long                                     = 2131887196;
   /**
    * This field has no initializer, so it is not a constant expression. Readers take its value
    * when the class is initialized instead of having it copied in at compile time. It also cannot
    * be a case label in a switch, unlike its neighbours.
    */
   public static final int   form_error_input_missing;
   public static final int   form_error_input_short                                    = 2131887198;
   public static final int   form_error_invalid_industry                               = 2131887199;
   public static final int   form_error_investableassets                               = 2131887200;
   public static final int   form_error_investment_amount                              = 2131887201;
   public static final int   form_error_lastname                                       = 2131887205;
   public static final int   form_error_length                                         = 2131887206;
   public static final int   form_error_length_exact                                   = 2131887207;
   public static final int   form_error_mailingaddresscity                             = 2131887208;
   public static final int   form_error_mailingaddressstate                            = 2131887209;
   public static final int   form_error_mailingaddressstreet                           = 2131887210;
   public static final int   form_error_mailingaddresszip                              = 2131887211;
   public static final int   form_error_mailingaddresszip_long                         = 2131887212;
   public static final int   form_error_maritalstatus                                  = 2131887214;
   public static final int   form_error_max                                            = 2131887215;
   public static final int   form_error_min                                            = 2131887216;
   public static final int   form_error_minannualspendingamount                        = 2131887217;
   public static final int   form_error_minannualspendingamountretired                 = 2131887218;
   public static final int   form_error_monthlyspendinggoal                            = 2131887220;
   public static final int   form_error_monthlyspendinggoalretired                     = 2131887221;
   public static final int   form_error_monthlytarget                                  = 2131887222;
   public static final int   form_error_multi_options_generic                         = 2131887223;
   public static final int   form_error_name                                           = 2131887224;
   public static final int   form_error_networth                                       = 2131887225;
   public static final int   form_error_number_of_years_employed                      = 2131887226;
   public static final int   form_error_numdependents                                  = 2131887227;
   public static final int   form_error_occupation                                     = 2131887228;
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
   public static final int   form_error_start_date                                     = 2131887248;
   public static final int   form_error_start_date_one_week_future                     = 2131887249;
   public static final int   form_error_start_date_past                                = 2131887250;
   public static final int   form_error_start_day                                      = 2131887251;
   public static final int   form_error_startage                                       = 2131887252;
   public static final int   form_error_taxfilingstatus                                = 2131887254;
   public static final int   form_error_transfer_account_number                        = 2131887255;
   public static final int   form_error_transfer_microdeposit_amount1                  = 2131887256;
   public static final int   form_error_transfer_microdeposit_amount2                  = 2131887257;
   public static final int   form_error_transfer_routing_number                        = 2131887258;
   public static final int   form_error_trustees_max_input                             = 2131887259;

   public static final int   form_footer_advisor_outreach                              = 2131887264;
   public static final int   form_footer_cash_amount                                   = 2131887265;
   public static final int   form_footer_cash_amount_crypto_warning                    = 2131887266;
   public static final int   form_footer_forecast3                                     = 2131887269;
   public static final int   form_footer_glwb_income                                   = 2131887270;
   public static final int   form_footer_monthlyspendinggoal_enrollment                = 2131887271;
   public static final int   form_footer_name                                          = 2131887272;
   public static final int   form_footer_residentialaddressstreet1                     = 2131887273;
   public static final int   form_footer_rest_of_life                                  = 2131887274;
   public static final int   form_footer_years                                         = 2131887283;
   public static final int   form_header_delegate                                      = 2131887284;
   public static final int   form_header_risktolerance                                 = 2131887288;
   public static final int   form_info_add_in_household                                = 2131887297;
   public static final int   form_info_annualsavings                                   = 2131887298;
   public static final int   form_info_home_down_payment                               = 2131887300;
   public static final int   form_info_income                                          = 2131887301;
   public static final int   form_info_income_other_employment_income                  = 2131887302;
   public static final int   form_info_income_other_nonemployment_income               = 2131887303;
   public static final int   form_info_income_salary                                   = 2131887304;
   public static final int   form_info_income_spouse                                   = 2131887305;
   public static final int   form_info_inflationrate                                   = 2131887306;
   public static final int   form_info_investableassets                                = 2131887307;
   public static final int   form_info_monthlyspendinggoal                             = 2131887308;
   public static final int   form_info_primary_portfolio_goal                          = 2131887310;
   public static final int   form_info_retirement_cashflow                             = 2131887311;
   public static final int   form_info_retirementage                                   = 2131887312;
   /**
    * These four have no initializer, so they are not constant expressions. Callers read their
    * values at class initialization, and none of them can be a switch case label. Their values
    * fall in the 2131887313 to 2131887316 span between the entries on each side, which a new name
    * must not reuse.
    */
   public static final int   form_info_risk_assessment_experience_level;
   public static final int   form_info_risk_assessment_loss_recovery;
   public static final int   form_info_risk_assessment_portfolio_range;
   public static final int   form_info_risk_assessment_results_failed;
   /**
    * The value resumes at 2131887317, directly after the four fields above without initializers.
    * Keep this run in ascending order with its neighbours if you insert a name here.
    */
   public static final int   form_info_savingsincreaserate                             = 2131887317;
   public static final int   form_info_socialsecurityamount                            = 2131887318;
   public static final int   form_info_socialsecurityamount_estimate                   = 2131887319;
   public static final int   form_info_spendingdecreaserate                            = 2131887320;
   public static final int   form_info_ssn                                             = 2131887321;
   public static final int   form_info_taxrate                                         = 2131887322;
   public static final int   form_info_uneditable                                      = 2131887323;
   public static final int   form_info_uneditable_onus                                 = 2131887324;
   public static final int   form_info_vehicle_down_payment                            = 2131887326;

   public static final int   form_info_welcome_ig_investableassets                     = 2131887327;
   public static final int   form_info_welcome_ig_marital_status                       = 2131887328;
   public static final int   form_no_rp_sync_annualsavings                             = 2131887329;

   public static final int   form_no_rp_sync_smart_withdrawal                          = 2131887330;
   public static final int   form_placeholder_instructions                             = 2131887333;
   public static final int   form_placeholder_primary_portfolio_goal                   = 2131887334;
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
   public static final int   form_question_annualsavings                               = 2131887351;
   public static final int   form_question_birthyear                                   = 2131887352;
   public static final int   form_question_calculatedValuePreference                   = 2131887353;
   public static final int   form_question_child_prefix                                = 2131887354;
   public static final int   form_question_contribution_year                           = 2131887360;
   public static final int   form_question_country                                     = 2131887361;
   public static final int   form_question_different_mailing_address                  = 2131887363;
   public static final int   form_question_dob                                         = 2131887364;
   public static final int   form_question_educationtype                               = 2131887365;
   public static final int   form_question_employer                                    = 2131887366;
   public static final int   form_question_employer_name                               = 2131887367;
   public static final int   form_question_employmentstatus                            = 2131887368;
   public static final int   form_question_firstname                                   = 2131887369;
   public static final int   form_question_gender                                      = 2131887373;
   public static final int   form_question_income                                      = 2131887380;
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
   public static final int   form_question_occupation                                  = 2131887406;
   public static final int   form_question_primary_portfolio_goal                      = 2131887411;

   public static final int   form_question_residentialaddressstreet1                   = 2131887413;
   public static final int   form_question_residentialaddressstreet2                   = 2131887414;
   public static final int   form_question_retirement_cashflow                         = 2131887415;
   public static final int   form_question_retirementage                               = 2131887416;
   /**
    * This field has no initializer, so the rules for the fields above apply: it is not a constant
    * expression and cannot label a switch case. Both neighbours have constant values, 2131887416
    * and 2131887418.
    */
   public static final int   form_question_risktolerance;
   public static final int   form_question_savingsincreaserate                         = 2131887418;
   public static final int   form_question_socialsecurityamount                        = 2131887419;
   public static final int   form_question_socialsecurityamount_estimate               = 2131887420;
   public static final int   form_question_socialsecurityamount_with_person            = 2131887421;
   public static final int   form_question_spendingdecreaserate                        = 2131887422;
   public static final int   form_question_spouse_prefix                               = 2131887423;
   public static final int   form_question_start_day                                   = 2131887425;
   public static final int   form_question_startage                                    = 2131887426;
   public static final int   form_question_suffix                                      = 2131887428;
   public static final int   form_question_taxfilingstatus                             = 2131887429;
   public static final int   form_question_taxrate                                     = 2131887430;
   public static final int   form_question_transfer_account_number                    = 2131887431;
   public static final int   form_question_transfer_microdeposit_amount1              = 2131887432;
   public static final int   form_question_transfer_microdeposit_amount2              = 2131887433;
   public static final int   form_question_transfer_routing_number                    = 2131887434;
   public static final int   form_question_years_employed                              = 2131887439;

   public static final int   form_question_your_prefix                                 = 2131887440;
   public static final int   form_social_security_number                               = 2131887441;
   /**
    * These two have no initializer and are not constant expressions. Code that switches on
    * resource IDs cannot use them as case labels and must compare them with if-tests instead.
    */
   public static final int   form_summary_risk_assessment_portfolio_range;
   public static final int   form_summary_risk_assessment_results;
   public static final int   form_title_account_type                                   = 2131887444;
   /**
    * The five forecast titles are consecutive: form_title_forecast0 is 2131887445 and forecastN is
    * 2131887445 + N. So forecast4 is 2131887449, the last in the run. As with the tutorial
    * summaries, this arithmetic is tied to the present numbering, not to anything the names
    * guarantee.
    */
   public static final int   form_title_forecast0                                      = 2131887445;
   public static final int   form_title_forecast1                                      = 2131887446;
   public static final int   form_title_forecast2                                      = 2131887447;
   public static final int   form_title_forecast3                                      = 2131887448;
   public static final int   form_title_forecast4                                      = 2131887449;
   public static final int   form_title_joint_type                                     = 2131887450;
   public static final int   form_title_ownership_PRIMARY                              = 2131887451;
   public static final int   form_title_ownership_SECONDARY                            = 2131887452;
   public static final int   form_title_ownership_type                                 = 2131887453;
   public static final int   form_title_relationship                                   = 2131887456;
   public static final int   form_title_relationship_info                              = 2131887457;
   /**
    * These three risk-assessment titles have no initializer, like the matching info and summary
    * entries above. They are read at class initialization and are not usable as switch case
    * labels.
    */
   public static final int   form_title_risk_assessment_experience_level;
   public static final int   form_title_risk_assessment_loss_recovery;
   public static final int   form_title_risk_assessment_portfolio_range;
   public static final int   form_title_trust_type                                     = 2131887461;

   public static final int   form_value_employmentstatus_active                        = 2131887470;
   public static final int   form_value_employmentstatus_employed                      = 2131887471;
   public static final int   form_value_employmentstatus_home_maker                    = 2131887472;
   public static final int   form_value_employmentstatus_not_employed                  = 2131887473;
   public static final int   form_value_employmentstatus_retired                       = 2131887474;
   public static final int   form_value_employmentstatus_self_employed                 = 2131887475;
   public static final int   form_value_employmentstatus_student                       = 2131887476;
   public static final int   form_value_employmentstatus_terminated                    = 2131887477;
   public static final int   form_value_employmentstatus_unemployed                    = 2131887478;
   public static final int   form_value_frequency_annually                             = 2131887479;
   public static final int   form_value_frequency_bi_monthly                           = 2131887480;
   /**
    * Seven of the frequency entries have no initializer, and three have constant values: annually,
    * bi_monthly and one_time. Only those three can appear as case labels. A switch covering every
    * frequency therefore has to handle the other seven with if-tests or a map.
    */
   public static final int   form_value_frequency_bi_weekly;
   public static final int   form_value_frequency_monthly;
   public static final int   form_value_frequency_one_time                             = 2131887483;
   public static final int   form_value_frequency_quarterly;
   public static final int   form_value_frequency_semi_annually;
   public static final int   form_value_frequency_semi_monthly;
   public static final int   form_value_frequency_upon_receipt;
   public static final int   form_value_frequency_weekly;
   public static final int   form_value_frequency_yearly;
   /**
    * The joint-type and trust-type suffixes are written in upper case, unlike the lower-case
    * suffixes elsewhere. Keep each name exactly as spelled when adding or renaming, because
    * callers refer to these fields by name.
    */
   public static final int   form_value_joint_type_COMMUNITY_PROPERTY                  = 2131887501;
   public static final int   form_value_joint_type_COMMUNITY_PROPERTY_WITH_RIGHT_OF_SURVIVORSHIP = 2131887502;
   public static final int   form_value_joint_type_JOINT_TENANTS_WITH_RIGHT_OF_SURVIVORSHIP  = 2131887503;
   public static final int   form_value_joint_type_NOT_SURE                            = 2131887504;
   public static final int   form_value_joint_type_TENANTS_BY_ENTIRETY                 = 2131887505;
   public static final int   form_value_joint_type_TENANTS_IN_COMMON                   = 2131887506;
   public static final int   form_value_joint_type_USUFRUCT                            = 2131887507;
   public static final int   form_value_placeholder_date_day                           = 2131887508;
   public static final int   form_value_placeholder_date_month                         = 2131887509;
   public static final int   form_value_placeholder_date_year                          = 2131887510;
   public static final int   form_value_trust_type_CHARITABLE                          = 2131887511;
   public static final int   form_value_trust_type_FAMILY                              = 2131887512;
   public static final int   form_value_trust_type_IRREVOCABLE                         = 2131887513;
   public static final int   form_value_trust_type_LIVING                              = 2131887514;
   public static final int   form_value_trust_type_OTHER                               = 2131887515;
   public static final int   form_value_trust_type_REVOCABLE                           = 2131887516;
   public static final int   form_value_trust_type_TESTAMENTARY                        = 2131887517;
   public static final int   form_warning_account_security                                = 2131887518;
   /**
    * This run, through fp_topic_ranker_topics_completed_on, is consecutive from 2131887519 to
    * 2131887544 with no gaps. Inserting a new value inside it would break the one-apart spacing
    * that the neighbouring constants now have.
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
   public static final int   fund                                                      = 2131887548;
   public static final int   fund_account                                              = 2131887549;
   public static final int   funding_transfer_funds                                    = 2131887550;
   public static final int   future_projections                                        = 2131887551;
   public static final int   future_projections_chart_title                            = 2131887552;
   public static final int   gcm_fallback_notification_channel_label                   = 2131887555;
   public static final int   get_started                                               = 2131887559;
   public static final int   go_to_detail_about_the_category                           = 2131887560;

   /**
    * The income entries (2131887561 to 2131887568) and the spending entries (2131887571 to
    * 2131887581) are separate runs, with 2131887569 and 2131887570 between them. Both are
    * consecutive, but an income and a spending constant cannot be paired by a fixed offset the way
    * the tutorial summaries and titles can.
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
    * Values jump from 2131887582 to 2131887590 here. The skipped numbers carry no name in this
    * class, so distinctness is the only rule a new entry in that span must keep.
    */
   public static final int   grant                                                     = 2131887590;
   public static final int   grant_incomplete_custom_vesting_schedule_message          = 2131887591;
   public static final int   grant_incomplete_fields_message                           = 2131887592;
   public static final int   grant_instructions                                        = 2131887593;
   public static final int   grant_invalid_fields_message                              = 2131887594;
   public static final int   grant_unique_grant_name_message                           = 2131887595;
   public static final int   group_by                                                  = 2131887596;
   public static final int   group_by_account                                          = 2131887597;
   public static final int   group_by_none                                             = 2131887598;
   public static final int   group_by_type                                             = 2131887599;
   public static final int   grouping_by_account                                       = 2131887600;
   public static final int   grouping_by_type                                          = 2131887601;
   public static final int   healthcare_and_education_resources_content_1              = 2131887603;
   public static final int   healthcare_and_education_resources_content_2              = 2131887604;
   public static final int   hide_bottom_view_on_scroll_behavior                       = 2131887609;
   public static final int   hide_duplicate                                            = 2131887610;
   public static final int   hide_duplicate_faq_message                                = 2131887611;
   public static final int   high_tax_scenario                                         = 2131887612;
   public static final int   hint_contact_form_body                                    = 2131887615;
   public static final int   hint_contact_form_subject                                 = 2131887616;
   public static final int   hint_phone_number                                         = 2131887622;
   public static final int   hint_search                                               = 2131887623;
   public static final int   hint_search_transactions                                  = 2131887624;
   public static final int   historical_performance                                    = 2131887625;
   public static final int   historical_return                                         = 2131887626;
   public static final int   historical_returns_chart_title                            = 2131887627;
}
