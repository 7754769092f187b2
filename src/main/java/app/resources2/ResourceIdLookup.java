/*
 * Re-exports R.id values under identical names so code can refer to them through this class. Every
 * field is static and final.
 */
package app.resources2;

import com.bridezo.pcapandroid.R;

/**
 * View and menu item ids of the My Strategy screens (cards, lists, chicklets and menu items), as
 * R.id holds them.
 */
public final class ResourceIdLookup {
    /**
     * These menu ids equal R.id.menu_disclaimer, R.id.menu_next and R.id.menu_share, the same
     * values that IdRes2 holds under those names, so a check against either class matches the same
     * menu item.
     */
    public static final int menu_disclaimer = R.id.menu_disclaimer;
    public static final int menu_next = R.id.menu_next;
    public static final int menu_share = R.id.menu_share;
    /**
     * Most cards below come with title and subtitle ids of the same prefix. Activity, balance,
     * gain_loss and projection have a grey title, and strategy has a black one.
     */
    public static final int personal_strategy_activity_card = R.id.personal_strategy_activity_card;
    public static final int personal_strategy_activity_grey_title = R.id.personal_strategy_activity_grey_title;
    public static final int personal_strategy_activity_subtitle = R.id.personal_strategy_activity_subtitle;
    /**
     * The add-fund card has no title or subtitle id in this class.
     */
    public static final int personal_strategy_add_fund_card = R.id.personal_strategy_add_fund_card;
    public static final int personal_strategy_balance_card = R.id.personal_strategy_balance_card;
    public static final int personal_strategy_balance_grey_title = R.id.personal_strategy_balance_grey_title;
    public static final int personal_strategy_balance_subtitle = R.id.personal_strategy_balance_subtitle;
    public static final int personal_strategy_gain_loss_card = R.id.personal_strategy_gain_loss_card;
    public static final int personal_strategy_gain_loss_grey_title = R.id.personal_strategy_gain_loss_grey_title;
    public static final int personal_strategy_gain_loss_subtitle = R.id.personal_strategy_gain_loss_subtitle;
    /**
     * The performance card has an index id and a percentage id for each of five names: portfolio,
     * blended, us_stocks, intl_stocks and us_bonds. Alphabetical order spreads these pairs around
     * the card id itself.
     */
    public static final int personal_strategy_performance_blended_index_id = R.id.personal_strategy_performance_blended_index_id;
    public static final int personal_strategy_performance_blended_percentage_id = R.id.personal_strategy_performance_blended_percentage_id;
    public static final int personal_strategy_performance_card = R.id.personal_strategy_performance_card;
    public static final int personal_strategy_performance_intl_stocks_index_id = R.id.personal_strategy_performance_intl_stocks_index_id;
    public static final int personal_strategy_performance_intl_stocks_percentage_id = R.id.personal_strategy_performance_intl_stocks_percentage_id;
    public static final int personal_strategy_performance_portfolio_index_id = R.id.personal_strategy_performance_portfolio_index_id;
    public static final int personal_strategy_performance_portfolio_percentage_id = R.id.personal_strategy_performance_portfolio_percentage_id;
    /**
     * The performance card's subtitle; unlike the grey-titled cards, it has no title id here.
     */
    public static final int personal_strategy_performance_subtitle = R.id.personal_strategy_performance_subtitle;
    public static final int personal_strategy_performance_us_bonds_index_id = R.id.personal_strategy_performance_us_bonds_index_id;
    public static final int personal_strategy_performance_us_bonds_percentage_id = R.id.personal_strategy_performance_us_bonds_percentage_id;
    public static final int personal_strategy_performance_us_stocks_index_id = R.id.personal_strategy_performance_us_stocks_index_id;
    public static final int personal_strategy_performance_us_stocks_percentage_id = R.id.personal_strategy_performance_us_stocks_percentage_id;
    public static final int personal_strategy_projection_card = R.id.personal_strategy_projection_card;
    public static final int personal_strategy_projection_grey_title = R.id.personal_strategy_projection_grey_title;
    public static final int personal_strategy_projection_subtitle = R.id.personal_strategy_projection_subtitle;
    /**
     * Only this list id carries the personal_strategy prefix; the balance and performance lists at
     * the end use a strategy_ prefix and an _id suffix instead.
     */
    public static final int personal_strategy_recycler_view = R.id.personal_strategy_recycler_view;
    public static final int personal_strategy_strategy_black_title = R.id.personal_strategy_strategy_black_title;
    public static final int personal_strategy_strategy_card = R.id.personal_strategy_strategy_card;
    public static final int personal_strategy_strategy_subtitle = R.id.personal_strategy_strategy_subtitle;
    /**
     * The tax savings card pairs its subtitle with a footer id rather than a title.
     */
    public static final int personal_strategy_tax_savings_card = R.id.personal_strategy_tax_savings_card;
    public static final int personal_strategy_tax_savings_footer = R.id.personal_strategy_tax_savings_footer;
    public static final int personal_strategy_tax_savings_subtitle = R.id.personal_strategy_tax_savings_subtitle;
    /**
     * Distinct R.id names get distinct values, so no two fields of this class are equal, even
     * where their names look alike.
     */
    public static final int strategy_balance_recyclerview_id = R.id.strategy_balance_recyclerview_id;
    public static final int strategy_performance_recyclerview_id = R.id.strategy_performance_recyclerview_id;

    /**
     * Private and empty, so nothing creates an instance and the class only serves its static
     * fields.
     */
    private ResourceIdLookup() {
    }
}
