/*
 * Single-method callback contract that receives a ConnectingFragment instance.
 */
package com.solrivex.deershield.ui.main.connect.control;

public interface ConnectingFragmentVisitor {
    void visit(ConnectingFragment connectingFragment);
}
