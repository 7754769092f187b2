package resources;

/**
 * The string ids that the transfer screens read, as R.string holds them.
 */
public final class TransferStrings {
    public static final int edit_recurring_request = R.string.edit_recurring_request;
    public static final int edit_recurring_transfer = R.string.edit_recurring_transfer;
    public static final int recurring_transfer_delete_confirmation_fragment_title = R.string.recurring_transfer_delete_confirmation_fragment_title;
    public static final int transfer_finish_screen_title = R.string.transfer_finish_screen_title;

    private TransferStrings() {
    }
}
