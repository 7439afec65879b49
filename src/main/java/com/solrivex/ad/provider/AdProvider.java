/*
 * Factory whose subclasses decide how each ad's data object is built.
 */
package com.solrivex.ad.provider;

import com.solrivex.ad.model.AdData;

public abstract class AdProvider {

    public abstract AdData createAdData();

}
