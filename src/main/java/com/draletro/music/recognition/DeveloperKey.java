package com.draletro.music.recognition;

public class DeveloperKey {
  /** Developer key. */
  public static final String DEVELOPER_KEY = "";

  /** Apple private key. */
  public static final String APPLE_PRIVATE_KEY = "";


}
