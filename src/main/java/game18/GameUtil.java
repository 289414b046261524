/*
 * Static helpers for strings, random numbers, length-prefixed byte blocks, messages and platform
 * requests. A static initializer runs two byte arrays through decodeString, which checks a
 * checksum. One result becomes the prefix that sendMessage uses. The other is unpacked into the
 * constants array, which most helpers read for indexes, bounds, divisors and characters. A failed
 * checksum leaves that array empty, and each helper that reads it then throws on its first lookup.
 * The three block readers share one shape: read an int size, check it, then fill an array of that
 * size.
 */
package game18;

import java.io.DataInputStream;
import java.util.Random;

public final class GameUtil {

    /**
     * One Random serves randomInt, randomInRange and randomFromConstants, so all three draw from a
     * single sequence.
     */
    private static Random random = new Random();
    private static String messagePrefix;
    private static int[] constants;
    private static String numberSource;

    static {
        byte[] prefixData = new byte[8];
        prefixData[0] = 'e';
        prefixData[2] = -87;
        prefixData[3] = 48;
        prefixData[4] = -34;
        prefixData[5] = -116;
        prefixData[6] = 119;
        prefixData[7] = -95;
        // decodeString returns an empty string instead of throwing when the checksum in the last
        // two bytes does not match, and messagePrefix then holds that empty string.
        messagePrefix = decodeString(prefixData);
        byte[] numberData = new byte[60];
        numberData[0] = -43;
        numberData[1] = 82;
        numberData[2] = -39;
        numberData[3] = -83;
        numberData[4] = 42;
        numberData[5] = 60;
        numberData[6] = 57;
        numberData[7] = 98;
        numberData[8] = -44;
        numberData[9] = -95;
        numberData[10] = -10;
        numberData[11] = -126;
        numberData[12] = -64;
        numberData[13] = -78;
        numberData[14] = -97;
        numberData[15] = 49;
        numberData[16] = 5;
        numberData[17] = -126;
        numberData[18] = 41;
        numberData[19] = 125;
        numberData[20] = 26;
        numberData[21] = 108;
        numberData[22] = 105;
        numberData[23] = 24;
        numberData[24] = -124;
        numberData[25] = -111;
        numberData[26] = 38;
        numberData[27] = 68;
        numberData[28] = 48;
        numberData[29] = 98;
        numberData[30] = -81;
        numberData[31] = -75;
        numberData[32] = 74;
        numberData[33] = 13;
        numberData[34] = -70;
        numberData[35] = -119;
        numberData[36] = 13;
        numberData[37] = -38;
        numberData[39] = -52;
        numberData[40] = -7;
        numberData[41] = -63;
        numberData[42] = 87;
        numberData[43] = -18;
        numberData[44] = -81;
        numberData[45] = 22;
        numberData[46] = 127;
        numberData[47] = -106;
        numberData[48] = -102;
        numberData[49] = -95;
        numberData[50] = -118;
        numberData[51] = -38;
        numberData[52] = 125;
        numberData[53] = -109;
        numberData[54] = -74;
        numberData[55] = -69;
        numberData[56] = 100;
        numberData[57] = 56;
        numberData[58] = -87;
        numberData[59] = -41;
        numberSource = decodeString(numberData);
        // every four chars of the decoded text pack one int constant
        int length = numberSource.length() / 4;
        // Integer division drops any trailing chars that do not fill a group of four; for example,
        // ten decoded chars yield two constants.
        constants = new int[length];
        for (int i = 0; i < length; i++) {
            // The chars are combined most significant first: the char at i*4 lands in the top byte
            // and the char at i*4+3 in the lowest.
            constants[i] = (numberSource.charAt(i * 4) << 24) | (numberSource.charAt((i * 4) + 1) << 16) | (numberSource.charAt((i * 4) + 2) << 8) | numberSource.charAt((i * 4) + 3);
        }

    }

    /**
     * Works on the remaining text each pass: it appends the slice ending at the match plus
     * replacement, then cuts the text just past the match. Output already built is never searched
     * again, so a replacement that contains target is not replaced a second time.
     */
    public static String replaceAll(String text, String target, String replacement) {
        StringBuffer buffer = new StringBuffer();
        while (true) {
            int indexOf = text.indexOf(target);
            // The loop ends only when indexOf equals constants[3]; the leftover text is then
            // appended unchanged and the buffer returned.
            if (indexOf == constants[3]) {
                buffer.append(text);
                return buffer.toString();
            }
            buffer.append(text.substring(constants[4], indexOf) + replacement);
            text = text.substring(indexOf + target.length());
        }
    }

    /**
     * Random.nextInt throws IllegalArgumentException when max is zero or negative; otherwise the
     * result lies in [0, max).
     */
    public static int randomInt(int max) {
        return random.nextInt(max);
    }

    /**
     * Reads a block written as a four-byte big-endian length followed by that many bytes. A length
     * of 5 with only 3 bytes available returns null without reading the body. An IOException or
     * end of stream also yields null, so callers cannot tell these cases apart.
     */
    public static byte[] readByteArray(DataInputStream stream) {
        try {
            int size = stream.readInt();
            if (size < 0 || size > stream.available()) {
                return null;
            }
            byte[] array = new byte[size];
            stream.read(array);
            return array;
        } catch (Exception e) {
            return null;
        }
    }

    public static void sendMessage(String label, short contactId) {
        // The text is messagePrefix followed by contactId in decimal; it goes to ThreadLauncher
        // with two MenuItems bound to the GameCanvas instance under the codes constants[7] and
        // constants[8].
        ThreadLauncher.launch(label, messagePrefix.concat(String.valueOf(contactId)), new MenuItem("", GameCanvas.getInstance(), constants[7], null), new MenuItem("", GameCanvas.getInstance(), constants[8], null));
    }

    /**
     * A reversed or empty range (min >= max) returns min without drawing a random value.
     */
    public static int randomInRange(int min, int max) {
        if (min >= max) {
            return min;
        }
        // The bound passed to nextInt is max - min + constants[2]; it must stay positive, so a
        // span that overflows int makes nextInt throw.
        return min + random.nextInt((max - min) + constants[2]);
    }

    public static int randomFromConstants(int from, int to) {
        // The result depends only on constants: constants[0] plus a value in [0, constants[1]).
        return constants[0] + random.nextInt(constants[1]);
    }

    /**
     * Inserts a '.' between digit groups counted from the right end, after removing a leading sign
     * char. Empty input returns early, before charAt could throw.
     */
    public static String formatNumber(String number) {
        String result = "";
        String sign = "";
        if (number.equals("")) {
            return result;
        }
        // A first char equal to constants[5] counts as the sign: the output gets a literal minus
        // instead, and the char is cut off before grouping.
        if (number.charAt(constants[4]) == constants[5]) {
            sign = "-";
            number = number.substring(constants[2]);
        }
        // Walks right to left and prepends each char. The distance from the last index decides
        // when a dot follows the char, and the distance > 0 test keeps a dot off the very end.
        for (int index = number.length() - constants[2]; index >= 0; index--) {
            if (((number.length() - constants[2]) - index) % constants[6] == 0 && ((number.length() - constants[2]) - index) > 0) {
                result = number.charAt(index) + "." + result;
            } else {
                result = number.charAt(index) + result;
            }
        }
        return sign + result;
    }

    /**
     * Each output byte i is the input byte XOR (i*13 & 0xff), XOR the key byte at ((i*7)+3) & 15,
     * minus the key byte at i & 15, kept in 0..255. The result is then checked against the
     * trailing checksum and read as UTF-8.
     */
    private static String decodeString(byte[] data) {
        int length = data.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = new byte[0];
        int i = 0;
        while (i < length) {
            decoded[i] = (byte) (((((data[i] & 0xff) ^ ((i * 13) & 0xff)) ^ (key[((i * 7) + 3) & 15] & 0xff)) - (key[i & 15] & 0xff)) & 0xff);
            i++;
        }
        // the last two bytes hold a checksum of the decoded text
        int hash = 0;
        for (int j = 0; j < length; j++) {
            // A 16-bit hash with multiplier 31; decoded bytes {1, 2} give 1, then 31 + 2 = 33.
            hash = ((hash * 31) + (decoded[j] & 0xff)) & 0xffff;
        }
        // The stored checksum is big-endian, with data[length] as the high byte.
        if (hash != (((data[length] & 0xff) << 8) | (data[length + 1] & 0xff))) {
            return "";
        }
        try {
            return new String(decoded, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Splits i into up to four units: it divides by constants[9], again by constants[9], then by
     * constants[10], carrying only when the lower value is strictly greater than the divisor. Only
     * the two largest nonzero units are printed. These are lowUnit and midUnit joined by a colon,
     * or highUnit and midUnit ending in an apostrophe, or topUnit and highUnit.
     */
    public static String formatDuration(int i) {
        int lowUnit = i;
        int midUnit = constants[4];
        if (lowUnit > constants[9]) {
            midUnit = lowUnit / constants[9];
            lowUnit %= constants[9];
        }
        int highUnit = constants[4];
        if (midUnit > constants[9]) {
            highUnit = midUnit / constants[9];
            midUnit %= constants[9];
        }
        int topUnit = constants[4];
        if (highUnit > constants[10]) {
            topUnit = highUnit / constants[10];
            highUnit %= constants[10];
        }
        String text = "";
        if (topUnit <= 0) {
            if (highUnit <= 0) {
                // Each field gets a leading "0" when it is not greater than constants[11].
                text = (midUnit > constants[11] ? text + midUnit : text + "0" + midUnit) + ":";
                text = lowUnit > constants[11] ? text + lowUnit : text + "0" + lowUnit;
            } else {
                text = ((text + highUnit) + "") + midUnit + "'";
            }
        } else {
            text = ((text + topUnit) + "") + highUnit + "";
        }
        return text;
    }

    /**
     * Cuts text at each separator from left to right and collects the pieces in a
     * SynchronizedVector before copying them to an array. The remainder is always added, so the
     * result has at least one element, and a separator at the very end yields a trailing empty
     * string.
     */
    public static String[] split(String text, String separator) {
        SynchronizedVector parts = new SynchronizedVector();
        int indexOf = text.indexOf(separator);
        while (indexOf >= 0) {
            parts.addElement(text.substring(constants[4], indexOf));
            text = text.substring(indexOf + separator.length());
            indexOf = text.indexOf(separator);
        }
        parts.addElement(text);
        String[] result = new String[parts.size()];
        if (parts.size() > 0) {
            for (indexOf = constants[4]; indexOf < parts.size(); indexOf++) {
                result[indexOf] = (String) parts.elementAt(indexOf);
            }
        }
        return result;
    }

    /**
     * Same length-prefixed read as readByteArray, made against packetBuffer.dataInput(). Null
     * covers a negative or oversized length and any read failure.
     */
    public static byte[] readBlockChecked(PacketBuffer packetBuffer) {
        try {
            int size = packetBuffer.dataInput().readInt();
            if (size < 0 || size > packetBuffer.dataInput().available()) {
                return null;
            }
            byte[] data = new byte[size];
            packetBuffer.dataInput().read(data);
            return data;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The finally block calls notifyDestroyed even when platformRequest throws, so the MIDlet is
     * asked to end after every call; the exception itself is ignored.
     */
    public static void openUrl(String url) {
        try {
            GameMidlet.instance.platformRequest(url);
        } catch (Exception ex) {

        } finally {
            GameMidlet.instance.notifyDestroyed();
        }

    }

    /**
     * Behaves exactly like readBlockChecked.
     */
    public static byte[] readBlock(PacketBuffer packetBuffer) {
        try {
            int size = packetBuffer.dataInput().readInt();
            if (size < 0 || size > packetBuffer.dataInput().available()) {
                return null;
            }
            byte[] data = new byte[size];
            packetBuffer.dataInput().read(data);
            return data;
        } catch (Exception e) {
            return null;
        }
    }
}
