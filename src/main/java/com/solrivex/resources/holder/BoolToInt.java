package com.solrivex.resources.holder;

/**
 * 将布尔值转换为 0/1。
 */
public final class BoolToInt {
    /**
     * The adapter adds 0 or 1 per optional row with this when it converts positions and counts.
     */
    public static final int toInt(boolean flag) {// 将布尔值转换为 1 或 0 的工具函数
        return flag ? 1 : 0;
    }
}
