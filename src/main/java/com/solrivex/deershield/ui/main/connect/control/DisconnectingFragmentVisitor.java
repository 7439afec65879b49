/*
 * Single-method callback contract that receives a DisconnectingFragment instance.
 */
package com.solrivex.deershield.ui.main.connect.control;

public interface DisconnectingFragmentVisitor {
    void visit(DisconnectingFragment disconnectingFragment);
}
