package com.lanrivio.blur;

import android.graphics.Bitmap;
import java.nio.ByteBuffer;

/**
 * NativeBlur's blur pass in plain Java, for when librealtime_blur does not load: a box blur of
 * each channel of an ARGB_8888 bitmap, written back into the bitmap's own pixels (through the
 * pixel buffer, as the native pass does, so an immutable copy is blurred too).
 */
final class JavaBlur {
    private JavaBlur() {
    }

    /** Pass 0 blurs along each of the first {@code height} rows, pass 1 down each column of them. */
    static void blurPass(Bitmap bitmap, int radius, int pass, int height) {
        int width = bitmap.getWidth();
        int rows = Math.min(height, bitmap.getHeight());
        if (bitmap.getConfig() != Bitmap.Config.ARGB_8888 || radius < 1 || width < 1 || rows < 1) {
            return;
        }
        int stride = bitmap.getRowBytes();
        ByteBuffer buffer = ByteBuffer.allocate(stride * bitmap.getHeight());
        bitmap.copyPixelsToBuffer(buffer);
        byte[] pixels = buffer.array();
        if (pass == 0) {
            for (int y = 0; y < rows; y++) {
                blurLine(pixels, y * stride, 4, width, radius);
            }
        } else {
            for (int x = 0; x < width; x++) {
                blurLine(pixels, x * 4, stride, rows, radius);
            }
        }
        buffer.rewind();
        bitmap.copyPixelsFromBuffer(buffer);
    }

    /** Averages each pixel of a line with the radius pixels either side; the end pixels repeat. */
    private static void blurLine(byte[] pixels, int start, int step, int count, int radius) {
        int[] line = new int[count];
        int window = radius * 2 + 1;
        for (int channel = 0; channel < 4; channel++) {
            for (int i = 0; i < count; i++) {
                line[i] = pixels[start + i * step + channel] & 0xff;
            }
            int sum = 0;
            for (int i = -radius; i <= radius; i++) {
                sum += line[clamp(i, count)];
            }
            for (int i = 0; i < count; i++) {
                pixels[start + i * step + channel] = (byte) (sum / window);
                sum += line[clamp(i + radius + 1, count)] - line[clamp(i - radius, count)];
            }
        }
    }

    private static int clamp(int i, int count) {
        return i < 0 ? 0 : Math.min(i, count - 1);
    }
}
