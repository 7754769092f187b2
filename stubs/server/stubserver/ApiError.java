package stubserver;

/** A refusal: becomes spHeader.success=false with errors [{code, message}]. Codes the app reads are named. */
final class ApiError extends Exception {
    private static final long serialVersionUID = 1L;
    static final int AUTH_LEVEL_INSUFFICIENT = 200;
    static final int SESSION_NOT_VALID = 202;
    static final int DEVICE_AUTH_FAILED = 305;
    static final int REQUIRES_VERIFICATION = 344;
    static final int TOUCH_ID_CRED_NOT_ACTIVE = 394;
    static final int TOUCH_ID_AUTH_FAILED = 396;
    static final int FACE_ID_CRED_NOT_ACTIVE = 9011;
    static final int FACE_ID_AUTH_FAILED = 9012;
    /** Codes of this stand-in's own refusals, which the app shows by their message. */
    static final int INVALID_INPUT = 100;
    static final int WRONG_CREDENTIAL = 310;
    static final int NOT_ALLOWED = 311;

    final int code;

    ApiError(int code, String message) {
        super(message);
        this.code = code;
    }
}
