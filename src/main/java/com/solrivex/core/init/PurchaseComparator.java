/*
 * Orders ConnectData entries for sorting by grouping them on their server token, with a null token
 * counting as an empty string. Groups themselves follow String.compareTo order of the token.
 */
package com.solrivex.core.init;

import com.solrivex.tool.string.StringUtils;
import com.solrivex.vpn.connect.ConnectData;

import kotlin.jvm.internal.Intrinsics;

import java.util.Comparator;

final class PurchaseComparator<T> implements Comparator<ConnectData> {
  public static final PurchaseComparator INSTANCE = new PurchaseComparator<>();

  // Same group: preferred entries first, then by sort index; otherwise by group name.
  @Override public final int compare(ConnectData connectData, ConnectData followConnect) {
    // Inside a group an enabled server sorts before a disabled one; when both match, priorities
    // ascend, e.g. 3 against 5 gives -2, so the 3 comes first.
    return Intrinsics.areEqual(
        StringUtils.orDefault(connectData.getServerData().getToken(), ""),
        StringUtils.orDefault(followConnect.getServerData().getToken(), ""))
        ? (connectData.getServerData().isEnabled() ==
        followConnect.getServerData().isEnabled()
        ? connectData.getPriority()
        - followConnect.getPriority()
        : connectData.getServerData().isEnabled()
            ? -1
            : 1)
        : StringUtils.orDefault(connectData.getServerData().getToken(), "")
            .compareTo(StringUtils.orDefault(followConnect.getServerData().getToken(), ""));
  }
}
