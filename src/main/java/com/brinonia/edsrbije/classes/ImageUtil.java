/*
 * Converts between bitmaps and base64 data-URI strings and shrinks bitmaps before encoding.
 * reduceSize scales by pixel count and turns landscape images upright. reduceSizev2 fits the
 * longer side to 1280 pixels. reduceSize returns the same bitmap when no change is needed;
 * otherwise both return a new scaled bitmap.
 */
package com.brinonia.edsrbije.classes;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

public class ImageUtil {

    /**
     * Drops everything up to and including the first comma, so a data-URI prefix is ignored. With
     * no comma, indexOf gives -1 and the whole string is decoded. Invalid base64 throws
     * IllegalArgumentException, and bytes that are not an image make decodeByteArray return null.
     */
    public static Bitmap convert(String base64Str) throws IllegalArgumentException
    {
        byte[] decodedBytes = Base64.decode(
                base64Str.substring(base64Str.indexOf(",") + 1),
                Base64.DEFAULT
        );

        return BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);
    }

    /**
     * Encodes as JPEG at quality 80 and adds a JPEG data-URI header, so convert(String) can read
     * the result back.
     */
    public static String convert(Bitmap bitmap)
    {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, outputStream);
        return "data:image/jpeg;base64," + Base64.encodeToString(outputStream.toByteArray(), Base64.DEFAULT);
    }

    /**
     * Pixel-count budget that reduceSize divides by.
     */
    public static int MAX_SIZE = 1000000;

    public static Bitmap reduceSize(Bitmap bitmap)
    {
        int height = bitmap.getHeight();
        int width = bitmap.getWidth();

        long size = width * height;

        // This is integer division, so an image is resized only once it holds at least twice
        // MAX_SIZE pixels. At 1,999,999 pixels the ratio is 1 and the bitmap is returned as is.
        long ratio = size / MAX_SIZE;

        if (ratio <= 1)
            return bitmap;

        // Dividing each side by the square root shrinks the area by about ratio. For example, 3000
        // × 2000 gives ratio 6, multiplier ≈ 2.449 and a 1225 × 817 target.
        double multiplier = Math.sqrt(ratio);

        int newWidth = (int)Math.round(width / multiplier);
        int newHeight = (int)Math.round(height / multiplier);

        if (width > height) {
            // landscape images are rotated to portrait before scaling
            Matrix matrix = new Matrix();
            matrix.postRotate(90.0f);
            Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
            // A 90° turn swaps width and height, so the target is passed as newHeight × newWidth.
            // The 3000 × 2000 example ends as 817 × 1225.
            return Bitmap.createScaledBitmap(rotated, newHeight, newWidth, true);
        }

        return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
    }

    /**
     * Sets the longer side to 1280 and scales the other with integer arithmetic, so 4000 × 3000
     * becomes 1280 × 960. Smaller images are enlarged the same way, and filtering is off.
     */
    public static Bitmap reduceSizev2(Bitmap bitmap){
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int newWidth = 1280;
        int newHeight = 1280;

        if (width > height) {
            // landscape
            newHeight = height * 1280 / width;
        } else {
            // portrait or square
            newWidth = width * 1280 / height;
        }

        return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, false);
    }
}
