package com.evsaria.app.utils;

import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FileUtils {

    /**
     * Creates an empty, uniquely named JPEG file in the public pictures directory for the camera
     * to write into, for example JPEG_20240501_153000_123456.jpg.
     */
    public static File createImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        storageDir.mkdirs();
        return File.createTempFile("JPEG_" + timeStamp + "_", ".jpg", storageDir);
    }

    /**
     * The text after the last dot of the file name, without the dot: "jpg" for ".../a.b/photo.jpg".
     * A name without a dot is taken as a camera JPEG.
     */
    public static String getImageExtensionFromPath(String path) {
        String fileName = new File(path).getName();
        int dot = fileName.lastIndexOf('.');
        return dot == -1 ? "jpg" : fileName.substring(dot + 1);
    }
}
