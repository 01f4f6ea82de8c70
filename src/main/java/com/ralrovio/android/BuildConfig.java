package com.ralrovio.android;

/**
 * The build's constants, which Android's Gradle build generates. This Maven build makes a debug
 * (development) build, so the constants are written here in that generated form.
 */
public final class BuildConfig {
  public static final String BUILD_TYPE = "debug";
}
