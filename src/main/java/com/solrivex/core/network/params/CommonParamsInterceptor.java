package com.solrivex.core.network.params;

import i.f0.d.m_2;

import l.e0;
import l.g0;
import l.y;
import l.z;

/**
 * Rebuilds each request with its URL passed through CommonParams.addCommonParams before handing it
 * on.
 */
public final class CommonParamsInterceptor implements z {
    @Override // l.z
    public g0 a(z.a chain) {
        m_2.e(chain, "chain");

        e0 request = chain.g();
        e0.a builder = request.h();

        y httpUrl = CommonParams.INSTANCE.addCommonParams(request.j());
        builder.l(httpUrl);
        e0 newRequest = builder.b();
        return chain.a(newRequest);
    }
}
