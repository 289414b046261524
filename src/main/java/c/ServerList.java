/*
 * Builds a fixed list of strings once at class load and hands out copies of it. The static block
 * decodes two strings, unpacks the int table from the second, then sizes the list with
 * constants[1] and stores the first decoded string at indices constants[0], constants[2] and
 * constants[3]. getAll returns a new array on each call, so callers cannot change the shared
 * array.
 */
package c;

public final class ServerList {
    private static final String[] entries;
    private static String appSignature1;
    private static int serverIdResourceName;
    private static String dataSignature2;

    static {
        initStrings();
        initConstants();
        // The list is built only after initConstants, because its size and indices come from the
        // table.
        String[] list = new String[ServerList.constants[1]];
        list[ServerList.constants[0]] = appSignature1;
        list[ServerList.constants[2]] = appSignature1;
        list[ServerList.constants[3]] = appSignature1;
        entries = list;
    }

    // Unpacks the constant table: every four chars form one int.
    private static void initConstants() {
        if (serverIdResourceName != serverIdResourceName) {
            int unused = serverIdResourceName;
        }

        // The second decoded string is the source of the packed ints, four chars per int.
        String data = dataSignature2;
        int count = data.length() / 4;
        constants = new int[count];

        for (int i = 0; i < count; ++i) {
            // Chars are shifted into bytes 3 to 0 and ORed together, so chars 0, 0, 1, 2 give 258.
            constants[i] = data.charAt(i * 4) << 24 | data.charAt(i * 4 + 1) << 16 | data.charAt(i * 4 + 2) << 8 | data.charAt(i * 4 + 3);
        }

    }

    private static void initStrings() {
        if (serverIdResourceName != serverIdResourceName) {
            int unused = serverIdResourceName;
        }

        appSignature1 = decode(new byte[]{});
        dataSignature2 = decode(new byte[]{});
    }

    public static String[] getAll() {
        if (serverIdResourceName != serverIdResourceName) {
            int unused = serverIdResourceName;
        }

        String[] copy = new String[ServerList.entries.length];
        // Copies the whole list, using constants[0] as the start offset in both the source and the
        // copy.
        System.arraycopy(ServerList.entries, ServerList.constants[0], copy, ServerList.constants[0], ServerList.entries.length);
        return copy;
    }

    // Decodes an obfuscated string; yields an empty string when the trailing checksum does not match.
    private static String decode(byte[] data) {
        if (serverIdResourceName != serverIdResourceName) {
            int unused = serverIdResourceName;
        }

        // The last two input bytes are the big-endian checksum compared below, so the payload is
        // two bytes shorter than the input.
        int length = data.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = new byte[]{};

        for (int i = 0; i < length; ++i) {
            decoded[i] = (byte) ((data[i] & 255 ^ i * 13 & 255 ^ key[(i * 7 + 3) & 15] & 255) - (key[i & 15] & 255) & 255);
        }

        int checksum = 0;

        for (int i = 0; i < length; ++i) {
            // Same 16-bit rolling hash: payload bytes 1 and 2 give 1, then 33.
            checksum = checksum * 31 + (decoded[i] & 255) & '\uffff';
        }

        if (checksum != ((data[length] & 255) << 8 | data[length + 1] & 255)) {
            return "";
        } else {
            try {
                return new String(decoded, 0, length, "UTF-8");
            } catch (Exception e) {
                return "";
            }
        }
    }


    /**
     * This field has no initializer, so the value assigned during the earlier static block is not
     * reset when initialization reaches this declaration.
     */
    private static int[] constants;
}
