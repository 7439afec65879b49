package com.solrivex.core.di;

import l.c0;

/**
 * Resolved through b.a in EntryPointAccessor, for code that cannot receive the client by
 * injection.
 */
public interface OkHttpEntryPoint {
    c0 getOkHttpClient();
}
