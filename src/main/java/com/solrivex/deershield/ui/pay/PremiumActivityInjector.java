/*
 * Fills a premium purchase activity's injected members; Hilt_DSPayPremiumActivity calls it.
 */
package com.solrivex.deershield.ui.pay;

public interface PremiumActivityInjector {
    void inject(DSPayPremiumActivity activity);
}
