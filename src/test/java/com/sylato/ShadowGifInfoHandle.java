/*
 * Makes the GIF library's native open of a file descriptor fail under Robolectric, so GIF views
 * fall back to an ordinary drawable.
 */
package com.sylato;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.FileDescriptor;
import java.io.IOException;

/**
 * The GIF library's native decoder on the host, where it cannot load: it opens no GIF, so a
 * GifImageView shows its image as a plain drawable, as the library does for a file that is not a GIF.
 */
@Implements(className = "pl.droidsonroids.gif.GifInfoHandle", isInAndroidSdk = false)
public class ShadowGifInfoHandle {
    @Implementation
    protected static long openFileDescriptor(FileDescriptor fd, long offset, boolean closeOriginal) throws IOException {
        // Thrown for every descriptor, offset and flag, so nothing is ever read from fd.
        throw new IOException("no GIF decoder on the host");
    }
}
