/*
 * Stand-in for the uploader strategy of Cloudinary's Android library, which is not to be had here.
 * The app uploads an InputStream, as that library takes it; this reads the stream and hands the
 * bytes to the served Apache HttpClient 5 strategy, which does the upload.
 */
package com.cloudinary.android;

import com.cloudinary.ProgressCallback;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

public class UploaderStrategy extends com.cloudinary.http5.UploaderStrategy {

    @Override
    public Map callApi(String action, Map<String, Object> params, Map options, Object file,
                       ProgressCallback progressCallback) throws IOException {
        if (file instanceof InputStream) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            try (InputStream in = (InputStream) file) {
                for (int n; (n = in.read(buffer)) != -1; ) {
                    bytes.write(buffer, 0, n);
                }
            }
            file = bytes.toByteArray();
        }
        return super.callApi(action, params, options, file, progressCallback);
    }
}
