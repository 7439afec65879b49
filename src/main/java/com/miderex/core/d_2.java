package com.miderex.core;

/**
 * Reports which levels apply to a given key.
 */
public interface d_2 {
  a a(String sdkId);

  /** Level returned by {@link d_2#a(String)}, each with a numeric code. */
  enum a {
    // Neither level applies.
    NONE(0),
    // Only the per-key level applies.
    SDK(1),
    // Only the global level applies.
    GLOBAL(2),
    // Both the per-key and the global level apply.
    COMBINED(3);

    private final int f;

    a(int value) {
      this.f = value;
    }

    /**
     * COMBINED's code 3 equals SDK's 1 plus GLOBAL's 2.
     */
    public int e() {
      return f;
    }
  }
}
