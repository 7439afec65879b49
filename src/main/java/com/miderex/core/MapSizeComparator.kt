package com.miderex.core

/**
 * Orders triples by their third map's size, largest first, with a null map counted as zero; sizes
 * 3 and 1 compare as -1.
 */
class MapSizeComparator<T> : Comparator<T> {
	override fun compare(r: T, l: T): Int {
		return ((l as Triple<*, *, HashMap<*, *>?>).third?.size ?: 0).compareTo((r as Triple<*, *, HashMap<*, *>?>).third?.size ?: 0)
	}
}
