package app.navigation2;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bridezo.pcapandroid.core.model.NavigationCode;
import com.bridezo.pcapandroid.pcinvestmentcheckup.ui.ZenvoNorFragment;

/**
 * The main screen's section fragments that MainActivity does not build itself: asked first by
 * NavigationDispatcher.createFragment; null for any other code, which then goes to
 * NavigationRouter and MainActivity's own sections.
 */
public final class NavigationFragmentFactory {
    private NavigationFragmentFactory() {
    }

    @Nullable
    public static Fragment createFragment(@NonNull NavigationCode navigationCode, boolean isTablet) {
        // The drawer's Investment Checkup row.
        if (navigationCode == NavigationCode.AppNavigationScreenZenvoNor) {
            return new ZenvoNorFragment();
        }
        return null;
    }
}
