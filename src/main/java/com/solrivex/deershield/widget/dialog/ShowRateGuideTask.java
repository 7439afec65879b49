/*
 * Shared runnable posted with a delay by RateGuideOverlay; running it builds and shows that
 * overlay.
 */
package com.solrivex.deershield.widget.dialog;

final class ShowRateGuideTask implements Runnable {
    public static final ShowRateGuideTask instance = new ShowRateGuideTask();

    ShowRateGuideTask() {
    }

    @Override
    public final void run() {
        RateGuideOverlay.show(RateGuideOverlay.instance);
    }
}
