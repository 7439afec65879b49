/*
 * Immutable value holding the three strings an ad report event carries: provider, form and
 * placement id. Equality and hashing use all three fields and accept null in any of them.
 */
package com.solrivex.ad.report;

import kotlin.jvm.internal.Intrinsics;

/**
 * 从广告模型转换的广告上报的实体对象
 *
 */
public final class AdReportData {

    public AdReportData(String adProvider, String adForm, String placementId) {
        this.adProvider = adProvider;
        this.adForm = adForm;
        this.placementId = placementId;
    }

    public final String getAdForm() {
        return adForm;
    }

    private final String adForm;

    public final String getAdProvider() {
        return adProvider;
    }

    private final String adProvider;

    public final String getPlacementId() {
        return placementId;
    }

    private final String placementId;

    @Override
    public boolean equals(Object other) {
        // The same reference returns true at once; otherwise the other object must be an
        // AdReportData with all three fields equal, where null equals null.
        if (this != other) {
            if (other instanceof AdReportData) {
                AdReportData that = (AdReportData) other;
                if (Intrinsics.areEqual(this.adProvider, that.adProvider) && Intrinsics.areEqual(this.adForm, that.adForm) && Intrinsics.areEqual(this.placementId, that.placementId)) {
                    return true;
                }

                return false;
            }

            return false;
        } else {
            return true;
        }
    }

    public int hashCode() {
        // Combines as (provider*31 + form)*31 + placement, with null counting as 0; with provider
        // and form null and placement "a", the result is 97.
        String value = this.adProvider;
        int result = (value != null ? value.hashCode() : 0) * 31;
        value = this.adForm;
        result = (result + (value != null ? value.hashCode() : 0)) * 31;
        value = this.placementId;
        result += value != null ? value.hashCode() : 0;
        return result;
    }

    public String toString() {
        return "AdReportData(adProvider='" + this.adProvider + "', adForm='" + this.adForm + "', placementId='" + this.placementId + "')";
    }


}
