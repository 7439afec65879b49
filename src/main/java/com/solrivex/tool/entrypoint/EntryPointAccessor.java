/*
 * Fetches the EntryPoint implementation from the Hilt component of the application that AppContext
 * holds, so AppContext.setApplication must have run first; the result is null-checked and cast.
 */
package com.solrivex.tool.entrypoint;

import com.solrivex.tool.util.AppContext;

import dagger.hilt.android.EntryPointAccessors;
import kotlin.jvm.internal.Intrinsics;

public
final class EntryPointAccessor {
   public static final EntryPoint getEntryPoint() {
      Object entryPoint = EntryPointAccessors.fromApplication(AppContext.INSTANCE.getApplication().getApplicationContext(), EntryPoint.class);
      Intrinsics.checkNotNullExpressionValue(entryPoint, "EntryPointAccessors.from…lsEntryPoint::class.java)");
      return (EntryPoint)entryPoint;
   }
}
