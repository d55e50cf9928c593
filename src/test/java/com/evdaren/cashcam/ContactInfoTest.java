/*
 * Robolectric tests for the contact-info screen. Each test stores a photo path, and sometimes a
 * title, description or remembered contact, in Preferences. It then starts ActivityContactInfo and
 * checks the screen: its labels, the errors Submit sets, the phone number rule, the refill of a
 * remembered contact, Edit going back to the description, and Cancel clearing the request.
 */
package com.evdaren.cashcam;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.evdaren.cashcam.helpers.Preferences;
import com.evdaren.cashcam.helpers.Preferences.Key;
import com.evdaren.cashcam.objects.State;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class ContactInfoTest {
    /**
     * Built on the same application the activities use, so values set here before start are what
     * the screen reads, and what the screen writes can be read back here.
     */
    private final Preferences preferences = new Preferences(RuntimeEnvironment.getApplication());

    /** Writes a photo as the camera would and stores its path, as ActivityMain does. */
    static File savePhoto(Preferences preferences) throws IOException {
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // Any decodable image will do; the tests only check that a drawable was set from it.
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        preferences.setValue(Key.IMAGE_PATH, photo.getPath());
        return photo;
    }

    /**
     * Saves a photo before setup so the screen has an image path to load; setup takes the activity
     * through create, start and resume.
     */
    private ActivityContactInfo start() throws IOException {
        savePhoto(preferences);
        return Robolectric.buildActivity(ActivityContactInfo.class).setup().get();
    }

    private static String text(ActivityContactInfo activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Goes through setText, as a change by the user would, and the tests rely on that change to
     * clear a field's error.
     */
    private static void type(ActivityContactInfo activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void showsPhotoTitleAndDescription() throws IOException {
        preferences.setValue(Key.TITLE, "Guitar");
        preferences.setValue(Key.DESCRIPTION, "Six strings");
        ActivityContactInfo activity = start();

        // Opening this screen records page 2 as the request's current page.
        assertEquals(2, preferences.getValueInt(Key.REQUESTPAGE));
        assertNotNull(((ImageView) activity.findViewById(R.id.image_view_item)).getDrawable());
        assertEquals("Guitar", text(activity, R.id.text_view_title));
        assertEquals("Six strings", text(activity, R.id.text_view_description));
        assertEquals("Phone number:", text(activity, R.id.text_view_phone_number));
        // Only the email label carries the asterisk, and an empty phone number below passes
        // submit, while email does not.
        assertEquals("Email:*", text(activity, R.id.text_view_email));
    }

    @Test
    public void submitMarksEveryMissingField() throws IOException {
        ActivityContactInfo activity = start();
        // Submit with every field left empty.
        activity.findViewById(R.id.button_submit).performClick();

        String required = activity.getString(R.string.required_field);
        assertEquals(required, ((EditText) activity.findViewById(R.id.edit_text_firstname)).getError());
        assertEquals(required, ((EditText) activity.findViewById(R.id.edit_text_lastname)).getError());
        assertEquals(required, ((EditText) activity.findViewById(R.id.edit_text_city)).getError());
        // The state spinner shows its error through a separate TextView, and the expected text is
        // a literal rather than R.string.required_field.
        assertEquals("*Required", ((TextView) activity.findViewById(R.id.text_view_state_error)).getError());
        // An empty email gets the invalid-email message, not the required-field one.
        assertEquals(activity.getString(R.string.invalid_field_email),
                ((EditText) activity.findViewById(R.id.edit_text_email)).getError());
        assertNull(((EditText) activity.findViewById(R.id.edit_text_phonenumber)).getError());
        // A failed validation shows no alert dialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        type(activity, R.id.edit_text_city, "Austin");
        // Changing a flagged field removes its error at once, without another submit.
        assertNull(((EditText) activity.findViewById(R.id.edit_text_city)).getError());
        ((Spinner) activity.findViewById(R.id.spinner_state)).setSelection(0);
        // Choosing a state clears the state error; position 0 gives the code AL.
        assertNull(((TextView) activity.findViewById(R.id.text_view_state_error)).getError());
        assertEquals("AL", ((State) ((Spinner) activity.findViewById(R.id.spinner_state)).getSelectedItem()).getCode());
    }

    /**
     * Starts a fresh screen on each call so each number is judged alone, and returns the phone
     * field's error after Submit, or null when the number is accepted.
     */
    private CharSequence phoneError(String phone) throws IOException {
        ActivityContactInfo activity = start();
        type(activity, R.id.edit_text_phonenumber, phone);
        activity.findViewById(R.id.button_submit).performClick();
        return ((EditText) activity.findViewById(R.id.edit_text_phonenumber)).getError();
    }

    @Test
    public void phoneNeedsTenDigitsOrElevenWithLeadingOne() throws IOException {
        // Spaces, brackets and dashes are ignored: these ten digits pass, and so do these eleven
        // starting with 1.
        assertNull(phoneError("(555) 123-4567"));
        assertNull(phoneError("1 555 123 4567"));
        String invalid = RuntimeEnvironment.getApplication().getString(R.string.invalid_field_phone);
        // Ten digits starting with 1 fail, eleven digits not starting with 1 fail, and seven
        // digits are too few.
        assertEquals(invalid, phoneError("1555123456"));
        assertEquals(invalid, phoneError("25551234567"));
        assertEquals(invalid, phoneError("555-1234"));
    }

    @Test
    public void rememberedContactRefillsForm() throws IOException {
        preferences.setValue(Key.FIRSTNAME, "Ann");
        preferences.setValue(Key.EMAIL, "ann@example.com");
        preferences.setValue(Key.STATE, "TX");
        // REMEMBERME is stored along with the fields, as a remembered contact is saved.
        preferences.setValue(Key.REMEMBERME, true);
        ActivityContactInfo activity = start();

        assertEquals("Ann", text(activity, R.id.edit_text_firstname));
        assertEquals("ann@example.com", text(activity, R.id.edit_text_email));
        // The state is stored as its code, and the spinner ends on the row whose code is TX.
        assertEquals("TX", ((State) ((Spinner) activity.findViewById(R.id.spinner_state)).getSelectedItem()).getCode());
        assertTrue(((CheckBox) activity.findViewById(R.id.checkbox_remember_me)).isChecked());
    }

    @Test
    public void editReopensDescriptionInEditMode() throws IOException {
        ActivityContactInfo activity = start();
        // Edit brings the existing description screen to the front instead of stacking a new one,
        // and sets the initialized flag, under which that screen refills its fields.
        activity.findViewById(R.id.button_edit).performClick();
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityDescription.class.getName(), edit.getComponent().getClassName());
        assertTrue((edit.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0);
        assertTrue(((ApplicationCashCam) activity.getApplication()).getDescriptionInitialized());
    }

    @Test
    public void cancelAsksThenClearsAndGoesHome() throws IOException {
        preferences.setValue(Key.TITLE, "Guitar");
        savePhoto(preferences);
        // The controller is kept so the test can destroy the screen after cancelling.
        ActivityController<ActivityContactInfo> controller = Robolectric.buildActivity(ActivityContactInfo.class).setup();
        ActivityContactInfo activity = controller.get();
        type(activity, R.id.edit_text_firstname, "Ann");
        activity.findViewById(R.id.button_cancel).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.are_you_sure), shadowOf(dialog).getTitle());
        // Confirms the dialog; idling the main looper runs the work the click posted.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("", preferences.getValue(Key.TITLE));
        // Confirming empties the stored title and leaves no saved request.
        assertFalse(preferences.savedDataExists());
        assertEquals(ActivityMain.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The screen finishes itself after starting Main.
        assertTrue(activity.isFinishing());
        controller.destroy();
        // Destroying the screen after a confirmed cancel must not write the typed first name back.
        assertEquals("", preferences.getValue(Key.FIRSTNAME));
    }
}
