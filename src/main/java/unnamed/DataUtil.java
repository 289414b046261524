/*
 * Static helpers for text replacement, splitting and number or time formatting, random values,
 * length-prefixed byte reads, a two-button dialog and a platform URL request. Static setup decodes
 * two strings, packs the second into the constants table and then creates the shared Random. Most
 * helpers read constants for sentinels, divisors and start indexes, so that table must exist
 * before any of them is called.
 */
package unnamed;

import java.io.DataInputStream;
import java.util.Random;

public final class DataUtil {
    /**
     * Shared generator used by nextRandom, randomInRange and randomOffset.
     */
    private static Random random;
    private static int opaqueFlagA;
    /**
     * Packed from encodedConstants; the helpers use its entries as start indexes, divisors, a
     * search sentinel and button codes.
     */
    private static int[] constants;
    private static String encodedConstants;
    private static String decodedStringA;

    static {
        // initConstants reads encodedConstants, so the strings are decoded first.
        initStrings();
        initConstants();
        random = new Random();
    }

    private static void initStrings() {
        if (opaqueFlagA != opaqueFlagA)
            ;
        // Used as the prefix of the second argument that showDialog passes on.
        decodedStringA = decodeString(new byte[]{ 101, 0, -87, 48, -34, -116, 119, -95 });
        encodedConstants = decodeString(new byte[]{ -43, 82, -39, -83, 42, 60, 57, 98, -44, -95, -10, -126, -64, -78, -97,
                49, 5, -126, 41, 125, 26, 108, 105, 24, -124, -111, 38, 68, 48, 98, -81, -75, 74, 13, -70, -119, 13, -38,
                0, -52, -7, -63, 87, -18, -81, 22, 127, -106, -102, -95, -118, -38, 125, -109, -74, -69, 100, 56, -87,
                -41 });
    }

    public static String replaceAll(String text, String target, String replacement) {
        if (opaqueFlagA != opaqueFlagA) {
            int flag = opaqueFlagA;
        }

        StringBuffer buffer = new StringBuffer();

        // Each pass finds the first match in the remaining text, appends the text before it plus
        // the replacement, and continues after the match; the loop ends when indexOf returns the
        // value held in constants[3].
        for (int index; (index = text.indexOf(target)) != constants[3]; text = text.substring(index + target.length())) {
            buffer.append(text.substring(constants[4], index) + replacement);
        }

        // Whatever follows the last match is appended unchanged.
        buffer.append(text);
        return buffer.toString();
    }

    public static int nextRandom(int bound) {
        if (opaqueFlagA != opaqueFlagA) {
            int flag = opaqueFlagA;
        }

        // Random.nextInt throws IllegalArgumentException when bound is zero or negative.
        return random.nextInt(bound);
    }

    public static byte[] readByteArray(DataInputStream stream) {
        if (opaqueFlagA != opaqueFlagA) {
            int flag = opaqueFlagA;
        }

        try {
            // Reads a 4-byte big-endian length and then that many bytes; a negative length or any
            // read error is caught and gives null.
            byte[] byteArray = new byte[stream.readInt()];
            stream.read(byteArray);
            return byteArray;
        } catch (Exception exception) {
            return null;
        }
    }

    public static void showDialog(String message, short index) {
        if (opaqueFlagA != opaqueFlagA) {
            int flag = opaqueFlagA;
        }

        // The second argument is decodedStringA followed by the decimal index; the two buttons
        // share the clock handler and differ only in the codes constants[7] and constants[8].
        ThreadLauncher.startThread(message, decodedStringA.concat(String.valueOf(index)), new Button("", Clock.getHandler(), constants[7], null),
                new Button("", Clock.getHandler(), constants[8], null));
    }

    public static int randomInRange(int min, int max) {
        if (opaqueFlagA != opaqueFlagA) {
            int flag = opaqueFlagA;
        }

        // When min is not below max, min is returned without drawing a random value; otherwise
        // nextInt gets the span max-min plus constants[2].
        if (min >= max) {
            return min;
        } else {
            return min + random.nextInt(max - min + constants[2]);
        }
    }

    public static int randomOffset(int first, int second) {
        if (opaqueFlagA != opaqueFlagA) {
            int flag = opaqueFlagA;
        }

        // Returns constants[0] plus a uniform value from 0 up to, but not including, constants[1].
        return constants[0] + random.nextInt(constants[1]);
    }

    // Inserts '.' group separators into a number string, keeping a leading sign.
    public static String formatNumber(String value) {
        if (opaqueFlagA != opaqueFlagA) {
            int flag = opaqueFlagA;
        }

        String formattedNumber = "";
        String prefix = "";

        if (value.equals("")) {
            return formattedNumber;
        } else {
            // A leading character equal to constants[5] is stripped and replaced by a "-" prefix
            // on the result.
            if (value.charAt(constants[4]) == constants[5]) {
                prefix = "-";
                value = value.substring(constants[2]);
            }

            // Digits are scanned right to left, and the result is built by prepending.
            int position = value.length() - constants[2];

            while (true) {
                if (position < 0) {
                    return prefix + formattedNumber;
                }

                // The distance from the last digit decides placement: a '.' follows the current
                // digit only when that distance is positive and a multiple of constants[6], so the
                // last digit never gets a separator.
                if ((value.length() - constants[2] - position) % constants[6] != 0 || value.length() - constants[2] - position <= 0) {
                    formattedNumber = value.charAt(position) + formattedNumber;
                } else {
                    formattedNumber = value.charAt(position) + "." + formattedNumber;
                }

                --position;
            }
        }
    }

    // Packs every four chars of the decoded string into one int.
    private static void initConstants() {
        if (opaqueFlagA != opaqueFlagA) {
            int flag = opaqueFlagA;
        }

        String encodedString = encodedConstants;
        // Uses the same packing as ActorSprite: four chars make one big-endian int, and trailing
        // chars are dropped.
        int count = encodedString.length() / 4;
        constants = new int[count];

        for (int index = 0; index < count; index++) {
            constants[index] = (encodedString.charAt(index * 4) << 24) | (encodedString.charAt(index * 4 + 1) << 16)
                    | (encodedString.charAt(index * 4 + 2) << 8) | encodedString.charAt(index * 4 + 3);
        }
    }

    public static String formatTime(int seconds) {
        if (opaqueFlagA != opaqueFlagA) {
            int flag = opaqueFlagA;
        }

        int minutes = constants[4];
        int hours = constants[4];

        // The split uses a strict >, so a count equal to constants[9] is not carried into the next
        // unit; the same holds for constants[10] when hours are carried into days.
        if (seconds > constants[9]) {
            minutes = seconds / constants[9];
            seconds %= constants[9];
        }

        if (minutes > constants[9]) {
            hours = minutes / constants[9];
            minutes %= constants[9];
        }

        int days = constants[4];

        if (hours > constants[10]) {
            days = hours / constants[10];
            hours %= constants[10];
        }

        String formattedTime = "";

        // Only the two largest nonzero units are shown; days and hours are joined with "", so 1
        // day and 5 hours gives "15".
        if (days > 0) {
            formattedTime = formattedTime + days + "" + hours + "";
        } else if (hours > 0) {
            formattedTime = formattedTime + hours + "" + minutes + "'";
        } else {
            // In minutes:seconds form, a value not above constants[11] gets a leading "0".
            if (minutes > constants[11]) {
                formattedTime = formattedTime + minutes;
            } else {
                formattedTime = formattedTime + "0" + minutes;
            }

            formattedTime = formattedTime + ":";

            if (seconds > constants[11]) {
                formattedTime = formattedTime + seconds;
            } else {
                formattedTime = formattedTime + "0" + seconds;
            }
        }

        return formattedTime;
    }

    public static String[] splitString(String text, String delimiter) {
        if (opaqueFlagA != opaqueFlagA) {
            int flag = opaqueFlagA;
        }

        SyncVector vector = new SyncVector();

        int delimiterIndex;
        // Each delimiter match ends one piece, so the result has one more element than there are
        // matches; adjacent delimiters give empty pieces, and text without a delimiter gives a
        // single-element array.
        while ((delimiterIndex = text.indexOf(delimiter)) >= 0) {
            vector.addElement(text.substring(constants[4], delimiterIndex));
            text = text.substring(delimiterIndex + delimiter.length());
        }

        vector.addElement(text);
        String[] result = new String[vector.size()];

        if (vector.size() > 0) {
            for (int index = constants[4]; index < vector.size(); index++) {
                result[index] = (String)vector.elementAt(index);
            }
        }

        return result;
    }

    public static byte[] readBytes(PacketStream packet) {
        if (opaqueFlagA != opaqueFlagA) {
            int flag = opaqueFlagA;
        }

        try {
            int length = packet.getDataInput().readInt();

            // A negative length or one larger than the bytes still available gives null, so the
            // array is never sized beyond the buffered data.
            if (length < 0 || length > packet.getDataInput().available()) {
                return null;
            }

            byte[] byteArray = new byte[length];
            packet.getDataInput().read(byteArray);
            return byteArray;
        } catch (Exception exception) {
            return null;
        }
    }

    public static void openUrl(String url) {
        if (opaqueFlagA != opaqueFlagA) {
            int flag = opaqueFlagA;
        }

        try {
            GameMidlet.instance.platformRequest(url);
        } catch (Exception exception) {
            return;
        } finally {
            // finally closes the application after the request, whether the request succeeded or
            // threw.
            GameMidlet.instance.notifyDestroyed();
        }
    }

    public static byte[] readBytesFromSource(PacketStream packet) {
        if (opaqueFlagA != opaqueFlagA) {
            int flag = opaqueFlagA;
        }

        try {
            int length = packet.getDataInput().readInt();

            // Same checks as readBytes: a bad length or any exception gives null.
            if (length < 0 || length > packet.getDataInput().available()) {
                return null;
            }

            byte[] byteArray = new byte[length];
            packet.getDataInput().read(byteArray);
            return byteArray;
        } catch (Exception exception) {
            return null;
        }
    }

    // Decodes an encoded string; the last two bytes hold a checksum, a mismatch yields "".
    private static String decodeString(byte[] encodedBytes) {
        if (opaqueFlagA != opaqueFlagA) {
            int flag = opaqueFlagA;
        }

        int length = encodedBytes.length - 2;
        byte[] decodedBytes = new byte[length];
        byte[] keyBytes = new byte[]{};

        for (int index = 0; index < length; index++) {
            // Same per-byte transform as ActorSprite's decoder: XOR with index*13 and key byte
            // (index*7+3)&15, then subtract key byte index&15, keeping 8 bits.
            decodedBytes[index] = (byte)(((encodedBytes[index] & 0xFF ^ index * 13 & 0xFF ^ keyBytes[index * 7 + 3 & 0xF] & 0xFF)
                    - (keyBytes[index & 0xF] & 0xFF)) & 0xFF);
        }

        int checksum = 0;

        for (int index = 0; index < length; index++) {
            checksum = checksum * 31 + (decodedBytes[index] & 0xFF) & 0xFFFF;
        }

        // Compared against the last two input bytes read big-endian; a mismatch gives "".
        if (checksum != ((encodedBytes[length] & 0xFF) << 8) + (encodedBytes[length + 1] & 0xFF)) {
            return "";
        }

        try {
            return new String(decodedBytes, 0, length, "UTF-8");
        } catch (Exception exception) {
            return "";
        }
    }
}
