/*
 * Static helpers for text, numbers, randomness, binary input and platform calls. Text helpers
 * split, replace and format numbers and durations; the three byte readers share readLengthPrefixed
 * and turn any failure into null. The static initializer decodes two strings, unpacks the
 * constants table from one of them and creates the shared Random, and each helper that reads
 * constants or random relies on that having run.
 */
package game22;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.Random;

public final class Util {
    /**
     * Single generator shared by the random helpers; created in the static initializer.
     */
    private static Random random;
    private static int opaqueFlag;
    private static int[] constants;
    private static String packedConstants;
    /**
     * Decoded prefix that sendReport puts before the numeric code.
     */
    private static String reportPrefix;

    private static void initStrings() {
        int flag = opaqueFlag;
        reportPrefix = decode(new byte[]{(byte) 101, (byte) 0, (byte) -87, (byte) 48, (byte) -34, (byte) -116, (byte) 119, (byte) -95});
        packedConstants = decode(new byte[]{(byte) -43, (byte) 82, (byte) -39, (byte) -83, (byte) 42, (byte) 60, (byte) 57, (byte) 98, (byte) -44, (byte) -95, (byte) -10, (byte) -126, (byte) -64, (byte) -78, (byte) -97, (byte) 49, (byte) 5, (byte) -126, (byte) 41, (byte) 125, (byte) 26, (byte) 108, (byte) 105, (byte) 24, (byte) -124, (byte) -111, (byte) 38, (byte) 68, (byte) 48, (byte) 98, (byte) -81, (byte) -75, (byte) 74, (byte) 13, (byte) -70, (byte) -119, (byte) 13, (byte) -38, (byte) 0, (byte) -52, (byte) -7, (byte) -63, (byte) 87, (byte) -18, (byte) -81, (byte) 22, (byte) 127, (byte) -106, (byte) -102, (byte) -95, (byte) -118, (byte) -38, (byte) 125, (byte) -109, (byte) -74, (byte) -69, (byte) 100, (byte) 56, (byte) -87, (byte) -41});
    }

    public static String replaceAll(String text, String target, String replacement) {
        int flag = opaqueFlag;
        StringBuffer buffer = new StringBuffer();

        int index;
        // Each pass appends the text before the match plus the replacement, then drops everything
        // through the match, so the search continues after the last replacement and inserted text
        // is never rescanned.
        while (!((index = text.indexOf(target)) == constants[3])) {
            buffer.append(text.substring(constants[4], index) + replacement);
            text = text.substring(index + target.length());
        }

        // Whatever follows the last match is kept unchanged.
        buffer.append(text);
        return buffer.toString();
    }

    public static int nextRandom(int bound) {
        int flag = opaqueFlag;
        // Returns 0 up to bound minus one; Random.nextInt throws IllegalArgumentException when
        // bound is not positive.
        return random.nextInt(bound);
    }

    public static byte[] readPrefixedBytes(DataInputStream stream) {
        int flag = opaqueFlag;

        try {
            // Any failure, including a negative length or an early end of stream, comes back as
            // null rather than an exception.
            return readLengthPrefixed(stream);
        } catch (Exception e) {
            return null;
        }
    }

    private static byte[] readLengthPrefixed(DataInputStream stream) throws IOException {
        // Format: a four-byte big-endian length from DataInputStream.readInt, then that many
        // bytes.
        int length = stream.readInt();
        if (length < 0) {
            throw new IOException();
        }

        // The buffer is capped at 4096 bytes so a large declared length is not allocated up front;
        // length 10000 is read through a 4096-byte chunk in at least three passes, and length 0
        // returns an empty array.
        byte[] chunk = new byte[Math.min(length, 4096)];
        ByteArrayOutputStream out = new ByteArrayOutputStream(chunk.length);
        int remaining = length;
        while (remaining > 0) {
            // read may return fewer bytes than asked, so the loop continues until remaining
            // reaches 0; -1 means the stream ended early.
            int count = stream.read(chunk, 0, Math.min(remaining, chunk.length));
            if (count < 0) {
                throw new EOFException();
            }

            out.write(chunk, 0, count);
            remaining -= count;
        }

        return out.toByteArray();
    }

    public static void sendReport(String text, short code) {
        int flag = opaqueFlag;
        // The code is appended in decimal to reportPrefix; both widgets get an empty label, the
        // game screen, a constant each and no action.
        ConnectionLauncher.launch(text, reportPrefix.concat(String.valueOf(code)), new Widget("", GameScreen.getInstance(), constants[7], (Action) null), new Widget("", GameScreen.getInstance(), constants[8], (Action) null));
    }

    public static int randomInRange(int min, int max) {
        int flag = opaqueFlag;
        // Equal or reversed bounds return min without touching the generator.
        if (min >= max) {
            return min;
        } else {
            int range = max - min;
            // The offset lies from 0 to range + constants[2] minus one; a range that overflows
            // int, with min very negative and max very positive, becomes negative and makes
            // nextInt throw.
            int offset = random.nextInt(range + constants[2]);
            return min + offset;
        }
    }

    public static int randomIndex(int min, int max) {
        int flag = opaqueFlag;
        return constants[0] + random.nextInt(constants[1]);
    }

    public static String formatGrouped(String number) {
        int flag = opaqueFlag;
        String result = "";
        String sign = "";
        // Empty input returns an empty string before charAt is reached.
        if (number.equals("")) {
            return result;
        } else {
            // A leading sign char is moved into the sign prefix so it takes no part in the
            // grouping.
            if (number.charAt(constants[4]) == constants[5]) {
                sign = "-";
                number = number.substring(constants[2]);
            }

            int index = number.length() - constants[2];
            int lastIndex = number.length() - constants[2];

            // Walks from the last char back to the first, building the result right to left; a dot
            // goes after a char whose distance from the last char is a positive multiple of
            // constants[6], separating it from the group on its right, and no dot follows the
            // final char.
            for (; index >= 0; --index) {
                if ((lastIndex - index) % constants[6] == 0 && lastIndex - index > 0) {
                    result = number.charAt(index) + "." + result;
                } else {
                    result = number.charAt(index) + result;
                }
            }

            return sign + result;
        }
    }

    // Unpacks four chars of the packed string into each int.
    private static void initConstants() {
        int flag = opaqueFlag;
        String source = packedConstants;
        int count = source.length() / 4;
        constants = new int[count];

        for (int i = 0; i < count; ++i) {
            constants[i] = source.charAt(i * 4) << 24 | source.charAt(i * 4 + 1) << 16 | source.charAt(i * 4 + 2) << 8 | source.charAt(i * 4 + 3);
        }

    }

    public static String formatTime(int seconds) {
        int flag = opaqueFlag;
        int minutes = constants[4];
        int hours = constants[4];
        int days = constants[4];
        // Seconds carry into minutes and minutes into hours with the same divisor, constants[9],
        // and hours into days with constants[10]; each step runs only when the lower count is
        // above its divisor.
        if (seconds > constants[9]) {
            minutes = seconds / constants[9];
            seconds %= constants[9];
        }

        if (minutes > constants[9]) {
            hours = minutes / constants[9];
            minutes %= constants[9];
        }

        if (hours > constants[10]) {
            days = hours / constants[10];
            hours %= constants[10];
        }

        String result = "";
        // Only two units are shown: days and hours, or hours and minutes, or else minutes and
        // seconds.
        if (days > 0) {
            result = result + days;
            result = result + "";
            result = result + hours + "";
        } else if (hours > 0) {
            result = result + hours;
            result = result + "";
            result = result + minutes + "'";
        } else {
            // Minutes and seconds at or below constants[11] get a leading 0.
            if (minutes > constants[11]) {
                result = result + minutes;
            } else {
                result = result + "0" + minutes;
            }

            result = result + ":";
            if (seconds > constants[11]) {
                result = result + seconds;
            } else {
                result = result + "0" + seconds;
            }
        }

        return result;
    }

    public static String[] splitString(String text, String separator) {
        int flag = opaqueFlag;
        SyncVector parts = new SyncVector();

        // Each separator found ends one part and the search restarts on the text after it.
        for (int index = text.indexOf(separator); index >= 0; index = text.indexOf(separator)) {
            parts.addElement(text.substring(constants[4], index));
            text = text.substring(index + separator.length());
        }

        // The remainder after the last separator is always added, so text without the separator
        // gives a one-element array and a trailing separator gives an empty last part.
        parts.addElement(text);
        String[] result = new String[parts.size()];
        if (parts.size() > 0) {
            for (int i = constants[4]; i < parts.size(); ++i) {
                result[i] = (String) parts.elementAt(i);
            }
        }

        return result;
    }

    public static byte[] readSizedBytes(DataPacket packet) {
        int flag = opaqueFlag;

        try {
            // Same null-on-failure contract as readPrefixedBytes, reading from the packet's input
            // stream.
            return readLengthPrefixed(packet.getInput());
        } catch (Exception e) {
            return null;
        }
    }

    public static void openLinkAndExit(String url) {
        int flag = opaqueFlag;

        try {
            // platformRequest is the MIDP call that hands the URL to the device; any exception
            // from it is swallowed.
            GameMidlet.instance.platformRequest(url);
        } catch (Exception e) {
            return;
        } finally {
            // The finally block runs even after the return in the catch, so the MIDlet is told to
            // shut down whether or not the request succeeded.
            GameMidlet.instance.notifyDestroyed();
        }

    }

    public static byte[] readBlock(DataPacket packet) {
        int flag = opaqueFlag;

        try {
            // Same contract again: the packet's length-prefixed block, or null on any failure.
            return readLengthPrefixed(packet.getInput());
        } catch (Exception e) {
            return null;
        }
    }

    // Decodes an encoded string; the last two bytes hold a checksum of the result.
    private static String decode(byte[] data) {
        int flag = opaqueFlag;
        // The two trailing bytes are the big-endian checksum and the bytes before them are decoded
        // one by one.
        int length = data.length - 2;
        byte[] output = new byte[length];
        byte[] key = new byte[0];

        int n;
        for (n = 0; n < length; ++n) {
            output[n] = (byte) ((data[n] & 255 ^ n * 13 & 255 ^ key[n * 7 + 3 & 15] & 255) - (key[n & 15] & 255) & 255);
        }

        n = 0;

        int m;
        for (m = 0; m < length; ++m) {
            // Same 16-bit multiply-by-31 hash that must equal the stored checksum for the text to
            // be returned.
            n = n * 31 + (output[m] & 255) & '\uffff';
        }

        m = ((data[length] & 255) << 8) + (data[length + 1] & 255);
        if (n != m) {
            return "";
        } else {
            try {
                return new String(output, 0, length, "UTF-8");
            } catch (Exception e) {
                return "";
            }
        }
    }

    static {
        int flag = opaqueFlag;
        // packedConstants must be decoded before initConstants splits it, and random is created
        // here so the random helpers find it set.
        initStrings();
        initConstants();
        random = new Random();
    }
}
