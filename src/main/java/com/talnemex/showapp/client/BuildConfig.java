package com.talnemex.showapp.client;

public final class BuildConfig {
  public final static boolean DEBUG = true;
}
