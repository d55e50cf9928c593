/*
 * Shows a splash screen for mDelay milliseconds, then opens ActivityMain and finishes itself. A
 * second launcher start while the task already exists finishes at once, so the app stays where it
 * was. onDestroy removes the pending start so a closed splash opens nothing.
 */
package com.evdaren.cashcam;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;

public class ActivitySplash extends ActivityBase {
	private Handler handler;
	private Runnable startMain;
	private boolean mSkip = false;
        private int mDelay = 1000;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mActionBar = getActionBar();
		mActionBar.hide();
		
		// Only a launcher MAIN intent that reaches a non-root splash closes it, so the screen
		// already shown is kept instead of restarting.
		if (!isTaskRoot()) {
	        Intent intent = getIntent();
	        String intentAction = intent.getAction();
	        if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && intentAction != null && intentAction.equals(Intent.ACTION_MAIN)) {
	            finish();
	            return;
	        }
	    }
		setContentView(R.layout.activity_splash);
		
		/*
		 * Show splash screen for mDelay milliseconds
		 */
		handler = new Handler();
		if (mSkip) {
                        mDelay = 0;
                }
		
		startMain = new Runnable() {
			@Override
			public void run() {
				Intent successIntent = new Intent(ActivitySplash.this,ActivityMain.class);
				startActivity(successIntent);
				finish();
			}
		};
		
		handler.postDelayed(startMain,mDelay);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removing the pending callback stops ActivityMain from opening after the splash has gone.
		// An extra splash closed in onCreate posted none.
		if (handler != null)
			handler.removeCallbacks(startMain);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every menu item is consumed with no action, and the base handler is never called.
		return true;
	}

	@Override
	protected void init() {}
}
