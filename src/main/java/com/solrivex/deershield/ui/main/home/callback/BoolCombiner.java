/*
 * A callback that takes two boolean values and returns a single boolean derived from them.
 */
package com.solrivex.deershield.ui.main.home.callback;

public interface BoolCombiner {
    boolean combine(boolean first,boolean second);
}
