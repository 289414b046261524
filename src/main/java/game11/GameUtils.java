/*
 * Provides shared static helpers for string handling, randomness, time text, length-prefixed
 * binary reads and platform calls. A static initializer decodes an embedded string, unpacks it
 * into intTable, and then creates the Random. Most helpers read constants from intTable, so that
 * setup must finish before any of them run. The three read methods all go through readSized, which
 * reads a four-byte length and then exactly that many bytes. Failures in the reads and in openLink
 * are caught, and the reads report them by returning null.
 */
package game11;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.Random;

public final class GameUtils {

    /**
     * Single generator shared by randomInt, randomRange and randomDelay; the static initializer
     * creates it last.
     */
    private static Random random;
    private static int opaqueGuard;
    /**
     * Constants unpacked from intTableString, four characters per value; each index into it serves
     * as a fixed constant across the class.
     */
    private static int[] intTable;
    private static String intTableString;
    /**
     * Text placed before the numeric id to form the action key that sendMessage passes to
     * Launcher2.
     */
    private static String actionPrefix;

    static {
        // initStrings sets intTableString, which initIntTable reads, so swapping these two calls
        // would make initIntTable read a null string and fail.
        initStrings();
        initIntTable();
        random = new Random();
    }

    private static void initStrings() {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        // Each encoded array holds the payload followed by a two-byte checksum that decodeString
        // verifies.
        byte[] enc18 = new byte[8];
        enc18[0] = 101;
        enc18[2] = -87;
        enc18[3] = 48;
        enc18[4] = -34;
        enc18[5] = -116;
        enc18[6] = 119;
        enc18[7] = -95;
        actionPrefix = decodeString(enc18);
        byte[] enc3 = new byte[60];
        enc3[0] = -43;
        enc3[1] = 82;
        enc3[2] = -39;
        enc3[3] = -83;
        enc3[4] = 42;
        enc3[5] = 60;
        enc3[6] = 57;
        enc3[7] = 98;
        enc3[8] = -44;
        enc3[9] = -95;
        enc3[10] = -10;
        enc3[11] = -126;
        enc3[12] = -64;
        enc3[13] = -78;
        enc3[14] = -97;
        enc3[15] = 49;
        enc3[16] = 5;
        enc3[17] = -126;
        enc3[18] = 41;
        enc3[19] = 125;
        enc3[20] = 26;
        enc3[21] = 108;
        enc3[22] = 105;
        enc3[23] = 24;
        enc3[24] = -124;
        enc3[25] = -111;
        enc3[26] = 38;
        enc3[27] = 68;
        enc3[28] = 48;
        enc3[29] = 98;
        enc3[30] = -81;
        enc3[31] = -75;
        enc3[32] = 74;
        enc3[33] = 13;
        enc3[34] = -70;
        enc3[35] = -119;
        enc3[36] = 13;
        enc3[37] = -38;
        enc3[39] = -52;
        enc3[40] = -7;
        enc3[41] = -63;
        enc3[42] = 87;
        enc3[43] = -18;
        enc3[44] = -81;
        enc3[45] = 22;
        enc3[46] = 127;
        enc3[47] = -106;
        enc3[48] = -102;
        enc3[49] = -95;
        enc3[50] = -118;
        enc3[51] = -38;
        enc3[52] = 125;
        enc3[53] = -109;
        enc3[54] = -74;
        enc3[55] = -69;
        enc3[56] = 100;
        enc3[57] = 56;
        enc3[58] = -87;
        enc3[59] = -41;
        intTableString = decodeString(enc3);
    }

    /**
     * Replaces every occurrence of s1 by cutting the string just after each match and collecting
     * the text before it plus s2, so inserted s2 text is never searched again.
     */
    public static String replaceAll(String str, String s1, String s2) {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        StringBuffer sb = new StringBuffer();
        int i;
        while ((i = str.indexOf(s1)) != intTable[3]) {
            sb.append(str.substring(intTable[4], i) + s2);
            str = str.substring(i + s1.length());
        }
        // Whatever follows the last match ends the result; when nothing matched, this is the whole
        // input.
        sb.append(str);
        return sb.toString();
    }

    /**
     * Returns a value from zero up to, but not including, value; Random.nextInt throws
     * IllegalArgumentException when value is zero or negative.
     */
    public static int randomInt(int value) {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        return random.nextInt(value);
    }

    /**
     * Returns the length-prefixed block, or null on any failure, including a negative length or a
     * stream that ends early, so callers must check for null.
     */
    public static byte[] readBytes(DataInputStream is) {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        try {
            return readSized(is);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Starts a Launcher2 task keyed by actionPrefix followed by the decimal id, so id 7 gives
     * actionPrefix plus "7". Two unlabelled buttons bound to the game canvas go with it.
     */
    public static void sendMessage(String message, short actionId) {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        Launcher2.startTask(message, actionPrefix.concat(String.valueOf(actionId)), new Button("", GameCanvas.getInstance(), intTable[7], null), new Button("", GameCanvas.getInstance(), intTable[8], null));
    }

    public static int randomRange(int min, int max) {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        // An empty or inverted range returns min without calling nextInt, so randomRange(5, 5)
        // returns 5 and randomRange(9, 2) returns 9.
        if (min >= max) {
            return min;
        } else {
            // The offset from min is drawn below max - min + intTable[2], so the result never
            // falls below min.
            return min + random.nextInt(max - min + intTable[2]);
        }
    }

    public static int randomDelay(int minTicks, int maxTicks) {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        return intTable[0] + random.nextInt(intTable[1]);
    }

    /**
     * Inserts "." between digit groups counted from the right end, with group width intTable[6]. A
     * leading sign character is kept as "-", and empty input returns the empty string.
     */
    public static String formatNumber(String str) {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        String digits = "";
        String prefix = "";
        if (str.equals("")) {
            return digits;
        }
        if (str.charAt(intTable[4]) == intTable[5]) {
            prefix = "-";
            str = str.substring(intTable[2]);
        }
        // i walks from the last character to the first, and its distance from the end decides
        // where a separator goes. The > 0 test keeps a separator from following the last
        // character.
        int i = str.length() - intTable[2];
        while (i >= 0) {
            if (((str.length() - intTable[2]) - i) % intTable[6] == 0 && (str.length() - intTable[2]) - i > 0) {
                digits = str.charAt(i) + "." + digits;
            } else {
                digits = str.charAt(i) + digits;
            }
            i--;
        }
        return prefix + digits;
    }

    /**
     * Packs each run of four characters from intTableString into one int, with the first character
     * in the top byte. A 10-character string yields 2 entries, and its last 2 characters are
     * ignored.
     */
    private static void initIntTable() {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        String str = intTableString;
        int len = str.length() / 4;
        intTable = new int[len];
        for (int i = 0; i < len; i++) {
            intTable[i] = (str.charAt(i * 4) << 24) | (str.charAt(i * 4 + 1) << 16) | (str.charAt(i * 4 + 2) << 8) | str.charAt(i * 4 + 3);
        }
    }

    /**
     * Treats i as the smallest unit and carries it upward twice by intTable[9] and once by
     * intTable[10]. It then formats only the two most significant levels.
     */
    public static String formatTime(int i) {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        int h = intTable[4];
        int m = intTable[4];
        int d = intTable[4];
        // Each carry uses a strict greater-than, so a value exactly equal to the divisor stays in
        // the lower unit.
        if (i > intTable[9]) {
            m = i / intTable[9];
            i %= intTable[9];
        }
        if (m > intTable[9]) {
            h = m / intTable[9];
            m %= intTable[9];
        }
        if (h > intTable[10]) {
            d = h / intTable[10];
            h %= intTable[10];
        }
        // The largest nonzero level decides the form: d with h, then h with m followed by an
        // apostrophe, otherwise m and i joined by a colon.
        String rv = "";
        if (d > 0) {
            rv += d;
            rv += "";
            rv += h;
            rv += "";
        } else if (h > 0) {
            rv += h;
            rv += "";
            rv += m;
            rv += "'";
        } else {
            if (m > intTable[11]) {
                rv += m;
            } else {
                rv += "0" + m;
            }
            rv += ":";
            if (i > intTable[11]) {
                rv += i;
            } else {
                rv += "0" + i;
            }
        }
        return rv;
    }

    /**
     * Splits at each occurrence of sep, in order. The result always holds one more element than
     * the number of matches, so two separators give three parts, and a trailing separator gives an
     * empty last part.
     */
    public static String[] splitString(String str, String sep) {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        SyncVector parts = new SyncVector();
        int sepIdx;
        while ((sepIdx = str.indexOf(sep)) >= 0) {
            parts.addElement(str.substring(intTable[4], sepIdx));
            str = str.substring(sepIdx + sep.length());
        }
        parts.addElement(str);
        String[] result = new String[parts.size()];
        if (parts.size() > 0) {
            for (int i = intTable[4]; i < parts.size(); i++) {
                result[i] = (String) parts.elementAt(i);
            }
        }
        return result;
    }

    /**
     * Reads a length-prefixed block from the packet's data input and returns null if any step
     * fails.
     */
    public static byte[] readPayload(PacketStream packet) {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        try {
            return readSized(packet.getDataInput());
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Passes url to the MIDlet's platformRequest and then calls notifyDestroyed in the finally
     * block, even if the request throws, so calling this ends the application.
     */
    public static void openLink(String url) {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        try {
            GameMidlet.instance.platformRequest(url);
        } catch (Exception e) {
        } finally {
            GameMidlet.instance.notifyDestroyed();
        }
    }

    /**
     * Performs the same read as readPayload, since both go through readSized.
     */
    public static byte[] readPayloadBytes(PacketStream packet) {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        try {
            return readSized(packet.getDataInput());
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Reads a big-endian int length, then loops until that many bytes arrive, because one read may
     * return fewer bytes than requested. The buffer is capped at 4096, so a length of 10000 needs
     * at least three reads of 4096, 4096 and 1808 bytes, and a length of zero returns an empty
     * array.
     */
    private static byte[] readSized(DataInputStream in) throws IOException {
        int length = in.readInt();
        if (length < 0) {
            throw new IOException();
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] chunk = new byte[Math.min(length, 4096)];
        int remaining = length;
        while (remaining > 0) {
            int n = in.read(chunk, 0, Math.min(remaining, chunk.length));
            // read returns -1 at end of stream, and throwing here stops the loop from spinning
            // forever when the data runs out early.
            if (n < 0) {
                throw new EOFException();
            }
            out.write(chunk, 0, n);
            remaining -= n;
        }
        return out.toByteArray();
    }

    /**
     * Treats all but the last two bytes as the payload and transforms each byte using its position
     * and the key. A 16-bit rolling hash (hash * 31 + byte) is then checked against the last two
     * bytes read big-endian, and a mismatch or a decoding error yields the empty string.
     */
    private static String decodeString(byte[] enc) {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        int len = enc.length - 2;
        byte[] d = new byte[len];
        byte[] key = {};
        int i = 0;
        while (i < len) {
            d[i] = (byte) ((enc[i] & 0xff ^ (i * 13) & 0xff ^ key[(i * 7 + 3) & 0xf] & 0xff) - (key[i & 0xf] & 0xff) & 0xff);
            i++;
        }
        int checksum = 0;
        for (int j = 0; j < len; j++) {
            checksum = (checksum * 31 + (d[j] & 0xff)) & 0xffff;
        }
        if (checksum != ((enc[len] & 0xff) << 8 | enc[len + 1] & 0xff)) {
            return "";
        }
        try {
            return new String(d, 0, len, "UTF-8");
        } catch (Exception ex) {
            return "";
        }
    }
}
