/*
 * Collects a user name from a shared input field, queues it, and verifies it on a background
 * thread that calls an HTTPS authentication service. On success it stores the returned token,
 * records the login and launches; on failure it shows an error popup. All text and numeric
 * constants are kept encoded: the static initializer unpacks an int table, and byte arrays are
 * decoded by decodeText when needed. Callers are expected to run startCheck, then checkLicense
 * once the field is filled, then call flushPending repeatedly. State is shared across threads
 * through the volatile flag, queued name and deadline.
 */
package game9;

public final class LicenseChecker {

    /**
     * Id carried by the menu entry built in startCheck. It has the same value as baseCode.
     */
    public static final int productCode;
    /**
     * errorCode, warningCode and infoCode are baseCode minus different table entries. reportError
     * uses errorCode and reportWarning uses warningCode.
     */
    public static final int errorCode;
    public static final int warningCode;
    public static final int infoCode;
    private static final int baseCode;
    /**
     * Set while a verification thread is running, so checkLicense ignores new submissions until
     * the thread finishes.
     */
    private static volatile boolean checking;
    /**
     * Trimmed name waiting for its deadline. A null value means nothing is queued.
     */
    private static volatile String pendingMessage;
    /**
     * Time in milliseconds, from System.currentTimeMillis, at or after which flushPending may
     * start verification.
     */
    private static volatile long deadline;
    /**
     * Each of these byte arrays is decoded by decodeText only at the point of use, never stored as
     * a String.
     */
    private static final byte[] endpointBytes;
    private static final byte[] dataBytes;
    private static final byte[] emptyMessageBytes;
    private static final byte[] unknownErrorBytes;
    private static final byte[] clientIdBytes;
    private static final byte[] errorPrefixBytes;
    /**
     * Produced by initStrings and then unpacked by decodeNumberTable, four chars per int.
     */
    private static String encodedTable;
    private static String charsetName;
    private static int[] numberTable;

    static {
        // The order is fixed: decodeNumberTable reads encodedTable, and every statement below
        // indexes numberTable.
        initStrings();
        decodeNumberTable();
        // The hash of the class name is XORed with one entry, masked with another and ORed with a
        // third. Renaming the class therefore changes every code derived from baseCode.
        productCode = baseCode = (LicenseChecker.class.getName().hashCode() ^ numberTable[5]) & numberTable[6] | numberTable[7];
        errorCode = baseCode - numberTable[1];
        warningCode = baseCode - numberTable[8];
        infoCode = baseCode - numberTable[9];
        checking = numberTable[0] != 0;
        pendingMessage = null;
        deadline = 0L;

        // Each array's length, every index and every byte value come from numberTable entries, so
        // any change to the table changes all of these arrays.
        byte[] bytes = new byte[numberTable[10]];
        bytes[numberTable[0]] = (byte) numberTable[11];
        bytes[numberTable[1]] = (byte) numberTable[12];
        bytes[numberTable[8]] = (byte) numberTable[13];
        bytes[numberTable[14]] = (byte) numberTable[15];
        bytes[numberTable[16]] = (byte) numberTable[17];
        bytes[numberTable[9]] = (byte) numberTable[18];
        bytes[numberTable[19]] = (byte) numberTable[20];
        bytes[numberTable[3]] = (byte) numberTable[21];
        bytes[numberTable[22]] = (byte) numberTable[23];
        bytes[numberTable[12]] = (byte) numberTable[21];
        bytes[numberTable[24]] = (byte) numberTable[25];
        endpointBytes = bytes;

        bytes = new byte[numberTable[26]];
        bytes[numberTable[0]] = (byte) numberTable[27];
        bytes[numberTable[1]] = (byte) numberTable[28];
        bytes[numberTable[8]] = (byte) numberTable[12];
        bytes[numberTable[14]] = (byte) numberTable[1];
        bytes[numberTable[16]] = (byte) numberTable[29];
        bytes[numberTable[9]] = (byte) numberTable[30];
        bytes[numberTable[19]] = (byte) numberTable[31];
        bytes[numberTable[3]] = (byte) numberTable[32];
        bytes[numberTable[22]] = (byte) numberTable[33];
        bytes[numberTable[12]] = (byte) numberTable[34];
        bytes[numberTable[24]] = (byte) numberTable[35];
        bytes[numberTable[10]] = (byte) numberTable[36];
        bytes[numberTable[37]] = (byte) numberTable[38];
        bytes[numberTable[18]] = (byte) numberTable[39];
        bytes[numberTable[40]] = (byte) numberTable[41];
        bytes[numberTable[42]] = (byte) numberTable[43];
        bytes[numberTable[44]] = (byte) numberTable[45];
        bytes[numberTable[29]] = (byte) numberTable[46];
        bytes[numberTable[47]] = (byte) numberTable[48];
        bytes[numberTable[49]] = (byte) numberTable[50];
        bytes[numberTable[11]] = (byte) numberTable[51];
        bytes[numberTable[52]] = (byte) numberTable[53];
        bytes[numberTable[54]] = (byte) numberTable[55];
        dataBytes = bytes;

        bytes = new byte[numberTable[52]];
        bytes[numberTable[0]] = (byte) numberTable[37];
        bytes[numberTable[1]] = (byte) numberTable[11];
        bytes[numberTable[8]] = (byte) numberTable[1];
        bytes[numberTable[14]] = (byte) numberTable[56];
        bytes[numberTable[16]] = (byte) numberTable[57];
        bytes[numberTable[9]] = (byte) numberTable[58];
        bytes[numberTable[19]] = (byte) numberTable[59];
        bytes[numberTable[3]] = (byte) numberTable[60];
        bytes[numberTable[22]] = (byte) numberTable[61];
        bytes[numberTable[12]] = (byte) numberTable[62];
        bytes[numberTable[24]] = (byte) numberTable[41];
        bytes[numberTable[10]] = (byte) numberTable[63];
        bytes[numberTable[37]] = (byte) numberTable[56];
        bytes[numberTable[18]] = (byte) numberTable[42];
        bytes[numberTable[40]] = (byte) numberTable[29];
        bytes[numberTable[42]] = (byte) numberTable[64];
        bytes[numberTable[44]] = (byte) numberTable[45];
        bytes[numberTable[29]] = (byte) numberTable[46];
        bytes[numberTable[47]] = (byte) numberTable[48];
        bytes[numberTable[49]] = (byte) numberTable[50];
        bytes[numberTable[11]] = (byte) numberTable[65];
        emptyMessageBytes = bytes;

        bytes = new byte[numberTable[54]];
        bytes[numberTable[0]] = (byte) numberTable[29];
        bytes[numberTable[1]] = (byte) numberTable[16];
        bytes[numberTable[8]] = (byte) numberTable[29];
        bytes[numberTable[14]] = (byte) numberTable[56];
        bytes[numberTable[16]] = (byte) numberTable[66];
        bytes[numberTable[9]] = (byte) numberTable[52];
        bytes[numberTable[19]] = (byte) numberTable[67];
        bytes[numberTable[3]] = (byte) numberTable[68];
        bytes[numberTable[22]] = (byte) numberTable[69];
        bytes[numberTable[12]] = (byte) numberTable[70];
        bytes[numberTable[24]] = (byte) numberTable[71];
        bytes[numberTable[10]] = (byte) numberTable[63];
        bytes[numberTable[37]] = (byte) numberTable[56];
        bytes[numberTable[18]] = (byte) numberTable[40];
        bytes[numberTable[40]] = (byte) numberTable[72];
        bytes[numberTable[42]] = (byte) numberTable[64];
        bytes[numberTable[44]] = (byte) numberTable[45];
        bytes[numberTable[29]] = (byte) numberTable[48];
        bytes[numberTable[47]] = (byte) numberTable[73];
        bytes[numberTable[49]] = (byte) numberTable[74];
        bytes[numberTable[11]] = (byte) numberTable[75];
        bytes[numberTable[52]] = (byte) numberTable[53];
        unknownErrorBytes = bytes;

        bytes = new byte[numberTable[37]];
        bytes[numberTable[0]] = (byte) numberTable[29];
        bytes[numberTable[1]] = (byte) numberTable[43];
        bytes[numberTable[8]] = (byte) numberTable[76];
        bytes[numberTable[14]] = (byte) numberTable[37];
        bytes[numberTable[16]] = (byte) numberTable[77];
        bytes[numberTable[9]] = (byte) numberTable[30];
        bytes[numberTable[19]] = (byte) numberTable[78];
        bytes[numberTable[3]] = (byte) numberTable[79];
        bytes[numberTable[22]] = (byte) numberTable[33];
        bytes[numberTable[12]] = (byte) numberTable[35];
        bytes[numberTable[24]] = (byte) numberTable[1];
        bytes[numberTable[10]] = (byte) numberTable[80];
        clientIdBytes = bytes;

        bytes = new byte[numberTable[3]];
        bytes[numberTable[0]] = (byte) numberTable[54];
        bytes[numberTable[1]] = (byte) numberTable[71];
        bytes[numberTable[8]] = (byte) numberTable[80];
        bytes[numberTable[14]] = (byte) numberTable[81];
        bytes[numberTable[16]] = (byte) numberTable[72];
        bytes[numberTable[9]] = (byte) numberTable[67];
        bytes[numberTable[19]] = (byte) numberTable[20];
        errorPrefixBytes = bytes;
    }

    private LicenseChecker() {
    }

    /**
     * Clears the current menu, then hands control to AuthManager's deferred check instead of
     * prompting here.
     */
    public static void resetState() {
        MainCanvas.activeMenu = null;
        AuthManager.scheduleDeferredCheck();
    }

    /**
     * Uses a position-dependent XOR. Byte i is XORed with (numberTable[2] + i*numberTable[3])
     * masked by numberTable[4], so the key grows by numberTable[3] with each position. It returns
     * an empty string if the charset named by charsetName cannot decode the bytes.
     */
    private static String decodeText(byte[] b) {
        byte[] out = new byte[b.length];
        for (int i = numberTable[0]; i < b.length; i++) {
            out[i] = (byte) (b[i] ^ ((numberTable[2] + i * numberTable[3]) & numberTable[4]));
        }
        try {
            return new String(out, charsetName);
        } catch (Exception e) {
            return "";
        }
    }

    // The last two bytes of the input hold a checksum of the decoded text.
    private static String decodeString(byte[] data) {
        // The last two bytes are not data, so the decoded length is two less than the input.
        int len = data.length - 2;
        byte[] buf = new byte[len];
        byte[] key = {};
        for (int i = 0; i < len; i++) {
            // Byte i is XORed with (i*13)&0xFF and with the key byte at (i*7+3)&0xF, then the key
            // byte at i&0xF is subtracted. For i=2 that is XOR 26, XOR key[1], then minus key[2].
            int v = (data[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (key[(i * 7 + 3) & 0xF] & 0xFF);
            v -= (key[i & 0xF] & 0xFF);
            // Masking to 0xFF lets a negative result from the subtraction wrap around to a byte
            // value.
            buf[i] = (byte) (v & 0xFF);
        }
        int sum = 0;
        for (int i = 0; i < len; i++) {
            // Uses a rolling hash mod 65536. For decoded bytes {1, 2} the sum goes 0*31+1=1, then
            // 1*31+2=33.
            sum = (sum * 31 + (buf[i] & 0xFF)) & 0xFFFF;
        }
        // The stored checksum is big-endian, with data[len] as the high byte. On a mismatch the
        // method returns an empty string instead of partly decoded text.
        if (sum != (((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF))) {
            return "";
        }
        try {
            return new String(buf, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    // Packs every four chars of the decoded table into one int.
    private static void decodeNumberTable() {
        String chars = encodedTable;
        // Chars left over beyond a multiple of four are ignored.
        int count = chars.length() / 4;
        numberTable = new int[count];
        for (int i = 0; i < count; i++) {
            // Chars are shifted by 24, 16, 8 and 0 and ORed together. For example, chars 0, 0, 1,
            // 2 give 0x0102, which is 258.
            numberTable[i]
                    = (chars.charAt(i * 4) << 24)
                    | (chars.charAt(i * 4 + 1) << 16)
                    | (chars.charAt(i * 4 + 2) << 8)
                    | chars.charAt(i * 4 + 3);
        }
    }

    private static void initStrings() {
        // charsetName must be set here, before any decodeText call, because decodeText passes it
        // to the String constructor.
        charsetName = decodeString(new byte[]{});
        encodedTable = decodeString(new byte[]{
            125, 5, -33, -64, -102, -3, 30, 26, 108, 22, 44, -69, 105, 51, -64, -45,
            -83, -43, 47, -19, -21, 3, 40, 3, -106, 38, -4, 6, -38, -96, -16, -118,
            -102, 37, 127, 32, 122, 93, -80, -71, 12, 118, 115, -79, -55, -45, 59, 122,
            13, 117, 59, 112, 10, 13, -25, 116, -109, -61, 29, 34, -74, -51, -55, 42,
            61, 69, -100, 125, -101, -6, 29, 36, -29, -109, 3, 81, 41, 115, -100, 95,
            46, 88, 48, 45, -85, 42, -87, 41, 124, -26, -53, 1, 89, 35, -82, -113,
            -34, -88, -32, 29, -5, 91, -46, -124, 3, 115, -115, -78, -58, 92, 64, -70,
            -51, -75, 7, -51, 11, -118, 109, -76, 83, 3, -43, -95, -71, -61, 10, 47,
            -66, -56, -128, -67, 91, -69, 56, -103, -20, -106, 69, -46, -90, -4, 7, 31,
            110, 23, 81, 109, 107, -22, 13, 20, -13, -29, 47, 65, 25, 99, 97, 10,
            93, 37, 66, 93, -69, 26, -3, -60, -61, -77, 93, 114, 6, 28, -25, -65,
            -50, -72, 45, -16, -118, -115, 17, 9, 92, 6, 62, -31, 121, 3, -13, -17,
            -2, -120, -64, -3, 27, 122, -56, 89, 44, 86, 24, -110, -26, -68, 71, -33,
            -82, -41, -31, -83, 43, -86, 77, 84, -77, 35, 63, -127, -39, -93, 38, 15,
            94, 40, 96, -99, 123, -38, 108, -7, -52, -74, -67, 50, 70, -36, 39, 127,
            14, 119, 109, -80, -54, -51, 62, 52, -45, -125, 93, 98, 118, 12, 42, -81,
            62, 72, 0, 61, -37, 59, -40, 25, 108, 22, -34, 82, 38, 124, -121, -97,
            -18, -105, -14, 16, -86, -83, 81, -108, 115, 99, -67, -126, -42, -83, 78, -49,
            -98, -24, -96, -35, 59, -102, 54, -71, 12, 118, 99, -14, -122, -100, 103, 63,
            78, 56, -52, 112, 10, 13, -12, 116, -109, -61, 29, 34, -74, -52, -6, 42,
            61, 69, -48, -128, -38, 61, -8, 36, -29, -109, 45, 18, 102, 61, -58, 26,
            109, 21, -71, 45, -85, 42, -51, -44, 51, -93, 99, 66, 22, 108, -9, -113,
            -34, -88, -22, 29, -5, 90, -67, -124, 3, 112, -121, -78, -58, 92, -89, -1,
            -114, -8, -128, -51, 11, -118, 109, -76, 83, 0, -47, -30, -10, -116, 87, 47,
            -66, -56, -40, 64, 26, 125, -69, -103, -20, -106, 21, -111, -23, -77, -121, 31,
            110, 24, 112, 109, 107, -22, 10, 20, -13, -29, 61, 2, 86, 44, 54, 79,
            30, 104, 32, 93, -69, 27, -66, 57, -116, -10, -19, 49, 73, 83, 105, -6,
            -115, -11, 107, -16, -118, -115, 15, -12, 19, 67, -99, -94, 54, 76, 77, -86,
            -67, -59, 97, -3, 27, 122, -99, -92, 99, 19, -72, -110, -26, -68, 71, -33,
            -82, -40, -117, -83, 43, -86, 77, 84, -77, 35, -47, -62, -106, -20, 119, 15,
            94, 40, 103, 50, 106
        });
    }

    /**
     * Clears the current menu and shows the input prompt again.
     */
    public static void restart() {
        MainCanvas.activeMenu = null;
        startCheck();
    }

    public static void startCheck() {
        // Resets the flag and drops any queued name, so a stale submission cannot start a
        // verification after the prompt is shown again.
        checking = numberTable[0] != 0;
        pendingMessage = null;
        // The prompt text is decoded from endpointBytes. The attached entry is labelled from
        // clientIdBytes and carries productCode to MainCanvas.instance.
        MainCanvas.inputFields.show(
                decodeText(endpointBytes),
                new MenuEntry(
                        decodeText(clientIdBytes),
                        MainCanvas.instance,
                        productCode,
                        null
                ),
                numberTable[0]
        );
    }

    /**
     * Meant to be polled. It does nothing when no name is queued or the deadline has not yet
     * passed.
     */
    public static void flushPending() {
        if (pendingMessage == null) {
            return;
        }
        if (System.currentTimeMillis() >= deadline) {
            // The name is copied and pendingMessage cleared before the thread starts, so the next
            // poll sees null and does not start a second verification.
            final String msg = pendingMessage;
            pendingMessage = null;
            startVerifyThread(msg);
        }
    }

    /**
     * Ignored while a verification runs. Null field text is treated as empty, and whitespace-only
     * input is reported as an error without queuing anything.
     */
    public static void checkLicense() {
        if (checking) {
            return;
        }
        String raw = MainCanvas.inputFields.field.getText();
        if (raw == null) {
            raw = "";
        }
        String trimmed = raw.trim();
        if (trimmed.length() == 0) {
            reportError(decodeText(emptyMessageBytes));
            return;
        }
        // For example, input "  bob " queues "bob", and verification is delayed until flushPending
        // runs at least 800 ms later.
        pendingMessage = trimmed;
        deadline = System.currentTimeMillis() + 800L;
        MainCanvas.activeMenu = null;
        // A notice decoded from dataBytes is shown while the name waits for its deadline.
        MainCanvas.showNotice(decodeText(dataBytes));
    }

    private static void startVerifyThread(final String userName) {
        // The flag is set before the thread starts, so checkLicense rejects submissions that
        // arrive during the network call.
        checking = numberTable[1] != 0;
        new Thread(new Runnable() {
            // These fields shadow the outer class's table and string. Inside run, numberTable
            // refers to this class's own table, while decodeText still reads the outer table.
            private static int[] numberTable;
            private static String encodedTable;

            static {
                // As in the outer class, the string must be decoded before the table is unpacked.
                initStrings();
                decodeNumberTable();
            }

            private static void decodeNumberTable() {
                String chars = encodedTable;
                int count = chars.length() / 4;
                numberTable = new int[count];
                for (int i = 0; i < count; i++) {
                    numberTable[i]
                            = (chars.charAt(i * 4) << 24)
                            | (chars.charAt(i * 4 + 1) << 16)
                            | (chars.charAt(i * 4 + 2) << 8)
                            | chars.charAt(i * 4 + 3);
                }
            }

            private static String decodeString(byte[] data) {
                int len = data.length - 2;
                byte[] buf = new byte[len];
                byte[] key = {};
                for (int i = 0; i < len; i++) {
                    int v = (data[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (key[(i * 7 + 3) & 0xF] & 0xFF);
                    v -= (key[i & 0xF] & 0xFF);
                    buf[i] = (byte) (v & 0xFF);
                }
                int sum = 0;
                for (int i = 0; i < len; i++) {
                    sum = (sum * 31 + (buf[i] & 0xFF)) & 0xFFFF;
                }
                if (sum != (((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF))) {
                    return "";
                }
                try {
                    return new String(buf, 0, len, "UTF-8");
                } catch (Exception e) {
                    return "";
                }
            }

            private static void initStrings() {
                encodedTable = decodeString(new byte[]{});
            }

            @Override
            public void run() {
                boolean success;
                String serverMsg;
                try {
                    // The result and the message come from the auth call. The message is read from
                    // AuthSession after the call returns.
                    success = SocketRequester.callHttpsAuth(userName);
                    serverMsg = AuthSession.message;
                } catch (Throwable e) {
                    success = numberTable[0] != 0;
                    String em = e.getClass().getName();
                    // lastIndexOf with an int searches for that character code. When the character
                    // is found, the name is cut at numberTable[2] chars past it; otherwise the
                    // full class name is kept.
                    int idx = em.lastIndexOf(numberTable[1]);
                    if (idx >= 0) {
                        em = em.substring(idx + numberTable[2]);
                    }
                    // The popup text is the decoded prefix, then the class name, then ": " and the
                    // exception message only when that message is not null.
                    serverMsg = decodeText(errorPrefixBytes)
                            + em
                            + (e.getMessage() != null ? ": " + e.getMessage() : "");
                }
                // The flag is cleared before the result is handled, so a retry made from the error
                // popup is accepted.
                checking = numberTable[0] != 0;
                if (success) {
                    // On success the name is saved together with AuthSession.token and the login
                    // is recorded. The menu is then cleared before Launcher.launch runs.
                    SaveStore.saveRecord(userName, AuthSession.token);
                    AuthManager.recordLogin(userName);
                    MainCanvas.activeMenu = null;
                    Launcher.launch();
                } else {
                    String display = serverMsg;
                    // A null or empty server message is replaced by the decoded unknown-error
                    // text.
                    if (display == null || display.length() == 0) {
                        display = decodeText(unknownErrorBytes);
                    }
                    reportError(display);
                }
            }
        }).start();
    }

    /**
     * The popup's entry has an empty label and errorCode as its id, and targets
     * MainCanvas.instance.
     */
    public static void reportError(String msg) {
        MenuEntry back = new MenuEntry("", MainCanvas.instance, errorCode, null);
        MainCanvas.showPopup(msg, back);
    }

    /**
     * Same as reportError, except that the entry carries warningCode.
     */
    public static void reportWarning(String msg) {
        MenuEntry back = new MenuEntry("", MainCanvas.instance, warningCode, null);
        MainCanvas.showPopup(msg, back);
    }
}
