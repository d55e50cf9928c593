/*
 * Tests the options menu across screens. The saved-request item reopens the page stored in
 * REQUESTPAGE in edit mode, and it shows only when a request is saved. It also refills the
 * description when the application flag is unset. Home returns to Main, the four text pages open
 * one another, and the confirmation button ends the request. click selects an item through the
 * activity's shadow and returns the intent the activity then started, or null if none.
 */
package com.evdaren.cashcam;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;

import com.android.internal.view.menu.MenuBuilder;
import com.evdaren.cashcam.helpers.Preferences;
import com.evdaren.cashcam.helpers.Preferences.Key;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {
    private final Preferences preferences = new Preferences(RuntimeEnvironment.getApplication());

    private static <T extends Activity> T start(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    private static Intent click(Activity activity, int item) {
        shadowOf(activity).clickMenuItem(item);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void savedRequestItemReopensLastPageInEditMode() {
        // Stored page numbers 1 to 3 pick from this array as page - 1.
        Class<?>[] pages = {ActivityDescription.class, ActivityContactInfo.class, ActivityConfirmation.class};
        for (int page = 1; page <= 3; page++) {
            preferences.setValue(Key.REQUESTPAGE, page);
            ActivityTips tips = start(ActivityTips.class);
            Intent intent = click(tips, R.id.menu_request);
            assertEquals(pages[page - 1].getName(), intent.getComponent().getClassName());
            assertTrue(intent.getBooleanExtra("isEdit", false));
            // The page is opened with CLEAR_TOP, and the tips page it is opened from finishes.
            assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
            assertTrue(tips.isFinishing());
        }

        preferences.setValue(Key.REQUESTPAGE, 2);
        ActivityMain main = start(ActivityMain.class);
        assertEquals(ActivityContactInfo.class.getName(), click(main, R.id.menu_request).getComponent().getClassName());
        // From Main the item opens the same page, but Main stays open.
        assertFalse(main.isFinishing());

        preferences.setValue(Key.REQUESTPAGE, 0);
        ActivityTips tips = start(ActivityTips.class);
        assertNull(click(tips, R.id.menu_request));
        // Page 0 means no saved request: the item starts nothing and the page stays open.
        assertFalse(tips.isFinishing());
    }

    @Test
    public void savedRequestItemRefillsDescriptionInNewProcess() {
        preferences.setValue(Key.REQUESTPAGE, 1);
        preferences.setValue(Key.TITLE, "Camping stove");
        preferences.setValue(Key.DESCRIPTION, "Two burners, used twice");
        Intent intent = click(start(ActivityMain.class), R.id.menu_request);
        // The application flag stays false, so the refill below comes from the intent the item
        // built.
        assertFalse(((ApplicationCashCam) RuntimeEnvironment.getApplication()).getDescriptionInitialized());

        // Starts the description screen from that intent, as the system would.
        ActivityController<ActivityDescription> description = Robolectric.buildActivity(ActivityDescription.class, intent).setup();
        assertEquals("Camping stove", ((EditText) description.get().findViewById(R.id.edit_text_title)).getText().toString());
        assertEquals("Two burners, used twice", ((EditText) description.get().findViewById(R.id.edit_text_description)).getText().toString());
        description.pause().stop().destroy();
        assertEquals("Camping stove", preferences.getValue(Key.TITLE));
        // Taking the reopened screen through pause, stop and destroy keeps the stored title and
        // description.
        assertEquals("Two burners, used twice", preferences.getValue(Key.DESCRIPTION));
    }

    @Test
    public void savedRequestItemShowsOnlyWithSavedData() {
        Menu menu = new MenuBuilder(RuntimeEnvironment.getApplication());
        start(ActivityTips.class).onCreateOptionsMenu(menu);
        // With no REQUESTPAGE stored, the item is hidden.
        assertFalse(menu.findItem(R.id.menu_request).isVisible());

        preferences.setValue(Key.REQUESTPAGE, 1);
        ActivityController<ActivityMain> main = Robolectric.buildActivity(ActivityMain.class).setup();
        menu = new MenuBuilder(main.get());
        main.get().onCreateOptionsMenu(menu);
        assertTrue(menu.findItem(R.id.menu_request).isVisible());
        // On Main, the Home item is disabled.
        assertFalse(menu.findItem(R.id.menu_home).isEnabled());

        // Main rebuilds its menu on resume, without the item once the saved request is gone.
        preferences.clearSavedData();
        main.pause().resume();
        assertNull(menu.findItem(R.id.menu_request));
        // Other items are still added, so the menu was rebuilt rather than emptied.
        assertNotNull(menu.findItem(R.id.menu_tips));
    }

    @Test
    public void homeKeepsFormsUnderMain() {
        Intent fromForm = click(start(ActivityDescription.class), R.id.menu_home);
        assertEquals(ActivityMain.class.getName(), fromForm.getComponent().getClassName());
        // From a form, Home opens Main without CLEAR_TOP, so the form stays under it.
        assertEquals(0, fromForm.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);

        Intent fromPage = click(start(ActivityAbout.class), R.id.menu_home);
        // From a menu page, Home clears back to Main.
        assertTrue((fromPage.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        // On Main, Home starts nothing.
        assertNull(click(start(ActivityMain.class), R.id.menu_home));
    }

    @Test
    public void menuPagesOpenAndShowTheirTexts() {
        int[] items = {R.id.menu_tips, R.id.menu_about, R.id.menu_disclaimer, R.id.menu_privacy_policy};
        Class<?>[] pages = {ActivityTips.class, ActivityAbout.class, ActivityDisclaimer.class, ActivityPrivacyPolicy.class};
        // One text for each page, in the same order as items and pages.
        int[] texts = {R.string.tip4, R.string.about4, R.string.disclaimer, R.string.privacy_policy_9_text_1};
        for (int i = 0; i < items.length; i++) {
            ActivityMain main = start(ActivityMain.class);
            Intent intent = click(main, items[i]);
            assertEquals(pages[i].getName(), intent.getComponent().getClassName());
            assertFalse(main.isFinishing());

            // The page is built from the intent Main sent.
            Activity page = Robolectric.buildActivity(pages[i].asSubclass(Activity.class), intent).setup().get();
            ArrayList<View> found = new ArrayList<View>();
            page.getWindow().getDecorView().findViewsWithText(found, page.getString(texts[i]), View.FIND_VIEWS_WITH_TEXT);
            // findViewsWithText matches any view whose text contains the string, ignoring case, so
            // exactly one view must hold it.
            assertEquals(1, found.size());

            // (i + 1) % 4 wraps around: from the privacy policy page at index 3, the tips item at
            // index 0 is chosen.
            Intent next = click(page, items[(i + 1) % items.length]);
            assertEquals(pages[(i + 1) % items.length].getName(), next.getComponent().getClassName());
            assertTrue(page.isFinishing());
        }
    }

    @Test
    public void confirmationButtonClearsRequestAndGoesHome() {
        preferences.setValue(Key.TITLE, "Radio");
        ActivityConfirmation confirmation = start(ActivityConfirmation.class);
        // Opening the confirmation screen records page 3.
        assertEquals(3, preferences.getValueInt(Key.REQUESTPAGE));

        confirmation.findViewById(R.id.button_submit).performClick();
        assertFalse(preferences.savedDataExists());
        assertEquals("", preferences.getValue(Key.TITLE));
        Intent home = shadowOf(confirmation).getNextStartedActivity();
        assertEquals(ActivityMain.class.getName(), home.getComponent().getClassName());
        // The button empties the request and returns to Main with CLEAR_TOP.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }
}
