/*
 * Forwards a tap on a quick access icon to that item's launch. The context comes from the owning
 * layout, not from the clicked view.
 */
package com.solrivex.deershield.widget;

import android.content.Context;
import android.view.View;

final class QuickAccessClickListener implements View.OnClickListener {
    final QuickAccessData item;
    final DSQuickAccessLayout layout;

    QuickAccessClickListener(QuickAccessData quickAccessData, DSQuickAccessLayout dSQuickAccessLayout) {
        this.item = quickAccessData;
        this.layout = dSQuickAccessLayout;
    }

    @Override
    public final void onClick(View view) {
        QuickAccessData quickAccessData = this.item;
        Context context = this.layout.getContext();
        quickAccessData.launch(context);
    }
}
