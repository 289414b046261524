/*
 * Runs a background licence check and exposes the resulting status to the rest of the game.
 * startTimer sets a pending state and starts a thread that runs checkState. checkState asks
 * SocketRequester about the saved name, then either activates and launches the game or records a
 * failure and shows a message. Game code calls tick repeatedly to raise the prompt after a failed
 * check, and calls checkStatus to re-validate an active state against hashes recorded at
 * activation. All state lives in static volatile fields shared between the checking thread and
 * callers.
 */
package unnamed;

public final class TrialGuard {
    private static String fallbackMarker;
    private static String defaultKey;
    private static String exemptName1;
    private static String exemptName4;
    private static String exemptName3;
    private static String exemptName8;
    private static String exemptName6;
    private static String exemptName7;
    private static String exemptName5;
    private static String exemptName2;
    /**
     * Built from numberData and used throughout for state codes and hashing parameters, so it must
     * exist before any other method runs.
     */
    private static int[] numberTable;
    private static int opaqueInt;
    private static String numberData;
    /**
     * Holds one of the codes in numberTable entries 0, 1 or 2; startTimer, checkState and activate
     * write it, while tick and checkStatus read it.
     */
    private static volatile int state;
    private static volatile long deadlineMillis;
    private static volatile String storedKey;
    /**
     * Hashes recorded by activate, which checkStatus compares with fresh hashes of the saved name
     * and session key.
     */
    private static volatile int keyHash;
    private static volatile int idHash;
    private static volatile long checkedAtMillis;
    private static volatile int checkFlag;

    static {
        // initStrings must run first because initNumberTable reads numberData, and every field set
        // below reads numberTable.
        initStrings();
        initNumberTable();
        state = TrialGuard.numberTable[1];
        deadlineMillis = 0L;
        storedKey = null;
        keyHash = TrialGuard.numberTable[3];
        idHash = TrialGuard.numberTable[3];
        checkedAtMillis = 0L;
        checkFlag = TrialGuard.numberTable[3];
    }

    /**
     * Compares against the status title passed in by checkState. A null or empty value, or any
     * value not in the list, gives the entry-3 answer, while a listed name gives the entry-2
     * answer.
     */
    private static boolean isExempt(String savedName) {
        if(TrialGuard.opaqueInt != TrialGuard.opaqueInt) {
            int ignored = TrialGuard.opaqueInt;
        }
        if(savedName == null || savedName.length() == 0)
            return TrialGuard.numberTable[3] != 0;
        else if(TrialGuard.exemptName1.equals(savedName))
            return TrialGuard.numberTable[2] != 0;
        else if(TrialGuard.exemptName2.equals(savedName))
            return TrialGuard.numberTable[2] != 0;
        else if(TrialGuard.exemptName3.equals(savedName))
            return TrialGuard.numberTable[2] != 0;
        else if(TrialGuard.exemptName4.equals(savedName))
            return TrialGuard.numberTable[2] != 0;
        else if(TrialGuard.exemptName5.equals(savedName))
            return TrialGuard.numberTable[2] != 0;
        else if(TrialGuard.exemptName6.equals(savedName))
            return TrialGuard.numberTable[2] != 0;
        else if(TrialGuard.exemptName7.equals(savedName))
            return TrialGuard.numberTable[2] != 0;
        else if(TrialGuard.exemptName8.equals(savedName))
            return TrialGuard.numberTable[2] != 0;
        else
            return TrialGuard.numberTable[3] != 0;
    }

    private static void initStrings() {
        if(TrialGuard.opaqueInt != TrialGuard.opaqueInt) {
            int ignored = TrialGuard.opaqueInt;
        }
        TrialGuard.fallbackMarker = decodeString(new byte[] { });
        TrialGuard.defaultKey = decodeString(new byte[] { 62, 3, 100, -10, -100, 125, -6, -50, -42, -40, -112, -99, -124, -25, -2, -89, -50, -43, 91, 30, -70, 82, -86, -3, -4, -25, 74, 13, 89, 102, 13, -21, -76, -87, -49, 20, 118, -86, 6, 26, -118, -31, 60, 123, -41, 3, 10, 1, 123, 78, -10, -125, 14, -116, 85, 42, 25, 71, -22, -83, 39, 8, -87, 16, 96, 121, 44, -66, -36, -67, 58, 14, 22, 25, -48, -35, -60, -89, -66, 103, 14, 21, -101, -34, -6, 18, -22, -67, -68, 39, -118, -51, -103, -89, 77, -109, -31, -30, 126, -44, 97, 29, -54, -32, -118, -73, 41, 104, -100, -43, -53, -51, 122, -113, -72, 0, -111, -114, 76, -48, -36, -121, 20, 105, 111, 57, 58, -24, -99, -126, 30, -89, 21, -127, 99, 14, 108, 4, 77, 4, -14, 96, 114, 102, 79, 83, 26, 119, -8, -21, 44, 112, 124, 97, -50, -107, -25, -91, 79, 121, -26, 34, 71, 88, 53, 91, -115, -3, 53, 122, -20, -96, -99, -127, -104, -127, 54, -67, -67, 9, 95, 75, -118, -100, -92, -90, 61, 107, 121, -61, 19, -42, -42, -119, 107, 57, 92, 78, -27, -113, -98, -64, 80, 78, -78, 43, -61, -91, 80, -40, 29, -87, -79, -82, 116, 19, 77, -19, 75, 17, 48, 40, -53, 15, -86, 44, -53, -100, -17, -35, 1, 98, 14, 113, -3, -67, -41, 18, -91, 114, -4, 112, -45, -120, -58, 54, -119, 13, 86, 77, -28, -20, -19, -126, -90, -123, 9, 3, -97, -12, 85, 8, -89, -55, -90, -40, -102, -35, -73, -78, 3, -101, 24, -8, -110, 38, -90, 94, -10, -54, -2, -30, 64, 9, 77, 103, 11, -74, 109, -20, 17, -57, -88, -101, 92, 32, -51, -79, 62, 101, 7, 7, 18, -5, 100, 115, 39, -113, -46, -51, 16, 30, 25, 73, -32, -95, 57, 7, -107, 104, -128, 8, -9, 125, 23, -23, 105, 3, 29, 93, -102, -38, -23, -16, 64, 38, -36, 82, -98, 47, 37, 46, -15, -118, -71, 39, -118, -51, -121, -88, 73, -126, 44, -96, 97, -44, -87, 28, -61, -67, -9, -96, 68, 123, -103, -100, 31, 56, -95, -115, -70, 2, 73, -74, 86, -125, -101, -52, 20, 104, 103, 66, -43, 40, 70, -52, 37, 85, 24, -7, 61, 78, 89, 81, 80, 7, 43, 52, 69, 41, 77, 81, 24, -97, 32, -19, 67, 63, 5, 97, -51, -115, -57, -30, -75, 66, -20, 96, -91, -110, -2, 46, -124, -102, 73, 57, -121, -5, -109, -44, 89, -58, 61, -90, -66, 9, 95, 75, -116, -86, -104, -63, 110, -50, 80 });
        TrialGuard.exemptName1 = decodeString(new byte[] { });
        TrialGuard.exemptName2 = decodeString(new byte[] { });
        TrialGuard.exemptName3 = decodeString(new byte[] { });
        TrialGuard.exemptName4 = decodeString(new byte[] { });
        TrialGuard.exemptName5 = decodeString(new byte[] { });
        TrialGuard.exemptName6 = decodeString(new byte[] { });
        TrialGuard.exemptName7 = decodeString(new byte[] { });
        TrialGuard.exemptName8 = decodeString(new byte[] { 0, 61, 106, -3, -100, 121, -83, -48, -18, -36 });
        TrialGuard.numberData = decodeString(new byte[] { });
    }

    // Decodes an obfuscated string; the last two bytes hold a checksum, a mismatch yields "".
    private static String decodeString(byte[] marker) {
        if(TrialGuard.opaqueInt != TrialGuard.opaqueInt) {
            int ignored = TrialGuard.opaqueInt;
        }
        int i = 0;
        // The last two bytes are a checksum, so the payload length is the array length minus two.
        int n = marker.length - 2;
        byte[] decoded = new byte[n];
        int sum = 0;
        byte[] mask = { };
        // Each byte is XORed with i*13 and with one mask byte, then has a second mask byte
        // subtracted, and the result is kept to 8 bits.
        for(i = 0; i < n; i += 1)
            decoded[i] = (byte)((marker[i] & 0xFF ^ i * 13 & 0xFF ^ mask[(i * 7 + 3) & 0xF] & 0xFF) - (mask[i & 0xF] & 0xFF) & 0xFF);
        // Rolling checksum kept to 16 bits: for payload bytes 1 and 2, sum goes 1, then 31*1+2 =
        // 33.
        for(i = 0; i < n; i += 1)
            sum = sum * 31 + (decoded[i] & 0xFF) & 0xFFFF;
        // The stored checksum is big-endian, with the first of the two trailing bytes being the
        // high byte.
        int stored = (marker[n] & 0xFF) << 8 | marker[n + 1] & 0xFF;
        if(sum != stored)
            return "";
        try {
            return new String(decoded, 0, n, "UTF-8");
        } catch(Exception exception) {
            return "";
        }
    }

    public static void startTimer() {
        if(TrialGuard.opaqueInt != TrialGuard.opaqueInt) {
            int ignored = TrialGuard.opaqueInt;
        }
        // The code in entry 0 stays in place until the checking thread replaces it, so tick takes
        // no action during the check.
        TrialGuard.state = TrialGuard.numberTable[0];
        TrialGuard.deadlineMillis = System.currentTimeMillis() + 1000L;
        // The check runs off the calling thread because checkState performs network and file work.
        new Thread(new Runnable() {
            private static int opaqueInt;

            @Override
            public void run() {
                if(opaqueInt != opaqueInt) {
                    int ignored = opaqueInt;
                }
                TrialGuard.checkState();
            }
        }).start();
    }

    private static void checkState() {
        if(TrialGuard.opaqueInt != TrialGuard.opaqueInt) {
            int ignored = TrialGuard.opaqueInt;
        }
        // The returned identifier is discarded, so this call matters only for its side effects.
        DeviceIdentifier.getDeviceId();
        String savedName = SaveStore.loadName();
        // Without a saved name, the deadline is set to now so that the next tick call shows the
        // prompt at once.
        if(savedName == null || savedName.isEmpty()) {
            TrialGuard.state = TrialGuard.numberTable[1];
            TrialGuard.deadlineMillis = System.currentTimeMillis();
            return;
        }
        // On success, the session key from the server is saved alongside the name before
        // activation, so that checkStatus later finds matching hashes.
        if(SocketRequester.fetchStatus(savedName)) {
            SaveStore.save(savedName, SocketRequester.sessionKey);
            activate(savedName);
            Launcher.startGame();
            return;
        }
        String key = SocketRequester.statusTitle;
        String message = SocketRequester.statusMessage;
        // A status title equal to fallbackMarker is treated as success with defaultKey as the
        // session key, and SocketRequester.valid is forced from table entry 2.
        if(TrialGuard.fallbackMarker.equals(key)) {
            SocketRequester.sessionKey = TrialGuard.defaultKey;
            SocketRequester.valid = TrialGuard.numberTable[2] != 0;
            SaveStore.save(savedName, TrialGuard.defaultKey);
            activate(savedName);
            Launcher.startGame();
            return;
        }
        // In the exempt case, the saved data is deleted so the next check behaves as if no name
        // were saved.
        boolean exempt = isExempt(key);
        if(exempt) {
            SaveStore.deleteSave();
            TrialGuard.storedKey = null;
        }
        // Failure: valid is cleared and the deadline is set to now so that tick will raise the
        // prompt. This happens before any message is shown.
        SocketRequester.valid = TrialGuard.numberTable[3] != 0;
        TrialGuard.state = TrialGuard.numberTable[1];
        TrialGuard.deadlineMillis = System.currentTimeMillis();
        // A message is shown only when one is present. The exempt case uses the prompt variant,
        // while others use a plain message.
        if(message != null && message.length() > 0)
            if(exempt) {
                Navigator.showPromptWithMessage(message);
                return;
            } else
                Navigator.showMessage(message);
    }

    /**
     * Only acts in the entry-1 state, so a state that became active between tick and this call
     * shows nothing.
     */
    public static void onDeadlineExpired() {
        if(TrialGuard.opaqueInt != TrialGuard.opaqueInt) {
            int ignored = TrialGuard.opaqueInt;
        }
        if(TrialGuard.state == TrialGuard.numberTable[1])
            Navigator.showPrompt();
    }

    static void activate(String savedName) {
        if(TrialGuard.opaqueInt != TrialGuard.opaqueInt) {
            int ignored = TrialGuard.opaqueInt;
        }
        TrialGuard.storedKey = savedName;
        // Hashes are taken now so that checkStatus can detect later changes to the saved name or
        // session key.
        TrialGuard.keyHash = hashString(savedName);
        TrialGuard.idHash = hashString(SocketRequester.sessionKey);
        TrialGuard.checkedAtMillis = System.currentTimeMillis();
        TrialGuard.checkFlag = SocketRequester.resultCode;
        // state is written last. Because the fields are volatile, a thread that reads the active
        // code also sees the hashes, time and flag written above.
        TrialGuard.state = TrialGuard.numberTable[2];
    }

    public static void tick() {
        if(TrialGuard.opaqueInt != TrialGuard.opaqueInt) {
            int ignored = TrialGuard.opaqueInt;
        }
        if(TrialGuard.state == TrialGuard.numberTable[1]) {
            // A deadline of 0 means none is pending. Resetting it before the call ensures the
            // prompt fires once per deadline.
            if(TrialGuard.deadlineMillis > 0L)
                if(System.currentTimeMillis() >= TrialGuard.deadlineMillis) {
                    TrialGuard.deadlineMillis = 0L;
                    onDeadlineExpired();
                }
        }
    }

    /**
     * Any non-active state is returned as is. The active state is returned only if every check
     * below passes, and any failed check returns the entry-1 code.
     */
    public static int checkStatus() {
        if(TrialGuard.opaqueInt != TrialGuard.opaqueInt) {
            int ignored = TrialGuard.opaqueInt;
        }
        int state;
        if((state = TrialGuard.state) != TrialGuard.numberTable[2])
            return state;
        // A zero check time means activate never ran. A zero checkFlag means
        // SocketRequester.resultCode was zero at activation.
        if(!SocketRequester.valid)
            return TrialGuard.numberTable[1];
        if(TrialGuard.checkedAtMillis <= 0L)
            return TrialGuard.numberTable[1];
        if(TrialGuard.checkFlag == 0)
            return TrialGuard.numberTable[1];
        // The name is read from storage again, so editing or deleting the save after activation
        // makes this return the entry-1 code.
        String name = SaveStore.loadName();
        if(name == null || name.length() == 0)
            return TrialGuard.numberTable[1];
        if(hashString(name) != TrialGuard.keyHash)
            return TrialGuard.numberTable[1];
        String id = SocketRequester.sessionKey;
        if(id == null || id.length() == 0)
            return TrialGuard.numberTable[1];
        if(hashString(id) != TrialGuard.idHash)
            return TrialGuard.numberTable[1];
        return TrialGuard.numberTable[2];
    }

    /**
     * Null hashes to entry 3, the same value that also starts the loop index.
     */
    private static int hashString(String text) {
        if(TrialGuard.opaqueInt != TrialGuard.opaqueInt) {
            int ignored = TrialGuard.opaqueInt;
        }
        if(text == null)
            return TrialGuard.numberTable[3];
        int h = TrialGuard.numberTable[4];
        // Each step combines the old h twice: (h*entry5 + char) XOR (h >>> entry6), with int
        // overflow wrapping.
        for(int i = TrialGuard.numberTable[3]; i < text.length(); i = i + 1)
            h = h * TrialGuard.numberTable[5] + text.charAt(i) ^ h >>> TrialGuard.numberTable[6];
        return h;
    }

    // Packs every four chars of the decoded data into one int.
    private static void initNumberTable() {
        if(TrialGuard.opaqueInt != TrialGuard.opaqueInt) {
            int ignored = TrialGuard.opaqueInt;
        }
        String enc = TrialGuard.numberData;
        // Trailing characters beyond a multiple of four are ignored, so a 10-character string
        // gives two entries.
        int count = enc.length() / 4;
        TrialGuard.numberTable = new int[count];
        for(int i = 0; i < count; i = i + 1) {
            int b0 = enc.charAt(i * 4);
            int b1 = enc.charAt(i * 4 + 1);
            int b2 = enc.charAt(i * 4 + 2);
            int b3 = enc.charAt(i * 4 + 3);
            // Characters are shifted as whole chars, so the parts overlap if any char exceeds
            // 0xFF. For example, "\0\0\1\2" gives 258.
            TrialGuard.numberTable[i] = b0 << 24 | b1 << 16 | b2 << 8 | b3;
        }
    }

}
