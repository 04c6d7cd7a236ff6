package com.google.android.gms.tasks;

/** Stand-in for Google Play services' task completion listener (Play services can't be had here). */
public interface OnCompleteListener<T> {
    void onComplete(Task<T> task);
}
