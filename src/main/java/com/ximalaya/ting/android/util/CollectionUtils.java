/*
 * Creates a new empty ArrayList, its element type inferred at the call site.
 */
package com.ximalaya.ting.android.util;

import java.util.ArrayList;
import java.util.List;

public class CollectionUtils {
    public static final <T> List<T> newArrayList() {
        return new ArrayList<>();
    }
}
