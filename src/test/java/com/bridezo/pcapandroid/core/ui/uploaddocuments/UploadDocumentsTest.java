package com.bridezo.pcapandroid.core.ui.uploaddocuments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.OpenableColumns;


import com.bridezo.pcapandroid.AppDriver;
import com.bridezo.pcapandroid.core.ui.widget.PCSpinner;
import com.talrador.pwcore.model.PWAccessPortalGroup;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayInputStream;
import java.util.Collections;

import app.helpers.AppLauncher;
import app.helpers.DeepLinkRouter;
import app.network.factory.ServiceRegistry;
import portal.AccessPortalSelector;
import portal.TransferPermissions;

/** J57: a plan participant uploads a document: type, the picked file, verify, confirmation. */
@RunWith(RobolectricTestRunner.class)
public class UploadDocumentsTest {
    private final AppDriver app = new AppDriver();

    @After
    public void stop() {
        app.stop();
    }

    /** What the host program hands in: the participant portal (the stand-in's https port, the session's cookies) and the user's plan. */
    private void host() throws Exception {
        app.registerPortal();
        PWAccessPortalGroup.PWAccessPortal plan = new PWAccessPortalGroup.PWAccessPortal();
        plan.accuCode = "CEDARLABS";
        plan.gaId = "150021-01";
        plan.indId = "3100457";
        plan.primary = true;
        PWAccessPortalGroup group = new PWAccessPortalGroup();
        group.accessPortalList = Collections.singletonList(plan);
        AccessPortalSelector selector = new AccessPortalSelector();
        selector.accessPortalGroups = Collections.singletonList(group);
        ServiceRegistry.INSTANCE.register(AccessPortalSelector.class, selector);
        TransferPermissions permissions = new TransferPermissions();
        permissions.flagsByGaId.put(plan.gaId, Collections.singletonMap("WNUPDS", true));
        ServiceRegistry.INSTANCE.register(TransferPermissions.class, permissions);
    }

    /** The picked file as a documents provider describes it: its name and size (its bytes: registered on the resolver). */
    public static class Picked extends ContentProvider {
        static final byte[] PDF = "%PDF-1.4 loan statement".getBytes();

        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[] {OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE});
            cursor.addRow(new Object[] {uri.getLastPathSegment(), (long) PDF.length});
            return cursor;
        }

        @Override
        public boolean onCreate() { return true; }
        @Override
        public String getType(Uri uri) { return "application/pdf"; }
        @Override
        public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override
        public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void uploadADocumentForAPendingLoan() throws Exception {
        app.signIn();
        app.click("No");
        host();
        AppLauncher.navigateToAction(app.current, DeepLinkRouter.buildActionContext(Uri.parse("bridezo://upload-documents")), null);
        app.settle(4);
        assertEquals(UploadDocumentsActivity.class, app.current.getClass());
        // the type: the plan's pending loan (from its distributions), picked in the spinner
        PCSpinner types = AppDriver.first(app.screen(), PCSpinner.class);
        types.setSelection(types.getDropdownIds().indexOf("pending-loan-77120"));
        app.settle(1);
        app.click("  Add a document");
        // no camera: the document picker opens; the file the user picks comes back as the picker hands it
        ShadowActivity.IntentForResult picker = shadowOf(app.current).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.intent.getAction());
        Uri picked = Uri.parse("content://picked/loan-statement.pdf");
        Robolectric.setupContentProvider(Picked.class, "picked");
        shadowOf(app.current.getContentResolver()).registerInputStreamSupplier(picked, () -> new ByteArrayInputStream(Picked.PDF));
        shadowOf(app.current).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(picked));
        // verify: the file, and the comment filled in from the pending loan
        assertTrue(app.texts(), app.waitFor("loan-statement.pdf", 10) != null);
        app.click("Upload");
        // confirmation: the stand-in kept the file and gave the upload its confirmation number
        app.settle(2);
        assertTrue(app.texts(), app.texts().matches("(?s).*loan-statement\\.pdf.*") && app.texts().matches("(?s).*DU\\d+.*"));
    }
}
