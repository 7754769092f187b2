package strategy;

/**
 * Listeners of the strategy-review milestone requests that PlanningHistoryManager makes: the
 * generation of a strategy recommendation, and an action (accept, reject, done) on one.
 */
public final class PlanningHistoryCallbacks {
    private PlanningHistoryCallbacks() {
    }

    public interface StrategyRecommendationListener {
        void onGenerateStrategyRecommendationSuccess();

        void onGenerateStrategyRecommendationError(String errorMessage);
    }

    public interface RecommendationActionListener {
        void onRecommendationActionSuccess();

        void onRecommendationActionError(String errorMessage);
    }
}
