/*
 * Turns subscription period codes and micro-unit prices into numbers and localized text through
 * one shared instance. parsePeriod packs a unit code and a count into an int triple. toDays,
 * formatTotalCost and formatPeriodLabel all read that triple, while formatMonthlyPrice and
 * discountPercent do per-month price arithmetic.
 */
package com.solrivex.deershield.pricing;

import android.content.Context;

import deershield.vpn.security.applock.R;

import kotlin.text.StringsKt;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Currency;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class PriceFormatter {
    public static final PriceFormatter instance = new PriceFormatter();
    private static final Pattern DIGITS_PATTERN = Pattern.compile("[0-9]+");

    private PriceFormatter() {
    }

    /**
     * Uses fixed lengths of 365, 30 and 7 days. For example, "P3M" parses to {1, 3, 3} and returns
     * 90, and unit 3 returns the count unchanged as days.
     */
    public final int toDays(final String subscriptionPeriod) {
        final int[] periodData = parsePeriod(subscriptionPeriod);
        final int unit = periodData[0];
        if (unit == 0) {
            return periodData[1] * 365;
        } else if (unit == 1) {
            return periodData[1] * 30;
        } else if (unit == 2) {
            return periodData[1] * 7;
        } else {
            return periodData[1];
        }
    }

    public final String formatMonthlyPrice(final Context context, final String currencyCode, final long priceMicros, final int months) {
        // Divides micros by 1,000,000 and by months, then rounds half-down to two places:
        // 11,990,000 over 12 gives 0.9991…, which becomes 1.00 and is shown as "1.0" because
        // doubleValue drops trailing zeros. Zero months gives Infinity, which BigDecimal rejects
        // with NumberFormatException.
        final String finalMoney = String.valueOf(new BigDecimal(priceMicros / 1000.0 / 1000 / months).setScale(2, RoundingMode.HALF_DOWN).doubleValue());
        final String monthMoney = context.getString(R.string.per_month_money, Currency.getInstance(currencyCode).getSymbol(), finalMoney);
        return monthMoney;
    }

    public final int discountPercent(final long base, final long discounted, final int months) {
        // Subtracts the truncated ratio of the per-month discounted price to base from 100. For
        // example, 29,990,000 over 12 months against 4,990,000 gives 50.08, which truncates to 50,
        // so the result is 50.
        return 100 - (int) (discounted * 100.0 / base / months);
    }

    // [0]: unit (0 year, 1 month, 2 week, 3 day), [1]: count, [2]: count, in months for years
    public final int[] parsePeriod(final String subscriptionPeriod) {
        int value;
        try {
            final Matcher matcher = DIGITS_PATTERN.matcher(subscriptionPeriod);
            // Only the first run of digits counts, so "P1Y6M" yields 1. With no digits, or a run
            // too large for int, the count falls back to 1.
            if (matcher.find()) {
                value = Integer.parseInt(matcher.group());
            } else {
                value = 1;
            }
        } catch (Throwable e) {
            value = 1;
        }
        final int[] result = new int[3];
        result[1] = value;
        result[2] = value;
        // The check is case-sensitive and tests M before Y, so "P1Y6M" is treated as one month.
        // With no unit letter, result[0] keeps its default 0, which means years.
        if (StringsKt.contains(subscriptionPeriod, "M", false)) {
            result[0] = 1;
        } else if (StringsKt.contains(subscriptionPeriod, "Y", false)) {
            result[2] = value * 12;
            result[0] = 0;
        } else if (StringsKt.contains(subscriptionPeriod, "W", false)) {
            result[0] = 2;
        } else if (StringsKt.contains(subscriptionPeriod, "D", false)) {
            result[0] = 3;
        }
        return result;
    }

    public final String formatTotalCost(final Context context, final String total, final int[] data) {
        String string = "";
        final int outCase = data[0];
        // Only year (0) and month (1) produce text; week and day return the empty string. data[1]
        // chooses the plural form and also fills the count argument after total.
        if (outCase != 0) {
            if (outCase == 1) {
                string = context.getResources().getQuantityString(R.plurals.month_cost, data[1], new Object[]{total, data[1]});
            }
        } else {
            string = context.getResources().getQuantityString(R.plurals.year_cost, data[1], new Object[]{total, data[1]});
        }
        return string;
    }

    public final String formatPeriodLabel(final Context context, final int[] data) {
        String string = "";
        final int outCase = data[0];
        // Handles units the same way as formatTotalCost, but without the price argument.
        if (outCase != 0) {
            if (outCase == 1) {
                string = context.getResources().getQuantityString(R.plurals.month, data[1], new Object[]{data[1]});
            }
        } else {
            string = context.getResources().getQuantityString(R.plurals.year, data[1], data[1]);
        }
        return string;
    }
}
