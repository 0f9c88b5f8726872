/*
 * Holds the custom permission name string used for JPush messages.
 */
package com.tortelin;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE = "com.tortelin.permission.JPUSH_MESSAGE";
  }
}
