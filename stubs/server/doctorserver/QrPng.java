// QR code PNG writer of DoctorServer, the replacement for the app's backend written for this project to run and test the app on this machine.
// A real QR encoder, kept small: byte mode, error correction level L, versions 1-5 (up to 106 bytes of content), fixed mask 0.
package doctorserver;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import javax.imageio.ImageIO;

final class QrPng {
    private static final int[] DATA_CODEWORDS = {0, 19, 34, 55, 80, 108};
    private static final int[] EC_CODEWORDS = {0, 7, 10, 15, 20, 26};

    private QrPng() {
    }

    /** Writes the QR code of content to file as a PNG, 8 pixels a module with a 4 module quiet zone. */
    static void write(String content, File file) throws IOException {
        boolean[][] m = encode(content.getBytes(StandardCharsets.UTF_8));
        int scale = 8, quiet = 4, size = (m.length + 2 * quiet) * scale;
        BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_BYTE_BINARY);
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                int r = y / scale - quiet, c = x / scale - quiet;
                boolean dark = r >= 0 && c >= 0 && r < m.length && c < m.length && m[r][c];
                img.setRGB(x, y, dark ? 0xFF000000 : 0xFFFFFFFF);
            }
        }
        ImageIO.write(img, "png", file);
    }

    static boolean[][] encode(byte[] text) {
        int version = 1;
        while (version <= 5 && DATA_CODEWORDS[version] - 2 < text.length) version++;
        if (version > 5) throw new IllegalArgumentException("QR content longer than 106 bytes");
        byte[] data = new byte[DATA_CODEWORDS[version]];
        int bit = 0;
        bit = put(data, bit, 4, 4);
        bit = put(data, bit, text.length, 8);
        for (byte b : text) bit = put(data, bit, b & 0xFF, 8);
        bit = put(data, bit, 0, Math.min(4, data.length * 8 - bit));
        for (int i = (bit + 7) / 8, pad = 0xEC; i < data.length; i++, pad ^= 0xEC ^ 0x11) data[i] = (byte) pad;
        byte[] ec = reedSolomon(data, EC_CODEWORDS[version]);
        byte[] all = new byte[data.length + ec.length];
        System.arraycopy(data, 0, all, 0, data.length);
        System.arraycopy(ec, 0, all, data.length, ec.length);

        int n = 17 + 4 * version;
        boolean[][] m = new boolean[n][n], fn = new boolean[n][n];
        for (int i = 0; i < n; i++) {
            set(m, fn, 6, i, i % 2 == 0);
            set(m, fn, i, 6, i % 2 == 0);
        }
        finder(m, fn, 3, 3);
        finder(m, fn, n - 4, 3);
        finder(m, fn, 3, n - 4);
        if (version > 1) {
            for (int dy = -2; dy <= 2; dy++)
                for (int dx = -2; dx <= 2; dx++)
                    set(m, fn, n - 7 + dy, n - 7 + dx, Math.max(Math.abs(dx), Math.abs(dy)) != 1);
        }
        // Format information: level L (01), mask 0 (000), BCH(15,5) protected.
        int format = 1 << 3, rem = format;
        for (int i = 0; i < 10; i++) rem = (rem << 1) ^ ((rem >>> 9) * 0x537);
        int bits = (format << 10 | rem) ^ 0x5412;
        for (int i = 0; i <= 5; i++) set(m, fn, i, 8, bitAt(bits, i));
        set(m, fn, 7, 8, bitAt(bits, 6));
        set(m, fn, 8, 8, bitAt(bits, 7));
        set(m, fn, 8, 7, bitAt(bits, 8));
        for (int i = 9; i < 15; i++) set(m, fn, 8, 14 - i, bitAt(bits, i));
        for (int i = 0; i < 8; i++) set(m, fn, 8, n - 1 - i, bitAt(bits, i));
        for (int i = 8; i < 15; i++) set(m, fn, n - 15 + i, 8, bitAt(bits, i));
        set(m, fn, n - 8, 8, true);

        int i = 0;
        for (int right = n - 1; right >= 1; right -= 2) {
            if (right == 6) right = 5;
            boolean upward = ((right + 1) & 2) == 0;
            for (int vert = 0; vert < n; vert++) {
                int y = upward ? n - 1 - vert : vert;
                for (int j = 0; j < 2; j++) {
                    int x = right - j;
                    if (fn[y][x]) continue;
                    boolean dark = i < all.length * 8 && ((all[i >>> 3] >>> (7 - (i & 7))) & 1) != 0;
                    m[y][x] = dark ^ ((x + y) % 2 == 0);
                    i++;
                }
            }
        }
        return m;
    }

    private static int put(byte[] data, int bit, int value, int count) {
        for (int i = count - 1; i >= 0; i--, bit++) {
            if (((value >>> i) & 1) != 0) data[bit >>> 3] |= 0x80 >>> (bit & 7);
        }
        return bit;
    }

    private static boolean bitAt(int value, int i) {
        return ((value >>> i) & 1) != 0;
    }

    private static void set(boolean[][] m, boolean[][] fn, int row, int col, boolean dark) {
        m[row][col] = dark;
        fn[row][col] = true;
    }

    /** A finder pattern with its light separator, centred on (row, col). */
    private static void finder(boolean[][] m, boolean[][] fn, int row, int col) {
        for (int dy = -4; dy <= 4; dy++) {
            for (int dx = -4; dx <= 4; dx++) {
                int r = row + dy, c = col + dx, dist = Math.max(Math.abs(dx), Math.abs(dy));
                if (r >= 0 && c >= 0 && r < m.length && c < m.length) set(m, fn, r, c, dist != 2 && dist != 4);
            }
        }
    }

    private static byte[] reedSolomon(byte[] data, int degree) {
        int[] divisor = new int[degree];
        divisor[degree - 1] = 1;
        int root = 1;
        for (int i = 0; i < degree; i++) {
            for (int j = 0; j < degree; j++) {
                divisor[j] = gfMultiply(divisor[j], root);
                if (j + 1 < degree) divisor[j] ^= divisor[j + 1];
            }
            root = gfMultiply(root, 2);
        }
        int[] result = new int[degree];
        for (byte b : data) {
            int factor = (b & 0xFF) ^ result[0];
            System.arraycopy(result, 1, result, 0, degree - 1);
            result[degree - 1] = 0;
            for (int i = 0; i < degree; i++) result[i] ^= gfMultiply(divisor[i], factor);
        }
        byte[] out = new byte[degree];
        for (int i = 0; i < degree; i++) out[i] = (byte) result[i];
        return out;
    }

    private static int gfMultiply(int x, int y) {
        int z = 0;
        for (int i = 7; i >= 0; i--) {
            z = (z << 1) ^ ((z >>> 7) * 0x11D);
            z ^= ((y >>> i) & 1) * x;
        }
        return z;
    }
}
