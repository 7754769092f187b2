/*
 * Drives an editable transaction-details screen built on a form-field list coordinator.
 * createViewModel fetches two activity-scoped view models, links them, and seeds the details model
 * with the controller's transaction, account and isFromPcb flag. createListView then passes both
 * models to the nested list view. That view draws a header (date, amount, account), and either a
 * parent footer (image section, split, hide-duplicate, footer message, cancel) or a split footer
 * (delete). Image capture runs through three activity-result launchers: permission, camera and
 * document picker. The camera target URI is kept in a field between the camera launch and its
 * result.
 */
package com.bridezo.pcapandroid.core.ui.transactiondetails;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.bridezo.pcapandroid.contextprompt.ContextPrompt;
import com.bridezo.pcapandroid.core.ui.TimeoutToolbarActivity;
import com.bridezo.pcapandroid.core.ui.account.AccountInfoHeaderView;
import com.bridezo.pcapandroid.core.ui.contextprompt.PWTransactionCategoryRuleContextPrompt;
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView;
import com.bridezo.pcapandroid.core.ui.forms.FormEditPromptView;
import com.bridezo.pcapandroid.core.ui.forms.PCFormFieldListCoordinatorFragment;
import com.bridezo.pcapandroid.core.ui.forms.PCFormFieldListCoordinatorViewModel;
import com.bridezo.pcapandroid.core.ui.forms.PCFormFieldListGroupFooterView;
import com.bridezo.pcapandroid.core.ui.forms.PCFormFieldListView;
import com.bridezo.pcapandroid.core.ui.forms.PCFormFieldListViewModel;
import com.bridezo.pcapandroid.core.ui.widget.CheckboxListItem;
import com.bridezo.pcapandroid.core.ui.widget.PCFormFieldListCollectionHeaderView;
import com.bridezo.pcapandroid.util.broadcast.BroadcastManager;

import app.core.DrawableHelper;
import app.core.UriUtils2;

import app.resources7.DrawableIds;
import app.resources7.IdRes2;
import app.resources7.StringResources;

import app.helpers.Dimens;
import app.helpers.TextFormatter;
import app.helpers.DialogHelper;
import app.helpers.TextStyles;
import app.helpers.ViewTags;
import app.helpers.ButtonUtils;
import app.helpers.CameraHelper;
import app.helpers.ResourceIds;
import app.helpers.ThemeColors;
import app.helpers.DemoMode;

public class PCTransactionDetailsFragment extends PCFormFieldListCoordinatorFragment {

    /**
     * Assigned in createViewModel. The launcher callbacks, the menu handler and createListView all
     * dereference these, so createViewModel must run before any of them.
     */
    private PCTransactionDetailsControllerViewModel mControllerViewModel;
    private PCTransactionDetailsViewModel mDetailsViewModel;

    /**
     * Set from CameraHelper.launchCamera when the camera is started, and read back when the camera
     * result arrives. It is cleared to null when camera permission is denied.
     */
    private Uri cameraPhotoURI;

    /**
     * Registered during construction, because the Activity Result API requires a launcher to be
     * registered before the fragment is started. A result code other than RESULT_OK, such as a
     * cancelled picker, is ignored.
     */
    ActivityResultLauncher<Intent> imageActivityResultLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                    result -> {
                        // There are no request codes
                        if (result.getResultCode() == Activity.RESULT_OK) {
                            // The picked document's URI comes from the result intent. This differs
                            // from the camera path, which uses the stored URI.
                            Intent data = result.getData();
                            mDetailsViewModel.setImage(data.getData(), true);
                        }
                    });

    /**
     * Camera results ignore the returned intent and rely on cameraPhotoURI. That field must be set
     * by the same launchCamera call that started this activity.
     */
    ActivityResultLauncher<Intent> cameraActivityResultLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                    result -> {
                        if (result.getResultCode() == Activity.RESULT_OK) {
                            mDetailsViewModel.setImage(cameraPhotoURI, true);
                        }
                    });

    // Register the permissions callback, which handles the user's response to the
    // system permissions dialog. Save the return value, an instance of
    // ActivityResultLauncher, as an instance variable.
    ActivityResultLauncher<String> requestPermissionLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestPermission(), isGranted -> {
                // Fires with the user's answer to the runtime permission request that CameraHelper
                // may start through this launcher.
                handlePermissionResult(isGranted);
            });

    /**
     * Builds the category-rule prompt from three values: the original description (null when there
     * is no transaction), the edited description and the edited category. The dialog is shown
     * through an app-wide broadcast rather than directly. The delegate must be installed on the
     * host activity before the broadcast, because the prompt's button taps are routed back through
     * it. The delegate stores the chosen action index so submission can act on it, then submits
     * and closes the dialog.
     */
    private void showCategoryRulePrompt() {
        PWTransactionCategoryRuleContextPrompt prompt = new PWTransactionCategoryRuleContextPrompt();
        prompt.setData(mControllerViewModel.getTransaction() != null ? mControllerViewModel.getTransaction().description : null, mDetailsViewModel.getModifiedDescription(), mDetailsViewModel.getModifiedCategory());
        // Casts the host activity. This only works when the fragment sits in a
        // TimeoutToolbarActivity; any other host throws ClassCastException here.
        TimeoutToolbarActivity baseActivity = (TimeoutToolbarActivity) requireActivity();
        baseActivity.setContextPromptDelegate((dialog, prompt1, actionIndex) -> {
            mDetailsViewModel.actionIndex = actionIndex;
            onSubmit();
            dialog.dismiss();
        });
        Intent intent = new Intent("CONTEXT_PROMPT_NOTIFICATION");
        intent.putExtra(ContextPrompt.class.getSimpleName(), prompt);
        // Tap-outside dismissal is turned off, so the prompt can only be closed through an action
        // that goes through the delegate and submits.
        intent.putExtra("CONTEXT_PROMPT_TAP_OUTSIDE_DISMISS", false);
        BroadcastManager.broadcastIntent(intent);
    }

    /**
     * Creates the list view for a form list. It hands over both models before the list's own view
     * model, and wires the image button to viewOrPickImage.
     */
    @Override
    public PCFormFieldListView createListView(PCFormFieldListViewModel viewModel) {
        PCTransactionDetailsListView listView = new PCTransactionDetailsListView(requireActivity());
        listView.setViewModels(mControllerViewModel, mDetailsViewModel);
        listView.setViewModel(viewModel);
        listView.setOnPickImageClicked(view -> viewOrPickImage());
        return listView;
    }

    @Override
    public PCFormFieldListCoordinatorViewModel createViewModel() {
        // Both providers are scoped to the activity, so other fragments of the same activity share
        // these instances and they survive configuration changes. The controller must be attached
        // before initWithTransaction, which receives the controller's transaction, account and
        // isFromPcb flag.
        mControllerViewModel = new ViewModelProvider(requireActivity()).get(PCTransactionDetailsControllerViewModel.class);
        mDetailsViewModel = new ViewModelProvider(requireActivity()).get(PCTransactionDetailsViewModel.class);
        mDetailsViewModel.setControllerViewModel(mControllerViewModel);
        mDetailsViewModel.initWithTransaction(mControllerViewModel.getTransaction(), mControllerViewModel.getAccount(), mControllerViewModel.isFromPcb());
        return mDetailsViewModel;
    }

    /**
     * Lets the base class handle the tap first, then routes by substring of the option key.
     * "category" is checked before "tags", so a key containing both goes to the category screen. A
     * key containing neither gets only the base handling. In demo mode nothing happens at all, not
     * even the base handling.
     */
    @Override
    public void didClickMultiOption(@NonNull FormEditPromptView view, @NonNull String multiOption) {
        if (DemoMode.Companion.blockIfDemoMode(requireContext())) {
            return;
        }
        super.didClickMultiOption(view, multiOption);
        if (multiOption.contains("category")) {
            mControllerViewModel.setCategoryPrompt(view.prompt);
            mControllerViewModel.updateScreenForAction(TextFormatter.resolveStringRes(StringResources.category));
        } else if (multiOption.contains("tags")) {
            mControllerViewModel.setTagsPrompt(view.prompt);
            mControllerViewModel.updateScreenForAction(TextFormatter.resolveStringRes(StringResources.tags));
        }
    }

    /**
     * Footer button ids are the ordinals of the footer-button enum. Primary adds a split,
     * secondary undoes splits, and any other id is ignored.
     */
    @Override
    public void didClickPromptListGroupFooterViewButton(int buttonId) {
        if (DemoMode.Companion.blockIfDemoMode(requireContext())) {
            return;
        }
        if (buttonId == PCFormFieldListGroupFooterView.PCFormFieldListGroupFooterViewButtons.PCFormFieldListGroupFooterViewButtonPrimary.ordinal()) {
            mDetailsViewModel.addSplitTransaction();
        } else if (buttonId == PCFormFieldListGroupFooterView.PCFormFieldListGroupFooterViewButtons.PCFormFieldListGroupFooterViewButtonSecondary.ordinal()) {
            mDetailsViewModel.undoSplits();
        }
    }

    /**
     * When permission is granted, the camera is launched again. The permission launcher is passed
     * along so CameraHelper can ask again if needed. When denied, the stored URI is dropped so a
     * stale camera result cannot attach an old photo, and an error dialog is shown.
     */
    public void handlePermissionResult(boolean isGranted) {
        if (isGranted) {
            cameraPhotoURI = CameraHelper.Companion.launchCamera(getContext(), requestPermissionLauncher, cameraActivityResultLauncher);
        } else {
            cameraPhotoURI = null;
            DialogHelper.showSignOutDialogRes(getContext(), TextFormatter.resolveStringRes(StringResources.transaction_add_image_permission_error), false);
        }
    }

    /**
     * Handles the accept menu item. In demo mode the tap is consumed (returns true) without
     * saving. Otherwise the item either shows the category-rule prompt, which submits later via
     * its delegate, or submits now with actionIndex -1, meaning no prompt action was chosen. Every
     * other item goes to the base class.
     */
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == IdRes2.menu_accept) {
            if (DemoMode.Companion.blockIfDemoMode(requireContext())) {
                return true;
            }
            if (mDetailsViewModel.shouldShowCategoryRulePrompt()) {
                showCategoryRulePrompt();
            } else {
                mDetailsViewModel.actionIndex = -1;
                onSubmit();
            }
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Opens the system document picker, limited to the MIME types the details model accepts. The
     * result arrives in imageActivityResultLauncher.
     */
    public void startImagePicker() {
        Intent intent = UriUtils2.createOpenDocumentIntent(mDetailsViewModel.getSupportedMimeTypes());
        imageActivityResultLauncher.launch(intent);
    }

    /**
     * On devices with a camera, the user chooses between camera (positive button) and gallery
     * (negative button). Devices without a camera go straight to the document picker.
     */
    public void takeOrPickImage() {
        if (CameraHelper.Companion.hasCamera(getContext())) {
            // Give the user a option to over a dialog to alter user whether
            // they want to add image from camera or from gallery
            DialogHelper.showTwoButtonDialog(
                    getContext(),
                    TextFormatter.getString(StringResources.transaction_add_image_dialog_title),
                    TextFormatter.getString(StringResources.transaction_add_image_dialog_message),
                    TextFormatter.resolveStringRes(StringResources.transaction_add_image_dialog_positive),
                    TextFormatter.resolveStringRes(StringResources.transaction_add_image_dialog_negative),
                    (dialogInterface, i) -> {
                        cameraPhotoURI = CameraHelper.Companion.launchCamera(getContext(), requestPermissionLauncher, cameraActivityResultLauncher);
                    },
                    (dialogInterface, i) -> {
                        startImagePicker();
                    }
            );
        } else {
            startImagePicker();
        }
    }

    /**
     * An image that exists but is not shown yet is downloaded instead of replaced. In every other
     * case the user takes or picks a new one: no image, or an image already on screen, which is
     * how "change image" works. For example, hasImage true and isShowImage false leads to
     * downloadImage, while hasImage true and isShowImage true opens the camera/gallery choice.
     */
    public void viewOrPickImage() {
        if (mDetailsViewModel.hasImage() && !mDetailsViewModel.isShowImage()) {
            mDetailsViewModel.downloadImage();
        } else {
            takeOrPickImage();
        }
    }

    @Override
    public View createSubListHeaderView(PCFormFieldListViewModel viewModel) {
        // Every sub-list, meaning each split transaction, gets this header.
        return new PCSplitTransactionHeaderView(requireActivity());
    }

    public static class PCSplitTransactionHeaderView extends PCFormFieldListCollectionHeaderView {

        public PCSplitTransactionHeaderView(Context context) {
            super(context);
            // The title is set once at construction and stays fixed.
            getTextView().setText(TextFormatter.resolveStringRes(StringResources.split_transactions_header_title));
        }

        @Override
        public View createIconView(Context context) {
            // Relies on the base class returning an ImageView; it then swaps in the split icon
            // tinted with the header tint colour.
            ImageView imgView = (ImageView) super.createIconView(context);
            Drawable icon = DrawableHelper.getTintedDrawable(context, ResourceIds.identity(DrawableIds.ic_split_transaction), ThemeColors.getHeaderTint());
            imgView.setImageDrawable(icon);
            return imgView;
        }
    }

    /**
     * List view for the details form. It also serves as the click listener for the hide-duplicate
     * row, its info button and the footer message, and onClick tells them apart by identity.
     */
    public static class PCTransactionDetailsListView extends PCFormFieldListView implements View.OnClickListener {

        /**
         * Created in createParentFooterView. onClick compares the clicked view against these
         * references, so they only match views from the most recent footer build.
         */
        private DefaultTextView mFooterMsgTextView;
        private CheckboxListItem mHideDuplicateView;

        private PCTransactionDetailsControllerViewModel mControllerViewModel;
        private PCTransactionDetailsViewModel mDetailsViewModel;

        /**
         * Supplied by the fragment and null-checked before each use, so the image buttons do
         * nothing until it is set.
         */
        private View.OnClickListener onPickImageClicked;

        /**
         * Builds the image area. When isShowImage is true, the image, "change" and "remove" are
         * visible and "view/add" is hidden. Otherwise only "view/add" is visible, labelled "view"
         * if an image exists and "add" if not. The whole section is hidden unless the transaction
         * is editable. The split state and isUncategorized feed the buttons' margins and creation
         * flags.
         */
        private View createImageSection() {
            boolean hasSplits = mDetailsViewModel.hasSplits();
            LinearLayout imageLayout = new LinearLayout(getContext());
            imageLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            imageLayout.setOrientation(LinearLayout.VERTICAL);
            imageLayout.setGravity(Gravity.CENTER_HORIZONTAL);
            ImageView imageView = new ImageView(getContext());
            imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setAdjustViewBounds(true);
            imageLayout.addView(imageView);

            int textStringID = mDetailsViewModel.hasImage() ? StringResources.btn_view_image : StringResources.btn_add_image;

            Button viewOrAddImageButton = ButtonUtils.createButton(
                    getContext(),
                    TextFormatter.getString(textStringID),
                    ButtonUtils.ButtonStyleType.BUTTON_STYLE_TYPE_DEFAULT,
                    true, false);
            ButtonUtils.applyMargins(viewOrAddImageButton, false, hasSplits);

            imageLayout.addView(viewOrAddImageButton);
            // The view/add and change buttons share the same callback. viewOrPickImage then
            // decides between downloading and picking, based on whether the image is already
            // shown.
            viewOrAddImageButton.setOnClickListener(view -> {
                if (DemoMode.Companion.blockIfDemoMode(getContext())) {
                    return;
                }
                if (onPickImageClicked != null) {
                    onPickImageClicked.onClick(view);
                }
            });

            Button changeImageButton = ButtonUtils.createButton(
                    getContext(),
                    TextFormatter.getString(StringResources.btn_change_image),
                    ButtonUtils.ButtonStyleType.BUTTON_STYLE_TYPE_DEFAULT,
                    true,
                    mDetailsViewModel.isUncategorized());
            ButtonUtils.applyMargins(changeImageButton, true, false);

            imageLayout.addView(changeImageButton);
            changeImageButton.setOnClickListener(view -> {
                if (DemoMode.Companion.blockIfDemoMode(getContext())) {
                    return;
                }
                if (onPickImageClicked != null) {
                    onPickImageClicked.onClick(view);
                }
            });

            Button removeImageButton = ButtonUtils.createButton(
                    getContext(),
                    TextFormatter.getString(StringResources.btn_remove_image),
                    ButtonUtils.ButtonStyleType.BUTTON_STYLE_TYPE_DEFAULT,
                    true,
                    mDetailsViewModel.isUncategorized());
            ButtonUtils.applyMargins(removeImageButton, false, hasSplits);

            imageLayout.addView(removeImageButton);
            // Removing needs no picker, so this goes straight to the details model, still blocked
            // in demo mode.
            removeImageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (DemoMode.Companion.blockIfDemoMode(getContext())) {
                        return;
                    }
                    mDetailsViewModel.removeImage();
                }
            });

            viewOrAddImageButton.setVisibility(mDetailsViewModel.isShowImage() ? View.GONE : View.VISIBLE);
            removeImageButton.setVisibility(mDetailsViewModel.isShowImage() ? View.VISIBLE : View.GONE);
            changeImageButton.setVisibility(mDetailsViewModel.isShowImage() ? View.VISIBLE : View.GONE);

            imageView.setVisibility(mDetailsViewModel.isShowImage() ? View.VISIBLE : View.GONE);
            if (mDetailsViewModel.isShowImage()) {
                // Loads the bitmap from the stored URI, and postInvalidate queues a redraw, which
                // is safe to call off the UI thread.
                imageView.setImageURI(mDetailsViewModel.getImageUri());
                imageView.postInvalidate();
            }
            // Visibility is worked out once, at build time. The footer has to be rebuilt for
            // changes to the model's image or editable state to show up.
            imageLayout.setVisibility(mDetailsViewModel.isEditable() ? View.VISIBLE : View.GONE);
            return imageLayout;
        }

        /**
         * Builds the footer under the parent transaction. Padding is twice the base unit on the
         * left, top and right, with none at the bottom; with a base unit of 8 that is 16, 16, 16,
         * 0. The image section is always added. Everything else sits in linkLayout, which is
         * hidden once the transaction has splits. Inside it, each piece has its own gate: split
         * button by allowSplits, duplicate checkbox by showIsDuplicate, message by
         * showFooterMessage, cancel by showCancel.
         */
        private View createParentFooterView() {
            Context context = getContext();
            int u = Dimens.companion.getBaseUnit(context);
            int margin = u * 2;

            LinearLayout footerLayout = new LinearLayout(context);
            footerLayout.setOrientation(LinearLayout.VERTICAL);
            footerLayout.setPadding(margin, margin, margin, 0);

            LinearLayout linkLayout = new LinearLayout(context);
            linkLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            linkLayout.setOrientation(LinearLayout.VERTICAL);

            footerLayout.addView(createImageSection());
            footerLayout.addView(linkLayout);
            linkLayout.setVisibility(mDetailsViewModel.hasSplits() ? View.GONE : View.VISIBLE);


            LinearLayout splitLayout = new LinearLayout(context);
            splitLayout.setOrientation(LinearLayout.VERTICAL);
            splitLayout.setGravity(Gravity.CENTER_HORIZONTAL);

            String ttl = TextFormatter.getString(StringResources.split_this_transaction);
            Button splitButton = ButtonUtils.createButton(context, ttl, ButtonUtils.ButtonStyleType.BUTTON_STYLE_TYPE_DEFAULT, true, mDetailsViewModel.isUncategorized());
            ButtonUtils.applyMargins(splitButton, false, true);
            splitLayout.addView(splitButton);
            linkLayout.addView(splitLayout);
            splitLayout.setVisibility(mDetailsViewModel.allowSplits() ? View.VISIBLE : View.GONE);

            splitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (DemoMode.Companion.blockIfDemoMode(getContext())) {
                        return;
                    }
                    // The same call as the footer-group primary button, reached from this button
                    // when there are no splits yet.
                    mDetailsViewModel.addSplitTransaction();
                }
            });

            mHideDuplicateView = new CheckboxListItem(context);
            // Starts checked from the model. The row and its info button both route to onClick,
            // where the toggle re-reads the model to stay in sync.
            mHideDuplicateView.setChecked(mDetailsViewModel.isDuplicate());
            mHideDuplicateView.setPadding(0, 0, 0, 0);
            mHideDuplicateView.setBackground(null);
            mHideDuplicateView.setData(TextFormatter.getString(StringResources.hide_duplicate), null);
            mHideDuplicateView.setOnClickListener(this);
            mHideDuplicateView.getInfoButton().setVisibility(View.VISIBLE);
            mHideDuplicateView.getInfoButton().setOnClickListener(this);
            mHideDuplicateView.setVisibility(mDetailsViewModel.showIsDuplicate() ? View.VISIBLE : View.GONE);
            linkLayout.addView(mHideDuplicateView);

            // Footer text comes from the model. Tapping it only acts when isFooterClickable, which
            // is checked in onClick.
            mFooterMsgTextView = new DefaultTextView(context);
            mFooterMsgTextView.setText(mDetailsViewModel.getFooterText());
            mFooterMsgTextView.setPadding(0, u, 0, margin);
            mFooterMsgTextView.setSmallTextSize();
            mFooterMsgTextView.setOnClickListener(this);
            mFooterMsgTextView.setVisibility(mDetailsViewModel.showFooterMessage() ? View.VISIBLE : View.GONE);
            linkLayout.addView(mFooterMsgTextView);

            LinearLayout cancelContainerLayout = new LinearLayout(context);
            cancelContainerLayout.setPadding(0, u, 0, margin);
            cancelContainerLayout.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            String style = TextFormatter.getString(StringResources.btn_cancel);
            View cancelButton = ButtonUtils.createButtonWithText(context, style, ButtonUtils.ButtonStyleType.BUTTON_STYLE_TYPE_DEFAULT, true);
            ButtonUtils.applyDefaultMargins(cancelButton, false, false);
            // Asks for confirmation first, and only "yes" cancels the transaction; "no" has a null
            // listener and just closes the dialog.
            cancelButton.setOnClickListener(view -> {
                DialogHelper.showTwoButtonMessageRes(context, TextFormatter.resolveStringRes(StringResources.cancel_transaction_message),
                        TextFormatter.resolveStringRes(StringResources.yes),
                        TextFormatter.resolveStringRes(StringResources.no),
                        (dialog, id) -> mDetailsViewModel.cancelTransaction(),
                        null);
            });
            cancelContainerLayout.addView(cancelButton);
            cancelContainerLayout.setVisibility(mDetailsViewModel.showCancel() ? View.VISIBLE : View.GONE);
            linkLayout.addView(cancelContainerLayout);

            footerLayout.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
            return footerLayout;
        }

        /**
         * Builds the footer under each split. Delete removes the split whose list model this view
         * holds, in the inherited viewModel field. The footer is inset by one base unit on each
         * side and given the subtle tint background.
         */
        private View createSplitFooterView() {
            Context context = getContext();
            LinearLayout footerLayout = new LinearLayout(context);
            footerLayout.setGravity(Gravity.CENTER_HORIZONTAL);
            footerLayout.setOrientation(LinearLayout.VERTICAL);
            Button deleteButton = ButtonUtils.createSimpleButton(
                    context,
                    TextFormatter.getString(StringResources.split_transaction_delete_title),
                    ButtonUtils.ButtonStyleType.BUTTON_STYLE_TYPE_DEFAULT,
                    true);
            ButtonUtils.applyMargins(deleteButton, true, true);
            footerLayout.addView(deleteButton);

            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (DemoMode.Companion.blockIfDemoMode(getContext())) {
                        return;
                    }
                    mDetailsViewModel.deleteSplit(viewModel);
                }
            });

            int u = Dimens.companion.getBaseUnit(context);

            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.MATCH_PARENT,
                    RecyclerView.LayoutParams.WRAP_CONTENT
            );
            layoutParams.setMargins(u, 0, u, 0);
            footerLayout.setLayoutParams(layoutParams);
            footerLayout.setBackgroundColor(ThemeColors.getSubtleTint());
            return footerLayout;
        }

        /**
         * Builds the header. The date takes the leftover width (weight 1) and the amount hugs the
         * right edge. Both get tags so other code can find them. Text and account are filled only
         * when the controller has them, so with no transaction the date and amount views stay
         * empty.
         */
        @Nullable
        @Override
        public View createHeaderView() {
            Context context = getContext();
            int u = Dimens.companion.getBaseUnit(context);
            int margin = u * 2;

            LinearLayout headerViewLayout = new LinearLayout(context);
            headerViewLayout.setOrientation(LinearLayout.VERTICAL);
            headerViewLayout.setPadding(margin, u, margin, 0);

            LinearLayout headerTextViewContainer = new LinearLayout(context);
            headerTextViewContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            headerTextViewContainer.setOrientation(LinearLayout.HORIZONTAL);
            // Half a base unit of space separates the date/amount row from the account header
            // below it.
            headerTextViewContainer.setPadding(0, 0, 0, Dimens.companion.getHalfUnit(context));

            DefaultTextView dateView = new DefaultTextView(context);
            dateView.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
            TextStyles.styleBodyAdaptive(dateView);
            headerTextViewContainer.addView(dateView);
            ViewTags.setTag("TransactionDetailsDate", dateView);

            DefaultTextView amountView = new DefaultTextView(context);
            amountView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            TextStyles.styleBodyAdaptive(amountView);
            ViewTags.setTag("TransactionDetailsAmountView", amountView);
            headerTextViewContainer.addView(amountView);
            headerViewLayout.addView(headerTextViewContainer);

            AccountInfoHeaderView accountInfoHeaderView = new AccountInfoHeaderView(context);
            accountInfoHeaderView.setPadding(0, u, 0, u);
            headerViewLayout.addView(accountInfoHeaderView);

            if (mControllerViewModel.getTransaction() != null) {
                dateView.setText(mControllerViewModel.getTransaction().getFormattedDate());
                amountView.setText(mControllerViewModel.getTransaction().getFormattedAmount(true, 2));
            }

            if (mControllerViewModel.getAccount() != null) {
                accountInfoHeaderView.setAccount(mControllerViewModel.getAccount(), false, false);
            }
            return headerViewLayout;
        }

        /**
         * The demo-mode block covers all three clickable views. After a toggle, the checkbox is
         * set from the model's new state rather than flipped locally. A footer tap counts only
         * when the model says the message is clickable, and then it switches to the advisor email
         * screen.
         */
        @Override
        public void onClick(View view) {
            if (DemoMode.Companion.blockIfDemoMode(getContext())) {
                return;
            }
            if (view == mHideDuplicateView) {
                mDetailsViewModel.toggleDuplicate();
                mHideDuplicateView.setChecked(mDetailsViewModel.isDuplicate());
            } else if (view == mHideDuplicateView.getInfoButton()) {
                DialogHelper.showOptionalDialogRes(getContext(), 0, TextFormatter.resolveStringRes(StringResources.hide_duplicate_faq_message), null);
            } else if (view == mFooterMsgTextView) {
                if (mDetailsViewModel.isFooterClickable()) {
                    mControllerViewModel.updateScreenForAction(TextFormatter.resolveStringRes(StringResources.email_advisor));
                }
            }

        }

        /**
         * createListView calls this before setViewModel. The header and footer builders
         * dereference both fields, so these must be set before those builders run.
         */
        public void setViewModels(PCTransactionDetailsControllerViewModel controllerViewModel, PCTransactionDetailsViewModel detailsViewModel) {
            mControllerViewModel = controllerViewModel;
            mDetailsViewModel = detailsViewModel;
        }

        public PCTransactionDetailsListView(Context context) {
            super(context);
        }


        @Nullable
        @Override
        public View createFooterView() {
            // Split sub-lists get the delete footer, and the main list gets the full parent
            // footer.
            return viewModel.isSubList() ? createSplitFooterView() : createParentFooterView();
        }

        public void setOnPickImageClicked(View.OnClickListener onPickImageClicked) {
            this.onPickImageClicked = onPickImageClicked;
        }
    }
}
