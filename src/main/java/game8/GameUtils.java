/*
 * Static helpers for a game: time and grouped-number formatting, string splitting and replacement,
 * random numbers, length-prefixed byte reads, and handing a URL or a prompt to the platform. Class
 * loading decodes two byte blobs into textTableB and textTableA, then packs textTableA into
 * numberTable, so the static block's order matters. Most methods take their constants from
 * numberTable by index. decodeText accepts a decoded blob only when its 16-bit rolling checksum
 * matches the blob's last two bytes, and yields an empty string otherwise. random is one shared
 * generator behind the three random methods.
 */
package game8;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.util.Random;

public final class GameUtils {

    /**
     * Created after the tables and shared by nextRandom, randomBetween and randomInRange, so all
     * three draw from one sequence.
     */
    private static Random random;

    /**
     * Packed from textTableA at four chars per entry; an index past the decoded length throws
     * ArrayIndexOutOfBoundsException.
     */
    private static int[] numberTable;
    /**
     * Holds the source text that initNumberTable packs into ints.
     */
    private static String textTableA;
    /**
     * Prefix that showPrompt puts in front of the command id.
     */
    private static String textTableB;
    /**
     * Read only by opaqueGuard.
     */
    private static int opaqueFlag;

    static {
        // Must run before initNumberTable, because that method packs textTableA.
        initStringTables();
        initNumberTable();
        random = new Random();
    }

    private static void initStringTables() {
        opaqueGuard();
        // The last two bytes of each blob are the checksum that decodeText verifies.
        byte[] blob1 = {(byte)0x65, (byte)0x00, (byte)0xA9, (byte)0x30, (byte)0xDE, (byte)0x8C, (byte)0x77, (byte)0xA1};
        textTableB = decodeText(blob1);

        byte[] blob2 = {
            (byte)0xD5, (byte)0x52, (byte)0xD9, (byte)0xAD, (byte)0x2A, (byte)0x3C, (byte)0x39, (byte)0x62,
            (byte)0xD4, (byte)0xA1, (byte)0xF6, (byte)0x82, (byte)0xC0, (byte)0xB2, (byte)0x9F, (byte)0x31,
            (byte)0x05, (byte)0x82, (byte)0x29, (byte)0x7D, (byte)0x1A, (byte)0x6C, (byte)0x69, (byte)0x18,
            (byte)0x84, (byte)0x91, (byte)0x26, (byte)0x44, (byte)0x30, (byte)0x62, (byte)0xAF, (byte)0xB5,
            (byte)0x4A, (byte)0x0D, (byte)0xBA, (byte)0x89, (byte)0x0D, (byte)0xDA, (byte)0x00, (byte)0xCC,
            (byte)0xF9, (byte)0xC1, (byte)0x57, (byte)0xEE, (byte)0xAF, (byte)0x16, (byte)0x7F, (byte)0x96,
            (byte)0x9A, (byte)0xA1, (byte)0x8A, (byte)0xDA, (byte)0x7D, (byte)0x93, (byte)0xB6, (byte)0xBB,
            (byte)0x64, (byte)0x38, (byte)0xA9, (byte)0xD7
        };
        textTableA = decodeText(blob2);
    }

    private static void initNumberTable() {
        opaqueGuard();
        String blob = textTableA;
        // One to three trailing chars beyond a multiple of four are dropped. A 10-char string
        // gives two entries and ignores chars 8 and 9; an empty string gives an empty table.
        int count = blob.length() / 4;
        numberTable = new int[count];
        for (int i = 0; i < count; i++) {
            // Chars fill the bytes from high to low, so chars 0, 0, 1, 2 give 258. The chars are
            // not masked, so a char above 0xFF spills into the next-higher byte.
            numberTable[i] = (blob.charAt(i * 4) << 24) | (blob.charAt(i * 4 + 1) << 16) | (blob.charAt(i * 4 + 2) << 8) | blob.charAt(i * 4 + 3);
        }
    }

    private static String decodeText(byte[] blob) {
        opaqueGuard();
        // The blob must hold at least the two trailing checksum bytes; everything before them is
        // payload.
        int len = blob.length - 2;
        byte[] result = new byte[len];
        int keyA = 0x00000000;

        byte[] decodeKey = {};

        // Each payload byte is undone in three steps. It is XORed with the low byte of k*13 (26
        // for k = 2), then XORed with key byte (7k+3) & 15, then reduced by key byte k & 15. Only
        // the low eight bits are kept.
        for (int k = 0; k < len; k++) {
            int ch = ((int) blob[k] & 0xFF) ^ ((k * 13) & 0xFF);
            ch = (ch ^ (decodeKey[((k * 7) + 3) & 0xF] & 0xFF));
            ch -= decodeKey[k & 0xF] & 0xFF;
            result[k] = (byte) (ch & 0xFF);
        }
        // Rolling hash h = h*31 + byte, kept to 16 bits. Decoded bytes 65 and 66 give 65, then
        // 65*31+66 = 2081.
        for (int k = 0; k < len; k++) {
            keyA = ((keyA * 31) + (result[k] & 0xFF)) & 0xFFFF;
        }
        // The stored checksum, read big-endian from the blob's last two bytes.
        int keyB = ((int) blob[len] & 0xFF) << 8 | (blob[len + 1] & 0xFF);
        if (keyA != keyB) {
            // A mismatch yields an empty string rather than the decoded bytes.
            return "";

        } else {
            try {
                return new String(result, 0, len, "UTF-8");
            } catch (Exception ex) {
                return "";
            }
        }
    }

    /**
     * Splits paramInt into a remainder and up to three larger units by repeated division. num1 is
     * paramInt / numberTable[9], num2 is num1 / numberTable[9] and num3 is num2 / numberTable[10],
     * and each divided value is cut down to its remainder. Units that are not split keep the
     * default numberTable[4].
     */
    public static String formatTime(int paramInt) {
        opaqueGuard();
        int num1 = 0, num2 = 0, num3 = 0;
        num1 = numberTable[4];
        if (paramInt > numberTable[9]) {
            num1 = paramInt / numberTable[9];
            paramInt = paramInt % numberTable[9];
        }
        num2 = numberTable[4];
        if (num1 > numberTable[9]) {
            num2 = num1 / numberTable[9];
            num1 = (int) (num1 % numberTable[9]);
        }
        num3 = numberTable[4];
        if (num2 > numberTable[10]) {
            num3 = num2 / numberTable[10];
            num2 = num2 % numberTable[10];
        }
        // The largest nonzero unit picks the form. It is num3 followed by num2, or num2 followed
        // by num1 and an apostrophe, or else num1 and paramInt joined by a colon.
        String label = "";
        if (num3 > 0) {
            label += num3;
            label += "";
            label += num2;
            label += "";
        } else if (num2 > 0) {
            label += num2;
            label += "";
            label += num1;
            label += '\'';
        } else {
            // A value not above numberTable[11] gets a leading "0" before it is appended.
            if (num1 > numberTable[11]) {
                label += num1;
            } else {
                label += "0";
                label += num1;
            }
            label += ":";
            if (paramInt > numberTable[11]) {
                label += paramInt;
            } else {
                label += "0";
                label += paramInt;
            }
        }
        return label;
    }

    /**
     * Each delimiter found closes one piece, and the text after it is searched again. The final
     * remainder is always added, so a string with no delimiter yields a one-element array. delim
     * must be non-empty: an empty delim is always found at index 0, so the remainder would never
     * shrink.
     */
    public static String[] splitString(String string, String delim) {
        opaqueGuard();
        int idx;
        SynchronizedVector output = new SynchronizedVector();
        for (idx = string.indexOf(delim); idx >= 0; idx = string.indexOf(delim)) {
            output.addElement(string.substring(numberTable[4], idx));
            string = string.substring(idx + delim.length());
        }
        output.addElement(string);
        // The array is sized to the piece count, which is at least one because the final remainder
        // is always added.
        String[] array = new String[output.size()];
        if (output.size() > 0) {
            for (idx = numberTable[4]; idx < output.size(); idx++) {
                array[idx] = (String) output.elementAt(idx);
            }
        }
        return array;
    }

    /**
     * Scans left to right. Each occurrence of str2 appends the text before it plus str3, and str1
     * is cut past the match, so matches never overlap. The loop stops when indexOf returns
     * numberTable[3], and the rest is appended unchanged.
     */
    public static String replaceAll(String str1, String str2, String str3) {
        opaqueGuard();
        StringBuffer buffer = new StringBuffer();
        int index = 0;
        for (; (index = str1.indexOf(str2)) != numberTable[3]; str1 = str1.substring(index + str2.length())) {
            buffer.append(str1.substring(numberTable[4], index) + str3);
        }
        buffer.append(str1);
        return buffer.toString();
    }

    /**
     * Inserts "." between groups of numberTable[6] characters counted from the right; an empty
     * input returns an empty string.
     */
    public static String formatNumber(String str) {
        opaqueGuard();
        String result = "";
        String prefix = "";
        if (str.equals("")) {
            return result;
        } else {
            // A leading char equal to numberTable[5] becomes a "-" prefix and is cut off with
            // substring(numberTable[2]) before grouping.
            if (str.charAt(numberTable[4]) == numberTable[5]) {
                prefix = "-";
                str = str.substring(numberTable[2]);
            }
            // Build result by iterating from end to beginning
            for (int idx = str.length() - numberTable[2]; idx >= 0; idx--) {
                // The distance from the last char decides where a separator goes. When that
                // distance is a positive multiple of numberTable[6], "." is placed after this char
                // in the output.
                if ((str.length() - numberTable[2] - idx) % numberTable[6] == 0 && str.length() - numberTable[2] - idx > 0) {
                    result = str.charAt(idx) + "." + result;
                } else {
                    result = str.charAt(idx) + result;
                }
            }
            return prefix + result;
        }
    }

    public static int randomInRange(int paramInt1, int paramInt2) {
        opaqueGuard();
        // The result is numberTable[0] plus a uniform value from 0 to numberTable[1] - 1.
        return numberTable[0] + random.nextInt(numberTable[1]);
    }

    /**
     * Any platformRequest failure is swallowed, and the finally block calls notifyDestroyed either
     * way, so the MIDlet ends after every call.
     */
    public static void openLink(String url) {
        opaqueGuard();
        try {
            GameMidlet.instance.platformRequest(url);
        } catch (Exception ex) {
        } finally {
            GameMidlet.instance.notifyDestroyed();
        }
    }

    public static void showPrompt(String str1, short cmdId) {
        opaqueGuard();
        // Hands ThreadStarter.startWorker str1, textTableB followed by the decimal cmdId, and two
        // MenuItems stamped with Clock.now() that carry numberTable[7] and numberTable[8].
        ThreadStarter.startWorker(str1, textTableB.concat(String.valueOf(cmdId)), new MenuItem("", Clock.now(), numberTable[7], null), new MenuItem("", Clock.now(), numberTable[8], null));
    }

    /**
     * Returns a uniform value in [0, paramInt); Random.nextInt throws IllegalArgumentException
     * when paramInt is not positive.
     */
    public static int nextRandom(int paramInt) {
        opaqueGuard();
        return random.nextInt(paramInt);
    }

    /**
     * Returns min whenever max is not greater than min; otherwise returns min plus nextInt(max -
     * min + numberTable[2]).
     */
    public static int randomBetween(int min, int max) {
        opaqueGuard();
        if (min >= max) {
            return min;
        }
        return min + random.nextInt(max - min + numberTable[2]);
    }

    /**
     * Reads a big-endian int length, then exactly that many bytes. It returns null on a negative
     * length, on a read that returns zero or less before the count is met, or on any exception. A
     * length of 0 gives an empty array.
     */
    public static byte[] readPayload(PacketBuffer packet) {
        opaqueGuard();
        try {
            int len = packet.getDataInput().readInt();
            if (len < 0) {
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            while (out.size() < len) {
                // Each chunk is capped at 4096 bytes and at the bytes still missing, so no read
                // goes past the payload into data that follows it.
                byte[] chunk = new byte[Math.min(len - out.size(), 4096)];
                int n = packet.getDataInput().read(chunk);
                if (n <= 0) {
                    return null;
                }
                out.write(chunk, 0, n);
            }
            return out.toByteArray();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Does the same length-prefixed read as readPayload, but takes the stream directly.
     */
    public static byte[] readByteArray(DataInputStream stream) {
        opaqueGuard();
        try {
            int len = stream.readInt();
            if (len < 0) {
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            while (out.size() < len) {
                byte[] chunk = new byte[Math.min(len - out.size(), 4096)];
                int n = stream.read(chunk);
                if (n <= 0) {
                    return null;
                }
                out.write(chunk, 0, n);
            }
            return out.toByteArray();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Follows readPayload step for step.
     */
    public static byte[] readPayloadCopy(PacketBuffer packet) {
        opaqueGuard();
        try {
            int len = packet.getDataInput().readInt();
            if (len < 0) {
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            while (out.size() < len) {
                byte[] chunk = new byte[Math.min(len - out.size(), 4096)];
                int n = packet.getDataInput().read(chunk);
                if (n <= 0) {
                    return null;
                }
                out.write(chunk, 0, n);
            }
            return out.toByteArray();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * An int compared with itself is never unequal, so the body never runs and the call has no
     * effect.
     */
    private static void opaqueGuard() {
        if (opaqueFlag != opaqueFlag) {
            int copy = opaqueFlag;
        }
    }
}
