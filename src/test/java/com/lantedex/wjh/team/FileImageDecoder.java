/*
 * Robolectric shadow for ImageDecoder that handles creation from a file descriptor by opening it
 * as a stream and passing it to the shadow's stream-based nCreate, with a 16 KB read buffer.
 */
package com.lantedex.wjh.team;

import android.graphics.ImageDecoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowImageDecoder;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;

/** Robolectric's legacy image decoder lacks SDK 35's file-descriptor form, which MediaStore.insertImage uses. */
@Implements(ImageDecoder.class)
public class FileImageDecoder extends ShadowImageDecoder {

    @Implementation
    protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean preferAnimation, ImageDecoder.Source src)
            throws IOException {
        return nCreate(new FileInputStream(fd), new byte[16 * 1024], preferAnimation, src);
    }
}
