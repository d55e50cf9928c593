/*
 * Robolectric tests for the home screen: the offline alert, taking a photo, picking one from the
 * gallery, a cancelled pick, and the dialog shown when a saved request exists. Photo tests answer
 * Main's request with receiveResult. They then check the path stored under IMAGE_PATH and that the
 * description screen was started for a result as a fresh entry. A content provider registered
 * under MediaStore's authority answers the gallery query in place of the system's.
 */
package com.evdaren.cashcam;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import com.evdaren.cashcam.helpers.Preferences;
import com.evdaren.cashcam.helpers.Preferences.Key;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainTest {
    /**
     * The same application the activities run in, so Preferences here sees what Main stores.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final Preferences preferences = new Preferences(context);

    /** The host's media provider: answers a query for an image with the file path it stores. */
    public static class MediaProvider extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor takes whatever columns the caller asks for and fills one row with a
            // single value, so it fits only a one-column projection.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[] {"/sdcard/DCIM/" + uri.getLastPathSegment() + ".jpg"});
            return cursor;
        }
        @Override public String getType(Uri uri) { return "image/jpeg"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    private ActivityMain startMain() {
        return Robolectric.buildActivity(ActivityMain.class).setup().get();
    }

    /**
     * The description screen is started for a result and with the initialized flag false, the
     * state in which it opens as a new entry.
     */
    private void assertOpensDescription(ActivityMain main) {
        IntentForResult next = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(ActivityDescription.class.getName(), next.intent.getComponent().getClassName());
        assertFalse(((ApplicationCashCam) main.getApplication()).getDescriptionInitialized());
    }

    @Test
    public void offlineAlertShowsOnlyWithoutNetwork() {
        startMain();
        // With the default network state no alert appears.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, the next Main started shows the offline alert.
        shadowOf(manager).setActiveNetworkInfo(null);
        // A second Main is started so the network check runs again under the new state.
        startMain();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alert.isShowing());
        assertEquals(context.getString(R.string.dialog_offline_title), shadowOf(alert).getTitle());
    }

    @Test
    public void takenPhotoIsStoredAndDescriptionOpens() {
        ActivityMain main = startMain();
        main.findViewById(R.id.button_take_picture).performClick();

        IntentForResult camera = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The camera is started for a result with SUB_ACTIVITY_CAMERA as the request code.
        assertEquals(Constants.SUB_ACTIVITY_CAMERA, camera.requestCode);
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Main chooses the output file itself, under DCIM/CashCam with an Image_ prefix.
        assertTrue(output.getPath().contains("/DCIM/CashCam/Image_"));

        // The reply carries no data, so the stored path can only come from the output Uri that
        // Main chose.
        shadowOf(main).receiveResult(camera.intent, Activity.RESULT_OK, null);
        assertEquals(output.getPath(), preferences.getValue(Key.IMAGE_PATH));
        assertOpensDescription(main);
    }

    @Test
    public void pickedPhotoPathComesFromMediaProvider() {
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        ActivityMain main = startMain();
        main.findViewById(R.id.button_upload_gallery).performClick();

        IntentForResult picker = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, picker.intent.getAction());
        // The picker asks for any image type.
        assertEquals("image/*", picker.intent.getType());

        Intent picked = new Intent().setData(Uri.parse("content://media/external/images/media/42"));
        // The picked Uri's last segment is 42, so the provider answers /sdcard/DCIM/42.jpg.
        shadowOf(main).receiveResult(picker.intent, Activity.RESULT_OK, picked);
        assertEquals("/sdcard/DCIM/42.jpg", preferences.getValue(Key.IMAGE_PATH));
        assertOpensDescription(main);
    }

    @Test
    public void cancelledPickerChangesNothing() {
        ActivityMain main = startMain();
        main.findViewById(R.id.button_upload_gallery).performClick();
        IntentForResult picker = shadowOf(main).getNextStartedActivityForResult();
        shadowOf(main).receiveResult(picker.intent, Activity.RESULT_CANCELED, null);
        assertEquals("", preferences.getValue(Key.IMAGE_PATH));
        // A cancelled pick stores no path and starts nothing.
        assertNull(shadowOf(main).getNextStartedActivityForResult());
    }

    @Test
    public void pendingRequestAsksFirst() {
        preferences.setValue(Key.TITLE, "Lamp");
        // A title and page 2 make a saved request exist before Main starts.
        preferences.setValue(Key.REQUESTPAGE, 2);
        ActivityMain main = startMain();

        main.findViewById(R.id.button_take_picture).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(context.getString(R.string.pending_request_title), shadowOf(dialog).getTitle());
        // Negative keeps the saved request and starts nothing.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(main).getNextStartedActivity());
        assertTrue(preferences.savedDataExists());

        main.findViewById(R.id.button_upload_gallery).performClick();
        // Positive discards the saved request and then goes on with the chosen action, here the
        // gallery picker.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(preferences.savedDataExists());
        assertEquals("", preferences.getValue(Key.TITLE));
        assertEquals(Intent.ACTION_PICK, shadowOf(main).getNextStartedActivity().getAction());
    }
}
