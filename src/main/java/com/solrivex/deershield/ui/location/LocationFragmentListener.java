package com.solrivex.deershield.ui.location;

/**
 * The generated fragment component implements this; HiltBaseFragment.inject() casts the component
 * to it to fill the location list page's members.
 */
public interface LocationFragmentListener {
    void onLocationFragmentReady(LocationSelectFragment locationSelectFragment);
}
