package com.solrivex.core.init;

import com.solrivex.tool.string.StringUtils;
import com.solrivex.vpn.connect.ConnectData;

import kotlin.jvm.internal.Intrinsics;

import java.util.Comparator;

/**
 * Null group names count as "", so they equal each other and sort before every named group.
 */
final class PurchaseComparator<T> implements Comparator<ConnectData> {
  public static final PurchaseComparator INSTANCE = new PurchaseComparator<>();

  // Same group: preferred entries first, then by sort index; otherwise by group name.
  @Override public final int compare(ConnectData connectData, ConnectData followConnect) {
    return Intrinsics.areEqual(
        StringUtils.orDefault(connectData.getInfo().getGroupName(), ""),
        StringUtils.orDefault(followConnect.getInfo().getGroupName(), ""))
        ? (connectData.getInfo().isPreferred() ==
        followConnect.getInfo().isPreferred()
        ? connectData.getSortIndex()
        - followConnect.getSortIndex()
        : connectData.getInfo().isPreferred()
            ? -1
            : 1)
        : StringUtils.orDefault(connectData.getInfo().getGroupName(), "")
            .compareTo(StringUtils.orDefault(followConnect.getInfo().getGroupName(), ""));
  }
}
