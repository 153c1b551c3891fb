/*
 * Holds a null-tolerant emptiness check for collections; the private constructor blocks instances.
 */
package com.tornerio.android.common.utils;

import java.util.Collection;

/**
 * 数据类型工具
 */
public final class DataTypeUtil {

    private DataTypeUtil() {
    }

    /**
     * 集合为null或没有元素
     */
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
