/*
 * Declares a single action run by execute(), taking no arguments and returning nothing.
 */
package com.solrivex.resources.holder;

public interface Callback {
    void execute();
}
