package com.tortelin.device;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

/** Media files the host's device makes (a plain JPEG frame, an AMR take of silence, an MPEG-4 movie header) and how long an AMR file plays. */
public final class Media {

    private Media() {
    }

    /** A JPEG of width x height in one colour (0xRRGGBB). */
    public static byte[] jpeg(int width, int height, int rgb) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(rgb));
        g.fillRect(0, 0, width, height);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "jpg", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** AMR-NB of the given length: the file magic, then one "no data" frame per 20 ms. */
    public static byte[] amr(long millis) {
        byte[] magic = "#!AMR\n".getBytes(StandardCharsets.US_ASCII);
        int frames = (int) (millis / 20);
        byte[] file = new byte[magic.length + frames];
        System.arraycopy(magic, 0, file, 0, magic.length);
        for (int i = magic.length; i < file.length; i++) file[i] = 0x7C;
        return file;
    }

    /** An MPEG-4 file (ftyp, then moov with its mvhd) whose movie lasts millis. */
    public static byte[] mp4(long millis) {
        ByteBuffer ftyp = ByteBuffer.allocate(24);
        ftyp.putInt(24).put(ascii("ftyp")).put(ascii("isom")).putInt(0x200).put(ascii("isom")).put(ascii("mp42"));
        ByteBuffer mvhd = ByteBuffer.allocate(108);
        mvhd.putInt(108).put(ascii("mvhd")).putInt(0).putInt(0).putInt(0)
                .putInt(1000).putInt((int) millis).putInt(0x00010000).putShort((short) 0x0100)
                .put(new byte[10]);
        int[] matrix = {0x00010000, 0, 0, 0, 0x00010000, 0, 0, 0, 0x40000000};
        for (int m : matrix) mvhd.putInt(m);
        mvhd.put(new byte[24]).putInt(2);
        ByteBuffer file = ByteBuffer.allocate(24 + 8 + 108);
        file.put(ftyp.array()).putInt(8 + 108).put(ascii("moov")).put(mvhd.array());
        return file.array();
    }

    private static byte[] ascii(String s) {
        return s.getBytes(StandardCharsets.US_ASCII);
    }
}
