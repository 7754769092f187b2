package app.totp;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;

import com.bridezo.pcapandroid.core.manager.BaseLoginManager;
import com.bridezo.pcapandroid.core.manager.BaseProfileManager;
import com.bridezo.pcapandroid.core.model.PCError;
import com.bridezo.pcapandroid.core.model.UserCredential;
import com.bridezo.pcapandroid.core.model.uipreference.UIPreferences;
import com.bridezo.pcapandroid.core.net.RemoteCallListener;
import com.bridezo.pcapandroid.core.net.ServerTaskId;
import com.bridezo.pcapandroid.core.net.WebRequest;
import com.bridezo.pcapandroid.core.net.WebServiceTask;
import com.bridezo.pcapandroid.core.net.entity.BaseWebEntity;
import com.bridezo.pcapandroid.manager.LoginManager;
import com.bridezo.pcapandroid.model.otp.EnrollTOTPEntity;
import com.bridezo.pcapandroid.model.otp.TOTPRecoveryCodesEntity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.List;

import app.core.AppContext;
import app.helpers.EncryptedPrefs;
import otpauth.TotpAuthUri;

/**
 * The authenticator (TOTP) state of the signed-in user and of this device. The user's TOTP
 * statuses live on the LoginManager; this device holds the user's otpauth URI, under the user's
 * guid, once it has been registered as an authenticator by scanning a QR code.
 */
public class TotpManager {
    static final String TOTP_AUTH_TOKEN = "TOTP_AUTH_TOKEN";
    private static final int QR_CODE_SIZE = 512;

    public interface TotpRecoveryCallback {
        void onFetchTotpRecoveryCodesComplete(List<String> recoveryCodes);
        void onFetchTotpRecoveryCodesError(String error);
    }

    public static LoginManager resolveLoginManager() {
        return LoginManager.getInstance();
    }

    /**
     * The user may verify with an authenticator when the server lists it among their options, and
     * may set one up once signed in when their UI preferences turn the feature on.
     */
    public static boolean isTotpEnabled() {
        UIPreferences preferences = BaseProfileManager.getInstance().getUIPreferences();
        return resolveLoginManager().hasVerificationOption(UserCredential.TOTP)
                || preferences != null && preferences.features != null && preferences.features.ENABLE_TOTP_AUTH;
    }

    public static UserCredential.UserCredentialStatus getTotpEnrollmentStatus() {
        return resolveLoginManager().getTotpEnrollment();
    }

    public static void updateTotpEnrollment(UserCredential.UserCredentialStatus status, String userGuid) {
        resolveLoginManager().setTotpEnrollment(status);
    }

    /** An INACTIVE token (the device was unbound or the key reset) drops the key this device holds. */
    public static void updateTotpTokenStatus(UserCredential.UserCredentialStatus status, String userGuid) {
        resolveLoginManager().setTotpTokenStatus(status);
        if (status == UserCredential.UserCredentialStatus.INACTIVE && !TextUtils.isEmpty(userGuid)) {
            EncryptedPrefs.removeSecret(userGuid, TOTP_AUTH_TOKEN, false);
        }
    }

    /** The key this device holds for the user, or null when it holds none (or none usable). */
    public static TotpAuthUri getStoredTotpUri(String userGuid) {
        if (TextUtils.isEmpty(userGuid)) return null;
        String stored = EncryptedPrefs.readSecret(userGuid, TOTP_AUTH_TOKEN, false);
        if (TextUtils.isEmpty(stored)) return null;
        try {
            return TotpAuthUri.parse(stored);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** True when this device is the user's authenticator, so sign-in answers with its own code. */
    public static boolean isTotpAuthRequired(String userGuid) {
        return getStoredTotpUri(userGuid) != null;
    }

    /**
     * Registers this device as the user's authenticator with a scanned otpauth URI: the server
     * checks a code made from it, and the URI is kept only once the server accepts it.
     */
    public static void authorizeTotpUri(String uriText, final RemoteCallListener listener) {
        final TotpAuthUri totpAuthUri;
        try {
            totpAuthUri = TotpAuthUri.parse(uriText);
        } catch (IllegalArgumentException e) {
            listener.onRemoteCallError(-1, e.getMessage(), null);
            return;
        }
        WebRequest request = new WebRequest(ServerTaskId.AUTHORIZE_TOTP.ordinal(), "api/credential/authorizeTotp", BaseWebEntity.class);
        request.setParameter(BaseLoginManager.Param.TOTP_CODE, totpAuthUri.generateCode());
        request.setParameter(BaseLoginManager.Param.DEVICE_NAME, BaseLoginManager.DEVICE_NAME);
        new WebServiceTask(AppContext.getAppContext(), new RemoteCallListener() {
            @Override
            public void onRemoteCallComplete(Object data) {
                String userGuid = resolveLoginManager().getUserGUID();
                EncryptedPrefs.writeSecret(totpAuthUri.uri, userGuid, TOTP_AUTH_TOKEN, false);
                updateTotpTokenStatus(UserCredential.UserCredentialStatus.ACTIVE, userGuid);
                updateTotpEnrollment(UserCredential.UserCredentialStatus.ACTIVE, userGuid);
                listener.onRemoteCallComplete(data);
            }

            @Override
            public void onRemoteCallError(int rslt, String errMsg, List<PCError> errors) {
                listener.onRemoteCallError(rslt, errMsg, errors);
            }
        }).execute(request);
    }

    /** Fetches the user's otpauth URI for another authenticator and hands it on as a QR code Bitmap. */
    public static void fetchTotpQrCode(final RemoteCallListener listener) {
        WebRequest request = new WebRequest(ServerTaskId.ENROLL_TOTP.ordinal(), "api/credential/enrollTotp", EnrollTOTPEntity.class);
        new WebServiceTask(AppContext.getAppContext(), new RemoteCallListener() {
            @Override
            public void onRemoteCallComplete(Object data) {
                EnrollTOTPEntity entity = (EnrollTOTPEntity) data;
                if (entity.spData == null || TextUtils.isEmpty(entity.spData.qrCode)) {
                    listener.onRemoteCallError(-1, null, null);
                    return;
                }
                try {
                    BitMatrix matrix = new QRCodeWriter().encode(entity.spData.qrCode, BarcodeFormat.QR_CODE, QR_CODE_SIZE, QR_CODE_SIZE);
                    Bitmap bitmap = Bitmap.createBitmap(matrix.getWidth(), matrix.getHeight(), Bitmap.Config.ARGB_8888);
                    for (int x = 0; x < matrix.getWidth(); x++) {
                        for (int y = 0; y < matrix.getHeight(); y++) {
                            bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
                        }
                    }
                    listener.onRemoteCallComplete(bitmap);
                } catch (WriterException e) {
                    listener.onRemoteCallError(-1, e.getMessage(), null);
                }
            }

            @Override
            public void onRemoteCallError(int rslt, String errMsg, List<PCError> errors) {
                listener.onRemoteCallError(rslt, errMsg, errors);
            }
        }).execute(request);
    }

    public static void fetchTotpRecoveryCodes(final TotpRecoveryCallback callback) {
        WebRequest request = new WebRequest(ServerTaskId.GET_TOTP_RECOVERY_CODES.ordinal(), "api/credential/getTotpRecoveryCodes", TOTPRecoveryCodesEntity.class);
        new WebServiceTask(AppContext.getAppContext(), new RemoteCallListener() {
            @Override
            public void onRemoteCallComplete(Object data) {
                TOTPRecoveryCodesEntity entity = (TOTPRecoveryCodesEntity) data;
                callback.onFetchTotpRecoveryCodesComplete(entity.spData != null ? entity.spData.recoveryCodes : null);
            }

            @Override
            public void onRemoteCallError(int rslt, String errMsg, List<PCError> errors) {
                callback.onFetchTotpRecoveryCodesError(errMsg);
            }
        }).execute(request);
    }
}
