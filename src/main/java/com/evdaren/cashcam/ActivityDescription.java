/*
 * Collects a title and a required description for the current request and stores both in
 * preferences. onCreate works out whether the form is in edit mode, and init then wires the views
 * and prefills them from preferences when it is. Done checks the description, saves the fields and
 * opens ActivityContactInfo for a result, and an OK result from it closes this screen. Cancel,
 * once confirmed, clears all saved request data and returns to ActivityMain. A fresh entry that
 * was never submitted is still saved when the activity is destroyed, while the request is kept.
 */
package com.evdaren.cashcam;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evdaren.cashcam.helpers.Preferences;

/**
 * Form for a title and a required description. The application-wide "description initialized" flag,
 * or an "isEdit" extra, decides whether it edits saved values or starts empty.
 */
public class ActivityDescription extends ActivityBase {
	private EditText mTitle;
	private EditText mDescription;
	/**
	 * True when the fields are prefilled from stored values; it also stops onDestroy from saving
	 * over them.
	 */
	private boolean isEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isEdit = false;
		setContentView(R.layout.activity_description);
		// Set again in onResume, so the value is written each time this screen comes back to the
		// front, not only when it is created.
		mPreferences.setValue(Preferences.Key.REQUESTPAGE,1);

		Bundle extras = getIntent().getExtras();
		// saveInfo sets this flag and ActivityMain clears it before opening this screen, so true
		// means saved values exist to prefill. The saved-request menu item asks for the same with
		// the "isEdit" extra, which also holds in a new process where the flag starts false.
		if (((ApplicationCashCam) getApplication()).getDescriptionInitialized()
				|| (extras != null && extras.getBoolean("isEdit"))) {
			isEdit = true;
		}
		init();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// onResume only ever turns edit mode on: once saveInfo has run, for example through Done,
		// coming back here counts as editing and a later destroy does not save again.
		if (((ApplicationCashCam) getApplication()).getDescriptionInitialized()) {
			isEdit = true;
		}
		mPreferences.setValue(Preferences.Key.REQUESTPAGE,1);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// Only a fresh entry is saved when the activity is destroyed, and only while the request is
		// kept: a confirmed Cancel has cleared it. In edit mode the stored values stay as they were.
		if(!isEdit && mPreferences.savedDataExists()) {
			saveInfo();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only an OK result from the screen that Done started closes this form; any other result
		// leaves it open.
		if (requestCode == Constants.SUB_ACTIVITY_REQUEST && resultCode == RESULT_OK) {
			finish();
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		
		// The saved-request group stays visible but disabled on this screen, whereas ActivityMain
		// removes that group when no saved data exists.
		menu.setGroupVisible(R.id.group_saved_request,true);
		menu.setGroupEnabled(R.id.group_saved_request,false);

		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The base handler does the work, and this override reports every item as handled whatever
		// that handler does.
		super.onOptionsItemSelected(item,false,true,false);
		
		return true;
	}
	
	@Override
	protected void init() {
		// Order matters: getViews must run before the listener and the prefill use mTitle and
		// mDescription. Because the prefill runs after the watcher is attached, stored text
		// triggers validateForm(false), which can clear an error but never shows one.
		initResize();
		getViews();
		setupForm();
		setupButtons();
		addTextChangedListener();
		autoFillForm();
	}
	
	private void initResize() {
		// Keep the root view sized to the visible area below the action bar
		final View activityRootView = findViewById(R.id.view_parent);
		
		activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
			@Override
			public void onGlobalLayout() {
				boolean isKeyboardVisible = false;

				Rect r = new Rect();
				activityRootView.getWindowVisibleDisplayFrame(r);

				int heightDiff = activityRootView.getRootView().getHeight() - (r.bottom - r.top);

				// Visible frame height minus the action bar height; for example, a frame from top
				// 50 to bottom 1250 with a 100 px bar gives 1100.
				int newHeight = (r.bottom - r.top) - mActionBar.getHeight();

				// Setting layout params requests another layout pass, which calls this listener
				// again, so they are replaced only when the height really differs; otherwise the
				// calls would never stop.
				if (activityRootView.getHeight() != newHeight) {
					activityRootView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (r.bottom - r.top) - mActionBar.getHeight()));
				}
				
				if(isKeyboardVisible) {
					if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
						activityRootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
					} else {
						activityRootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					}
				}
			}
		});
	}
	
	private void getViews() {
		mTitle = (EditText)findViewById(R.id.edit_text_title);
		mDescription = (EditText)findViewById(R.id.edit_text_description);
	}

	private void setupForm() {
		TextView title = (TextView)findViewById(R.id.text_view_title);
		TextView description = (TextView)findViewById(R.id.text_view_description);

		String labelName = getString(R.string.title);
		Spannable label = getLabel(labelName,false);
		title.setText(label);

		labelName = getString(R.string.description);
		label = getLabel(labelName,true);
		description.setText(label);
	}

	/**
	 * Builds name + suffix + required marker and colours only the marker red. For example, with a
	 * 5-character name, a 1-character suffix and a 2-character marker, the span covers characters
	 * 6 to 8.
	 */
	private Spannable getLabel(String labelName,boolean isRequired) {
		String labelRequired = "";
		if(isRequired) {
			labelRequired = getString(R.string.label_required);
		}

		String labelSuffix = getString(R.string.label_suffix);

		String fullLabel = labelName + labelSuffix + labelRequired;

		Spannable label = new SpannableString(fullLabel);

		label.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_red)),(labelName + labelSuffix).length(),(labelName + labelSuffix + labelRequired).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		return label;
	}

	private void setupButtons() {
		Button buttonCancel = (Button)findViewById(R.id.button_cancel);
		buttonCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showCancelDialog();
			}
		});

		Button buttonDone = (Button)findViewById(R.id.button_done);
		buttonDone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With isSubmitted true, a blank description shows the field error, and nothing is
				// saved or opened until that check passes.
				if(validateForm(true)) {
					saveInfo();

					((ApplicationCashCam)getApplication()).setDescriptionNeedsRefresh(true);

					// The extra marks the visit as coming from the description step, and
					// REORDER_TO_FRONT brings an existing ActivityContactInfo forward instead of
					// stacking a new one.
					Intent newActivity = new Intent(mContext, ActivityContactInfo.class);

					Bundle extras = new Bundle();

					extras.putBoolean("isEditDescription",true);

					newActivity.putExtras(extras);
					newActivity.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					startActivityForResult(newActivity,Constants.SUB_ACTIVITY_REQUEST);
				}
			}
		});
	}
	
	private void addTextChangedListener() {
		mDescription.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Runs on every edit of the description, so an error shown by Done disappears as
				// soon as the text is non-blank, but typing never raises a new one.
				validateForm(false);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void afterTextChanged(Editable s) {}
		});
	}
	
	/**
	 * Only the description is checked. Text made only of whitespace fails too, for example "  "
	 * trims to an empty string, and a valid field has its error cleared.
	 */
	private boolean validateForm(boolean isSubmitted) {
		boolean valid = true;
		
		String descriptionText = mDescription.getText().toString();
		if (descriptionText.trim().isEmpty()) {
			if(isSubmitted) {
				mDescription.setError(getString(R.string.required_field));
			}
			
			valid = false;
		} else {
			mDescription.setError(null);
		}
		
		return valid;
	}
	
	private void saveInfo() {
		((ApplicationCashCam)getApplication()).setDescriptionInitialized(true);
		
		// The title is stored even when empty, and both values are stored as typed, without
		// trimming.
		mPreferences.setValue(Preferences.Key.TITLE,mTitle.getText().toString());
		mPreferences.setValue(Preferences.Key.DESCRIPTION,mDescription.getText().toString());
	}
	
	private void showCancelDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setTitle(R.string.are_you_sure)
		.setMessage(R.string.cancel_info_message)
		.setPositiveButton(R.string.cancel_yes, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// Clearing the saved data makes savedDataExists false, so onDestroy skips saving.
				// CLEAR_TOP then returns to the existing ActivityMain and finishes the screens
				// above it, this one included.
				mPreferences.clearSavedData();

				Intent newIntent = new Intent(mContext, ActivityMain.class);
				newIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);	
				startActivity(newIntent);
			}
		}).setNegativeButton(R.string.cancel_no, new DialogInterface.OnClickListener() {
			// Choosing no only dismisses the dialog and keeps the form as it is.
			public void onClick(DialogInterface dialog, int id) {

			}
		});

		AlertDialog dialog = builder.create();
		dialog.show();
	}
	
	private void autoFillForm() {
		// Outside edit mode the fields keep whatever the layout gives them.
		if (isEdit) {
			String title = mPreferences.getValue(Preferences.Key.TITLE);
			String description = mPreferences.getValue(Preferences.Key.DESCRIPTION);

			mTitle.setText(title);
			mDescription.setText(description);
		}
	}
}
