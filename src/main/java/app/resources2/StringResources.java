/*
 * Declares integer ids for string resources as static final fields. Some are set in their
 * declarations and the rest are set once in the static initializer at the end of the class.
 */
package app.resources2;

/* Resource ids */
public final class StringResources {
    /**
     * Fields with no initializer are blank finals assigned in the static block. They are not
     * compile-time constants, so other classes read their values at run time instead of copying
     * the number in.
     */
    public static final int dynamic_transactions;
    /**
     * A constant initializer makes this a compile-time constant, which javac copies into every
     * class that uses it.
     */
    public static final int education_planner_duration = 2131755010;
    public static final int in_n_years;
    public static final int mtrl_badge_content_description = 2131755012;
    public static final int personal_strategy_activity_subtitle_unread_format;
    public static final int personal_strategy_projection_in_x_years;
    public static final int personal_strategy_projection_projection_header_future_format;
    public static final int personal_strategy_projection_projection_less_years;
    public static final int personal_strategy_projection_projection_more_years;
    public static final int personal_strategy_projection_projection_years;
    public static final int title_advisor_assigned = 2131755019;

    static {
        // Each blank final field must be assigned exactly once in this block, or the class does
        // not compile.
        dynamic_transactions = 2131755009;
        in_n_years = 2131755011;
        personal_strategy_activity_subtitle_unread_format = 2131755013;
        personal_strategy_projection_in_x_years = 2131755014;
        personal_strategy_projection_projection_header_future_format = 2131755015;
        personal_strategy_projection_projection_less_years = 2131755016;
        personal_strategy_projection_projection_more_years = 2131755017;
        personal_strategy_projection_projection_years = 2131755018;
    }
}
