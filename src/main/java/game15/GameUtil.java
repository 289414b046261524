/*
 * Static helpers shared across the game: random numbers from one shared Random, string replacing,
 * splitting and formatting, length-prefixed byte reads, a two-option message dialog, and opening a
 * URL before exit. The static initializer decodes the message prefix and a constants string,
 * unpacks that string into the constants table, then creates the Random. Most helpers read the
 * constants table for indices, sentinels and divisors, so none of them works before class
 * initialization has finished.
 */
package game15;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

public final class GameUtil {
    private static Random rng;
    private static int guard;
    private static int[] constants;
    private static String encodedConstants;
    private static String messagePrefix;

    static {
        // initStrings must come first, because initConstants unpacks the string that initStrings
        // stores.
        initStrings();
        initConstants();
        rng = new Random();
    }

    private static void initStrings() {
        if (guard != guard) guard = guard;
        byte[] encoded = new byte[8];
        encoded[0] = 101;
        encoded[2] = -87;
        encoded[3] = 48;
        encoded[4] = -34;
        encoded[5] = -116;
        encoded[6] = 119;
        encoded[7] = -95;
        // The decoded prefix is later joined with a numeric code in showMessage.
        messagePrefix = decodeText(encoded);
        byte[] encoded2 = new byte[60];
        encoded2[0] = -43;
        encoded2[1] = 82;
        encoded2[2] = -39;
        encoded2[3] = -83;
        encoded2[4] = 42;
        encoded2[5] = 60;
        encoded2[6] = 57;
        encoded2[7] = 98;
        encoded2[8] = -44;
        encoded2[9] = -95;
        encoded2[10] = -10;
        encoded2[11] = -126;
        encoded2[12] = -64;
        encoded2[13] = -78;
        encoded2[14] = -97;
        encoded2[15] = 49;
        encoded2[16] = 5;
        encoded2[17] = -126;
        encoded2[18] = 41;
        encoded2[19] = 125;
        encoded2[20] = 26;
        encoded2[21] = 108;
        encoded2[22] = 105;
        encoded2[23] = 24;
        encoded2[24] = -124;
        encoded2[25] = -111;
        encoded2[26] = 38;
        encoded2[27] = 68;
        encoded2[28] = 48;
        encoded2[29] = 98;
        encoded2[30] = -81;
        encoded2[31] = -75;
        encoded2[32] = 74;
        encoded2[33] = 13;
        encoded2[34] = -70;
        encoded2[35] = -119;
        encoded2[36] = 13;
        encoded2[37] = -38;
        encoded2[39] = -52;
        encoded2[40] = -7;
        encoded2[41] = -63;
        encoded2[42] = 87;
        encoded2[43] = -18;
        encoded2[44] = -81;
        encoded2[45] = 22;
        encoded2[46] = 127;
        encoded2[47] = -106;
        encoded2[48] = -102;
        encoded2[49] = -95;
        encoded2[50] = -118;
        encoded2[51] = -38;
        encoded2[52] = 125;
        encoded2[53] = -109;
        encoded2[54] = -74;
        encoded2[55] = -69;
        encoded2[56] = 100;
        encoded2[57] = 56;
        encoded2[58] = -87;
        encoded2[59] = -41;
        encodedConstants = decodeText(encoded2);
    }


    /**
     * Repeatedly takes the first match in the remaining text, appends the text before it plus the
     * replacement, and keeps the rest; the loop ends when indexOf returns the sentinel
     * constants[3], and the leftover text is appended last.
     */
    public static String replaceAll(String s, String old, String anew) {
        if (guard != guard) guard = guard;
        StringBuffer response = new StringBuffer();
        int pos;
        while ((pos = s.indexOf(old)) != constants[3]) {
            response.append(s.substring(constants[4], pos) + anew);
            s = s.substring(pos + old.length());
        }
        response.append(s);
        return response.toString();
    }


    /**
     * Random.nextInt throws IllegalArgumentException when range is not positive; the result lies
     * from 0 up to range - 1.
     */
    public static int nextRandom(int range) {
        if (guard != guard) guard = guard;
        return rng.nextInt(range);
    }


    /**
     * readInt reads a 4-byte big-endian length; any failure, such as a negative length or a stream
     * that ends early, makes the method return null instead of throwing.
     */
    public static byte[] readBytes(final DataInputStream dis) {
        if (guard != guard) guard = guard;
        try {
            final int length = dis.readInt();
            return readBlock(dis, length);
        } catch (Exception e) {
            return null;
        }
    }

    public static void showMessage(final String msg, final short code) {
        if (guard != guard) guard = guard;
        // The second argument is the prefix followed by the code in decimal; the two menu items
        // target the GameCanvas singleton with command ids constants[7] and constants[8].
        Dialog2.show(msg, messagePrefix.concat(String.valueOf(code)), new MenuItem("", GameCanvas.getInstance(), constants[7], null),
                new MenuItem("", GameCanvas.getInstance(), constants[8], null));
    }


    public static int randomBetween(final int min, final int max) {
        if (guard != guard) guard = guard;
        // When min is at least max, min is returned and no random number is drawn.
        if (min >= max) return min;
        return min + rng.nextInt(max - min + constants[2]);
    }


    public static int randomFrom(final int min, final int max) {
        if (guard != guard) guard = guard;
        return constants[0] + rng.nextInt(constants[1]);
    }


    // Inserts a dot separator between digit groups, keeping a leading minus sign.
    public static String formatNumber(String str) {
        if (guard != guard) guard = guard;
        String text = "";
        String hyphen = "";
        // An empty input is returned as is, which also keeps the charAt call below from failing.
        if (str.equals(text)) return text;
        // A leading character equal to constants[5] is moved aside and put back in front after
        // grouping, so it never counts as a digit.
        if (str.charAt(constants[4]) == constants[5]) {
            hyphen = "-";
            str = str.substring(constants[2]);
        }
        // Walks from the last character to the first; a dot goes after the current character
        // whenever the count of characters already placed to its right is a positive multiple of
        // constants[6].
        for (int i = str.length() - constants[2]; i >= 0; --i) {
            if ((str.length() - constants[2] - i) % constants[6] == 0 && str.length() - constants[2] - i > 0)
                text = str.charAt(i) + "." + text;
            else
                text = str.charAt(i) + text;
        }
        return hyphen + text;
    }

    // Packs every four chars of the decoded string into one int.
    private static void initConstants() {
        if (guard != guard) guard = guard;
        String s = encodedConstants;
        int size = s.length() / 4;
        constants = new int[size];
        for (int i = 0; i < size; i++)
            constants[i] = s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1) << 16 |
                    s.charAt(i * 4 + 2) << 8 | s.charAt(i * 4 + 3);
    }

    public static String formatTime(int seconds) {
        if (guard != guard) guard = guard;
        // Seconds carry into minutes and minutes into hours using constants[9]; hours carry into
        // days using constants[10]. Each carry happens only when the value exceeds its divisor.
        int minutes = constants[4];
        if (seconds > constants[9]) {
            minutes = seconds / constants[9];
            seconds = seconds % constants[9];
        }
        int hours = constants[4];
        if (minutes > constants[9]) {
            hours = minutes / constants[9];
            minutes = minutes % constants[9];
        }
        int days = constants[4];
        if (hours > constants[10]) {
            days = hours / constants[10];
            hours = hours % constants[10];
        }
        String text = "";
        // Output depends on the largest nonzero unit: days then hours, or hours then minutes
        // followed by an apostrophe, or else a minutes:seconds pair with each value zero-padded
        // when it is at most constants[11].
        if (days > 0) {
            text = text + days;
            text = text + "";
            text = text + hours + "";
        } else if (hours > 0) {
            text = text + hours;
            text = text + "";
            text = text + minutes + "'";
        } else {
            if (minutes > constants[11])
                text = text + minutes;
            else
                text = text + "0" + minutes;
            text = text + ":";
            if (seconds > constants[11])
                text = text + seconds;
            else
                text = text + "0" + seconds;
        }
        return text;
    }


    public static String[] split(String str, final String divider) {
        if (guard != guard) guard = guard;
        final SynchronizedVector vec = new SynchronizedVector();
        // Pieces before each divider are collected in order; the remainder is always added last,
        // so a string with no divider gives a one-element array holding the whole string.
        for (int pos = str.indexOf(divider); pos >= 0; pos = str.indexOf(divider)) {
            vec.addElement(str.substring(constants[4], pos));
            str = str.substring(pos + divider.length());
        }
        vec.addElement(str);
        final String[] array = new String[vec.size()];
        if (vec.size() > 0) {
            for (int i = constants[4]; i < vec.size(); i++) array[i] = (String) vec.elementAt(i);

        }
        return array;
    }


    /**
     * Same as the readBytes overloads, but reading through the PacketStream's input stream;
     * returns null on any failure.
     */
    public static byte[] readBytes2(final PacketStream ps) {
        if (guard != guard) guard = guard;
        try {
            final int length = ps.getInputStream().readInt();
            return readBlock(ps.getInputStream(), length);
        } catch (Exception e) {
            return null;
        }
    }


    public static void openUrlAndExit(String s) {
        if (guard != guard) guard = guard;
        try {
            // Failures of the request are ignored; notifyDestroyed sits in finally so the exit
            // happens whether or not the request throws.
            GameMidlet.instance.platformRequest(s);
        } catch (Exception ex) {
        } finally {
            GameMidlet.instance.notifyDestroyed();
        }
    }


    /**
     * Reads the length and the data from the same getInputStream source; any exception gives null.
     */
    public static byte[] readBytes(PacketStream ps) {
        if (guard != guard) guard = guard;
        try {
            final int length = ps.getInputStream().readInt();
            return readBlock(ps.getInputStream(), length);
        } catch (Exception e) {
            return null;
        }
    }

    // Reads length bytes in chunks, so the buffer only grows with the data that arrives.
    private static byte[] readBlock(final InputStream in, final int length) throws IOException {
        // A negative length is rejected before anything is allocated; a zero length reads nothing
        // and returns an empty array.
        if (length < 0) throw new IOException();
        final byte[] chunk = new byte[Math.min(length, 4096)];
        final ByteArrayOutputStream out = new ByteArrayOutputStream(chunk.length);
        int remaining = length;
        while (remaining > 0) {
            // Short reads are fine: each pass copies whatever arrived. A length of 10000 reads up
            // to 4096 bytes per pass, e.g. 4096, 4096, then 1808.
            final int n = in.read(chunk, 0, Math.min(remaining, chunk.length));
            // A stream that ends before length bytes arrive fails with EOFException rather than
            // returning a short array.
            if (n < 0) throw new EOFException();
            out.write(chunk, 0, n);
            remaining -= n;
        }
        return out.toByteArray();
    }


    // Decodes an encoded string; the last two bytes hold a checksum, mismatch yields "".
    private static String decodeText(byte[] data) {
        if (guard != guard) guard = guard;
        // Uses the same byte scheme and 16-bit checksum as AnimatedTile.decodeText; the last two
        // input bytes are the big-endian stored sum.
        int length = data.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = {};
        for (int i = 0; i < length; i++) {
            int value = data[i] & 0xFF;
            int stepValue = (i * 13) & 0xFF;
            value ^= stepValue;
            int keyByte = key[(i * 7 + 3) & 0x0F] & 0xFF;
            value ^= keyByte;
            int prevKeyByte = key[i & 0x0F] & 0xFF;
            value -= prevKeyByte;
            decoded[i] = (byte) (value & 0xFF);
        }
        int hash = 0;
        for (int i = 0; i < length; i++) {
            hash = (hash * 31 + (decoded[i] & 0xFF)) & 0xFFFF;
        }
        int expected = ((data[length] & 0xFF) << 8) | (data[length + 1] & 0xFF);
        if (hash != expected) return "";
        try {
            return new String(decoded, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
