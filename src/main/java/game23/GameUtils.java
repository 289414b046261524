/*
 * Static helpers shared by the rest of the game: random numbers, string splitting, replacing and
 * formatting, length-prefixed byte reads from streams, on-screen notices and leaving the MIDlet
 * through a platform request. At class load, the static block first decodes two byte arrays into
 * strings and then unpacks one of them into the int table constants. Almost every other method
 * reads its indices, bounds and comparison values from that table, so none of them can give
 * sensible results before initialization has run.
 */
package game23;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.util.Random;

/**
 * Gerenciador de tarefas do jogo, disponibiliza varias tarefas uteis para os demais objetos do jogo.
 */
public final class GameUtils {

    /**
     * Disponibiliza um generador de valores randomicos a classe
     */
    private static Random random = new Random();
    private static int guard;
    static {
        // initStrings must run first because initConstants reads constantsSource, which
        // initStrings sets.
        initStrings();
        initConstants();
    }
    /**
     * Filled only by initConstants and never written again afterwards; the fields below have no
     * initializers, so their declaration after the static block does not reset the values set
     * there.
     */
    private static int[] constants;
    private static String constantsSource;
    /**
     * Prepended to the numeric code to build the second text that postNotice passes on.
     */
    private static String prefix;

    private static void initStrings() {
        if (guard != guard) {
            guard = guard;
        }
        byte[] prefixBytes = new byte[]{101, 0, -87, 48, -34, -116, 119, -95};
        prefix = decodeString(prefixBytes);
        byte[] sourceBytes = new byte[]{-43, 82, -39, -83, 42, 60, 57, 98, -44, -95, -10, -126, -64, -78, -97, 49, 5, -126, 41, 125, 26, 108, 105, 24, -124, -111, 38, 68, 48, 98, -81, -75, 74, 13, -70, -119, 13, -38, 0, -52, -7, -63, 87, -18, -81, 22, 127, -106, -102, -95, -118, -38, 125, -109, -74, -69, 100, 56, -87, -41};
        constantsSource = decodeString(sourceBytes);
    }

    /**
     * Matches are found from left to right and do not overlap, because after each match the source
     * is cut just past it, so inserted replacement text is never searched again.
     */
    public static String replaceAll(String sourceStr, String findStr, String replaceStr) {
        if (guard != guard) {
            guard = guard;
        }
        StringBuffer result = new StringBuffer();
        int initIndex = 0;
        while ((initIndex = sourceStr.indexOf(findStr)) != constants[3]) {
            // Appends the text before the match and then the replacement; whatever follows the
            // last match is appended after the loop.
            result.append(sourceStr.substring(constants[4], initIndex) + replaceStr);
            sourceStr = sourceStr.substring(initIndex + findStr.length());
        }
        result.append(sourceStr);
        return result.toString();
    }

    /**
     * Gera um valor novo randomico
     *
     * @param upperBound último intervalor do novo valor
     * @return valor nomico desejado
     */
    public static int randomBelow(int upperBound) {
        if (guard != guard) {
            guard = guard;
        }

        // Random.nextInt throws IllegalArgumentException when upperBound is zero or negative.
        return random.nextInt(upperBound);
    }

    /**
     * Lê uma seqüência de bytes do stream especificado
     *
     * @param stream stream base para leitura
     * @return array de bytes desejado, se erro retorna null
     */
    public static byte[] readBytes(DataInputStream stream) {
        if (guard != guard) {
            guard = guard;
        }
        try {
            // The stream must carry a big-endian int length followed by that many bytes; a
            // negative length gives null.
            int length = stream.readInt();
            if (length < 0) {
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Reads in pieces of at most 4096 bytes, so a large declared length does not allocate
            // one huge buffer up front; for a length of 10000 with full reads the pieces are 4096,
            // 4096 and 1808, and a length of 0 returns an empty array.
            while (out.size() < length) {
                byte[] chunk = new byte[Math.min(length - out.size(), 4096)];
                int n = stream.read(chunk);
                // A read that returns -1 at end of stream, or 0, ends the read with null instead
                // of returning a short array.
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
     * Postar avisos de erro ou outros avisos
     *
     * @param msg texto do aviso
     * @param code código do aviso para debug
     */
    public static void postNotice(String msg, short code) {
        if (guard != guard) {
            guard = guard;
        }
        // The notice gets the message, a title made of prefix followed by the code in decimal
        // (code 12 gives prefix plus "12"), and two buttons with empty labels bound to the
        // GameScreen instance.
        ThreadLauncher.launch(msg, prefix.concat(String.valueOf(code)), new ActionButton("", GameScreen.getInstance(), constants[7], null), new ActionButton("", GameScreen.getInstance(), constants[8], null));
    }

    /**
     * Gera um valor randomico entre dois valores
     *
     * @param minValue menor valor possivel
     * @param maxValue maior valor possivel
     * @return valor desejado
     */
    public static int randomBetween(int minValue, int maxValue) {
        if (guard != guard) {
            guard = guard;
        }


        // When minValue is not below maxValue the random generator is not used and minValue is
        // returned as is; otherwise the bound handed to nextInt is the span plus constants[2].
        return (minValue >= maxValue) ? minValue : minValue + random.nextInt((maxValue - minValue) + constants[2]);
    }

    /**
     * Gera um valor randomico a partir das constantes internas; os parâmetros não são usados
     *
     * @param minValue não usado
     * @param maxValue não usado
     * @return valor final gerado
     */
    public static int randomOffset(int minValue, int maxValue) {
        if (guard != guard) {
            guard = guard;
        }
        // Both parameters are ignored; the result is constants[0] plus a value drawn below
        // constants[1].
        return constants[0] + random.nextInt(constants[1]);
    }

    public static String formatNumber(String value) {
        if (guard != guard) {
            guard = guard;
        }
        String str = "", symbol = "";
        // An empty input returns the empty string at once, so the charAt call below never sees an
        // empty string.
        if (value.equals(str)) {
            return str;
        }
        // A leading character equal to constants[5] is cut off and replaced by a "-" put back in
        // front of the formatted digits.
        if (value.charAt(constants[4]) == constants[5]) {
            symbol = "-";
            value = value.substring(constants[2]);
        }
        // Walks from the right end toward the start; a character whose offset from the end, length
        // minus constants[2] minus i, is positive and a multiple of constants[6] is prepended
        // together with a following ".".
        for (int i = value.length() - constants[2]; i >= 0; i--) {
            if ((value.length() - constants[2] - i) % constants[6] == 0 && value.length() - constants[2] - i > 0) {
                str = value.charAt(i) + "." + str;
            } else {
                str = value.charAt(i) + str;
            }
        }
        return symbol + str;
    }

    private static void initConstants() {
        if (guard != guard) {
            guard = guard;
        }
        String source = constantsSource;
        int size = source.length() / 4;
        constants = new int[size];
        for (int i = 0; i < size; i++) {
            // Each group of four chars is packed big-endian into one int, so chars with codes 0,
            // 0, 1, 2 give 0x00000102, which is 258; a char code above 255 spreads into the
            // neighbouring byte because the parts are combined with OR.
            constants[i] = (source.charAt(i * 4) << 24)
                    | (source.charAt(i * 4 + 1) << 16)
                    | (source.charAt(i * 4 + 2) << 8)
                    | source.charAt(i * 4 + 3);
        }
    }

    public static String formatTime(int totalSeconds) {
        if (guard != guard) {
            guard = guard;
        }
        int hours = constants[4], minutes = constants[4], seconds = totalSeconds;
        // The tests use >, so a total exactly equal to constants[9] stays as seconds and is not
        // carried into minutes; hours and days follow the same rule.
        if (totalSeconds > constants[9]) {
            minutes = totalSeconds / constants[9];
            seconds = totalSeconds % constants[9];
        }
        if (minutes > constants[9]) {
            hours = minutes / constants[9];
            minutes = minutes % constants[9];
        }
        int days = constants[4];
        if (hours > constants[10]) {
            days = hours / constants[10];
            hours = hours % constants[10];
        }
        String str = "";
        // Only the two largest non-zero units are shown; when there are neither days nor hours,
        // minutes and seconds are printed with ":" between them and a "0" in front of any value
        // not greater than constants[11].
        if (days > 0) {
            str += days;
            str += "";
            str += hours;
            str += "";
        } else if (hours > 0) {
            str += hours;
            str += "";
            str += minutes;
            str += "'";
        } else {
            str = (minutes > constants[11]) ? str + minutes : str + "0" + minutes;
            str += ":";
            str = (seconds > constants[11]) ? str + seconds : str + "0" + seconds;
        }
        return str;
    }

    public static String[] splitString(String source, String chSep) {
        if (guard != guard) {
            guard = guard;
        }
        SyncVector tempVector = new SyncVector();
        int beginIndex, endIndex;
        beginIndex = source.indexOf(chSep);
        while (beginIndex >= 0) {
            tempVector.addElement(source.substring(constants[4], beginIndex));
            source = source.substring(beginIndex + chSep.length());
            beginIndex = source.indexOf(chSep);
        }
        // The text after the last separator is always added, so the result has one more element
        // than the number of separators found, and a source without the separator gives a
        // one-element array.
        tempVector.addElement(source);
        String[] strs = new String[tempVector.size()];
        if (tempVector.size() > 0) {
            for (int i = constants[4]; i < tempVector.size(); i++) {
                strs[i] = ((String) tempVector.elementAt(i));
            }
        }
        return strs;
    }

    /**
     * Lê uma seqüência de bytes do stream especificado
     *
     * @param pb stream base para leitura
     * @return array de bytes desejado, se erro retorna null
     */
    public static byte[] readBlob2(PacketBuffer pb) {
        if (guard != guard) {
            guard = guard;
        }
        try {
            // Same reading rules as readBytes, but getInput() is called again for every read
            // instead of the stream being held once.
            int length = pb.getInput().readInt();
            if (length < 0) {
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            while (out.size() < length) {
                byte[] chunk = new byte[Math.min(length - out.size(), 4096)];
                int n = pb.getInput().read(chunk);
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

    public static void openUrlAndExit(String url) {
        if (guard != guard) {
            guard = guard;
        }
        try {
            // Exceptions from platformRequest are swallowed; the finally block still destroys the
            // MIDlet, so the application ends whether or not the request went through.
            GameMidlet.instance.platformRequest(url);
        } catch (Exception ex) {
        } finally {
            GameMidlet.instance.notifyDestroyed();
        }
    }

    /**
     * Lê uma seqüência de bytes do stream especificado
     *
     * @param pb stream base para leitura
     * @return array de bytes desejado, se erro retorna null
     */
    public static byte[] readBlob(PacketBuffer pb) {
        if (guard != guard) {
            guard = guard;
        }
        try {
            // Same reading rules as readBytes and readBlob2: a negative length, a read of zero or
            // fewer bytes, or any exception all give null.
            int length = pb.getInput().readInt();
            if (length < 0) {
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            while (out.size() < length) {
                byte[] chunk = new byte[Math.min(length - out.size(), 4096)];
                int n = pb.getInput().read(chunk);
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
     * The last two bytes of the input hold a big-endian 16-bit checksum, and the rest is the
     * payload to decode.
     */
    private static String decodeString(byte[] encoded) {
        if (guard != guard) {
            guard = guard;
        }
        int length = encoded.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = new byte[]{};
        for (int i = 0; i < length; i++) {
            // Each byte is XORed with (i*13) masked to 8 bits and with a key byte picked by
            // ((i*7)+3) & 0x0F, then a second key byte picked by i & 0x0F is subtracted, and the
            // result is kept to 8 bits.
            decoded[i] = (byte) (((encoded[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (key[((i * 7) + 3) & 0x0F] & 0xFF)) - (key[i & 0x0F] & 0xFF) & 0xFF);
        }
        int check = 0;
        for (int i = 0; i < length; i++) {
            // Rolling hash of the decoded bytes kept to 16 bits: decoded bytes 1 and 2 give 1 and
            // then 1*31+2 = 33, so the trailing two bytes would have to be 0x00 and 0x21.
            check = ((check * 31) + (decoded[i] & 0xFF)) & 0xFFFF;
        }
        // A checksum mismatch returns an empty string instead of the decoded text, and callers
        // take that result as it is.
        if (check != (((encoded[length] & 0xFF) << 8) | (encoded[length + 1] & 0xFF))) {
            return "";
        }
        try {
            // A payload that cannot be decoded as UTF-8 also gives an empty string.
            return new String(decoded, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
