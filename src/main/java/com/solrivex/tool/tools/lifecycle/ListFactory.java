/*
 * Zero-argument Kotlin function singleton that returns a new empty ArrayList on each invoke;
 * ProcessHelper passes it to LazyKt.lazy so its listener list is built only on first use.
 */
package com.solrivex.tool.tools.lifecycle;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import java.util.ArrayList;
import java.util.List;

final class ListFactory extends Lambda<List<AppFrontBackListener>> implements Function0<List<AppFrontBackListener>> {
    public static final ListFactory INSTANCE = new ListFactory();

    ListFactory() {
        super(0);
    }

    @Override // kotlin.jvm.functions.Function0
    public final List<AppFrontBackListener> invoke() {
        return new ArrayList<>();
    }
}
