/*
 * Shows the about layout as a menu page that ActivityMenuPage sets up.
 */
package com.evdaren.cashcam;

import android.os.Bundle;

public class ActivityAbout extends ActivityMenuPage {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
	}
}
