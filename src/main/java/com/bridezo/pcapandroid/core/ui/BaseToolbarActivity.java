package com.bridezo.pcapandroid.core.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;

import com.bridezo.pcapandroid.core.ui.fragment.FragmentNavigationInterceptor;
import com.bridezo.pcapandroid.core.ui.widget.PCProgressBar;
import com.bridezo.pcapandroid.core.ui.widget.PCToolbar;

import java.util.List;

import app.analytics2.AnalyticsTracker;
import app.core.AppContext;
import app.core.DeviceUtils;
import app.core.DrawableHelper;
import app.helpers.ColorPalette;
import app.helpers.DeepLinkRouter;
import app.helpers.ResourceIds;
import app.helpers.ThemeColors;
import app.helpers.ViewHelper;
import app.resources2.DrawableIds;

/**
 * Toolbar based activity that contains a root content view and a nested fragment container view. The
 * fragment container view will contain all managed fragments.
 */
public class BaseToolbarActivity extends AppCompatActivity {

    /**
     * Source type (specific to each Activity)
     */
    protected String source = "";
    /**
     * Read by onPrepareOptionsMenu to enable or disable every menu item. Change it through
     * setToolbarEnabled so the menu is prepared again.
     */
    protected boolean isToolbarEnabled = true;

    // views contained (or not yet attached) to the main contentFrameView

    protected LinearLayout mainContentView;
    protected RelativeLayout fragmentContentView;

    /**
     * Generated once when the class loads, so every instance of this activity and its subclasses
     * uses the same fragment container id.
     */
    private static final int fragmentContentViewId = View.generateViewId();

    protected PCProgressBar loadingView;

    protected PCToolbar toolbar;

    /**
     * Display progress loading indicator.  Will disable the whole UI.
     * @param showLoading
     */
    public void displayLoader(boolean showLoading) {
        // The UI is disabled while the loader shows and enabled again when it hides. The loader is
        // created lazily inside fragmentContentView, so createContentView must have run first.
        enableUI(!showLoading);
        if (loadingView == null) {
            createLoadingView();
        }
        // Raise the loader above fragments that were added to the container after it.
        loadingView.bringToFront();
        loadingView.animate(showLoading);
    }

    /**
     * This is a no-op hook; subclasses override it to block input while loading.
     */
    public void enableUI(boolean enabled) {
    }

    /**
     * setSupportActionBar must come before setBarIcon, which reads getSupportActionBar and does
     * nothing when it is null.
     */
    public void createToolbar() {
        toolbar = new PCToolbar(this);
        toolbar.setLayoutParams(new Toolbar.LayoutParams(Toolbar.LayoutParams.MATCH_PARENT, Toolbar.LayoutParams.WRAP_CONTENT));
        toolbar.setTitleTextColor(ColorPalette.getSubtitleColor());
        toolbar.setSubtitleTextColor(ColorPalette.getSubtitleColor());

        setSupportActionBar(toolbar);

        setBarIcon(DrawableIds.ic_action_back);
    }

    /**
     * The size is 150x150 in pixels, centered in the fragment container. The loader starts in the
     * same state that displayLoader(false) leaves it in.
     */
    public void createLoadingView() {
        loadingView = new PCProgressBar(this);
        loadingView.setPadding(0,0,0,0);
        loadingView.animate(false);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(150,150);
        params.alignWithParent = true;
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        loadingView.setLayoutParams(params);

        fragmentContentView.addView(loadingView);
    }

    /**
     * The toolbar must exist before addNavBarToParentView, which adds the toolbar field. The
     * fragment container has height 0 and weight 1, so it fills the space below the toolbar.
     */
    public void createContentView() {
        mainContentView = new LinearLayout(this);
        mainContentView.setId(ViewHelper.generateId());
        mainContentView.setOrientation(LinearLayout.VERTICAL);
        mainContentView.setBackgroundColor(ThemeColors.getSubtleTint());
        mainContentView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        createToolbar();

        addNavBarToParentView(mainContentView);

        fragmentContentView = new RelativeLayout(this);
        fragmentContentView.setId(fragmentContentViewId);
        mainContentView.addView(fragmentContentView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,0,1f));

        setContentView(mainContentView);
    }

    /**
     * This returns the fragment container, not mainContentView. addFragment replaces into this
     * view's id.
     */
    public View getMainContentView() {
        return fragmentContentView;
    }

    public void addFragment(Fragment fragment, Bundle bundle) {
        addFragment(fragment, bundle, true);
    }

    public void addFragment(Fragment fragment, Bundle bundle, boolean addToStack) {
        addFragment(fragment, bundle, addToStack, fragment.getClass().getSimpleName());
    }

    /**
     * A null bundle keeps the fragment's existing arguments. A null or empty tag falls back to the
     * class simple name, which is used as both the fragment tag and the back stack name. commit()
     * runs later on the main thread.
     */
    public void addFragment(Fragment fragment, Bundle bundle, boolean addToStack, String tag) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        if (tag == null || tag.isEmpty()) {
            tag = fragment.getClass().getSimpleName();
        }

        ft.replace(getMainContentView().getId(), fragment, tag);
        if (addToStack) {
            ft.addToBackStack(tag);
        }
        ft.commit();
    }

    // used to add fragments that should always be at the bottom of the fragment stack
    public void addRootFragment(Fragment rootFragment, Bundle fragmentBundle) {
        // The pop runs synchronously so it finishes before the replace below is queued. The root
        // is added without a back stack entry, so back cannot pop to an empty container.
        clearFragmentBackStackImmediate(); // remove all the fragments in the stack

        addFragment(rootFragment, fragmentBundle, false);
    }

    /**
     * Popping the first entry with POP_BACK_STACK_INCLUSIVE removes every entry. An empty stack is
     * left as is. The pop is queued, and any exception is swallowed.
     */
    public void clearFragmentBackStack() {
        try {
            FragmentManager fragmentManager = getSupportFragmentManager();
            if (fragmentManager.getBackStackEntryCount() > 0) {
                fragmentManager.popBackStack(fragmentManager.getBackStackEntryAt(0).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }

        } catch(Exception e) {
            Throwable cause = e.getCause();
            String throwMsg = "clearFragmentBackStack: " + e;
        }
    }

    /**
     * This does the same as clearFragmentBackStack, but the pop completes before the method
     * returns.
     */
    public void clearFragmentBackStackImmediate() {
        try {
            FragmentManager fragmentManager = getSupportFragmentManager();
            if (fragmentManager.getBackStackEntryCount() > 0) {
                fragmentManager.popBackStackImmediate(fragmentManager.getBackStackEntryAt(0).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }

        } catch(Exception e) {
            Throwable cause = e.getCause();
            String throwMsg = "clearFragmentBackStackImmediate: " + e;
        }
    }

    /**
     * Add the navigation bar container view to the parent view
     */
    public void addNavBarToParentView(ViewGroup parentView) {
        parentView.addView(toolbar);
    }

    /**
     * Tablets are unspecified and phones are portrait. onCreate applies only values other than
     * unspecified.
     */
    public int getPreferredOrientation() {
        return DeviceUtils.isTablet(this) ? ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    /**
     * Deep link extras (those with NAVIGATION_URI_QUERY) get their source from DeepLinkRouter.
     * Otherwise the "source" extra is used, which may be null. With no intent or no extras, source
     * keeps its previous value.
     */
    public void readArguments() {
        Intent activityIntent = getIntent();
        if (activityIntent != null) {
            Bundle arguments = activityIntent.getExtras();
            if (arguments != null) {
                if (arguments.getSerializable("NAVIGATION_URI_QUERY") != null) {
                    source = DeepLinkRouter.getSourceFromBundle(arguments);
                } else {
                    source = activityIntent.getStringExtra("source");
                }
            }
        }
    }

    /**
     * The argument is not used. The toolbar is styled first because the status bar color is
     * derived from getCurrentToolbarColor.
     */
    public void setBarBackgroundColor(boolean invert) {
        if(toolbar != null) {
            toolbar.applyStyle();
        }

        setStatusBarColor(false);
    }

    public void setBarBackgroundColor(@ColorInt int color) {
        if(toolbar != null) {
            toolbar.setBackgroundColor(color);
        }

        setStatusBarColor(false);
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    // Invalidate Options Menu passing current value of isToolbarEnabled
    public void setToolbarEnabled(boolean isEnabled) {
        isToolbarEnabled = isEnabled;
        invalidateOptionsMenu();
    }

    /**
     * A ColorDrawable gives its color. A LayerDrawable gives the color of layer 1 only if that
     * layer is a ColorDrawable; getDrawable(1) needs at least two layers. In all other cases,
     * including a null toolbar, the default badge color is returned.
     */
    public int getCurrentToolbarColor() {
        if (toolbar != null && toolbar.getBackground() instanceof ColorDrawable) {
            return ((ColorDrawable) toolbar.getBackground()).getColor();
        } else if (toolbar != null && toolbar.getBackground() instanceof LayerDrawable) {
            Drawable topLayer = ((LayerDrawable) toolbar.getBackground()).getDrawable(1);
            if (topLayer instanceof ColorDrawable) {
                return ((ColorDrawable) topLayer).getColor();
            }
        }
        return ThemeColors.getDefaultBadge();
    }

    //*************************************************
    //* OVERRIDES
    //*************************************************

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int requestedOrientation = getPreferredOrientation();
        // The orientation is requested only when it differs from the one already requested, so an
        // orientation already in effect is not set again.
        if (requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED &&
                requestedOrientation != getRequestedOrientation()) {
            setRequestedOrientation(requestedOrientation);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Handle dark mode changes
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // This compares the theme mode resolved from the new configuration with the stored
            // one, and only on API 28 and above. isDarkTheme is read after onThemeModeChanged has
            // been notified.
            boolean isDarkModeChanged = AppContext.resolveThemeMode(newConfig) != AppContext.getThemeMode();
            if ( isDarkModeChanged ) {
                AnalyticsTracker.onThemeModeChanged();
                AnalyticsTracker.trackDarkModeChange(this, !ColorPalette.isDarkTheme());
            }
        }
    }

    /**
     * Based on the dispatchTouchEvent - if the user taps on anything other than the current EditText in focus,
     * the focus will be cleared and the input will be forced to hidden.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        // This acts only on ACTION_DOWN, so a gesture clears focus at most once. The event is
        // always passed to super, so the tapped view still receives it.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View view = getCurrentFocus();

            if (view instanceof AppCompatEditText) {
                // screen bounds of the focused view, to compare with the raw MotionEvent coordinates
                Rect outRect = new Rect();
                view.getGlobalVisibleRect(outRect);

                // check if the touch is outside the focused view
                if (!outRect.contains((int) event.getRawX(), (int) event.getRawY())) {
                    view.clearFocus();
                    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
        }

        return super.dispatchTouchEvent(event);
    }

    /**
     * Gives the top fragment a chance to handle the back press before the default behavior
     */
    @Override
    public void onBackPressed() {
        // Only the last fragment in getFragments() is consulted. An intercepted press skips both
        // handleBackPress and the default behavior.
        boolean fragmentInterceptedBackPress = false;

        // Here we give FragmentNavigationInterceptor fragments in the stack an opportunity to handle the back
        // request before the activity performs the default on back press behavior
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (!fragments.isEmpty()) {
            Fragment fragment = fragments.get(fragments.size() - 1);
            boolean fragmentInterceptor = fragment instanceof FragmentNavigationInterceptor;
            if (fragmentInterceptor) {
                FragmentNavigationInterceptor interceptor = (FragmentNavigationInterceptor) fragment;
                // This is read before shouldInterceptBackPress and is passed to the intercept
                // hook.
                boolean processBackEvent = interceptor.willInterceptFollowingBackPress();
                boolean shouldInterceptFollowingBackPress = interceptor.shouldInterceptBackPress();

                if (shouldInterceptFollowingBackPress) {
                    interceptor.interceptBackPress();
                    fragmentNavigationInterceptorDidInterceptBackPress(processBackEvent);
                    fragmentInterceptedBackPress = true;
                } else {
                    interceptor.bypassBackPress();
                }

            }
        }

        if (!fragmentInterceptedBackPress && !handleBackPress()) {
            super.onBackPressed();
        }
    }

    /**
     * This is a hook for subclasses. Return true to consume the back press and skip
     * super.onBackPressed.
     */
    public boolean handleBackPress() {
        return false;
    }

    /**
     * A failure to tint the icon is only logged; the up button is still enabled. Without an action
     * bar this does nothing.
     */
    public void setBarIcon(@DrawableRes int iconResId) {
        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null) {
            try {
                actionBar.setHomeAsUpIndicator(DrawableHelper.getTintedDrawable(this, ResourceIds.identity(iconResId), ColorPalette.getSubtitleColor()));
            } catch(Exception exception) {
                exception.printStackTrace();
            }
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }

    }

    public void hideBarIcon() {
        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null) {
            try {
                actionBar.setHomeAsUpIndicator(null);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setHomeButtonEnabled(false);
            actionBar.setDisplayShowHomeEnabled(false);
        }

    }

    @Override
    public boolean onNavigateUp() {
        onBackPressed();
        // The toolbar and status bar colors are restyled after going back.
        setBarBackgroundColor(false);
        return true;
    }

    /**
     * Does nothing before the toolbar exists. A resource of type "string" becomes the title. Any
     * other type is treated as a drawable and tinted into enabled and disabled variants. An
     * unknown id makes getResourceTypeName throw.
     */
    public void setMenuItemIcon(MenuItem menuItem, int resourceId) {
        if (toolbar == null){
            return;
        }
        String name = getApplicationContext().getResources().getResourceTypeName(resourceId);
        if(name.equals("string")) {
            menuItem.setTitle(resourceId);
        } else {
            Drawable enabled = DrawableHelper.getTintedDrawable(this, resourceId, ColorPalette.getSubtitleColor());
            Drawable disabled = DrawableHelper.getTintedDrawable(this, resourceId, ViewHelper.getDisabledColor(ColorPalette.getSubtitleColor()));

            menuItem.setIcon(ViewHelper.createTwoStateDrawable(enabled, disabled));
        }
    }

    // android.os.Build.VERSION_CODES.LOLLIPOP == 21 (to set color of status bar)
    public void setStatusBarColor(boolean invert) {
        // Android only applies setStatusBarColor when FLAG_TRANSLUCENT_STATUS is cleared and
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ThemeColors.getColorOrDefault(invert, getCurrentToolbarColor()));
            // The light status bar flag is handled only on API 23 and above and only for the dark
            // theme.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ColorPalette.isDarkTheme()) {
                View decor = getWindow().getDecorView();
                if (!invert) {
                    // This replaces all system UI visibility flags with LIGHT_STATUS_BAR alone,
                    // while the else branch clears only that bit.
                    decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                } else {
                    decor.setSystemUiVisibility(decor.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                }

            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home) {
            onNavigateUp();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Disabled icons get an alpha of 130 out of 255, about 51% opacity. Enabled icons are
        // fully opaque.
        for (int i = 0; i < menu.size(); i++) {
            MenuItem menuItem = menu.getItem(i);
            if (menuItem != null) {
                menuItem.setEnabled(isToolbarEnabled);
                if (menuItem.getIcon() != null) {
                    menuItem.getIcon().setAlpha(isToolbarEnabled ? 0xFF : 130);
                }
            }
        }

        return super.onPrepareOptionsMenu(menu);
    }

    public void initialize() {
        // sub classes may override this to init instance vars or other initialization
    }

    //*************************************************
    //* FRAGMENT BACKSTACK
    //*************************************************

    public Fragment findFragmentById(@IdRes int id) {
        return getSupportFragmentManager().findFragmentById(id);
    }

    /**
     * Checks to see if the fragment with the given tag is visible
     * @return true if the fragment is visible
     */
    public boolean isFragmentVisible(String fragmentTag) {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(fragmentTag);
        return fragment != null && fragment.isVisible();
    }

    /**
     * Returns true if the back stack holds at most one entry, otherwise false.
     */
    public boolean isRoot() {
        // Root fragments added by addRootFragment have no back stack entry. A root plus one pushed
        // fragment gives a count of 1, which still counts as root.
        FragmentManager fragmentManager = getSupportFragmentManager();
        return fragmentManager.getBackStackEntryCount() <= 1;
    }

    /**
     * This is a hook called after a fragment intercepts back, with that fragment's
     * willInterceptFollowingBackPress value.
     */
    public void fragmentNavigationInterceptorDidInterceptBackPress(boolean willProcessFollowupBackPress) {

    }

    public boolean isActive() {
        // True in STARTED or RESUMED.
        return getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED);
    }

    /**
     * Always true here; subclasses override it.
     */
    public boolean hasInitializeNavBarElevation() {
        return true;
    }

}
