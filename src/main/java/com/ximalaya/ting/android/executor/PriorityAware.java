/*
 * Declares an empty interface with no methods for implementers to provide.
 */
package com.ximalaya.ting.android.executor;

public interface PriorityAware {
}
