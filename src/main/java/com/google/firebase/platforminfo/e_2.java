package com.google.firebase.platforminfo;

public final class e_2 {

  /**
   * Returns the string form of a constant from an optional dependency.
   *
   * @return The string, or null when that class cannot be found on the classpath.
   */
  public static String a() {
    // Catching NoClassDefFoundError turns a missing optional class into null instead of an error.
    try {
      return i.e_2.j.toString();
    } catch (NoClassDefFoundError err) {
      return null;
    }
  }
}
