/*
 * Home screen that starts a request from a new camera photo or a gallery image. If a saved request
 * already exists, a dialog must confirm discarding it before either source opens. When the camera
 * or picker returns OK, the image path goes into preferences, the description flag is cleared and
 * ActivityDescription opens with empty fields. The camera target URI survives activity recreation
 * through the instance state. A screen-off receiver closes any open camera or picker, and the menu
 * is rebuilt on each resume to match the saved data.
 */
package com.evdaren.cashcam;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.evdaren.cashcam.helpers.Helper;
import com.evdaren.cashcam.helpers.Preferences;

public class ActivityMain extends ActivityBase {
	private Activity mActivity;
	/**
	 * The file the camera writes into; onActivityResult reads its path, so it is saved and
	 * restored with the instance state in case the activity is recreated while the camera is open.
	 */
	private Uri mCameraFileUri;
	
	/**
	 * When the screen goes off, finishActivity closes a camera or picker this activity started
	 * with those codes, if one is still running.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
				finishActivity(Constants.SUB_ACTIVITY_CAMERA);
				finishActivity(Constants.SUB_ACTIVITY_SELECT_IMAGE);
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_main);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		
		menu.setGroupVisible(R.id.group_home,true);
		menu.setGroupEnabled(R.id.group_home,false);

		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item,true,false,false);
		
		return true;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Rebuilding the menu on every resume keeps the saved-request group in step with
		// preferences; nothing happens while mMenu is still null.
		if(mPreferences != null) {
			if(mMenu != null) {
				mMenu.clear();
				getMenuInflater().inflate(R.menu.activity_main,mMenu);
				
				if(!mPreferences.savedDataExists()) {
					mMenu.removeGroup(R.id.group_saved_request);
				}
			}
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Matches the registerReceiver call in init.
		unregisterReceiver(mBroadcastReceiver);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stored as a string because the restore step rebuilds it with Uri.parse.
		if (mCameraFileUri != null) {
	        outState.putString("mCameraFileUri", mCameraFileUri.toString());
	    }
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		String cameraFileUri = savedInstanceState.getString("mCameraFileUri");
		if (cameraFileUri != null) {
			mCameraFileUri = Uri.parse(cameraFileUri);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled capture or pick does nothing. For the camera, the path comes from the URI
		// handed to it, and a gallery pick's content URI is turned into a file path by
		// Helper.getPath.
		if(resultCode == RESULT_OK) {
			if(requestCode == Constants.SUB_ACTIVITY_CAMERA) {
				mPreferences.setValue(Preferences.Key.IMAGE_PATH,mCameraFileUri.getPath());
			} else if(requestCode == Constants.SUB_ACTIVITY_SELECT_IMAGE) {
				Uri imageUri = data.getData();
				String imageFilePath = Helper.getPath(mActivity,imageUri);
				mPreferences.setValue(Preferences.Key.IMAGE_PATH,imageFilePath);
			}

			((ApplicationCashCam)getApplication()).setDescriptionInitialized(false);

			// The flag has just been cleared, so ActivityDescription starts with empty fields for
			// the new image.
			Intent newActivity = new Intent(mContext, ActivityDescription.class);

			startActivityForResult(newActivity,Constants.SUB_ACTIVITY_REQUEST);
		}
	}
	
	@Override
	protected void init() {
		// Kept for the helper calls and listeners that need this activity.
		mActivity = ActivityMain.this;
		
		checkInternet();
		setupButtons();
		
		registerReceiver(mBroadcastReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
		setupBackButton();
	}
	
	private void checkInternet() {
		// Being offline only shows an alert; the buttons are still set up.
		if(!Helper.isNetworkAvailable(mContext)) {
			Helper.showOfflineAlert(mActivity);
		}
	}
	
	private void setupBackButton() {}
	
	private void setupButtons() {
		Button takePhoto = (Button)findViewById(R.id.button_take_picture);
		takePhoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With a saved request present, the camera opens only after the user confirms
				// discarding that request.
				if(!mPreferences.savedDataExists()) {
					startCamera();
				} else {
					showCancelDialog(true);
				}
			}
		});
		
		Button choosePhoto = (Button)findViewById(R.id.button_upload_gallery);
		choosePhoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!mPreferences.savedDataExists()) {
					startImagePicker();
				} else {
					showCancelDialog(false);
				}
			}
		});
	}
	
	private void startCamera() {
		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		
		Uri[] uris = Helper.getOutputMediaFileUri(mActivity,false);
		// Only the first URI of the returned array is used, as the camera output.
		mCameraFileUri = uris[0];
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,mCameraFileUri);
        cameraIntent.putExtra("return-data", true);
        startActivityForResult(cameraIntent,Constants.SUB_ACTIVITY_CAMERA);
	}
	
	private void startImagePicker() {
		Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
		photoPickerIntent.setType("image/*");
		// NO_HISTORY keeps the picker off the back stack once the user leaves it.
		photoPickerIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		startActivityForResult(photoPickerIntent,Constants.SUB_ACTIVITY_SELECT_IMAGE);
	}
	
	private void showCancelDialog(final boolean isCamera) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setTitle(R.string.pending_request_title)
		.setMessage(R.string.pending_request_message)
		.setPositiveButton(R.string.cancel_yes, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// The saved data is cleared before the chosen source opens; choosing no leaves the
				// request untouched and opens nothing.
				mPreferences.clearSavedData();
				
				if(isCamera) {
					startCamera();
				} else {
					startImagePicker();
				}
			}
		}).setNegativeButton(R.string.cancel_no, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {}
		});

		AlertDialog dialog = builder.create();
		dialog.show();
	}
}
