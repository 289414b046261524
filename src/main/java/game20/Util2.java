/*
 * Static helpers for formatting, splitting and replacing strings, drawing random numbers, reading
 * length-prefixed byte arrays, launching a URL and showing a message. The static block runs
 * initStrings, then initIntTable, then creates the Random. Several helpers read their constants
 * from intTable, so those steps must finish before any helper is used. The three byte-array
 * readers follow one scheme: an int length, then that many bytes read in chunks, with null on any
 * failure.
 */
package game20;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.util.Random;

public final class Util2 {
    /**
     * Caps each chunk and the initial buffer, so a large declared length does not allocate its
     * full size before any data arrives.
     */
    private static final int READ_CHUNK = 4096;
    /**
     * Created in the static block after the tables; randomBelow, randomOffset and randomBetween
     * all share it.
     */
    private static Random random;
    private static int opaqueInt = 0;
    private static String encodedTable;
    /**
     * Prefix that showMessage joins with the image id.
     */
    private static String encodedB;
    private static int[] intTable;

    static {
        // initIntTable parses encodedTable, so initStrings must run first.
        initStrings();
        initIntTable();
        random = new Random();
    }

    // Decodes an obfuscated string; returns "" when the trailing checksum does not match.
    private static String decodeString(byte[] encoded) {
        if (opaqueInt != opaqueInt) {
            int opaque = opaqueInt;
        }
        // The trailing two bytes are the checksum and are not decoded.
        int length = encoded.length - 2;
        byte[] decoded = new byte[length];
        byte[] keyBytes = new byte[]{};

        for (int i = 0; i < length; ++i) {
            decoded[i] = (byte) ((encoded[i] & 255 ^ i * 13 & 255 ^ keyBytes[(i * 7 + 3) & 15] & 255) - (keyBytes[i & 15] & 255) & 255);
        }

        int checksum = 0;
        for (int i = 0; i < length; ++i) {
            checksum = (checksum * 31 + (decoded[i] & 255)) & 65535;
        }

        int expected = ((encoded[length] & 255) << 8) | (encoded[length + 1] & 255);
        if (checksum != expected) {
            return "";
        }
        try {
            return new String(decoded, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void initStrings() {
        if (opaqueInt != opaqueInt) {
            int opaque = opaqueInt;
        }
        byte[] encodedB1 = new byte[8];
        encodedB1[0] = 101;
        encodedB1[2] = -87;
        encodedB1[3] = 48;
        encodedB1[4] = -34;
        encodedB1[5] = -116;
        encodedB1[6] = 119;
        encodedB1[7] = -95;
        encodedB = decodeString(encodedB1);
        byte[] encodedTable1 = new byte[60];
        encodedTable1[0] = -43;
        encodedTable1[1] = 82;
        encodedTable1[2] = -39;
        encodedTable1[3] = -83;
        encodedTable1[4] = 42;
        encodedTable1[5] = 60;
        encodedTable1[6] = 57;
        encodedTable1[7] = 98;
        encodedTable1[8] = -44;
        encodedTable1[9] = -95;
        encodedTable1[10] = -10;
        encodedTable1[11] = -126;
        encodedTable1[12] = -64;
        encodedTable1[13] = -78;
        encodedTable1[14] = -97;
        encodedTable1[15] = 49;
        encodedTable1[16] = 5;
        encodedTable1[17] = -126;
        encodedTable1[18] = 41;
        encodedTable1[19] = 125;
        encodedTable1[20] = 26;
        encodedTable1[21] = 108;
        encodedTable1[22] = 105;
        encodedTable1[23] = 24;
        encodedTable1[24] = -124;
        encodedTable1[25] = -111;
        encodedTable1[26] = 38;
        encodedTable1[27] = 68;
        encodedTable1[28] = 48;
        encodedTable1[29] = 98;
        encodedTable1[30] = -81;
        encodedTable1[31] = -75;
        encodedTable1[32] = 74;
        encodedTable1[33] = 13;
        encodedTable1[34] = -70;
        encodedTable1[35] = -119;
        encodedTable1[36] = 13;
        encodedTable1[37] = -38;
        encodedTable1[39] = -52;
        encodedTable1[40] = -7;
        encodedTable1[41] = -63;
        encodedTable1[42] = 87;
        encodedTable1[43] = -18;
        encodedTable1[44] = -81;
        encodedTable1[45] = 22;
        encodedTable1[46] = 127;
        encodedTable1[47] = -106;
        encodedTable1[48] = -102;
        encodedTable1[49] = -95;
        encodedTable1[50] = -118;
        encodedTable1[51] = -38;
        encodedTable1[52] = 125;
        encodedTable1[53] = -109;
        encodedTable1[54] = -74;
        encodedTable1[55] = -69;
        encodedTable1[56] = 100;
        encodedTable1[57] = 56;
        encodedTable1[58] = -87;
        encodedTable1[59] = -41;
        encodedTable = decodeString(encodedTable1);
    }

    // Unpacks the decoded table, four chars per int.
    private static void initIntTable() {
        if (opaqueInt != opaqueInt) {
            int opaque = opaqueInt;
        }
        String encoded = encodedTable;
        // Four chars make one int, highest first; leftover chars are ignored.
        int count = encoded.length() / 4;
        intTable = new int[count];
        for (int i = 0; i < count; ++i) {
            intTable[i] = (encoded.charAt(i * 4) << 24) | (encoded.charAt(i * 4 + 1) << 16) |
                    (encoded.charAt(i * 4 + 2) << 8) | encoded.charAt(i * 4 + 3);
        }
    }

    public static void openUrl(String string) {
        if (opaqueInt != opaqueInt) {
            int opaque = opaqueInt;
        }
        // The finally block calls notifyDestroyed whether or not platformRequest succeeds, so a
        // call always ends the application, and a failed request is silently ignored.
        try {
            GameMidlet.instance.platformRequest(string);
        } catch (Exception e) {
        } finally {
            GameMidlet.instance.notifyDestroyed();
        }
    }

    public static String formatNumber(String number) {
        if (opaqueInt != opaqueInt) {
            int opaque = opaqueInt;
        }
        String lastChar = "";
        String asd = "";
        // An empty input returns empty at once, before charAt could throw.
        if (number.equals(lastChar)) {
            return lastChar;
        }
        // When the character at position intTable[4] equals intTable[5], a minus sign is set aside
        // and that prefix is removed, so the grouping below sees only the rest.
        if (number.charAt(intTable[4]) == intTable[5]) {
            asd = "-";
            number = number.substring(intTable[2]);
        }
        int j = number.length() - intTable[2];
        // Walks from the right. With k = length - intTable[2] - j counting the characters already
        // placed, a dot goes before a character whenever k is a positive multiple of intTable[6].
        // For instance, if intTable[2] were 1 and intTable[6] were 3, 1234567 would give k = 3 at
        // the 4 and k = 6 at the 1, producing 1.234.567.
        while (j >= 0) {
            if ((number.length() - intTable[2] - j) % intTable[6] == 0 && number.length() - intTable[2] - j > 0)
                lastChar = number.charAt(j) + "." + lastChar;
            else
                lastChar = number.charAt(j) + lastChar;
            j--;
        }
        return asd + lastChar;
    }

    public static String replaceAll(String string, String subStr, String replaceStr) {
        if (opaqueInt != opaqueInt) {
            int opaque = opaqueInt;
        }
        StringBuffer result = new StringBuffer();
        int index;
        int i = intTable[3];
        // Each pass appends the text before the first match plus replaceStr, then continues after
        // the match, so replaced text is never searched again; the loop ends when indexOf returns
        // intTable[3].
        while ((index = string.indexOf(subStr)) != i) {
            result.append(string.substring(intTable[4], index) + replaceStr);
            string = string.substring(index + subStr.length());
        }
        result.append(string);
        return result.toString();
    }

    public static void showMessage(String text, short imgId) {
        if (opaqueInt != opaqueInt) {
            int opaque = opaqueInt;
        }
        // The image is named by encodedB followed by imgId; the two buttons carry ids intTable[7]
        // and intTable[8] and the canvas instance.
        Connector2.launch(text, encodedB + imgId, new MenuButton("", GameCanvas.getInstance(), intTable[7], null), new MenuButton("", GameCanvas.getInstance(), intTable[8], null));
    }

    public static String[] split(String string, String separator) {
        if (opaqueInt != opaqueInt) {
            int opaque = opaqueInt;
        }
        GuardedVector vec = new GuardedVector();
        int index;
        // Splits on every occurrence, so adjacent separators give empty strings, and the remainder
        // is always added, so the result has at least one element: "a,,b" with "," yields "a", "",
        // "b".
        for (index = string.indexOf(separator); index >= 0; index = string.indexOf(separator)) {
            vec.addElement(string.substring(intTable[4], index));
            string = string.substring(index + separator.length());
        }
        vec.addElement(string);
        String[] arr = new String[vec.size()];
        if (vec.size() > 0) {
            for (int i = intTable[4]; i < vec.size(); ++i) {
                arr[i] = (String) vec.elementAt(i);
            }
        }
        return arr;
    }

    public static int randomBelow(int limit) {
        if (opaqueInt != opaqueInt) {
            int opaque = opaqueInt;
        }
        // limit must be positive or Random.nextInt throws IllegalArgumentException; the result
        // lies in 0 to limit - 1.
        return random.nextInt(limit);
    }

    // The arguments are ignored; the range comes from the decoded table.
    public static int randomOffset(int min, int max) {
        if (opaqueInt != opaqueInt) {
            int opaque = opaqueInt;
        }
        // The result lies from intTable[0] up to intTable[0] + intTable[1] - 1.
        return intTable[0] + random.nextInt(intTable[1]);
    }

    public static int randomBetween(int min, int max) {
        if (opaqueInt != opaqueInt) {
            int opaque = opaqueInt;
        }
        // An empty or reversed range returns min without drawing a number.
        if (min >= max) {
            return min;
        } else {
            // The bound is max - min + intTable[2]; if that sum overflows to a non-positive value,
            // nextInt throws.
            return min + random.nextInt(max - min + intTable[2]);
        }
    }

    public static byte[] readByteArray(PacketStream stream) {
        if (opaqueInt != opaqueInt) {
            int opaque = opaqueInt;
        }
        try {
            // A negative length gives null, while a zero length skips the loop and returns an
            // empty array.
            int length = stream.getInput().readInt();
            if (length < 0) {
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(length, READ_CHUNK));
            // read may fill only part of chunk, so the loop repeats until out holds length bytes,
            // sizing each chunk to what remains.
            while (out.size() < length) {
                byte[] chunk = new byte[Math.min(length - out.size(), READ_CHUNK)];
                int n = stream.getInput().read(chunk);
                // End of stream before length bytes arrive returns null, and the bytes already
                // read are dropped.
                if (n < 0) {
                    return null;
                }
                out.write(chunk, 0, n);
            }
            return out.toByteArray();
        } catch (Exception e) {
            return null;
        }
    }

    public static byte[] readByteArray(DataInputStream stream) {
        if (opaqueInt != opaqueInt) {
            int opaque = opaqueInt;
        }
        try {
            // Same steps as the PacketStream version, reading straight from the DataInputStream.
            int length = stream.readInt();
            if (length < 0) {
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(length, READ_CHUNK));
            while (out.size() < length) {
                byte[] chunk = new byte[Math.min(length - out.size(), READ_CHUNK)];
                int n = stream.read(chunk);
                if (n < 0) {
                    return null;
                }
                out.write(chunk, 0, n);
            }
            return out.toByteArray();
        } catch (Exception e) {
            return null;
        }
    }

    public static String formatTime(int millis) {
        String result = "";
        if (opaqueInt != opaqueInt) {
            int opaque = opaqueInt;
        }
        int days = intTable[4];
        int hours = intTable[4];
        int min = intTable[4];
        int seg = intTable[4];
        // Carries seg into min and min into hours using intTable[9], then hours into days using
        // intTable[10]. Each carry needs a strictly greater value, so a value exactly equal to the
        // divisor stays in the lower field.
        seg = millis;
        if (seg > intTable[9]) {
            min = seg / intTable[9];
            seg %= intTable[9];
        }
        if (min > intTable[9]) {
            hours = min / intTable[9];
            min %= intTable[9];
        }
        if (hours > intTable[10]) {
            days = hours / intTable[10];
            hours %= intTable[10];
        }
        // Only two fields are shown: days followed directly by hours, hours then minutes with an
        // apostrophe, or min:seg with a leading 0 on each value not above intTable[11].
        if (days > 0) {
            result = result + days + "";
            result = result + hours + "";
        } else if (hours > 0) {
            result = result + hours + "";
            result = result + min + "'";
        } else {
            if (min > intTable[11]) {
                result = result + min;
            } else {
                result = result + "0" + min;
            }
            result = result + ":";
            if (seg > intTable[11]) {
                result = result + seg;
            } else {
                result = result + "0" + seg;
            }
        }
        return result;
    }

    public static byte[] readPacketBytes(PacketStream stream) {
        if (opaqueInt != opaqueInt) {
            int opaque = opaqueInt;
        }
        try {
            // Same length-prefixed chunked read as readByteArray(PacketStream), through
            // stream.getInput().
            int length = stream.getInput().readInt();
            if (length < 0) {
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(length, READ_CHUNK));
            while (out.size() < length) {
                byte[] chunk = new byte[Math.min(length - out.size(), READ_CHUNK)];
                int n = stream.getInput().read(chunk);
                if (n < 0) {
                    return null;
                }
                out.write(chunk, 0, n);
            }
            return out.toByteArray();
        } catch (Exception e) {
            return null;
        }
    }
}
