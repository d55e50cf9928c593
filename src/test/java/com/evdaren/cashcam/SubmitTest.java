package com.evdaren.cashcam;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import com.evdaren.cashcam.helpers.Preferences;
import com.evdaren.cashcam.helpers.Preferences.Key;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Properties;

import stubs.AppService;

/** The contact form's Submit uploads to the service's stand-in, reached through stubs/hosts. */
@RunWith(RobolectricTestRunner.class)
public class SubmitTest {
    /**
     * A fresh empty folder per test; AppService numbers request folders upward from request-1 in
     * it, so a test's first accepted upload lands in request-1.
     */
    @Rule public TemporaryFolder received = new TemporaryFolder();
    private final Preferences preferences = new Preferences(RuntimeEnvironment.getApplication());
    private HttpServer service;

    @Before
    public void startService() throws IOException {
        service = AppService.start(80, received.getRoot());
        // The upload's AsyncTask runs its background work at once, to its end.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void stopService() {
        service.stop(0);
    }

    /** Fills the contact form for a saved photo, title and description, then clicks Submit. */
    private ActivityController<ActivityContactInfo> submit(boolean photoStillThere, boolean rememberMe) throws IOException {
        File photo = ContactInfoTest.savePhoto(preferences);
        preferences.setValue(Key.TITLE, "Bike");
        // The ampersand checks URL encoding of the query: AppService splits the raw query on &
        // before decoding, so an unencoded & would cut the description short.
        preferences.setValue(Key.DESCRIPTION, "Blue & fast");
        ActivityController<ActivityContactInfo> controller = Robolectric.buildActivity(ActivityContactInfo.class).setup();
        ActivityContactInfo activity = controller.get();
        ((EditText) activity.findViewById(R.id.edit_text_firstname)).setText("Ann");
        ((EditText) activity.findViewById(R.id.edit_text_lastname)).setText("Lee");
        ((EditText) activity.findViewById(R.id.edit_text_city)).setText("Austin");
        ((Spinner) activity.findViewById(R.id.spinner_state)).setSelection(43);
        ((EditText) activity.findViewById(R.id.edit_text_phonenumber)).setText("5551234567");
        ((EditText) activity.findViewById(R.id.edit_text_email)).setText("ann@example.com");
        ((CheckBox) activity.findViewById(R.id.checkbox_remember_me)).setChecked(rememberMe);
        // With the photo deleted after the form opened, the service finds no non-empty image part,
        // answers success false and creates no request folder.
        if (!photoStillThere)
            assertTrue(photo.delete());

        activity.findViewById(R.id.button_submit).performClick();
        // The background work already ran inline; this runs what it posted back to the main
        // thread, so the dialog or the next activity exists when submit returns.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    @Test
    public void submitUploadsFieldsAndPhotoThenConfirms() throws IOException {
        ActivityContactInfo activity = submit(true, true).get();

        File request = new File(received.getRoot(), "request-1");
        Properties fields = new Properties();
        try (FileInputStream in = new FileInputStream(new File(request, "fields.properties"))) {
            fields.load(in);
        }
        assertEquals("Ann", fields.getProperty("fname"));
        assertEquals("Lee", fields.getProperty("lname"));
        assertEquals("Bike", fields.getProperty("title"));
        assertEquals("Blue & fast", fields.getProperty("desc"));
        assertEquals("TX", fields.getProperty("state"));
        assertEquals("ann@example.com", fields.getProperty("email"));
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        // The stored file is named after the part's filename, so this also checks that the photo
        // was sent as photo.png with unchanged bytes.
        assertArrayEquals(Files.readAllBytes(photo.toPath()), Files.readAllBytes(new File(request, "photo.png").toPath()));

        // A successful answer must start the confirmation and finish the form; with remember-me
        // checked the contact stays saved.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityConfirmation.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertEquals("Ann", preferences.getValue(Key.FIRSTNAME));
        assertTrue(preferences.getValueBoolean(Key.REMEMBERME));
    }

    @Test
    public void uncheckedRememberMeForgetsContactAfterSubmit() throws IOException {
        ActivityController<ActivityContactInfo> contact = submit(true, false);
        // As on a device, the confirmation opens before the contact form is destroyed.
        Robolectric.buildActivity(ActivityConfirmation.class, shadowOf(contact.get()).getNextStartedActivity()).setup();
        // Destroying the form after the confirmation opened must clear the contact, since
        // remember-me was unchecked.
        contact.destroy();
        assertEquals("", preferences.getValue(Key.FIRSTNAME));
        assertFalse(preferences.getValueBoolean(Key.REMEMBERME));
    }

    @Test
    public void refusedRequestShowsOfflineAlert() throws IOException {
        ActivityContactInfo activity = submit(false, true).get();

        // No request-N folder exists: the service refused before storing anything.
        assertEquals(0, received.getRoot().list().length);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        // The offline alert appears in place of the confirmation, and the form stays open.
        assertEquals(activity.getString(R.string.dialog_offline_title), shadowOf(alert).getTitle());
        assertTrue(alert.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }
}
