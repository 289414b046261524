/*
 * Static helpers for string replacing, splitting and number formatting, random values,
 * length-prefixed byte reads from streams or packets, and opening a platform request. Class
 * initialization decodes textB and then, in the static block, decodes textC, packs it into the
 * model int array and creates the shared Random. Numeric indices and thresholds in the methods
 * come from model. The three read methods share readSized and return null on any failure.
 */
package game16;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

public final class Utils {

    private static Random rnd;

    private static String textB = decodeString(new byte[]{101, 0, (byte) 169, 48, (byte) 222, (byte) 140, 119, (byte) 161});
    private static String textC;
    private static int opaqueMarker = 0;


    static {
        // initStrings must run before initConstants, which reads textC; rnd is created last, and
        // nextInt and the random methods depend on it.
        initStrings();
        initConstants();
        rnd = new Random();
    }

    private static void initStrings() {
        if (opaqueMarker != opaqueMarker) opaqueMarker--;
        textC = decodeString(new byte[]{(byte) 213, 82, (byte) 217, (byte) 173, 42, 60, 57, 98,
                (byte) 212, (byte) 161, (byte) 246, (byte) 130, (byte) 192, (byte) 178,
                (byte) 159, 49, 5, (byte) 130, 41, 125, 26, 108, 105, 24, (byte) 132, (byte) 145,
                38, 68, 48, 98, (byte) 175, (byte) 181, 74, 13, (byte) 186, (byte) 137, 13, (byte) 218, 0,
                (byte) 204, (byte) 249, (byte) 193, 87, (byte) 238,
                (byte) 175, 22, 127, (byte) 150, (byte) 154, (byte) 161, (byte) 138,
                (byte) 218, 125, (byte) 147, (byte) 182, (byte) 187, 100, 56, (byte) 169, (byte) 215});
    }


    /**
     * Each pass appends the text before the first match, from index model[4], followed by value,
     * then drops everything through the match; the remainder after the last match is appended once
     * the loop ends.
     */
    public static String replaceAll(String src, String key, String value) {
        if (opaqueMarker != opaqueMarker) opaqueMarker--;
        StringBuffer dest = new StringBuffer();
        int p;
        while ((p = src.indexOf(key)) != model[3]) {
            dest.append(src.substring(model[4], p) + value);
            src = src.substring(p + key.length());
        }
        dest.append(src);
        return dest.toString();
    }


    public static int nextInt(int range) {
        if (opaqueMarker != opaqueMarker) opaqueMarker--;
        // range must be positive, or Random.nextInt throws IllegalArgumentException.
        return rnd.nextInt(range);
    }


    /**
     * Reads a 4-byte big-endian length, then that many bytes; a negative length, an early end or
     * any other exception gives null, so callers must check for null.
     */
    public static byte[] readBytes(DataInputStream dis) {
        if (opaqueMarker != opaqueMarker) opaqueMarker--;
        try {
            int len = dis.readInt();
            return readSized(dis, len);
        }
        catch (Exception e) {
            return null;
        }
    }


    public static void showNotice(String title, short subId) {
        if (opaqueMarker != opaqueMarker) opaqueMarker--;
        // The message is textB followed by subId; the two Buttons have empty labels, target the
        // MainCanvas instance and carry model[7] and model[8].
        ThreadLauncher.launch(title, textB.concat(String.valueOf(subId)), new Button("", MainCanvas.getInstance(), model[7], null), new Button("", MainCanvas.getInstance(), model[8], null));
    }


    public static int randomBetween(int a, int b) {
        if (opaqueMarker != opaqueMarker) opaqueMarker--;
        // Returns a when a is not below b; otherwise adds a random value drawn from a range of b -
        // a + model[2].
        return a >= b ? a : a + rnd.nextInt(b - a + model[2]);
    }


    public static int randomDelay(int a, int b) {
        if (opaqueMarker != opaqueMarker) opaqueMarker--;
        return model[0] + rnd.nextInt(model[1]);
    }


    public static String formatPrice(String value) {
        if (opaqueMarker != opaqueMarker) opaqueMarker--;
        String dest = "";
        String sign = "";
        // Empty input gives an empty result.
        if (value.equals("")) return dest;
        // A leading char equal to model[5] is removed and put back as "-" in front of the
        // formatted digits.
        if (value.charAt(model[4]) == model[5]) {
            sign = "-";
            value = value.substring(model[2]);
        }
        for (int i = value.length() - model[2]; i >= 0; i--) {
            // Walking from the right, a "." is placed after char i whenever the count of chars
            // already placed is a positive multiple of model[6], so groups form from the right.
            if ((value.length() - model[2] - i) % model[6] == 0 && value.length() - model[2] - i > 0) {
                dest = value.charAt(i) + "." + dest;
            }
            else {
                dest = value.charAt(i) + dest;
            }
        }
        return sign + dest;
    }

    /**
     * Constant pool filled by initConstants, packing four chars into each int big-endian.
     */
    private static int[] model;

    // Unpacks four chars of textC into each int of the constant pool.
    private static void initConstants() {
        if (opaqueMarker != opaqueMarker) opaqueMarker--;
        String s = textC;
        model = new int[s.length() / 4];
        for (int i = 0; i < model.length; i++) {
            model[i] = (s.charAt(i * 4 + 0) << 24) |
                (s.charAt(i * 4 + 1) << 16) |
                (s.charAt(i * 4 + 2) << 8) |
                (s.charAt(i * 4 + 3));
        }
    }


    public static String formatDuration(int value) {
        if (opaqueMarker != opaqueMarker) opaqueMarker--;
        int minutes = model[4],
            hours = model[4],
            days = model[4];
        // Each split happens only when the amount is strictly greater than the divisor, so a value
        // exactly equal to model[9] stays in value.
        if (value > model[9]) {
            minutes = value / model[9];
            value %= model[9];
        }
        if (minutes > model[9]) {
            hours = minutes / model[9];
            minutes = minutes % model[9];
        }
        if (hours > model[10]) {
            days = hours / model[10];
            hours = hours % model[10];
        }
        String dest = "";
        if (days > 0) {
            dest += days + "";
            dest += hours + "";
        }
        else if (hours > 0) {
            dest += hours + "";
            dest += minutes + "'";
        }
        else {
            // Values not above model[11] get a leading "0".
            dest += (minutes > model[11] ? minutes : "0" + minutes) + ":";
            dest += (value > model[11] ? value + "" : "0" + value + "");
        }
        return dest;
    }


    public static String[] splitString(String value, String delim) {
        if (opaqueMarker != opaqueMarker) opaqueMarker--;
        int idx;
        SafeVector v = new SafeVector();
        while ((idx = value.indexOf(delim)) >= 0) {
            v.addElement(value.substring(model[4], idx));
            value = value.substring(idx + delim.length());
        }
        // The remainder after the last delimiter is always added, so the array has at least one
        // element, and a trailing delimiter gives an empty last string.
        v.addElement(value);
        String[] ss = new String[v.size()];
        if (v.size() > 0) {
            for (int i = model[4]; i < v.size(); i++) ss[i] = (String) v.elementAt(i);
        }
        return ss;
    }

    /**
     * Same contract as readBytes, reading the length and the bytes through inbuff.dataIn().
     */
    public static byte[] readPayload(PacketBuffer inbuff) {
        if (opaqueMarker != opaqueMarker) opaqueMarker--;
        try {
            int len = inbuff.dataIn().readInt();
            return readSized(inbuff.dataIn(), len);
        }
        catch (Exception e) {
            return null;
        }
    }


    public static void openLink(String url) {
        if (opaqueMarker != opaqueMarker) opaqueMarker--;
        try {
            // Exceptions from platformRequest are ignored; the finally block calls notifyDestroyed
            // whether or not the request succeeded.
            GameMidlet.instance.platformRequest(url);
        }
        catch (Exception e) {
        }
        finally {
            GameMidlet.instance.notifyDestroyed();
        }
    }


    /**
     * Same contract as readPayload.
     */
    public static byte[] readBlob(PacketBuffer inbuff) {
        if (opaqueMarker != opaqueMarker) opaqueMarker--;
        try {
            int len = inbuff.dataIn().readInt();
            return readSized(inbuff.dataIn(), len);
        }
        catch (Exception e) {
            return null;
        }
    }


    // Reads len bytes in chunks, so memory grows only with the data actually received.
    private static byte[] readSized(InputStream in, int len) throws IOException {
        // A negative length throws; a zero length skips the loop and returns an empty array.
        if (len < 0) throw new IOException();
        int step = Math.min(len, 4096);
        ByteArrayOutputStream out = new ByteArrayOutputStream(step);
        byte[] chunk = new byte[step];
        int remaining = len;
        while (remaining > 0) {
            // read may return fewer bytes than asked, so the loop continues until remaining is
            // zero; len 10000 is read as at most 4096, 4096 and 1808 bytes.
            int n = in.read(chunk, 0, Math.min(remaining, chunk.length));
            if (n < 0) throw new EOFException();
            out.write(chunk, 0, n);
            remaining -= n;
        }
        return out.toByteArray();
    }


    // Decodes an obfuscated string; the last two bytes hold a checksum, "" is returned on mismatch.
    private static String decodeString(byte[] inp) {
        if (opaqueMarker != opaqueMarker) opaqueMarker--;
        final byte[] KEY = new byte[0];
        int sz = inp.length - 2;
        byte[] out = new byte[sz];
        for (int i = 0; i < sz; i++) {
            // Same byte recovery as in Creature: XOR with the low byte of i*13 and a key byte,
            // minus another key byte, wrapped to 0..255.
            out[i] = (byte) ((((inp[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (KEY[(i * 7 + 3) & 0xF] & 0xFF)) - (KEY[i & 0xF] & 0xFF)) & 0xFF);
        }
        int cs = 0;
        for (int i = 0; i < sz; i++) {
            cs = ((cs * 31) + (out[i] & 0xFF)) & 0xFFFF;
        }
        // The 16-bit rolling hash must equal the trailing two bytes read big-endian, or "" is
        // returned.
        if (cs != (((inp[sz] & 0xFF) << 8) | ((inp[sz + 1] & 0xFF)))) return "";
        try {
            return new String(out, 0, sz, "UTF-8");
        }
        catch (Exception e) {
            return "";
        }
    }


}
