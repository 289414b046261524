/*
 * Static helpers shared by the game: string replace and split, number and time formatting, draws
 * from one shared Random, length-prefixed block reads that return null on any failure, an alert
 * passed to ThreadLauncher, and a link opener that ends the MIDlet. The class initializer fills
 * stringA and stringB from checksummed byte arrays, then unpacks stringB into intTable. Nearly
 * every method reads its constants and indexes from intTable, so the tables must exist before any
 * helper runs.
 */
package game7;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.util.Random;

public final class GameUtil {
    /**
     * Shared by nextRandom, randomInRange and randomOffset; created last in the static
     * initializer.
     */
    private static Random random;
    private static int guard;

    /**
     * Replaces all occurrences of {@code target} with {@code replacement}.
     */
    public static String replace(String source, String target, String replacement) {
        // Each pass appends the text before the first match plus the replacement, then cuts source
        // past that match, so a replacement that contains target is never replaced again.
        StringBuffer result = new StringBuffer();
        int index;
        while ((index = source.indexOf(target)) != intTable[3]) {
            result.append(source.substring(intTable[4], index) + replacement);
            source = source.substring(index + target.length());
        }
        result.append(source);
        return result.toString();
    }

    /**
     * Returns a random value in the range [0, bound-1].
     */
    public static int nextRandom(int bound) {
        // bound must be positive, since java.util.Random.nextInt throws IllegalArgumentException
        // otherwise.
        return random.nextInt(bound);
    }

    /**
     * Reads an int length prefix, then reads into a buffer of that size. Returns null on failure.
     */
    public static byte[] readLengthPrefixed(DataInputStream in) {
        try {
            // readInt takes a 4-byte big-endian length; a negative length returns null without
            // reading further.
            int length = in.readInt();
            if (length < 0) {
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Capping the chunk at 4096 bytes avoids allocating a large declared length up front,
            // so the output grows only as bytes arrive. A zero length skips the loop and returns
            // an empty array.
            byte[] chunk = new byte[Math.min(length, 4096)];
            while (out.size() < length) {
                // Each pass reads the smaller of a full chunk and what is left; a length of 10000
                // reads 4096, 4096 and then 1808 bytes.
                int n = Math.min(chunk.length, length - out.size());
                in.readFully(chunk, 0, n);
                out.write(chunk, 0, n);
            }
            return out.toByteArray();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Passes the label and the coded message to the task launcher together with two menu items.
     */
    public static void showAlert(String label, short errorCode) {
        // The message is stringA followed by the decimal errorCode. Both items have empty labels,
        // target the GameCanvasScreen instance and differ only in the value taken from intTable[7]
        // or intTable[8].
        ThreadLauncher.startTask(label,
                stringA + errorCode,
                new MenuItem("", GameCanvasScreen.getInstance(), intTable[7], null),
                new MenuItem("", GameCanvasScreen.getInstance(), intTable[8], null));
    }

    /**
     * Returns minValue plus a random offset derived from the range; returns minValue when the range is empty.
     */
    public static int randomInRange(int minValue, int maxValue) {
        // An empty or inverted range returns minValue without drawing from the shared Random.
        if (minValue >= maxValue) {
            return minValue;
        }
        return minValue + GameUtil.random.nextInt(maxValue - minValue + intTable[2]);
    }

    /**
     * Returns a random value added to a fixed base; the arguments are not used.
     */
    public static int randomOffset(int unused1, int unused2) {
        // nextInt returns 0 to bound - 1, so the result runs from intTable[0] to intTable[0] +
        // intTable[1] - 1.
        return intTable[0] + GameUtil.random.nextInt(intTable[1]);
    }

    /**
     * Formats a numeric string, inserting dots between digit groups.
     */
    public static String formatNumber(String numStr) {
        String formatted = "";
        String prefix = "";
        if (numStr.equals("")) {
            return formatted;
        }
        // A leading character equal to intTable[5] is removed and re-added as "-" after grouping,
        // so only digits are grouped; input that is only that character returns "-".
        if (numStr.charAt(intTable[4]) == intTable[5]) {
            prefix = "-";
            numStr = numStr.substring(intTable[2]);
        }
        // Digits are prepended right to left. A dot follows a digit when the count of digits
        // already placed to its right is a positive multiple of intTable[6].
        for (int i = numStr.length() - intTable[2]; i >= 0; i--) {
            if ((numStr.length() - intTable[2] - i) % intTable[6] == 0 &&
                    numStr.length() - intTable[2] - i > 0) {
                formatted = numStr.charAt(i) + "." + formatted;
            } else {
                formatted = numStr.charAt(i) + formatted;
            }
        }
        return prefix + formatted;
    }

    /**
     * Formats a duration as a short text.
     */
    public static String formatTime(int totalSeconds) {
        // A unit carries into the next only when it strictly exceeds the divisor, so a value equal
        // to the divisor stays in the smaller unit, and negative input is never carried.
        int minutes = intTable[4];
        if (totalSeconds > intTable[9]) {
            minutes = totalSeconds / intTable[9];
            totalSeconds = totalSeconds % intTable[9];
        }
        int hours = intTable[4];
        if (minutes > intTable[9]) {
            hours = minutes / intTable[9];
            minutes = minutes % intTable[9];
        }
        int days = intTable[4];
        if (hours > intTable[10]) {
            days = hours / intTable[10];
            hours = hours % intTable[10];
        }
        // Only the two largest units appear: days with hours, hours with minutes, or otherwise
        // minutes and seconds joined by a colon.
        String timeStr = "";
        if (days > 0) {
            timeStr = timeStr + days;
            timeStr = timeStr + "";
            timeStr = timeStr + hours + "";
        } else if (hours > 0) {
            timeStr = timeStr + hours;
            timeStr = timeStr + "";
            timeStr = timeStr + minutes + "'";
        } else {
            timeStr = minutes > intTable[11] ? timeStr + minutes : timeStr + "0" + minutes;
            timeStr = timeStr + ":";
            timeStr = totalSeconds > intTable[11] ? timeStr + totalSeconds : timeStr + "0" + totalSeconds;
        }
        return timeStr;
    }

    /**
     * Splits a string on a delimiter, returning a String[] of the parts.
     */
    public static String[] split(String source, String delimiter) {
        // The number of parts is unknown until the scan ends, so they are gathered in a SyncVector
        // and then copied into an array of exact size.
        SyncVector parts = new SyncVector();
        int pos = source.indexOf(delimiter);
        // delimiter must be non-empty, since indexOf of an empty string returns 0 and source would
        // never shrink.
        while (pos >= 0) {
            parts.addElement(source.substring(intTable[4], pos));
            source = source.substring(pos + delimiter.length());
            pos = source.indexOf(delimiter);
        }
        // The remainder is always added, so the result holds at least one element, and a trailing
        // delimiter yields a final empty string.
        parts.addElement(source);
        String[] result = new String[parts.size()];
        if (parts.size() > 0) {
            for (int i = intTable[4]; i < parts.size(); i++) {
                result[i] = (String) parts.elementAt(i);
            }
        }
        return result;
    }

    /**
     * Reads a length-prefixed byte block from a PacketStream input.
     */
    public static byte[] readBlock(PacketStream stream) {
        try {
            // Works like readLengthPrefixed, but calls stream.getInput() for the prefix and again
            // for every chunk.
            int length = stream.getInput().readInt();
            if (length < 0) {
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] chunk = new byte[Math.min(length, 4096)];
            while (out.size() < length) {
                int n = Math.min(chunk.length, length - out.size());
                stream.getInput().readFully(chunk, 0, n);
                out.write(chunk, 0, n);
            }
            return out.toByteArray();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Opens a URL as a platform request and then destroys the MIDlet.
     */
    public static void openLink(String url) {
        try {
            GameMidlet.instance.platformRequest(url);
        } catch (Exception e) {
        } finally {
            // Because this runs in finally, the MIDlet is always destroyed, even when
            // platformRequest throws.
            GameMidlet.instance.notifyDestroyed();
        }
    }

    /**
     * Reads a length-prefixed byte block from a PacketStream and returns the data.
     */
    public static byte[] readBlockData(PacketStream stream) {
        try {
            int length = stream.getInput().readInt();
            if (length < 0) {
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] chunk = new byte[Math.min(length, 4096)];
            while (out.size() < length) {
                int n = Math.min(chunk.length, length - out.size());
                stream.getInput().readFully(chunk, 0, n);
                out.write(chunk, 0, n);
            }
            return out.toByteArray();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Constants unpacked from stringB by initIntTable, with four characters per entry.
     */
    private static int[] intTable;
    private static String stringA;
    private static String stringB;

    /**
     * Each entry ORs four consecutive characters shifted by 24, 16, 8 and 0 bits, and characters
     * beyond a multiple of four are dropped.
     */
    private static void initIntTable() {
        String decoded = stringB;
        int[] table = new int[decoded.length() / 4];
        for (int i = 0; i < table.length; i++) {
            table[i] = (decoded.charAt(i * 4) << 24) | (decoded.charAt((i * 4) + 1) << 16) | (decoded.charAt((i * 4) + 2) << 8) | decoded.charAt((i * 4) + 3);
        }
        intTable = table;
    }

    static {
        // initIntTable reads stringB, which initStrings sets, so these calls cannot swap.
        initStrings();
        initIntTable();
        random = new Random();
    }

    private static void initStrings() {
        if (guard != guard) {
            guard = guard;
        }
        byte[] dataA = new byte[]{(byte) 101, (byte) 0, (byte) -87, (byte) 48, (byte) -34, (byte) -116, (byte) 119, (byte) -95};
        stringA = decodeString(dataA);
        byte[] dataB = new byte[]{(byte) -43, (byte) 82, (byte) -39, (byte) -83, (byte) 42, (byte) 60, (byte) 57, (byte) 98, (byte) -44, (byte) -95, (byte) -10, (byte) -126, (byte) -64, (byte) -78, (byte) -97, (byte) 49, (byte) 5, (byte) -126, (byte) 41, (byte) 125, (byte) 26, (byte) 108, (byte) 105, (byte) 24, (byte) -124, (byte) -111, (byte) 38, (byte) 68, (byte) 48, (byte) 98, (byte) -81, (byte) -75, (byte) 74, (byte) 13, (byte) -70, (byte) -119, (byte) 13, (byte) -38, (byte) 0, (byte) -52, (byte) -7, (byte) -63, (byte) 87, (byte) -18, (byte) -81, (byte) 22, (byte) 127, (byte) -106, (byte) -102, (byte) -95, (byte) -118, (byte) -38, (byte) 125, (byte) -109, (byte) -74, (byte) -69, (byte) 100, (byte) 56, (byte) -87, (byte) -41};
        stringB = decodeString(dataB);
    }

    /**
     * Each payload byte is XOR-ed with (i * 13) & 255 and with one decodeTable byte, then reduced
     * by another decodeTable byte modulo 256. The last two bytes of buffer are not payload; they
     * hold a big-endian 16-bit checksum.
     */
    private static String decodeString(byte[] buffer) {
        if (guard != guard) {
            guard = guard;
        }
        int length = buffer.length - 2;
        byte[] result = new byte[length];
        byte[] decodeTable = new byte[0];
        for (int i = 0; i < length; i++) {
            int x = buffer[i] & 255;
            int mix = (i * 13) & 255;
            int keyByte = decodeTable[((i * 7) + 3) & 15] & 255;
            result[i] = (byte) ((((x ^ mix) ^ keyByte) - (decodeTable[i & 15] & 255)) & 255);
        }
        // Rolling hash h = (h * 31 + byte) mod 65536; payload bytes 1 then 2 give 1, then 33.
        int checksum = 0;
        for (int i = 0; i < length; i++) {
            checksum = ((checksum * 31) + (result[i] & 255)) & 65535;
        }
        int storedChecksum = ((buffer[length] & 255) << 8) | (buffer[length + 1] & 255);
        // A mismatch or an encoding failure returns the empty string instead of throwing.
        if (checksum != storedChecksum) {
            return "";
        }
        try {
            return new String(result, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
