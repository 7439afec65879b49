/*
 * VPN service subclass that supplies its SDK base class with notification views, a tap target, app
 * allow and block lists, and ad preload domains. getCustomContentView and getCustomBigContentView
 * keep the views they build in fields. onNotificationUpdate rewrites those same views with a
 * switch icon and either elapsed time plus traffic or a connect label. NotificationFormatter turns
 * milliseconds and byte counts into text, and a lazily built color span highlights the duration.
 */
package com.solrivex.vpn;

import android.app.PendingIntent;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.widget.RemoteViews;

import androidx.core.content.ContextCompat;

import com.miderex.sdk.AppVpnService;

import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.random.Random;

import java.util.List;

public final class DeerShieldService extends AppVpnService {
    /**
     * Built on first use because resolving the color needs the service as a Context, which is not
     * yet attached while fields are initialized.
     */
    private final Lazy colorSpanLazy;
    /**
     * Both fields stay null until the matching getCustom view method has run, which is why
     * onNotificationUpdate checks for null.
     */
    private RemoteViews contentView;
    private RemoteViews bigContentView;

    {
        // 通知标题颜色
        Lazy spanLazy;
        spanLazy = LazyKt.lazy(new Function0<ForegroundColorSpan>() {
            @Override
            public final ForegroundColorSpan invoke() {
                return new ForegroundColorSpan(ContextCompat.getColor(
                        DeerShieldService.this,
                        R.color.notification_title_color
                ));
            }
        });
        this.colorSpanLazy = spanLazy;
    }

    public DeerShieldService() {
    }

    private final void appendDuration(Long l, SpannableStringBuilder spannableStringBuilder) {
        String text = NotificationFormatter.formatDuration(l);
        int length = spannableStringBuilder.length();
        spannableStringBuilder.append(text);
        // Only the duration text gets the color; flag 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, so
        // text appended later does not inherit the span.
        spannableStringBuilder.setSpan(this.getHighlightSpan(), length, length + text.length(), 33);
    }

    private final void appendTraffic(Long l, int formatRes, SpannableStringBuilder spannableStringBuilder) {
        // formatTraffic returns [number, unit]. The unit string serves as the format pattern with
        // the number as its argument, so the number appears only if that resource holds a
        // placeholder. The result is then passed as the argument of formatRes.
        String[] previous = NotificationFormatter.formatTraffic(l, this);
        Object object = previous[0];
        spannableStringBuilder.append(this.getString(
                formatRes,
                String.format(
                        previous[1],
                        object
                )
        ));
    }

    private final ForegroundColorSpan getHighlightSpan() {
        return (ForegroundColorSpan)this.colorSpanLazy.getValue();
    }

    private final void updateNotificationViews(
            RemoteViews remoteViews, boolean flag, CharSequence charSequence
    ) {
        int i4;
        if (flag) {
            i4 = R.id.iv_notification_switch;
            remoteViews.setImageViewResource(i4, R.drawable.icon_notification_switch_on);
        } else {
            i4 = R.id.iv_notification_switch;
            remoteViews.setImageViewResource(i4, R.drawable.icon_notification_switch_off);
        }

        remoteViews.setTextViewText(R.id.content, charSequence);
    }

    @Override
    public PendingIntent getConfigureIntent() {
        Intent intent = new Intent("com.solrivex.deershield.vpn");
        intent.putExtra("source", 65536);
        // 603979776 is FLAG_ACTIVITY_SINGLE_TOP combined with FLAG_ACTIVITY_CLEAR_TOP, so an
        // existing instance of the target activity is brought back with the activities above it
        // cleared.
        intent.setFlags(603979776);
        PendingIntent pendingIntent = PendingIntent.getActivity(
                this.getApplicationContext(), Random.Default.nextInt(1000), intent, PendingIntent.FLAG_IMMUTABLE);
        Intrinsics.checkNotNullExpressionValue(pendingIntent, "PendingIntent.getActivit\u2026t(1000), resultIntent, 0)");
        return pendingIntent;
    }

    @Override
    public RemoteViews getCustomBigContentView(boolean z) {
        // Each call builds a new view set that replaces the stored one, so later updates go to the
        // views returned most recently; both sizes use the same small layout.
        this.bigContentView = new RemoteViews(
                this.getPackageName(),
                R.layout.layout_notification_keep_alive_small
        );
        return this.bigContentView;
    }

    @Override
    public RemoteViews getCustomContentView(boolean z) {

        this.contentView = new RemoteViews(
                this.getPackageName(),
                R.layout.layout_notification_keep_alive_small
        );
        return this.contentView;
    }

    @Override
    public List<String> getPreloadAdsDomain() {
        return CollectionsKt.emptyList();
    }

    @Override
    public int getSmallIcon() {
        return R.drawable.icon_notification_large_logo;
    }

    @Override
    public List<String> getUserBlackListApps() {
        // 黑名单
        return CollectionsKt.listOf("deershield.vpn.security.applock");
    }

    @Override
    public List<String> getUserWhiteListApps() {
        // 白名单
        return CollectionsKt.emptyList();
    }

    @Override
    public void onNotificationUpdate(
            boolean connected, Long duration, Long upstream, Long downstream, String content, Boolean bool
    ) {
        // The connected text reads duration, three spaces, upstream, two spaces, downstream; for
        // example, 65,000 ms gives 01:05, and 2,048 bytes up gives the upstream string built from
        // 2 and the KB unit.
        if (connected) {
            SpannableStringBuilder builder = new SpannableStringBuilder();
            this.appendDuration(duration, builder);
            builder.append("   ");
            this.appendTraffic(upstream, R.string.notification_upstream, builder);
            builder.append("  ");
            this.appendTraffic(downstream, R.string.notification_downstream, builder);

            RemoteViews remoteViews = this.bigContentView;
            if (remoteViews != null) {
                this.updateNotificationViews(remoteViews, true, builder);
            }

            remoteViews = this.contentView;
            if (remoteViews != null) {
                this.updateNotificationViews(remoteViews, true, builder);
            }
        } else {

            // When disconnected, both views show the switch-off icon and the tab_connect string.
            RemoteViews remoteViews = this.bigContentView;
            if (remoteViews != null) {
                this.updateNotificationViews(
                        remoteViews, false, this.getString(R.string.tab_connect)
                );
            }

            remoteViews = this.contentView;
            if (remoteViews != null) {
                this.updateNotificationViews(
                        remoteViews, false, this.getString(R.string.tab_connect)
                );
            }
        }
    }
}
