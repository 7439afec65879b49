package com.solrivex.deershield;

/**
 * ActivityRetainedCImpl extends this and must supply every method of the listed interfaces.
 */
public abstract class ActivityRetainedInjectorBase implements g.a.b.c.b, g.a.b.d.d.a.a_2, g.a.b.d.d.b.d_2,
        g.a.c.a {
}
