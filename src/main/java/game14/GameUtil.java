/*
 * Static helpers shared across the game: string replacement and splitting, digit grouping of
 * amounts, time formatting, random numbers, length-prefixed byte reads from a stream or packet
 * buffer, an alert dialog and opening a URL. The static initializer decodes two byte arrays into
 * strings, unpacks one of them into the int table constants, and then creates the shared Random.
 * Most methods index constants rather than using literals, so the table must be filled before any
 * of them runs. The three byte-reading methods all delegate to readLengthPrefixed and turn any
 * exception into null.
 */
package game14;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.Random;

public final class GameUtil {

    /**
     * Shared generator for nextRandom, randomInRange and randomValue; it is created last in the
     * static initializer, after the tables it does not depend on.
     */
    private static Random random;
    private static int guardValue;
    /**
     * Filled by initConstants with four characters per int; methods read entries up to
     * constants[11].
     */
    private static int[] constants;
    /**
     * Decoded text whose characters initConstants packs into constants.
     */
    private static String encodedConstants;
    /**
     * Put in front of the numeric code in showAlert's second dialog argument.
     */
    private static String decodedPrefix;

    static {
        // Order matters: initConstants reads encodedConstants, which initStrings sets, so swapping
        // these calls would leave constants unfilled.
        initStrings();
        initConstants();
        random = new Random();
    }

    private static void initStrings() {
        if (guardValue != guardValue) {
            int current = guardValue;
        }

        // decodeString keeps the last two of these eight bytes as its checksum, so at most six
        // bytes become text.
        byte[] encodedPrefix = new byte[8];
        encodedPrefix[0] = 101;
        encodedPrefix[2] = -87;
        encodedPrefix[3] = 48;
        encodedPrefix[4] = -34;
        encodedPrefix[5] = -116;
        encodedPrefix[6] = 119;
        encodedPrefix[7] = -95;
        decodedPrefix = decodeString(encodedPrefix);

        // Sixty bytes minus the two checksum bytes leaves 58 decoded bytes; if each becomes one
        // char, initConstants packs 58 / 4 = 14 ints and ignores the last two chars.
        byte[] encodedConstField = new byte[60];
        encodedConstField[0] = -43;
        encodedConstField[1] = 82;
        encodedConstField[2] = -39;
        encodedConstField[3] = -83;
        encodedConstField[4] = 42;
        encodedConstField[5] = 60;
        encodedConstField[6] = 57;
        encodedConstField[7] = 98;
        encodedConstField[8] = -44;
        encodedConstField[9] = -95;
        encodedConstField[10] = -10;
        encodedConstField[11] = -126;
        encodedConstField[12] = -64;
        encodedConstField[13] = -78;
        encodedConstField[14] = -97;
        encodedConstField[15] = 49;
        encodedConstField[16] = 5;
        encodedConstField[17] = -126;
        encodedConstField[18] = 41;
        encodedConstField[19] = 125;
        encodedConstField[20] = 26;
        encodedConstField[21] = 108;
        encodedConstField[22] = 105;
        encodedConstField[23] = 24;
        encodedConstField[24] = -124;
        encodedConstField[25] = -111;
        encodedConstField[26] = 38;
        encodedConstField[27] = 68;
        encodedConstField[28] = 48;
        encodedConstField[29] = 98;
        encodedConstField[30] = -81;
        encodedConstField[31] = -75;
        encodedConstField[32] = 74;
        encodedConstField[33] = 13;
        encodedConstField[34] = -70;
        encodedConstField[35] = -119;
        encodedConstField[36] = 13;
        encodedConstField[37] = -38;
        encodedConstField[39] = -52;
        encodedConstField[40] = -7;
        encodedConstField[41] = -63;
        encodedConstField[42] = 87;
        encodedConstField[43] = -18;
        encodedConstField[44] = -81;
        encodedConstField[45] = 22;
        encodedConstField[46] = 127;
        encodedConstField[47] = -106;
        encodedConstField[48] = -102;
        encodedConstField[49] = -95;
        encodedConstField[50] = -118;
        encodedConstField[51] = -38;
        encodedConstField[52] = 125;
        encodedConstField[53] = -109;
        encodedConstField[54] = -74;
        encodedConstField[55] = -69;
        encodedConstField[56] = 100;
        encodedConstField[57] = 56;
        encodedConstField[58] = -87;
        encodedConstField[59] = -41;
        encodedConstants = decodeString(encodedConstField);
    }

    /**
     * Each pass finds the first remaining match, appends the text before it plus the replacement,
     * and continues on the part after the match. The loop stops when indexOf returns the value
     * held in constants[3]. Whatever is left after the loop is appended unchanged at the end.
     */
    public static String replaceAll(String text, String search, String replace) {
        if (guardValue != guardValue) {
            int current = guardValue;
        }

        StringBuffer buffer = new StringBuffer();
        int index;
        while ((index = text.indexOf(search)) != constants[3]) {
            buffer.append(text.substring(constants[4], index) + replace);
            text = text.substring(index + search.length());
        }
        buffer.append(text);
        return buffer.toString();
    }

    /**
     * The bound must be positive, because Random.nextInt throws IllegalArgumentException
     * otherwise; the result lies from 0 to bound - 1.
     */
    public static int nextRandom(int bound) {
        if (guardValue != guardValue) {
            int current = guardValue;
        }

        return random.nextInt(bound);
    }

    /**
     * Returns null instead of throwing on any failure, such as a negative length or a stream that
     * ends early, so callers must check for null.
     */
    public static byte[] readBytes(DataInputStream dataInputStream) {
        if (guardValue != guardValue) {
            int current = guardValue;
        }

        try {
            return readLengthPrefixed(dataInputStream);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Reads a big-endian four-byte length, then exactly that many bytes. Example: a length of
     * 10000 is filled through a 4096-byte chunk, by as many reads as the stream needs.
     */
    private static byte[] readLengthPrefixed(DataInputStream in) throws IOException {
        int length = in.readInt();
        // A negative length cannot be a byte count, so it is rejected before any allocation.
        if (length < 0) {
            throw new IOException();
        }
        // Capping the chunk at 4096 stops a large declared length from allocating that much memory
        // before any data arrives. A length of 0 gives an empty chunk, skips the loop and returns
        // an empty array.
        byte[] chunk = new byte[Math.min(length, 4096)];
        ByteArrayOutputStream out = new ByteArrayOutputStream(chunk.length);
        int remaining = length;
        while (remaining > 0) {
            int count = in.read(chunk, 0, Math.min(remaining, chunk.length));
            // read returns -1 when the stream ends before the declared length is met; without this
            // check the loop would never finish.
            if (count < 0) {
                throw new EOFException();
            }
            out.write(chunk, 0, count);
            remaining -= count;
        }
        return out.toByteArray();
    }

    /**
     * Shows message through Session.showDialog. The second argument is decodedPrefix followed by
     * the code's decimal digits. The two UiElements are bound to the GameView instance and carry
     * constants[7] and constants[8].
     */
    public static void showAlert(String message, short code) {
        if (guardValue != guardValue) {
            int current = guardValue;
        }

        Session.showDialog(
                message,
                decodedPrefix.concat(String.valueOf(code)),
                new UiElement("", GameView.getInstance(), constants[7], null),
                new UiElement("", GameView.getInstance(), constants[8], null)
        );
    }

    public static int randomInRange(int min, int max) {
        if (guardValue != guardValue) {
            int current = guardValue;
        }

        // Returning min here keeps nextInt from receiving a non-positive span when max does not
        // exceed min.
        if (min >= max) {
            return min;
        }
        // The bound passed to nextInt is the span max - min plus constants[2].
        return min + random.nextInt(max - min + constants[2]);
    }

    public static int randomValue(int min, int max) {
        if (guardValue != guardValue) {
            int current = guardValue;
        }

        // The result comes only from constants[0] and a draw below constants[1], taken from the
        // shared Random.
        return constants[0] + random.nextInt(constants[1]);
    }

    public static String formatMoney(String input) {
        if (guardValue != guardValue) {
            int current = guardValue;
        }

        String result = "";
        String sign = "";

        // Empty input returns an empty string right away, before charAt can fail on it.
        if (input.equals("")) {
            return result;
        }

        // The leading character is compared by its char code with constants[5]. On a match it is
        // kept aside as a "-" sign and removed before grouping.
        if (input.charAt(constants[4]) == constants[5]) {
            sign = "-";
            input = input.substring(constants[2]);
        }

        // Walk the digits from the right, inserting '.' between digit groups
        for (int i = input.length() - constants[2]; i >= 0; i--) {
            // The count of characters already placed to the right decides whether a '.' is
            // inserted; it must be positive and a multiple of constants[6].
            if ((input.length() - constants[2] - i) % constants[6] == 0 && (input.length() - constants[2] - i) > 0) {
                result = input.charAt(i) + "." + result;
            } else {
                result = input.charAt(i) + result;
            }
        }

        // The sign is added back only after grouping, so it never gets a separator of its own.
        return sign + result;
    }

    /**
     * Each int takes four consecutive chars, with the first char in the highest byte: c0 << 24 |
     * c1 << 16 | c2 << 8 | c3. The chars are ORed without masking, so a char above 255 would spill
     * into the next byte. An empty source gives a zero-length table, and every constants[i] read
     * would then throw ArrayIndexOutOfBoundsException.
     */
    private static void initConstants() {
        if (guardValue != guardValue) {
            int current = guardValue;
        }

        String encoded = encodedConstants;
        // Integer division drops the one to three trailing chars that cannot fill a whole int.
        int length = encoded.length() / 4;

        constants = new int[length];

        for (int i = 0; i < length; i++) {
            constants[i] = encoded.charAt(i * 4) << 24 |
                    encoded.charAt(i * 4 + 1) << 16 |
                    encoded.charAt(i * 4 + 2) << 8 |
                    encoded.charAt(i * 4 + 3);
        }
    }

    public static String formatTime(int seconds) {
        if (guardValue != guardValue) {
            int current = guardValue;
        }

        // Seconds are carried into minutes, then minutes into hours, then hours into days. Each
        // stage divides by constants[9] or constants[10] only when the value is strictly greater
        // than that divisor.
        int minutes = constants[4];

        if (seconds > constants[9]) {
            minutes = seconds / constants[9];
            seconds %= constants[9];
        }

        int hours = constants[4];

        if (minutes > constants[9]) {
            hours = minutes / constants[9];
            minutes %= constants[9];
        }

        int days = constants[4];

        if (hours > constants[10]) {
            days = hours / constants[10];
            hours %= constants[10];
        }

        String timeString = "";

        // The empty literals add nothing, so days are followed directly by hours, and hours by
        // minutes and a "'".
        if (days > 0) {
            timeString = timeString + days + "" + hours + "";
        } else if (hours > 0) {
            timeString = timeString + hours + "" + minutes + "'";
        } else {
            // In the mm:ss form, minutes and seconds get a leading "0" when they do not exceed
            // constants[11].
            timeString = minutes > constants[11]
                    ? timeString + minutes
                    : timeString + "0" + minutes;
            timeString = timeString + ":";
            timeString = seconds > constants[11]
                    ? timeString + seconds
                    : timeString + "0" + seconds;
        }

        return timeString;
    }

    public static String[] split(String input, String delimiter) {
        if (guardValue != guardValue) {
            int current = guardValue;
        }

        // Pieces are collected in a SyncVector because their count is known only after scanning.
        // Each piece is the text before a delimiter, starting at offset constants[4].
        SyncVector vector = new SyncVector();
        int index = input.indexOf(delimiter);

        while (index >= 0) {
            vector.addElement(input.substring(constants[4], index));
            input = input.substring(index + delimiter.length());
            index = input.indexOf(delimiter);
        }

        // The tail is always added, so the result has at least one element. Input without the
        // delimiter comes back whole, and a trailing delimiter yields a final empty string.
        vector.addElement(input);

        String[] result = new String[vector.size()];
        if (vector.size() > 0) {
            for (int i = constants[4]; i < vector.size(); i++) {
                result[i] = (String) vector.elementAt(i);
            }
        }

        return result;
    }

    /**
     * Same length-prefixed read as readBytes, but it reads from the packet buffer's data input; it
     * returns null on any failure.
     */
    public static byte[] readSizedBytes(PacketBuffer buffer) {
        if (guardValue != guardValue) {
            int current = guardValue;
        }

        try {
            return readLengthPrefixed(buffer.getDataInput());
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Passes the URL to the MIDlet's platformRequest and ignores any exception it throws.
     */
    public static void openUrl(String url) {
        if (guardValue != guardValue) {
            int current = guardValue;
        }

        try {
            GameMidlet.instance.platformRequest(url);
        } catch (Exception e) {
        } finally {
            // This runs in finally, so the application ends whether or not the request succeeded.
            GameMidlet.instance.notifyDestroyed();
        }
    }

    /**
     * Same path and null-on-failure behaviour as readSizedBytes.
     */
    public static byte[] readSizedData(PacketBuffer buffer) {
        if (guardValue != guardValue) {
            int current = guardValue;
        }

        try {
            return readLengthPrefixed(buffer.getDataInput());
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Decodes an obfuscated byte array into a String.
     * The last 2 bytes hold a checksum of the decoded text.
     */
    private static String decodeString(byte[] encoded) {
        if (guardValue != guardValue) {
            int current = guardValue;
        }

        // The last two bytes are excluded from the text and read below as a big-endian 16-bit
        // checksum.
        int length = encoded.length - 2;
        byte[] decoded = new byte[length];

        byte[] table = {};

        for (int i = 0; i < length; i++) {
            decoded[i] = (byte) ((encoded[i] & 255 ^ i * 13 & 255 ^ table[i * 7 + 3 & 15] & 255)
                    - (table[i & 15] & 255) & 255);
        }

        int checksum = 0;
        for (int i = 0; i < length; i++) {
            // The checksum is a base-31 rolling hash over the unsigned decoded bytes, kept to 16
            // bits after each step by & 65535.
            checksum = checksum * 31 + (decoded[i] & 255) & 65535;
        }

        // A mismatch returns an empty string, so callers that unpack the text get nothing to
        // unpack instead of an exception.
        if (checksum != ((encoded[length] & 255) << 8 | encoded[length + 1] & 255)) {
            return "";
        }

        try {
            // The bytes are read as UTF-8, so a multi-byte sequence makes fewer chars than bytes.
            return new String(decoded, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
