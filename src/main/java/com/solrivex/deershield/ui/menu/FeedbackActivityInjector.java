/*
 * Lets the Hilt base class inject the feedback activity's fields.
 */
package com.solrivex.deershield.ui.menu;

public interface FeedbackActivityInjector {
    void inject(DSFeedbackActivity activity);
}
