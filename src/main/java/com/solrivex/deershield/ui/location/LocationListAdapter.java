/*
 * Binds a RecyclerView list of location rows of two kinds: a header row per nation showing its
 * name and location count, and normal rows for single servers showing name, flag or star, signal
 * and a check mark. getItemType maps each LocationSelectData to a view type,
 * createDefaultViewHolder inflates the matching layout, and convert passes the row data plus the
 * adapter's current selection to the holder's bind. setSelectedItem changes that shared selection
 * and rebinds every row, so the check mark moves.
 */
package com.solrivex.deershield.ui.location;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.solrivex.resources.holder.BaseViewHolder;
import com.solrivex.resources.holder.adapter.DataAdapter;
import com.solrivex.resources.util.ViewInflater;
import com.solrivex.resources.widget.SignalView;
import com.solrivex.resources.widget.shape.RoundConstraintLayout;
import com.solrivex.resources.widget.shape.ShapeDelegate;
import com.solrivex.tool.image.NationalFlagLoader;
import com.solrivex.tool.string.StringUtils;
import com.solrivex.vpn.connect.ConnectData;
import com.solrivex.vpn.connect.ServerData;

import deershield.vpn.security.applock.R;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class LocationListAdapter extends DataAdapter<LocationSelectData> {
    /**
     * The current choice, passed to every bind. When it is null, the check still shows on rows
     * whose server id is also null.
     */
    private LocationSelectData selectedItem;

    @Override
    public void convert(BaseViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        // Holders that are not LocationViewHolder are left unbound instead of failing a cast.
        LocationViewHolder calc = (LocationViewHolder) (!(holder instanceof LocationViewHolder) ? null : holder);
        if (calc != null) {
            calc.bind(getData().get(position), this.selectedItem);
        }
    }

    @Override
    public int getItemType(int position) {
        // isHead() ^ true is the same as !isHead(): header rows give type 0 and all other rows
        // give type 1, the two values createDefaultViewHolder expects.
        return getData().get(position).isHead() ^ true ? 1 : 0;
    }

    @Override
    public BaseViewHolder createDefaultViewHolder(ViewGroup parent, int itemType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        // Only type 0 gets the header layout; any other type, not just 1, falls through to the
        // normal row.
        if (itemType == 0) {
            return new HeadViewHolder(
                ViewInflater.inflate(parent, R.layout.item_fragment_location_head));
        }
        return new NormalViewHolder(
            ViewInflater.inflate(parent, R.layout.item_fragment_location_normal));
    }

    public final void setSelectedItem(LocationSelectData selectedItem2) {
        this.selectedItem = selectedItem2;
        // Rebinds every row, because both the previously selected row and the newly selected row
        // must redraw their check mark, and their positions are not tracked.
        notifyDataSetChanged();
    }

    private static final class NormalViewHolder extends LocationViewHolder {
        /**
         * Pixel size of R.dimen.button_corner, read once per holder; getDimensionPixelOffset
         * truncates it to whole pixels.
         */
        private final int cornerRadius;

        public NormalViewHolder(View view) {
            super(view);
            Intrinsics.checkNotNullParameter(view, "view");
            Context context = view.getContext();
            Intrinsics.checkNotNullExpressionValue(context, "view.context");
            cornerRadius = context.getResources().getDimensionPixelOffset(R.dimen.button_corner);
        }

        @Override
        public void bind(LocationSelectData data, LocationSelectData selectedData) {
            Intrinsics.checkNotNullParameter(data, "data");
            ConnectData titleData = data.getConnectData();
            ServerData titleServer;
            String title;
            // A missing ConnectData or ServerData gives an empty title instead of a
            // NullPointerException.
            if (titleData != null && (titleServer = titleData.getServerData()) != null) {
                title = titleServer.getName();
            } else {
                title = null;
            }
            setText(com.jeremyliao.liveeventbus.R.id.title, StringUtils.orDefault(title, ""));
            View rootView = getRootView();
            if (!(rootView instanceof RoundConstraintLayout)) {
                rootView = null;
            }
            RoundConstraintLayout view = (RoundConstraintLayout) rootView;
            boolean isFirst = data.isFirst();
            boolean isLast = data.isLast();
            if (view != null) {
                ShapeDelegate delegate = view.getDelegate();
                if (delegate != null) {
                    // The first two radii follow isFirst and the last two follow isLast. A first
                    // row rounds one pair, a last row rounds the other, middle rows round none,
                    // and a row that is both first and last rounds all four.
                    delegate.setCornerRadii(cornerRadiusFor(isFirst), cornerRadiusFor(isFirst), cornerRadiusFor(isLast), cornerRadiusFor(isLast));
                }
            }
            // The divider shows under every row except the last.
            setVisible(R.id.line, !isLast);
            ConnectData iconData = data.getConnectData();
            ServerData iconServer;
            // Starred servers show the filled star instead of a flag. Otherwise the flag loads
            // from the server's flag string, or from an empty string when none is known.
            if (iconData != null && (iconServer = iconData.getServerData()) != null && iconServer.isStarred()) {
                setImageResource(com.jeremyliao.liveeventbus.R.id.icon, R.drawable.ic_starfill_normal);
            } else {
                NationalFlagLoader nationalFlagLoader = NationalFlagLoader.instance;
                ImageView imageView = (ImageView) findViewOrThrow(com.jeremyliao.liveeventbus.R.id.icon);
                ConnectData flagData = data.getConnectData();
                ServerData flagServer;
                String str;
                if (flagData == null || (flagServer = flagData.getServerData()) == null) {
                    str = null;
                } else {
                    str = flagServer.getFlag();
                }
                nationalFlagLoader.loadNationalFlag(imageView, StringUtils.orDefault(str, ""));
            }
            SignalView signalView = (SignalView) findViewOrThrow(R.id.view_signal);
            ConnectData signalData = data.getConnectData();
            // Rows without connect data show signal level 0.
            signalView.setSignal(signalData != null ? signalData.getSignal() : 0);
            ConnectData idData = data.getConnectData();
            ServerData idServer;
            Integer id;
            if (idData != null && (idServer = idData.getServerData()) != null) {
                id = idServer.getId();
            } else {
                id = null;
            }
            Integer selectedId = null;
            if (selectedData != null) {
                ConnectData selectedConnect = selectedData.getConnectData();
                if (selectedConnect != null) {
                    ServerData selectedServer = selectedConnect.getServerData();
                    if (selectedServer != null) {
                        selectedId = selectedServer.getId();
                    }
                }
            }
            // Intrinsics.areEqual compares the two Integer ids by value and treats two nulls as
            // equal. So with no selection, a row whose server has no id also shows the check.
            setVisible(R.id.check, Intrinsics.areEqual(id, selectedId));
        }

        /**
         * Returns the stored radius for a rounded side and 0 for a square one. For example,
         * isFirst true and isLast false gives radius, radius, 0, 0.
         */
        public final int cornerRadiusFor(boolean z) {
            if (z) {
                return this.cornerRadius;
            }
            return 0;
        }
    }

    private static abstract class LocationViewHolder extends BaseViewHolder {
        public LocationViewHolder(View view) {
            super(view);
            Intrinsics.checkNotNullParameter(view, "view");
        }

        public abstract void bind(LocationSelectData locationSelectData, LocationSelectData locationSelectData2);

        /** The rows' names for BaseViewHolder's setText2 / setImageResource2. */
        final BaseViewHolder setText(int id, CharSequence text) {
            return setText2(id, text);
        }

        final BaseViewHolder setImageResource(int id, int resId) {
            return setImageResource2(id, resId);
        }
    }

    private static final class HeadViewHolder extends LocationViewHolder {
        public HeadViewHolder(View view) {
            super(view);
            Intrinsics.checkNotNullParameter(view, "view");
        }

        @Override
        public void bind(LocationSelectData data, LocationSelectData selectedData) {
            Intrinsics.checkNotNullParameter(data, "data");
            List<ConnectData> list = data.getConnectDataList();
            ConnectData first;
            ServerData serverData;
            String nation;
            // The nation comes from the first entry only; an empty or null list gives empty nation
            // text.
            if (list != null && (first = CollectionsKt.getOrNull(list, 0)) != null && (serverData = first.getServerData()) != null) {
                nation = serverData.getNation();
            } else {
                nation = null;
            }
            setText(R.id.tv_nation, StringUtils.orDefault(nation, ""));
            List<ConnectData> connectDataList = data.getConnectDataList();
            int count = connectDataList != null ? connectDataList.size() : 0;
            Context context = getRootView().getContext();
            Intrinsics.checkNotNullExpressionValue(context, "view.context");
            // count both picks the plural form and fills its placeholder, e.g. 3 entries use the
            // form for 3 with 3 as the argument. A null list counts as 0.
            setText(R.id.tv_location, context.getResources().getQuantityString(R.plurals.locations, count, Integer.valueOf(count)));
        }
    }
}
