package com.google.firebase.platforminfo;

import android.content.Context;

import com.google.firebase.components.n_2;

/**
 * Creates components that register {@link f_2} entries.
 */
public class h_2 {

  /** Creates a component holding a fixed {@link f_2} for the given name and version. */
  public static com.google.firebase.components.d_2<?> a(String name, String version) {
    // The entry is built once here, so every use of this component gets the same name and version.
    return com.google.firebase.components.d_2.g(
    		f_2.a(name, version), f_2.class);
  }

  /** Creates a component whose {@link f_2} version is derived from the {@link Context}. */
  public static com.google.firebase.components.d_2<?> b(String sdkName, final a<Context> versionExtractor) {
    com.google.firebase.components.d_2.b<f_2> builder =
        com.google.firebase.components.d_2.h(f_2.class);
    // Context is declared as a required dependency so that the container can hand it to the
    // factory below.
    builder.b(n_2.g(Context.class));
    // versionExtractor runs only when the factory is invoked with a container, not when this
    // method runs.
    builder.f(
        container -> f_2.a(
            sdkName, versionExtractor.a(container.a(Context.class))));
    return builder.d();
  }

  /** A function that derives a string from the given object. */
  public interface a<T> {
    /**
     * Derives the string.
     *
     * @param anything The object to derive the string from.
     * @return The derived string.
     */
    String a(T anything);
  }
}
