package com.calberio.lusersdk;

public final class BuildConfig {
  public final static boolean DEBUG = true;
}
