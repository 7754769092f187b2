/*
 * Dialog fragment that lists the server environments as buttons and lets the user switch the
 * active one. Its view is a scroll view wrapping an inner EnvironmentPickerView, which builds two
 * header labels and one button per environment and gives the current environment the positive
 * style. Choosing a different environment stores its name, tags performance data with it, clears
 * stored Firestore configs and notifies the optional ChangeEnvironmentDelegate. Every button click
 * then dismisses the dialog.
 */
package com.bridezo.pcapandroid.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.bridezo.pcapandroid.R;
import com.bridezo.pcapandroid.core.manager.FirestoreConfigManager;
import com.bridezo.pcapandroid.core.manager.PerformanceManager;
import com.bridezo.pcapandroid.core.net.PCServerEnvironmentUtils;
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView;

import app.helpers.ButtonUtils;
import app.helpers.Dimens;

public class PCEnvironmentPickerDialog extends DialogFragment
{

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        // The picker is wrapped in a scroll view so a long environment list stays reachable on
        // small screens.
        ScrollView scrollView = new ScrollView(getActivity());
        scrollView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        scrollView.addView(new EnvironmentPickerView(getActivity()));
        return scrollView;
    }

    /**
     * Builds the dialog with the app's alert theme. onCreateDialog returns this dialog, and
     * onCreateView supplies its content.
     */
    private Dialog createDialog()
    {
        return new Dialog(getActivity(), R.style.PCAlertDialogTheme)
        {
            @Override
            public void cancel()
            {
                super.cancel();
            }
        };
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState)
    {
        return createDialog();
    }

    /**
     * Optional callback. It stays null unless setChangeEnvironmentDelegate is called and is read
     * only when a different environment is picked, so it must be set before the user taps to take
     * effect.
     */
    private ChangeEnvironmentDelegate changeEnvironmentDelegate;

    public void setChangeEnvironmentDelegate(@NonNull ChangeEnvironmentDelegate changeEnvironmentDelegate) {
        this.changeEnvironmentDelegate = changeEnvironmentDelegate;
    }

    public interface ChangeEnvironmentDelegate
    {
        public void onChangeEnvironment();
    }


    /**
     * Declared as an inner, non-static class so its click handlers can reach the fragment's
     * delegate and dismiss().
     */
    public class EnvironmentPickerView extends LinearLayout
    {
        public EnvironmentPickerView(Context context)
        {
            super(context);

            // Base spacing unit. Horizontal padding is two units, vertical padding is one unit,
            // and each button has a one-unit bottom margin.
            final int unit = Dimens.Companion.getBaseUnit(context);

            setOrientation(VERTICAL);
            setBackgroundColor(getResources().getColor(R.color.dialog_background));
            setPadding(unit * 2, unit, unit * 2, unit);
            setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            setGravity(Gravity.LEFT);

            {
                DefaultTextView titleView = new DefaultTextView(context);
                titleView.setText("Please select the environment:");
                titleView.setHeaderTitleSize();
                titleView.setPadding(0, unit, 0, 0);
                titleView.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                addView(titleView);
            }
            {
                DefaultTextView titleView = new DefaultTextView(context);
                titleView.setText("Current Environment: " + PCServerEnvironmentUtils.environmentName(context));
                titleView.setHeaderTitleSize();
                titleView.setPadding(0, unit, 0, unit);
                titleView.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                addView(titleView);
            }


            // A single LayoutParams instance is shared by every button, so all buttons get full
            // width and the same bottom margin.
            final LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.bottomMargin=unit;
            for (final String environment: PCServerEnvironmentUtils.getEnvironments()) {
                // Compared once, when the view is built. The button for the environment that is
                // already active gets the positive style, and its click only dismisses the dialog.
                final boolean isSameEnv = environment.equals(PCServerEnvironmentUtils.environmentName(context));
                View button = ButtonUtils.createStyledTextButton(context, environment, isSameEnv? ButtonUtils.ButtonStyleType.BUTTON_STYLE_TYPE_POSITIVE: ButtonUtils.ButtonStyleType.BUTTON_STYLE_TYPE_DEFAULT,false);
                button.setOnClickListener(new OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        if (!isSameEnv) {
                            // The new name is saved first. The performance attribute is then
                            // updated and the configs stored under the previous environment are
                            // removed before the delegate is told.
                            PCServerEnvironmentUtils.setEnvironmentName(context, environment);
                            //update for new env
                            PerformanceManager.Companion.getInstance().setDefaultAttribute("Environment", environment);
                            FirestoreConfigManager.getInstance().removeStoredConfigs();
                            if (changeEnvironmentDelegate!=null) {
                                changeEnvironmentDelegate.onChangeEnvironment();
                            }
                        }
                        // Dismisses in every case, including a tap on the current environment.
                        dismiss();
                    }
                });
                addView(button, layoutParams);
            }
        }
    }

}
