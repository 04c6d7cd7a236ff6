/*
 * Marker interface with no methods, so implementing it adds no behaviour.
 */
package com.sylato.manager.callback;

public interface MarkerCallback {
    
}
