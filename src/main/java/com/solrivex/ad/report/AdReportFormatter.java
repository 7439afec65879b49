/*
 * Turns an AdData into AdReportData from its network name and ad unit id, always with the form
 * "interstitial_ad".
 */
package com.solrivex.ad.report;

import com.solrivex.ad.model.AdData;

/**
 * 将广告数据转换为广告上报数据格式
 *
 * @see AdData
 * @see AdReportData
 */
public final class AdReportFormatter {

    public static final AdReportData toAdReportData(AdData adData){
        return new AdReportData(adData.getNetworkName(), "interstitial_ad", adData.getAdUnitId());
    }

}
