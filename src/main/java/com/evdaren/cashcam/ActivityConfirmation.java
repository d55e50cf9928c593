/*
 * Final page of the request form. It records itself as page 3 in preferences on create and again
 * on every resume, so the base menu's request item reopens it. Its submit button clears the saved
 * request and returns to the main screen with CLEAR_TOP.
 */
package com.evdaren.cashcam;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.evdaren.cashcam.helpers.Preferences;

public class ActivityConfirmation extends ActivityBase {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_confirmation);
		mPreferences.setValue(Preferences.Key.REQUESTPAGE, 3);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		mPreferences.setValue(Preferences.Key.REQUESTPAGE, 3);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		super.onCreateOptionsMenu(menu);
		// Unlike the base, this page keeps the saved-request group shown but disabled, even when
		// no saved data exists.
		menu.setGroupVisible(R.id.group_saved_request, true);
		menu.setGroupEnabled(R.id.group_saved_request, false);
		return true;
	}
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
		// Passing isForm as true keeps CLEAR_TOP off the home intent, and the dispatcher's result
		// is ignored because true is always returned.
		super.onOptionsItemSelected(item, false, true, false);
        return true;
    }

	@Override
	protected void init() {
		setupButtons();
	}
	
	private void setupButtons()
	{
		//Submit Button
		Button buttonSubmit = (Button) findViewById(R.id.button_submit);
		buttonSubmit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				//Clear the saved request data
				mPreferences.clearSavedData();
				
				//Return to the main screen and reset the activity stack
				Intent i = new Intent(mContext, ActivityMain.class);
				// CLEAR_TOP removes the form pages above an existing main screen in the back
				// stack.
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);				
			}
		});				
	}
}
