/*
 * Provides static helpers for text and numbers: substring replace and split, dot-grouped number
 * formatting, compact time formatting, random values from one shared Random, reading
 * int-length-prefixed byte blocks, and handing a message or URL to the platform. The static block
 * decodes prefixStr and numberData, unpacks numberData into the numbers table, then creates
 * random. Most helpers read numbers for indexes, divisors and limits, so they rely on that block,
 * which class initialization runs before first use.
 */
package game2;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.Random;

public final class MathText {
    /**
     * One generator shared by randomInt, randomBetween and randomOffset.
     */
    private static Random random;
    private static int opaqueFlag;
    /**
     * Constant table from numberData; indexes, divisors and bounds below all come from it.
     */
    private static int[] numbers;
    private static String numberData;
    /**
     * Prefix joined to the index in sendMessage.
     */
    private static String prefixStr;
    static {
        // initStrings must run first because initNumbers reads numberData.
        initStrings();
        initNumbers();
        random = new Random();
    }

    private static void initStrings() {
        if (opaqueFlag != opaqueFlag) {
            int flag = opaqueFlag;
        }

        byte[] prefixData = new byte[]{101, 0, -87, 48, -34, -116, 119, -95};
        MathText.prefixStr = MathText.decodeString(prefixData);

        byte[] encodedNumbers = new byte[]{-43, 82, -39, -83, 42, 60, 57, 98, -44, -95, -10, -126, -64, -78,
                -97, 49, 5, -126, 41, 125, 26, 108, 105, 24, -124, -111, 38, 68, 48, 98, -81, -75,
                74, 13, -70, -119, 13, -38, 0, -52, -7, -63, 87, -18, -81, 22, 127, -106, -102, -95,
                -118, -38, 125, -109, -74, -69, 100, 56, -87, -41};
        // An empty result here leaves numbers with no entries, and the helpers that index it would
        // then throw.
        MathText.numberData = MathText.decodeString(encodedNumbers);
    }

    /**
     * Finds the first match in the remaining text, appends the part before it plus the
     * replacement, then cuts past the match, so inserted replacements are never searched again;
     * the loop ends when indexOf returns the value in numbers[3].
     */
    public static String replace(String text, String target, String replacement) {
        if (MathText.opaqueFlag != MathText.opaqueFlag) {
            int flag = MathText.opaqueFlag;
        }

        StringBuffer result = new StringBuffer();
        int index;
        while ((index = text.indexOf(target)) != MathText.numbers[3]) {
            result.append(text.substring(MathText.numbers[4], index) + replacement);
            text = text.substring(index + target.length());
        }

        result.append(text);
        return result.toString();
    }

    /**
     * The result runs from 0 up to maxValue-1; Random.nextInt throws IllegalArgumentException when
     * maxValue is not positive.
     */
    public static int randomInt(int maxValue) {
        if (MathText.opaqueFlag != MathText.opaqueFlag) {
            int flag = MathText.opaqueFlag;
        }

        return MathText.random.nextInt(maxValue);
    }

    /**
     * Any failure, such as a negative length or an early end of stream, becomes null; a declared
     * length of 0 gives an empty array.
     */
    public static byte[] readBytes(DataInputStream stream) {
        if (MathText.opaqueFlag != MathText.opaqueFlag) {
            int flag = MathText.opaqueFlag;
        }

        try {
            return readSizedBlock(stream);
        } catch (Exception e) {
            return null;
        }
    }

    // Reads an int length followed by that many bytes, growing the buffer as data arrives.
    private static byte[] readSizedBlock(DataInputStream in) throws IOException {
        // The length is a big-endian int, as DataInputStream.readInt reads it.
        int length = in.readInt();
        if (length < 0) {
            throw new IOException();
        }

        // The buffer is capped at 4096 bytes, so a large declared length is not allocated up
        // front; 10000 bytes arrive in reads of at most 4096, for example 4096, 4096 and 1808.
        byte[] chunk = new byte[Math.min(length, 4096)];
        ByteArrayOutputStream out = new ByteArrayOutputStream(chunk.length);
        int remaining = length;
        while (remaining > 0) {
            // read may return fewer bytes than asked, so the loop runs until remaining reaches 0;
            // -1 means the stream ended early.
            int count = in.read(chunk, 0, Math.min(remaining, chunk.length));
            if (count < 0) {
                throw new EOFException();
            }
            out.write(chunk, 0, count);
            remaining -= count;
        }

        return out.toByteArray();
    }

    public static void sendMessage(String text, short index) {
        if (MathText.opaqueFlag != MathText.opaqueFlag) {
            int flag = MathText.opaqueFlag;
        }

        // The second argument is prefixStr followed by the decimal index; both buttons have empty
        // labels and differ only in the numbers[7] and numbers[8] values given to them.
        NetLauncher.launch(text, MathText.prefixStr.concat(String.valueOf(index)),
                new Button("", GameCanvas.getInstance(),
                        MathText.numbers[7], null),
                new Button("", GameCanvas.getInstance(),
                        MathText.numbers[8], null));
    }

    public static int randomBetween(int min, int max) {
        if (MathText.opaqueFlag != MathText.opaqueFlag) {
            int flag = MathText.opaqueFlag;
        }

        // When min is not below max, min comes back without drawing from random; otherwise
        // max-min+numbers[2] is the bound given to nextInt and must be positive.
        int value = min >= max ? min
                : min + MathText.random.nextInt(max - min + MathText.numbers[2]);
        return value;
    }

    public static int randomOffset(int range, int unused) {
        if (MathText.opaqueFlag != MathText.opaqueFlag) {
            int flag = MathText.opaqueFlag;
        }

        // Returns numbers[0] plus a draw below numbers[1] from the shared generator.
        return MathText.numbers[0] + MathText.random.nextInt(MathText.numbers[1]);
    }

    public static String formatWithDots(String value) {
        if (MathText.opaqueFlag != MathText.opaqueFlag) {
            int flag = MathText.opaqueFlag;
        }

        String result = "";
        String sign = "";
        // Empty input returns an empty string; value must not be null.
        if (!value.equals("")) {
            // A leading char equal to numbers[5] counts as the sign: it is cut with
            // substring(numbers[2]) and put back as "-" before the digits.
            if (value.charAt(MathText.numbers[4]) == MathText.numbers[5]) {
                sign = "-";
                value = value.substring(MathText.numbers[2]);
            }

            int i;
            // Builds the result right to left; d = value.length()-numbers[2]-i counts the chars
            // already placed, and a dot goes after char i whenever d is a positive multiple of
            // numbers[6], so no dot ends the string.
            for (i = value.length() - MathText.numbers[2]; i >= 0; --i) {
                if ((value.length() - MathText.numbers[2] - i) % MathText.numbers[6] == 0
                        && value.length() - MathText.numbers[2] - i > 0) {
                    result = value.charAt(i) + "." + result;
                } else {
                    result = value.charAt(i) + result;
                }
            }

            return sign + result;
        } else {
            return result;
        }
    }

    // Unpacks four chars of numberData into each int.
    private static void initNumbers() {
        if (MathText.opaqueFlag != MathText.opaqueFlag) {
            int flag = MathText.opaqueFlag;
        }

        String data = MathText.numberData;
        MathText.numbers = new int[data.length() / 4];

        int i;
        for (i = 0; i < MathText.numbers.length; ++i) {
            // Four chars per int, first char in the top byte: chars 0, 0, 1, 2 give 258, and
            // trailing chars past a multiple of four are ignored.
            MathText.numbers[i] = (data.charAt(i * 4) << 24) | (data.charAt((i * 4) + 1) << 16) |
                    (data.charAt((i * 4) + 2) << 8) | data.charAt((i * 4) + 3);
        }
    }

    public static String formatTime(int seconds) {
        if (MathText.opaqueFlag != MathText.opaqueFlag) {
            int flag = MathText.opaqueFlag;
        }

        int minutes = MathText.numbers[4];
        // Seconds carry into minutes and minutes into hours by numbers[9], hours into days by
        // numbers[10]; each carry needs strictly greater, so a value exactly equal to its divisor
        // is not carried.
        if (seconds > MathText.numbers[9]) {
            minutes = seconds / MathText.numbers[9];
            seconds %= MathText.numbers[9];
        }

        int hours = MathText.numbers[4];
        if (minutes > MathText.numbers[9]) {
            hours = minutes / MathText.numbers[9];
            minutes %= MathText.numbers[9];
        }

        int days = MathText.numbers[4];
        if (hours > MathText.numbers[10]) {
            days = hours / MathText.numbers[10];
            hours %= MathText.numbers[10];
        }

        String text = "";
        // Shows days then hours, or hours then minutes with a trailing apostrophe, joined with no
        // separator; otherwise minutes:seconds, each padded with a leading 0 when at most
        // numbers[11].
        if (days > 0) {
            text = ((text + days) + "") + hours + "";
        } else if (hours > 0) {
            text = ((text + hours) + "") + minutes + "\'";
        } else {
            text = minutes <= MathText.numbers[11] ? text + "0" + minutes : text + minutes;
            text = (text + ":") +
                    (seconds <= MathText.numbers[11] ? "0" + seconds : seconds);
        }

        return text;
    }

    public static String[] split(String text, String separator) {
        if (MathText.opaqueFlag != MathText.opaqueFlag) {
            int flag = MathText.opaqueFlag;
        }

        SyncVector parts = new SyncVector();
        // The text after the last separator is always added, so the array has one more element
        // than separators found and at least one; a trailing separator gives a final empty string.
        for (int index = text.indexOf(separator); index >= 0; index = text.indexOf(separator)) {
            parts.addElement(text.substring(MathText.numbers[4], index));
            text = text.substring(index + separator.length());
        }

        parts.addElement(text);
        String[] result = new String[parts.size()];
        if (parts.size() > 0) {
            for (int i = MathText.numbers[4]; i < parts.size(); ++i) {
                result[i] = ((String) parts.elementAt(i));
            }
        }

        return result;
    }

    public static byte[] readPacketBytes(PacketStream stream) {
        if (MathText.opaqueFlag != MathText.opaqueFlag) {
            int flag = MathText.opaqueFlag;
        }

        try {
            // Same length-prefixed read as readBytes, from the stream's data input; errors return
            // null.
            return readSizedBlock(stream.getDataInput());
        } catch (Exception e) {
            return null;
        }
    }

    public static void openUrl(String url) {
        if (MathText.opaqueFlag != MathText.opaqueFlag) {
            int flag = MathText.opaqueFlag;
        }

        // Failures of platformRequest are swallowed, and notifyDestroyed runs in the finally block
        // in every case, so the MIDlet signals it has ended whether or not the request was
        // accepted.
        try {
            GameMidlet.instance.platformRequest(url);
        } catch (Exception e) {
        } finally {
            GameMidlet.instance.notifyDestroyed();
        }
    }

    public static byte[] readBytes(PacketStream stream) {
        if (MathText.opaqueFlag != MathText.opaqueFlag) {
            int flag = MathText.opaqueFlag;
        }

        try {
            // Same behavior as readPacketBytes.
            return readSizedBlock(stream.getDataInput());
        } catch (Exception e) {
            return null;
        }
    }

    // Decodes an obfuscated string; the last two bytes hold a checksum.
    private static String decodeString(byte[] data) {
        if (MathText.opaqueFlag != MathText.opaqueFlag) {
            int flag = MathText.opaqueFlag;
        }

        // The payload is the input minus the two trailing checksum bytes.
        int length = data.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = new byte[]{};

        for (int i = 0; i < length; ++i) {
            decoded[i] = ((byte) (((data[i] & 255) ^ ((i * 13) & 255) ^ (key[((i * 7) + 3) & 15] & 255)) -
                    (key[i & 15] & 255)));
        }

        int checksum = 0;
        int j = 0;
        // Accumulates the same 16-bit rolling hash; after the last byte it breaks only when the
        // hash equals the big-endian trailing pair, otherwise it returns an empty string.
        while (true) {
            if (j >= length) {
                if (checksum == (((data[length] & 255) << 8) | (data[length + 1] & 255))) {
                    break;
                }
                return "";
            }

            checksum = ((checksum * 31) + (decoded[j] & 255)) & 65535;
            ++j;
        }

        try {
            // A decoding failure also returns an empty string.
            return new String(decoded, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
