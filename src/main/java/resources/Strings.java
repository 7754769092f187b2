package resources;

/**
 * The string ids that the retirement goals and the planner views read, as R.string holds them.
 */
public final class Strings {
    public static final int after_taxes = R.string.after_taxes;
    public static final int age_when_school_starts = R.string.age_when_school_starts;
    public static final int age_x = R.string.age_x;
    public static final int amount = R.string.amount;
    public static final int amount_per_year = R.string.amount_per_year;
    public static final int before_taxes = R.string.before_taxes;
    public static final int description = R.string.description;
    public static final int desired = R.string.desired;
    public static final int down = R.string.down;
    public static final int down_payment = R.string.down_payment;
    public static final int education_plan_amount_saved_so_far_error_text = R.string.education_plan_amount_saved_so_far_error_text;
    public static final int education_plan_amount_to_cover_error_text = R.string.education_plan_amount_to_cover_error_text;
    public static final int education_plan_contribution_error_text = R.string.education_plan_contribution_error_text;
    public static final int empower_form_employee_total_contributions = R.string.empower_form_employee_total_contributions;
    public static final int empower_form_employer_contributions = R.string.empower_form_employer_contributions;
    public static final int empower_form_employer_total_contributions = R.string.empower_form_employer_total_contributions;
    public static final int empower_form_in_plan_contributions = R.string.empower_form_in_plan_contributions;
    public static final int empower_form_outside_contributions = R.string.empower_form_outside_contributions;
    public static final int equals_x_per_year = R.string.equals_x_per_year;
    public static final int every_year = R.string.every_year;
    public static final int exclude_from_advice = R.string.exclude_from_advice;
    public static final int for_1_year = R.string.for_1_year;
    public static final int for_life = R.string.for_life;
    public static final int for_x_years = R.string.for_x_years;
    public static final int form_dashboard_annualsavings = R.string.form_dashboard_annualsavings;
    public static final int form_dashboard_monthlyspendinggoal = R.string.form_dashboard_monthlyspendinggoal;
    public static final int form_error_age = R.string.form_error_age;
    public static final int form_error_amount = R.string.form_error_amount;
    public static final int form_error_amount_high = R.string.form_error_amount_high;
    public static final int form_error_amount_low = R.string.form_error_amount_low;
    public static final int form_error_annualsavings = R.string.form_error_annualsavings;
    public static final int form_error_description = R.string.form_error_description;
    public static final int form_error_duration = R.string.form_error_duration;
    public static final int form_error_duration_high = R.string.form_error_duration_high;
    public static final int form_error_duration_low = R.string.form_error_duration_low;
    public static final int form_error_educationtype = R.string.form_error_educationtype;
    public static final int form_error_minannualspendingamount = R.string.form_error_minannualspendingamount;
    public static final int form_error_minannualspendingamountretired = R.string.form_error_minannualspendingamountretired;
    public static final int form_error_name = R.string.form_error_name;
    public static final int form_error_relationship = R.string.form_error_relationship;
    public static final int form_error_startage = R.string.form_error_startage;
    public static final int form_info_annualsavings = R.string.form_info_annualsavings;
    public static final int form_info_home_down_payment = R.string.form_info_home_down_payment;
    public static final int form_info_investableassets = R.string.form_info_investableassets;
    public static final int form_info_monthlyspendinggoal = R.string.form_info_monthlyspendinggoal;
    public static final int form_info_savingsincreaserate = R.string.form_info_savingsincreaserate;
    public static final int form_info_spendingdecreaserate = R.string.form_info_spendingdecreaserate;
    public static final int form_info_vehicle_down_payment = R.string.form_info_vehicle_down_payment;
    public static final int form_question_annualsavings = R.string.form_question_annualsavings;
    public static final int form_question_birthyear = R.string.form_question_birthyear;
    public static final int form_question_investableassets = R.string.form_question_investableassets;
    public static final int form_question_minannualspendingamount = R.string.form_question_minannualspendingamount;
    public static final int form_question_monthlyspendinggoalretired = R.string.form_question_monthlyspendinggoalretired;
    public static final int form_question_retirementage = R.string.form_question_retirementage;
    public static final int form_question_savingsincreaserate = R.string.form_question_savingsincreaserate;
    public static final int form_question_spendingdecreaserate = R.string.form_question_spendingdecreaserate;
    public static final int frequency = R.string.frequency;
    public static final int goal_retired_spouse_spending_footer = R.string.goal_retired_spouse_spending_footer;
    public static final int goal_working_spouse_income_footer = R.string.goal_working_spouse_income_footer;
    public static final int how_many_years_of_school = R.string.how_many_years_of_school;
    public static final int in_future_dollars = R.string.in_future_dollars;
    public static final int in_todays_dollars = R.string.in_todays_dollars;
    public static final int in_todays_dollars_fixed_amount = R.string.in_todays_dollars_fixed_amount;
    public static final int in_x = R.string.in_x;
    public static final int increased_by_x_per_year = R.string.increased_by_x_per_year;
    public static final int is_cola = R.string.is_cola;
    public static final int is_not_cola = R.string.is_not_cola;
    public static final int monthly_projected = R.string.monthly_projected;
    public static final int not_increased_with_inflation = R.string.not_increased_with_inflation;
    public static final int once = R.string.once;
    public static final int one_year_ago_in_x = R.string.one_year_ago_in_x;
    public static final int one_year_from_now_in_x = R.string.one_year_from_now_in_x;
    public static final int projected_savings = R.string.projected_savings;
    public static final int reduced_by_x_per_year = R.string.reduced_by_x_per_year;
    public static final int select_type = R.string.select_type;
    public static final int social_security = R.string.social_security;
    public static final int spouse = R.string.spouse;
    public static final int student_birth_year = R.string.student_birth_year;
    public static final int when_will_this_happen = R.string.when_will_this_happen;
    public static final int when_will_this_start = R.string.when_will_this_start;
    public static final int when_will_you_purchase = R.string.when_will_you_purchase;
    public static final int x_per_year = R.string.x_per_year;
    public static final int x_years_ago_in_x = R.string.x_years_ago_in_x;
    public static final int x_years_from_now_in_x = R.string.x_years_from_now_in_x;
    public static final int yearly_for_set_years = R.string.yearly_for_set_years;
    public static final int you = R.string.you;

    private Strings() {
    }
}
