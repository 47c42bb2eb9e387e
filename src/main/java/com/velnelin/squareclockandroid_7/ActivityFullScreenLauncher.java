/*
 * Launcher subclass of the full-screen activity that adds only a zero-valued mode constant.
 */
package com.velnelin.squareclockandroid_7;

public class ActivityFullScreenLauncher extends ActivityFullScreen {
  public static final int DEFAULT_MODE = 0;
}
