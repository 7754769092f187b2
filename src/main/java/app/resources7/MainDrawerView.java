package app.resources7;

/**
 * The drawer host (MainActivity) as its fragments see it: back arrow or drawer icon, and the options menu.
 */
public interface MainDrawerView {
    void showBackArrow();

    void updateDrawerIcon(boolean isRootScreen);

    void setHideOptionsMenu(boolean hideOptionsMenu);
}
