/*
 * Request codes that tell results apart in onActivityResult.
 */
package com.evdaren.cashcam;

public class Constants {
	/* Sub-activity request codes */
    public static int SUB_ACTIVITY_REQUEST = 1;
    public static int SUB_ACTIVITY_CAMERA = 2;
    public static int SUB_ACTIVITY_SELECT_IMAGE = 3;
}
