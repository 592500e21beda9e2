package com.beltatix.racer;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
  /**
   * Holds the app's C2D_MESSAGE permission name, scoped to the application id.
   */
  public static final class permission {
    public static final String C2D_MESSAGE = "com.beltatix.racer.police.permission.C2D_MESSAGE";
  }
}
