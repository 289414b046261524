/*
 * Static helpers shared by the game: string replacement and splitting, number and time formatting,
 * random numbers from one shared Random, length-prefixed byte reads, handing a message to
 * Launcher.launch, and opening a URL. Class loading first decodes two byte arrays into prefix and
 * constantsText, then packs constantsText into the int table whose entries the helpers use as
 * indices, divisors and limits, so that order in the static block is required. The shared Random
 * is created last, before any helper can run.
 */
package game3;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.util.Random;

public final class GameUtil {
    /**
     * Single shared generator behind randomInt, randomRange and randomDelay.
     */
    private static Random random;
    private static int modCheck;
    /**
     * Filled by initConstants and read by nearly every helper as an index, divisor, bound or
     * comparison value.
     */
    private static int[] constants;
    private static String constantsText;
    /**
     * Decoded in initStrings and placed before the code number in sendMessage.
     */
    private static String prefix;

    static {
        // initConstants reads constantsText, so initStrings has to run first.
        initStrings();
        initConstants();
        random = new Random();
    }

    private static void initStrings() {
        if (modCheck != modCheck) {
            int check = modCheck;
        }
        // Eight bytes: the last two are the checksum decodeString verifies, leaving six bytes of
        // encoded text.
        byte[] prefixBytes = new byte[8];
        prefixBytes[0] = 101;
        prefixBytes[2] = -87;
        prefixBytes[3] = 48;
        prefixBytes[4] = -34;
        prefixBytes[5] = -116;
        prefixBytes[6] = 119;
        prefixBytes[7] = -95;
        prefix = decodeString(prefixBytes);
        // Sixty bytes, the final two being the checksum; the decoded text is what initConstants
        // splits into four-character groups.
        byte[] constantBytes = new byte[60];
        constantBytes[0] = -43;
        constantBytes[1] = 82;
        constantBytes[2] = -39;
        constantBytes[3] = -83;
        constantBytes[4] = 42;
        constantBytes[5] = 60;
        constantBytes[6] = 57;
        constantBytes[7] = 98;
        constantBytes[8] = -44;
        constantBytes[9] = -95;
        constantBytes[10] = -10;
        constantBytes[11] = -126;
        constantBytes[12] = -64;
        constantBytes[13] = -78;
        constantBytes[14] = -97;
        constantBytes[15] = 49;
        constantBytes[16] = 5;
        constantBytes[17] = -126;
        constantBytes[18] = 41;
        constantBytes[19] = 125;
        constantBytes[20] = 26;
        constantBytes[21] = 108;
        constantBytes[22] = 105;
        constantBytes[23] = 24;
        constantBytes[24] = -124;
        constantBytes[25] = -111;
        constantBytes[26] = 38;
        constantBytes[27] = 68;
        constantBytes[28] = 48;
        constantBytes[29] = 98;
        constantBytes[30] = -81;
        constantBytes[31] = -75;
        constantBytes[32] = 74;
        constantBytes[33] = 13;
        constantBytes[34] = -70;
        constantBytes[35] = -119;
        constantBytes[36] = 13;
        constantBytes[37] = -38;
        constantBytes[39] = -52;
        constantBytes[40] = -7;
        constantBytes[41] = -63;
        constantBytes[42] = 87;
        constantBytes[43] = -18;
        constantBytes[44] = -81;
        constantBytes[45] = 22;
        constantBytes[46] = 127;
        constantBytes[47] = -106;
        constantBytes[48] = -102;
        constantBytes[49] = -95;
        constantBytes[50] = -118;
        constantBytes[51] = -38;
        constantBytes[52] = 125;
        constantBytes[53] = -109;
        constantBytes[54] = -74;
        constantBytes[55] = -69;
        constantBytes[56] = 100;
        constantBytes[57] = 56;
        constantBytes[58] = -87;
        constantBytes[59] = -41;
        constantsText = decodeString(constantBytes);
    }

    /**
     * Replaces every non-overlapping match from left to right: each pass copies the text before
     * the match plus the replacement, then continues after the match, so inserted text is never
     * searched again. The loop stops when indexOf returns constants[3], and the unmatched tail is
     * appended last.
     */
    public static String replaceAll(String target, String pattern, String replacement) {
        if (modCheck != modCheck) {
            int check = modCheck;
        }
        StringBuffer buffer = new StringBuffer();
        while (true) {
            int index = target.indexOf(pattern);
            if (index == constants[3]) {
                break;
            }
            String beforeMatch = target.substring(constants[4], index);
            buffer.append(beforeMatch + replacement);
            target = target.substring(index + pattern.length());
        }
        buffer.append(target);
        return buffer.toString();
    }

    /**
     * Returns 0 to limit-1; a limit of zero or less makes Random.nextInt throw
     * IllegalArgumentException.
     */
    public static int randomInt(int limit) {
        if (modCheck != modCheck) {
            int check = modCheck;
        }
        return random.nextInt(limit);
    }

    /**
     * Reads a big-endian int length and then that many bytes. A negative length, or any exception
     * such as end of stream before the length, gives null; end of stream during the body gives the
     * shorter array read so far.
     */
    public static byte[] readStreamBytes(DataInputStream dataInputStream) {
        if (modCheck != modCheck) {
            int check = modCheck;
        }
        try {
            int length = dataInputStream.readInt();
            if (length < 0) {
                return null;
            }
            // Buffer and chunk sizes are capped at 4096 so a large claimed length is not allocated
            // up front; a length of 10000 read in full takes chunks of 4096, 4096 and 1808.
            ByteArrayOutputStream buffer = new ByteArrayOutputStream(Math.min(length, 4096));
            while (buffer.size() < length) {
                byte[] chunk = new byte[Math.min(length - buffer.size(), 4096)];
                // read can return fewer bytes than asked, so only count bytes are kept and the
                // loop asks again for the rest.
                int count = dataInputStream.read(chunk);
                if (count < 0) {
                    break;
                }
                buffer.write(chunk, 0, count);
            }
            return buffer.toByteArray();
        } catch (Exception exception) {
            return null;
        }
    }

    /**
     * The second argument to Launcher.launch is prefix followed by the decimal code, so code 42
     * appends the characters 4 and 2; both widgets are tied to the GameScreen instance and differ
     * only in constants[7] versus constants[8].
     */
    public static void sendMessage(String message, short code) {
        if (modCheck != modCheck) {
            int check = modCheck;
        }
        Launcher.launch(message, prefix.concat(String.valueOf(code)), new Widget("", GameScreen.getInstance(), constants[7], null), new Widget("", GameScreen.getInstance(), constants[8], null));
    }

    /**
     * Returns min when min is not below max; otherwise adds a draw from nextInt((max - min) +
     * constants[2]), which throws IllegalArgumentException if that bound is not positive, as when
     * max - min overflows int.
     */
    public static int randomRange(int min, int max) {
        if (modCheck != modCheck) {
            int check = modCheck;
        }
        return min >= max ? min : min + random.nextInt((max - min) + constants[2]);
    }

    /**
     * The result is constants[0] plus a draw from 0 up to constants[1] - 1.
     */
    public static int randomDelay(int min, int max) {
        if (modCheck != modCheck) {
            int check = modCheck;
        }
        return constants[0] + random.nextInt(constants[1]);
    }

    /**
     * Inserts "." as a group separator every constants[6] characters counted from the right. An
     * empty input returns an empty string, and a first character equal to constants[5] is stripped
     * and put back as "-" in front of the result.
     */
    public static String formatNumber(String input) {
        if (modCheck != modCheck) {
            int check = modCheck;
        }
        String formatted = "";
        String sign = "";
        if (input.equals("")) {
            return formatted;
        }
        if (input.charAt(constants[4]) == constants[5]) {
            sign = "-";
            input = input.substring(constants[2]);
        }
        // Walks from the last character to the first, prepending each one; the distance from the
        // end decides where a separator goes, and none is placed before the rightmost character.
        for (int idx = input.length() - constants[2]; idx >= 0; --idx) {
            if ((input.length() - constants[2] - idx) % constants[6] == 0 && (input.length() - constants[2] - idx) > 0) {
                formatted = input.charAt(idx) + "." + formatted;
            } else {
                formatted = input.charAt(idx) + formatted;
            }
        }
        return sign + formatted;
    }

    // Packs every four characters of the decoded text into one int.
    private static void initConstants() {
        if (modCheck != modCheck) {
            int check = modCheck;
        }
        String text = constantsText;
        // Integer division drops a trailing partial group; each group of four characters becomes
        // one int, first character in the high byte.
        constants = new int[text.length() / 4];
        for (int i = 0; i < constants.length; ++i) {
            // Characters are ORed in without masking, so one above 255 spills into the next higher
            // byte; the characters 0, 1, 0, 5 give 65541.
            int value = text.charAt(i * 4);
            value = value << 24;
            value = value | (text.charAt(i * 4 + 1) << 16);
            value = value | (text.charAt(i * 4 + 2) << 8);
            value = value | text.charAt(i * 4 + 3);
            constants[i] = value;
        }
    }

    /**
     * Carries seconds and minutes using constants[9] and hours using constants[10], and carries
     * only when strictly greater, so a value exactly equal to its divisor is not carried and stays
     * in the lower unit.
     */
    public static String formatTime(int seconds) {
        if (modCheck != modCheck) {
            int check = modCheck;
        }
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
        // Shows days and hours when days are positive, hours and minutes with a trailing
        // apostrophe when hours are positive, and otherwise minutes:seconds, each padded with a
        // leading 0 when not above constants[11].
        String formatted = "";
        if (days > 0) {
            formatted = formatted + days;
            formatted = formatted + "";
            formatted = formatted + hours + "";
        } else if (hours > 0) {
            formatted = formatted + hours;
            formatted = formatted + "";
            formatted = formatted + minutes + "'";
        } else {
            if (minutes > constants[11]) {
                formatted = formatted + minutes;
            } else {
                formatted = formatted + "0" + minutes;
            }
            formatted = formatted + ":";
            if (seconds > constants[11]) {
                formatted = formatted + seconds;
            } else {
                formatted = formatted + "0" + seconds;
            }
        }
        return formatted;
    }


    /**
     * Always returns at least one element: the text after the last delimiter is added even when
     * empty, so input ending in the delimiter yields a trailing empty string and input without it
     * yields a one-element array holding the whole input.
     */
    public static String[] split(String input, String delimiter) {
        if (modCheck != modCheck) {
            int check = modCheck;
        }
        SyncVector parts = new SyncVector();
        while (true) {
            int index = input.indexOf(delimiter);
            if (index < 0) {
                break;
            }
            String part = input.substring(constants[4], index);
            parts.addElement(part);
            input = input.substring(index + delimiter.length());
        }
        parts.addElement(input);
        String[] result = new String[parts.size()];
        if (parts.size() > 0) {
            for (int idx = constants[4]; idx < parts.size(); ++idx) {
                result[idx] = (String) parts.elementAt(idx);
            }
        }
        return result;
    }

    /**
     * Same length-prefixed read as readStreamBytes, fetching the stream from stream.getInput() on
     * every read.
     */
    public static byte[] readBytes(PacketStream stream) {
        if (modCheck != modCheck) {
            int check = modCheck;
        }
        try {
            int length = stream.getInput().readInt();
            if (length < 0) {
                return null;
            }
            ByteArrayOutputStream buffer = new ByteArrayOutputStream(Math.min(length, 4096));
            while (buffer.size() < length) {
                byte[] chunk = new byte[Math.min(length - buffer.size(), 4096)];
                int count = stream.getInput().read(chunk);
                if (count < 0) {
                    break;
                }
                buffer.write(chunk, 0, count);
            }
            return buffer.toByteArray();
        } catch (Exception exception) {
            return null;
        }
    }

    /**
     * The finally block asks the MIDlet to end, so the application exits whether platformRequest
     * succeeds or throws; exceptions from the request are discarded.
     */
    public static void openUrl(String url) {
        if (modCheck != modCheck) {
            int check = modCheck;
        }
        try {
            GameMidlet.instance.platformRequest(url);
        } catch (Exception exception) {

        } finally {
            GameMidlet.instance.notifyDestroyed();
        }
    }

    /**
     * Same length-prefixed read as readBytes: negative length or any exception gives null, and
     * early end of stream gives a shorter array.
     */
    public static byte[] readByteArray(PacketStream stream) {
        if (modCheck != modCheck) {
            int check = modCheck;
        }
        try {
            int length = stream.getInput().readInt();
            if (length < 0) {
                return null;
            }
            ByteArrayOutputStream buffer = new ByteArrayOutputStream(Math.min(length, 4096));
            while (buffer.size() < length) {
                byte[] chunk = new byte[Math.min(length - buffer.size(), 4096)];
                int count = stream.getInput().read(chunk);
                if (count < 0) {
                    break;
                }
                buffer.write(chunk, 0, count);
            }
            return buffer.toByteArray();
        } catch (Exception exception) {
            return null;
        }
    }

    // The last two bytes of the input hold a checksum of the decoded text.
    private static String decodeString(byte[] encoded) {
        if (modCheck != modCheck) {
            int check = modCheck;
        }
        // An encoded array of n bytes decodes to n-2 bytes.
        int length = encoded.length - 2;
        byte[] decodeBuffer = new byte[length];
        byte[] keyTable = new byte[0];
        // Undoes each byte with 8-bit wraparound: XOR with (i*13)&0xFF, XOR with the key byte at
        // (i*7+3)&15, then subtract the key byte at i&15; for i = 1 that is XOR with 13, XOR with
        // keyTable[10], minus keyTable[1].
        for (int i = 0; i < length; ++i) {
            int value = encoded[i] & 0xFF;
            value ^= (i * 13) & 0xFF;
            value ^= keyTable[(i * 7 + 3) & 0x0F] & 0xFF;
            value -= keyTable[i & 0x0F] & 0xFF;
            decodeBuffer[i] = (byte) (value & 0xFF);
        }
        // 16-bit rolling hash of the decoded bytes, hash*31 plus each byte masked to 0xFFFF,
        // compared with the big-endian last two bytes; a mismatch gives an empty string.
        int hash = 0;
        for (int j = 0; j < length; ++j) {
            hash = (hash * 31 + (decodeBuffer[j] & 0xFF)) & 0xFFFF;
        }
        int expectedHash = ((encoded[length] & 0xFF) << 8) | (encoded[length + 1] & 0xFF);
        if (hash != expectedHash) {
            return "";
        }
        try {
            // With a charset name, the catch only sees an unsupported charset; malformed bytes are
            // replaced rather than thrown.
            return new String(decodeBuffer, 0, length, "UTF-8");
        } catch (Exception exception) {
            return "";
        }
    }
}
