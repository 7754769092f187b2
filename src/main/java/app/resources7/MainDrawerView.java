package app.resources7;

/**
 * The main screen's drawer and toolbar as its section fragments see them (MainActivity): the back
 * arrow in place of the drawer toggle, and whether the options menu shows.
 */
public interface MainDrawerView {
    /** Shows the back arrow and locks the drawer closed. */
    void showBackArrow();

    /** The drawer toggle on a root screen, else the back arrow. */
    void updateDrawerIcon(boolean isRootScreen);

    void setHideOptionsMenu(boolean hideOptionsMenu);
}
