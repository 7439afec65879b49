package com.miderex.core;

import android.content.Context;

import com.google.firebase.components.n_2;
import com.google.firebase.components.s;

/**
 * Reports which of the per-key and global levels apply for a key, read from the stored
 * {@link e_2} state at the current time.
 */
public class c implements d_2 {
  private com.google.firebase.m.a<e_2> a_4;

  private c(Context context) {
    this(new s(() -> e_2.a(context)));
  }

  c(com.google.firebase.m.a<e_2> settingsProvider) {
    this.a_4 = settingsProvider;
  }

  public static com.google.firebase.components.d_2<d_2> b() {
    return com.google.firebase.components.d_2.a(d_2.class)
        .b(n_2.g(Context.class))
        .f(container -> new c(container.a(Context.class)))
        .d();
  }

  @Override
  public d_2.a a(String sdkId) {
    // Both levels are checked against this one timestamp, so the two reads cannot disagree about
    // the current time.
    long currentTimeMs = System.currentTimeMillis();
    boolean sdkLevelConsent = a_4.get().c(sdkId, currentTimeMs);
    boolean globalLevelConsent = a_4.get().b(currentTimeMs);
    // COMBINED is tested first; when only one level applies, that level alone is returned.
    if (sdkLevelConsent && globalLevelConsent) {
      return d_2.a.COMBINED;
    }

    if (globalLevelConsent) {
      return d_2.a.GLOBAL;
    } else if (sdkLevelConsent) {
      return d_2.a.SDK;
    } else {
      return d_2.a.NONE;
    }
  }
}
