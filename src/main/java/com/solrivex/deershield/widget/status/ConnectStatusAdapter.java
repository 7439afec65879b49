/*
 * Binds a list of connection-status messages into rows that have a title and a round tip marker.
 * Every row except the last is drawn in the muted "press" color. The last row is highlighted: red
 * for a retry message, otherwise the primary or tertiary main color, chosen by the constructor
 * flag.
 */
package com.solrivex.deershield.widget.status;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.solrivex.deershield.widget.message.ConnectMessage;
import com.solrivex.resources.holder.BaseViewHolder;
import com.solrivex.resources.holder.adapter.DataAdapter;
import com.solrivex.resources.util.ViewInflater;
import com.solrivex.resources.widget.shape.RoundView;
import com.solrivex.resources.widget.shape.ShapeDelegate;

import kotlin.jvm.internal.Intrinsics;

public final class ConnectStatusAdapter extends DataAdapter<ConnectMessage> {
    /**
     * Picks the last row's marker color for non-retry messages: tertiary when true, primary when
     * false.
     */
    private final boolean useTertiaryColor;

    public ConnectStatusAdapter(boolean useTertiaryColor) {
        this.useTertiaryColor = useTertiaryColor;
    }

    @Override
    public void convert(BaseViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        ConnectMessage msg = getData().get(position);
        holder.setText2(deershield.vpn.security.applock.R.id.item_view_title, msg.getTitle());
        // Only the final row counts as the current status. With three messages, rows 0 and 1 take
        // the muted color and row 2 is highlighted; with a single message, row 0 is the last row.
        if (position != getData().size() - 1) {
            holder.setTextColor2(deershield.vpn.security.applock.R.id.item_view_title, ContextCompat.getColor(holder.getContext2(), deershield.vpn.security.applock.R.color.press));
            ShapeDelegate delegate = ((RoundView) holder.findViewOrThrow(deershield.vpn.security.applock.R.id.item_view_tip)).getDelegate();
            Context context = holder.getContext2();
            int colorRes = deershield.vpn.security.applock.R.color.press;
            delegate.setBackgroundColor(ContextCompat.getColor(context, colorRes));
        } else {
            holder.setTextColor2(deershield.vpn.security.applock.R.id.item_view_title, ContextCompat.getColor(holder.getContext2(), deershield.vpn.security.applock.R.color.title_second));
            ShapeDelegate delegate;
            Context context;
            int colorRes;
            // A retry message in the last row gets a red marker, and its title still uses the
            // secondary title color.
            if (msg.isRetry()) {
                delegate = ((RoundView) holder.findViewOrThrow(deershield.vpn.security.applock.R.id.item_view_tip)).getDelegate();
                context = holder.getContext2();
                colorRes = deershield.vpn.security.applock.R.color.red;
            } else {
                delegate = ((RoundView) holder.findViewOrThrow(deershield.vpn.security.applock.R.id.item_view_tip)).getDelegate();
                context = holder.getContext2();
                colorRes = useTertiaryColor ? deershield.vpn.security.applock.R.color.main_tertiary : deershield.vpn.security.applock.R.color.main_primary;
            }

            delegate.setBackgroundColor(ContextCompat.getColor(context, colorRes));
        }

    }

    @Override
    public BaseViewHolder createDefaultViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        View itemView = ViewInflater.INSTANCE.inflate(parent, deershield.vpn.security.applock.R.layout.item_view_connect_status);
        // Every row uses the same layout; viewType is not used to choose between layouts.
        return new ConnectStatusHolder(itemView);
    }

    private static final class ConnectStatusHolder extends BaseViewHolder {
        public ConnectStatusHolder(View view) {
            super(view);
            Intrinsics.checkNotNullParameter(view, "view");
        }
    }
}
