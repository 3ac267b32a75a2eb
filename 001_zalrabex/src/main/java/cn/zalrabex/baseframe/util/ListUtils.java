/*
 * Treats a null list the same as an empty one.
 */
package cn.zalrabex.baseframe.util;

import java.util.List;

public class ListUtils {
    public static <T> boolean isEmpty(List<T> list) {
        return list == null || list.isEmpty();
    }
}
