/*
 * Static helpers for text, random numbers and input: replace and split scan with indexOf,
 * formatNumber groups digits with dots, formatTime splits seconds into larger units, and the read
 * methods take a length-prefixed byte block. The static block decodes prefix and encodedTable,
 * then unpacks encodedTable into constantTable, and every numeric literal the helpers use is read
 * from that table. One Random serves all the random helpers. showAlert opens a dialog through
 * Launcher, and launchUrl hands a request to the platform and then ends the MIDlet.
 */
package game5;

import java.io.DataInputStream;
import java.util.Random;

public final class StringUtil2 {

    /**
     * One generator shared by randomBelow, randomRange and randomIndex.
     */
    private static Random random;

    private static int guardValue;

    /**
     * Holds the helpers' numeric literals, unpacked from encodedTable by initConstants; "entry N"
     * below means the value at position N.
     */
    private static int[] constantTable;

    private static String encodedTable;

    /**
     * Text placed before the number in showAlert's message.
     */
    private static String prefix;

    static {
        // initStrings must run first, because initConstants reads the encodedTable it sets.
        StringUtil2.initStrings();
        StringUtil2.initConstants();
        random = new Random();
    }

    private static void initStrings() {
        if (StringUtil2.guardValue != StringUtil2.guardValue) {
            final int n = StringUtil2.guardValue;
        }
        // Bytes not set here stay 0; the last two bytes of each array are the checksum trailer
        // that decodeString checks.
        final byte[] array = new byte[8];
        array[0] = 101;
        array[2] = -87;
        array[3] = 48;
        array[4] = -34;
        array[5] = -116;
        array[6] = 119;
        array[7] = -95;
        StringUtil2.prefix = decodeString(array);
        final byte[] array2 = new byte[60];
        array2[0] = -43;
        array2[1] = 82;
        array2[2] = -39;
        array2[3] = -83;
        array2[4] = 42;
        array2[5] = 60;
        array2[6] = 57;
        array2[7] = 98;
        array2[8] = -44;
        array2[9] = -95;
        array2[10] = -10;
        array2[11] = -126;
        array2[12] = -64;
        array2[13] = -78;
        array2[14] = -97;
        array2[15] = 49;
        array2[16] = 5;
        array2[17] = -126;
        array2[18] = 41;
        array2[19] = 125;
        array2[20] = 26;
        array2[21] = 108;
        array2[22] = 105;
        array2[23] = 24;
        array2[24] = -124;
        array2[25] = -111;
        array2[26] = 38;
        array2[27] = 68;
        array2[28] = 48;
        array2[29] = 98;
        array2[30] = -81;
        array2[31] = -75;
        array2[32] = 74;
        array2[33] = 13;
        array2[34] = -70;
        array2[35] = -119;
        array2[36] = 13;
        array2[37] = -38;
        array2[39] = -52;
        array2[40] = -7;
        array2[41] = -63;
        array2[42] = 87;
        array2[43] = -18;
        array2[44] = -81;
        array2[45] = 22;
        array2[46] = 127;
        array2[47] = -106;
        array2[48] = -102;
        array2[49] = -95;
        array2[50] = -118;
        array2[51] = -38;
        array2[52] = 125;
        array2[53] = -109;
        array2[54] = -74;
        array2[55] = -69;
        array2[56] = 100;
        array2[57] = 56;
        array2[58] = -87;
        array2[59] = -41;
        StringUtil2.encodedTable = decodeString(array2);
    }

    public static String replace(String s, final String s2, final String s3) {
        if (StringUtil2.guardValue != StringUtil2.guardValue) {
            final int n = StringUtil2.guardValue;
        }
        final StringBuffer sb = new StringBuffer();
        int index;
        // Each pass appends the text before the match plus s3, then drops everything through the
        // match, so inserted replacement text is never searched again.
        while ((index = s.indexOf(s2)) != StringUtil2.constantTable[3]) {
            sb.append(s.substring(StringUtil2.constantTable[4], index) + s3);
            s = s.substring(index + s2.length());
        }
        sb.append(s);
        return sb.toString();
    }

    public static int randomBelow(final int n) {
        if (StringUtil2.guardValue != StringUtil2.guardValue) {
            final int n2 = StringUtil2.guardValue;
        }
        // The result lies in [0, n); Random.nextInt throws IllegalArgumentException when n is not
        // positive.
        return StringUtil2.random.nextInt(n);
    }

    public static byte[] readBytes(final DataInputStream dataInputStream) {
        if (StringUtil2.guardValue != StringUtil2.guardValue) {
            final int n = StringUtil2.guardValue;
        }
        try {
            // readInt takes a four-byte big-endian length prefix.
            final int length = dataInputStream.readInt();
            // A negative length, or one larger than what available() reports, returns null before
            // any array is allocated.
            if (length < 0 || length > dataInputStream.available()) {
                return null;
            }
            final byte[] array = new byte[length];
            dataInputStream.read(array);
            return array;
        }
        catch (Exception ex) {
            // Any I/O error also yields null, so callers get null for every failure.
            return null;
        }
    }

    public static void showAlert(final String s, final short n) {
        if (StringUtil2.guardValue != StringUtil2.guardValue) {
            final int n2 = StringUtil2.guardValue;
        }
        // The message is prefix followed by n in decimal; the two buttons differ only in entries 7
        // and 8.
        Launcher.launch(s, StringUtil2.prefix.concat(String.valueOf(n)), new Button("", MainCanvas.getInstance(), StringUtil2.constantTable[7], null), new Button("", MainCanvas.getInstance(), StringUtil2.constantTable[8], null));
    }

    public static int randomRange(final int n, final int n2) {
        if (StringUtil2.guardValue != StringUtil2.guardValue) {
            final int n3 = StringUtil2.guardValue;
        }
        // An empty or reversed range returns n itself.
        if (n >= n2) {
            return n;
        }
        // Adds to n a random value below n2 - n + entry 2.
        return n + StringUtil2.random.nextInt(n2 - n + StringUtil2.constantTable[2]);
    }

    public static int randomIndex(final int n, final int n2) {
        if (StringUtil2.guardValue != StringUtil2.guardValue) {
            final int n3 = StringUtil2.guardValue;
        }
        // Returns entry 0 plus a random value below entry 1.
        return StringUtil2.constantTable[0] + StringUtil2.random.nextInt(StringUtil2.constantTable[1]);
    }

    public static String formatNumber(final String source) {
        if (StringUtil2.guardValue != StringUtil2.guardValue) {
            final int n = StringUtil2.guardValue;
        }
        String s = "";
        String s2 = "";
        String substring = source;
        // Empty input returns the empty string at once.
        if (substring.equals("")) {
            return s;
        }
        // When the first char equals entry 5 it is treated as a sign: "-" is kept aside and only
        // the rest is grouped.
        if (substring.charAt(StringUtil2.constantTable[4]) == StringUtil2.constantTable[5]) {
            s2 = "-";
            substring = substring.substring(StringUtil2.constantTable[2]);
        }
        // Walks from the last char back; with d the distance from the end, a "." goes after each
        // char whose d is a positive multiple of entry 6, so groups are counted from the right.
        for (int i = substring.length() - StringUtil2.constantTable[2]; i >= 0; --i) {
            if ((substring.length() - StringUtil2.constantTable[2] - i) % StringUtil2.constantTable[6] == 0 && substring.length() - StringUtil2.constantTable[2] - i > 0) {
                s = substring.charAt(i) + "." + s;
            }
            else {
                s = substring.charAt(i) + s;
            }
        }
        return s2 + s;
    }

    // Unpacks the decoded table string into ints, four chars per value.
    private static void initConstants() {
        if (StringUtil2.guardValue != StringUtil2.guardValue) {
            final int n = StringUtil2.guardValue;
        }
        final String encodedTable = StringUtil2.encodedTable;
        final int length = encodedTable.length() / 4;
        StringUtil2.constantTable = new int[length];
        for (int i = 0; i < length; ++i) {
            StringUtil2.constantTable[i] = (encodedTable.charAt(i * 4) << 24 | encodedTable.charAt(i * 4 + 1) << 16 | encodedTable.charAt(i * 4 + 2) << 8 | encodedTable.charAt(i * 4 + 3));
        }
    }

    public static String formatTime(int seconds) {
        if (StringUtil2.guardValue != StringUtil2.guardValue) {
            final int n = StringUtil2.guardValue;
        }
        int minutes = StringUtil2.constantTable[4];
        // The comparison is strict, so a value exactly equal to entry 9 is not carried; the hour
        // and day steps follow the same rule.
        if (seconds > StringUtil2.constantTable[9]) {
            minutes = seconds / StringUtil2.constantTable[9];
            seconds %= StringUtil2.constantTable[9];
        }
        int hours = StringUtil2.constantTable[4];
        if (minutes > StringUtil2.constantTable[9]) {
            hours = minutes / StringUtil2.constantTable[9];
            minutes %= StringUtil2.constantTable[9];
        }
        int days = StringUtil2.constantTable[4];
        if (hours > StringUtil2.constantTable[10]) {
            days = hours / StringUtil2.constantTable[10];
            hours %= StringUtil2.constantTable[10];
        }
        String text = "";
        // With days the output is days then hours; with hours it is hours then minutes with a
        // trailing apostrophe; otherwise it is minutes and seconds.
        if (days > 0) {
            text = text + days + "";
            text = text + hours + "";
        }
        else if (hours > 0) {
            text = text + hours + "";
            text = text + minutes + "'";
        }
        else {
            // Values not above entry 11 get a leading "0".
            if (minutes > StringUtil2.constantTable[11]) {
                text += minutes;
            }
            else {
                text = text + "0" + minutes;
            }
            final String s = text + ":";
            if (seconds > StringUtil2.constantTable[11]) {
                text = s + seconds;
            }
            else {
                text = s + "0" + seconds;
            }
        }
        return text;
    }

    public static String[] split(String substring, final String s) {
        if (StringUtil2.guardValue != StringUtil2.guardValue) {
            final int n = StringUtil2.guardValue;
        }
        final SyncVector syncVector = new SyncVector();
        // The result always has one element more than there are matches, since the text after the
        // last match is added even when empty: "a,b," split on "," gives three elements.
        int n2 = substring.indexOf(s);
        while (n2 >= 0) {
            syncVector.addElement(substring.substring(StringUtil2.constantTable[4], n2));
            substring = substring.substring(n2 + s.length());
            n2 = substring.indexOf(s);
        }
        syncVector.addElement(substring);
        // Copies the vector into a String array of the same size.
        final String[] array = new String[syncVector.size()];
        if (syncVector.size() > 0) {
            for (int i = StringUtil2.constantTable[4]; i < syncVector.size(); ++i) {
                array[i] = (String) syncVector.elementAt(i);
            }
        }
        return array;
    }

    public static byte[] readBytesFrom2(final MessageBuffer messageBuffer) {
        if (StringUtil2.guardValue != StringUtil2.guardValue) {
            final int n = StringUtil2.guardValue;
        }
        try {
            // Same length-checked read as readBytes, but through the MessageBuffer's data input.
            final int length = messageBuffer.getDataInput().readInt();
            if (length < 0 || length > messageBuffer.getDataInput().available()) {
                return null;
            }
            final byte[] array = new byte[length];
            messageBuffer.getDataInput().read(array);
            return array;
        }
        catch (Exception ex) {
            return null;
        }
    }

    public static void launchUrl(final String s) {
        if (StringUtil2.guardValue != StringUtil2.guardValue) {
            final int n = StringUtil2.guardValue;
        }
        try {
            // platformRequest asks the device to handle s; any exception from it is ignored.
            GameMidlet.instance.platformRequest(s);
        }
        catch (Exception ex) {}
        finally {
            // The MIDlet is ended in finally, whether or not the request succeeded.
            GameMidlet.instance.notifyDestroyed();
        }
    }

    public static byte[] readBytesFrom(final MessageBuffer messageBuffer) {
        if (StringUtil2.guardValue != StringUtil2.guardValue) {
            final int n = StringUtil2.guardValue;
        }
        try {
            // Same steps as readBytesFrom2.
            final int length = messageBuffer.getDataInput().readInt();
            if (length < 0 || length > messageBuffer.getDataInput().available()) {
                return null;
            }
            final byte[] array = new byte[length];
            messageBuffer.getDataInput().read(array);
            return array;
        }
        catch (Exception ex) {
            return null;
        }
    }

    // Decodes an encoded byte array; the last two bytes hold a checksum, mismatch yields "".
    private static String decodeString(final byte[] array) {
        if (StringUtil2.guardValue != StringUtil2.guardValue) {
            final int n = StringUtil2.guardValue;
        }
        // Same decoding and checksum as in MapObject, but with this method's own key array.
        final int n2 = array.length - 2;
        final byte[] array2 = new byte[n2];
        final byte[] array3 = {};
        for (int i = 0; i < n2; ++i) {
            array2[i] = (byte)(((array[i] & 0xFF) ^ (i * 13 & 0xFF) ^ (array3[i * 7 + 3 & 0xF] & 0xFF)) - (array3[i & 0xF] & 0xFF) & 0xFF);
        }
        int n3 = 0;
        for (int j = 0; j < n2; ++j) {
            // The same 16-bit n*31 checksum, compared below with the big-endian trailer.
            n3 = (n3 * 31 + (array2[j] & 0xFF) & 0xFFFF);
        }
        if (n3 != ((array[n2] & 0xFF) << 8 | (array[n2 + 1] & 0xFF))) {
            return "";
        }
        try {
            return new String(array2, 0, n2, "UTF-8");
        }
        catch (Exception ex) {
            return "";
        }
    }
}
