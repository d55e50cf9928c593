package com.evdaren.cashcam;

public final class BuildConfig {
  public final static boolean DEBUG = true;

}
