package com.google.firebase.platforminfo;

import com.google.firebase.components.n_2;

import java.util.Iterator;
import java.util.Set;

/**
 * Joins the registered {@link f_2} entries into one space-separated string of name/version
 * pairs, followed by the entries of the shared {@link d_2} instance when it holds any.
 */
public class c implements i_2 {
  private final String a;
  private final d_2 b_3;

  c(Set<f_2> sdkInfos, d_2 registrar) {
    // The registered entries are joined once here; the registrar's entries are read again on every
    // call.
    this.a = d(sdkInfos);
    this.b_3 = registrar;
  }

  public static com.google.firebase.components.d_2<i_2> b() {
    return com.google.firebase.components.d_2.a(i_2.class)
        .b(n_2.h(f_2.class))
        .f(container -> new c(container.d(f_2.class), d_2.a()))
        .d();
  }

  /**
   * Each entry becomes "name/version", with single spaces between entries and none trailing. An
   * empty set gives "". Entries {a 1, b 2} give "a/1 b/2", in the set's iteration order.
   */
  private static String d(Set<f_2> libraries) {
    StringBuilder sdkInfoStringBuilder = new StringBuilder();
    for (Iterator<f_2> iterator = libraries.iterator(); iterator.hasNext(); ) {
      f_2 sdkInfo = iterator.next();
      sdkInfoStringBuilder.append(sdkInfo.b()).append('/').append(sdkInfo.c());
      if (iterator.hasNext()) {
        sdkInfoStringBuilder.append(' ');
      }
    }
    String sdkInfo = sdkInfoStringBuilder.toString();
    return sdkInfo;
  }

  @Override
  public String a() {
    // The joining space is added only when the registrar has entries.
    if (b_3.b().isEmpty()) {
      return a;
    } else {
      return a + " " + d(b_3.b());
    }
  }
}
