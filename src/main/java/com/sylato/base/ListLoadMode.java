/*
 * Enumerates three list loading modes: setting data, pull to refresh, and loading more.
 */
package com.sylato.base;

public enum ListLoadMode {
	SET_DATA, PULL_TO_REFRESH, LOAD_MORE
}
