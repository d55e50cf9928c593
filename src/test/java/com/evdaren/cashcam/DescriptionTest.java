/*
 * Robolectric tests for the description screen. Done rejects a blank description, and otherwise
 * saves title and description and opens the contact screen. Cancel asks first, then clears the
 * request and returns to Main. The application's initialized flag decides whether the fields start
 * empty or refilled from Preferences.
 */
package com.evdaren.cashcam;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.evdaren.cashcam.helpers.Preferences;
import com.evdaren.cashcam.helpers.Preferences.Key;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class DescriptionTest {
    private final Preferences preferences = new Preferences(RuntimeEnvironment.getApplication());

    private ActivityDescription start() {
        return Robolectric.buildActivity(ActivityDescription.class).setup().get();
    }

    @Test
    public void doneRequiresDescriptionThenSavesAndOpensContact() {
        ActivityDescription activity = start();
        // Opening this screen records page 1 as the request's current page.
        assertEquals(1, preferences.getValueInt(Key.REQUESTPAGE));
        TextView label = activity.findViewById(R.id.text_view_description);
        // The asterisk marks the description as required.
        assertEquals("Description:*", label.getText().toString());
        EditText description = activity.findViewById(R.id.edit_text_description);

        description.setText("   ");
        activity.findViewById(R.id.button_done).performClick();
        assertEquals(activity.getString(R.string.required_field), description.getError());
        // Spaces alone count as empty: the error is set and no screen is started.
        assertNull(shadowOf(activity).getNextStartedActivity());

        description.setText("Oak table");
        // Changing the text clears the error before Done is pressed again.
        assertNull(description.getError());
        ((EditText) activity.findViewById(R.id.edit_text_title)).setText("Table");
        activity.findViewById(R.id.button_done).performClick();
        // Done writes both fields to Preferences before moving on.
        assertEquals("Table", preferences.getValue(Key.TITLE));
        assertEquals("Oak table", preferences.getValue(Key.DESCRIPTION));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityContactInfo.class.getName(), next.getComponent().getClassName());
        // Done also sets the application's needs-refresh flag.
        assertTrue(((ApplicationCashCam) activity.getApplication()).getDescriptionNeedsRefresh());
    }

    @Test
    public void cancelAsksThenClearsAndGoesHome() {
        ActivityController<ActivityDescription> controller = Robolectric.buildActivity(ActivityDescription.class).setup();
        ActivityDescription activity = controller.get();
        ((EditText) activity.findViewById(R.id.edit_text_description)).setText("Bike");
        activity.findViewById(R.id.button_done).performClick();
        // Done saves a request to cancel. Taking the contact intent off the queue makes the next
        // getNextStartedActivity return the home intent.
        shadowOf(activity).getNextStartedActivity();

        activity.findViewById(R.id.button_cancel).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.are_you_sure), shadowOf(dialog).getTitle());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work the dialog click posted on the main looper.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("", preferences.getValue(Key.DESCRIPTION));
        // Confirming empties the description and leaves no saved request.
        assertFalse(preferences.savedDataExists());
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityMain.class.getName(), home.getComponent().getClassName());
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        // CLEAR_TOP then destroys this screen, which must not save the cancelled entry again.
        controller.destroy();
        assertEquals("", preferences.getValue(Key.DESCRIPTION));
    }

    @Test
    public void editModeRefillsAndFreshEntryStartsEmpty() {
        preferences.setValue(Key.TITLE, "Chair");
        preferences.setValue(Key.DESCRIPTION, "Red chair");
        EditText description = start().findViewById(R.id.edit_text_description);
        // Without the initialized flag, the screen opens empty even though a title and description
        // are stored.
        assertEquals("", description.getText().toString());

        ((ApplicationCashCam) RuntimeEnvironment.getApplication()).setDescriptionInitialized(true);
        // With the flag set, a new screen refills both fields from Preferences.
        ActivityDescription edit = start();
        assertEquals("Chair", ((EditText) edit.findViewById(R.id.edit_text_title)).getText().toString());
        assertEquals("Red chair", ((EditText) edit.findViewById(R.id.edit_text_description)).getText().toString());
    }
}
