/*
 * Converts the chosen region of an NV21 frame to RGB pixel by pixel and encodes it as a JPEG with
 * ImageIO, returning whether the write succeeded.
 */
package com.tortelin.device;

import android.graphics.ImageFormat;
import android.graphics.YuvImage;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageIO;

/**
 * The device's YUV-to-JPEG encoder behind YuvImage.compressToJpeg (native on a phone, missing under
 * Robolectric): turns the chosen region of an NV21 frame into RGB and writes it as a JPEG.
 */
@Implements(YuvImage.class)
public class DeviceYuvImage {

    @Implementation
    protected static boolean nativeCompressToJpeg(byte[] yuv, int format, int width, int height, int[] offsets,
                                                  int[] strides, int quality, OutputStream stream, byte[] tempStorage) {
        // Any format other than NV21 is refused with false and nothing is written.
        if (format != ImageFormat.NV21) return false;
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int luma = yuv[offsets[0] + y * strides[0] + x] & 0xFF;
                // NV21 keeps one interleaved V,U pair per 2x2 pixel block, V first: pixel (5,3)
                // reads the pair at byte 4 of chroma row 1.
                int vu = offsets[1] + (y / 2) * strides[1] + (x / 2) * 2;
                int v = (yuv[vu] & 0xFF) - 128, u = (yuv[vu + 1] & 0xFF) - 128;
                // Full-range YUV-to-RGB weights; e.g. luma 100 with v=+20 gives red 128.04, which
                // clamp rounds to 128.
                int r = clamp(luma + 1.402 * v), g = clamp(luma - 0.344 * u - 0.714 * v), b = clamp(luma + 1.772 * u);
                image.setRGB(x, y, (r << 16) | (g << 8) | b);
            }
        }
        try {
            // ImageIO.write gives false when it finds no JPEG writer, and an IOException also ends
            // as false.
            return ImageIO.write(image, "jpg", stream);
        } catch (IOException e) {
            return false;
        }
    }

    private static int clamp(double c) {
        // Rounds each channel and keeps it in 0..255 so it fits its 8 bits of the packed RGB int.
        return (int) Math.max(0, Math.min(255, Math.round(c)));
    }
}
