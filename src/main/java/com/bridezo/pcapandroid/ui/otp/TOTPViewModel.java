/*
 * Runs the TOTP screen flow, keeping the current screen as a TOTPScreen ordinal, and supplies each
 * screen's title, summary, explanation and button labels. initializeModel picks the starting
 * screen from the push uid, the login state and the enrollment status. After that,
 * updateScreenForAction maps a pressed button's resolved string id to the next screen, and for the
 * scan-QR action the current screen decides which step comes next. The static getters take a
 * TOTPScreen, so text can be looked up without an instance, and the instance getters convert the
 * current ordinal back with getTOTPScreen.
 */
package com.bridezo.pcapandroid.ui.otp;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bridezo.pcapandroid.R;
import com.bridezo.pcapandroid.core.model.UserCredential;
import com.bridezo.pcapandroid.core.ui.contentview.PCContentViewModel;

import java.util.Arrays;
import java.util.List;

import app.helpers.BrandingHelper;
import app.helpers.ButtonUtils;
import app.helpers.TextFormatter;
import app.totp.TotpManager;

public class TOTPViewModel extends PCContentViewModel {

    /**
     * A non-empty uid makes initializeModel open the PUSH screen ahead of every other check.
     */
    public String uid;
    public String message;

    /**
     * Screens are pushed, stored and compared as ordinals, so reordering these constants changes
     * which screen each stored number means.
     */
    public enum TOTPScreen {
        NONE, CODE, INTRO, REGISTER_INTRO, REGISTER_INSTRUCTIONS, REGISTER, REGISTER_COMPLETE, QR_CODE, RECOVERY_CODES, PUSH
    }

    /**
     * The checks run in order and the first match wins. If the user is logged in, TOTP is enabled
     * and enrollment is ACTIVE, the start screen is CODE when auth is required and NONE otherwise.
     * If enrollment is not ACTIVE, it is INTRO.
     */
    @Override
    public void initializeModel() {
        if (!TextUtils.isEmpty(uid)) {
            pushScreen(TOTPScreen.PUSH.ordinal(), true);
            return;
        }

        // A user who is not logged in gets the CODE screen, whatever the enrollment state.
        if (!TotpManager.resolveLoginManager().isUserAuthenticatedLoginSuccess()) {
            pushScreen(TOTPScreen.CODE.ordinal(), true);
            return;
        }

        if (!TotpManager.isTotpEnabled()) {
            pushScreen(TOTPScreen.NONE.ordinal(), true);
            return;
        }

        if (TotpManager.getTotpEnrollmentStatus() == UserCredential.UserCredentialStatus.ACTIVE) {
            if (TotpManager.isTotpAuthRequired(TotpManager.resolveLoginManager().getUserGUID())) {
                pushScreen(TOTPScreen.CODE.ordinal(), true);
                return;
            }
            pushScreen(TOTPScreen.NONE.ordinal(), true);
            return;
        }

        pushScreen(TOTPScreen.INTRO.ordinal(), true);
    }

    @Override
    public void updateScreenForAction(Integer resolvedIntegerRes) {
        // Compares the pressed button's resolved id with each known action id; an id that matches
        // none of them leaves the screen unchanged.
        if (resolvedIntegerRes == TextFormatter.resolveStringRes(R.string.totp_register_this_device)) {
            pushScreen(TOTPScreen.REGISTER_INTRO.ordinal(), false);
        } else if (resolvedIntegerRes == TextFormatter.resolveStringRes(R.string.totp_show_qr_code)) {
            pushScreen(TOTPScreen.QR_CODE.ordinal(), false);
        } else if (resolvedIntegerRes == TextFormatter.resolveStringRes(R.string.totp_scan_qr_code)) {
            // The scan-QR id advances by current screen: REGISTER_INTRO goes to REGISTER, REGISTER
            // goes to REGISTER_COMPLETE, and QR_CODE goes to RECOVERY_CODES. On any other screen
            // it does nothing.
            if (getScreen() == TOTPScreen.REGISTER_INTRO.ordinal()) {
                pushScreen(TOTPScreen.REGISTER.ordinal(), false);
            } else if(getScreen() == TOTPScreen.REGISTER.ordinal()) {
                pushScreen(TOTPScreen.REGISTER_COMPLETE.ordinal(), true);
            } else if (getScreen() == TOTPScreen.QR_CODE.ordinal()) {
                // Sets the enrollment to ACTIVE for the logged-in user's GUID before the recovery
                // codes screen is pushed.
                TotpManager.updateTotpEnrollment(UserCredential.UserCredentialStatus.ACTIVE, TotpManager.resolveLoginManager().getUserGUID());
                pushScreen(TOTPScreen.RECOVERY_CODES.ordinal(), true);
            }
        } else if (resolvedIntegerRes == TextFormatter.resolveStringRes(R.string.totp_view_setup_instructions)) {
            pushScreen(TOTPScreen.REGISTER_INSTRUCTIONS.ordinal(), false);
        } else if (resolvedIntegerRes == TextFormatter.resolveStringRes(R.string.totp_push_approve)  || resolvedIntegerRes == TextFormatter.resolveStringRes(R.string.totp_push_deny)) {
            pushScreen(TOTPScreen.NONE.ordinal(), true);
        }
    }

    @NonNull
    @Override
    public Integer emptyScreen() {
        // NONE is ordinal 0.
        return TOTPScreen.NONE.ordinal();
    }

    @Nullable
    @Override
    public List<Integer> getContentButtonTitles() {
        return getContentButtonTitles(getTOTPScreen(getScreen()));
    }

    @Override
    public ButtonUtils.ButtonStyleType getContentButtonType(int index) {
        // On every screen except REGISTER_INTRO, the first button uses the default style; all
        // other cases use the base class style.
        if (index == 0 && getTOTPScreen(getScreen()) != TOTPScreen.REGISTER_INTRO) {
            return ButtonUtils.ButtonStyleType.BUTTON_STYLE_TYPE_DEFAULT;
        }
        return super.getContentButtonType(index);
    }

    @Override
    @Nullable
    public CharSequence getContentExplanation() {
        return getContentExplanation(getTOTPScreen(getScreen()));
    }

    @Nullable
    @Override
    public CharSequence getContentSummary() {
        return getContentSummary(getTOTPScreen(getScreen()));
    }

    @Nullable
    public static List<Integer> getContentButtonTitles(TOTPScreen screen) {
        if (screen == TOTPScreen.INTRO) {
            return Arrays.asList(
                    TextFormatter.resolveStringRes(R.string.totp_register_this_device),
                    TextFormatter.resolveStringRes(R.string.totp_show_qr_code)
            );
        }

        if (screen == TOTPScreen.REGISTER_INTRO) {
            return Arrays.asList(
                    TextFormatter.resolveStringRes(R.string.totp_scan_qr_code),
                    TextFormatter.resolveStringRes(R.string.totp_view_setup_instructions)
            );
        }

        if (screen == TOTPScreen.PUSH) {
            return Arrays.asList(
                    TextFormatter.resolveStringRes(R.string.totp_push_approve),
                    TextFormatter.resolveStringRes(R.string.totp_push_deny)
            );
        }

        return null;
    }

    @Nullable
    public static String getContentExplanation(TOTPScreen screen) {
        if (screen == TOTPScreen.QR_CODE) {
            // The sponsor name is formatted into the explanation.
            return TextFormatter.getFormattedString(R.string.totp_qr_code_explanation, BrandingHelper.getSponsorName());
        }
        if (screen == TOTPScreen.CODE) {
            return TextFormatter.getString(R.string.totp_code_summary);
        }
        return null;
    }

    @Nullable
    public static String getContentSummary(TOTPScreen screen) {
        // Screens without a case here, such as CODE or QR_CODE, have no summary.
        switch (screen) {
            case REGISTER_INTRO:
                return TextFormatter.getFormattedString(R.string.totp_register_intro_summary, BrandingHelper.getSponsorName());
            case INTRO:
                return TextFormatter.getString(R.string.totp_intro_summary);
            case REGISTER_COMPLETE:
                return TextFormatter.getFormattedString(R.string.totp_current_device_registered_summary, BrandingHelper.getSponsorName());
            case RECOVERY_CODES:
                return TextFormatter.getFormattedString(R.string.totp_device_registered_summary, BrandingHelper.getSponsorName());
            case PUSH:
                return TextFormatter.getString(R.string.totp_push_message);
            default:
                return null;
        }
    }

    @Override
    @NonNull
    public String getTitle()  {
        return getTitle(getTOTPScreen(getScreen()));
    }

    @NonNull
    public static String getTitle(TOTPScreen screen) {
        // Cases fall through in pairs, so REGISTER_INTRO and REGISTER share one title, and
        // REGISTER_COMPLETE and RECOVERY_CODES share another.
        switch (screen) {
            case REGISTER_INTRO:
            case REGISTER:
                return TextFormatter.getString(R.string.totp_register_this_device);
            case REGISTER_COMPLETE:
            case RECOVERY_CODES:
                return TextFormatter.getString(R.string.totp_device_registered);
            case QR_CODE:
                return TextFormatter.getString(R.string.totp_qr_code);
            default:
                return TextFormatter.getString(R.string.totp_title);
        }
    }

    public static TOTPScreen getTOTPScreen(Integer screen) {
        // An ordinal outside the enum's range throws ArrayIndexOutOfBoundsException, and a null
        // value throws NullPointerException on unboxing.
        return TOTPScreen.values()[screen];
    }
}
