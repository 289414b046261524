package game5;

/**
 * The activation check, moved from the copies (game3/ActivationGate; also unnamed/TrialGuard,
 * game12/SessionManager): runs the check of the saved key on a background thread, asks for a key
 * (SearchScheduler) when none is accepted after one second, and exposes the current activation state.
 * There is no licence stand-in: the licence hosts are hidden values, so ServerClient reaches no server
 * and every key is refused.
 *
 * <p>States are values from {@code intTable}:
 * <ul>
 *   <li>{@code intTable[0]} -- check started, not finished</li>
 *   <li>{@code intTable[1]} -- check finished; product not activated</li>
 *   <li>{@code intTable[2]} -- check finished; product activated</li>
 * </ul>
 */
public final class SessionGuard {

    /** Never written; only read by the always-false self-comparisons below. */
    private static int opaqueSeed;

    private static int[] intTable;

    /** Status title for which the built-in token is used instead of the server's. */
    private static String fallbackStatusTitle;

    /** Built-in token used when the status title equals fallbackStatusTitle. */
    private static String fallbackKey;

    // Status titles for which the stored key is cleared.
    private static String knownNameA;
    private static String knownNameB;
    private static String knownNameC;
    private static String knownNameE;
    private static String knownNameD;
    private static String knownNameF;
    private static String knownNameG;
    private static String knownNameH;

    /** Current activation state (a value from intTable). */
    private static volatile int state;

    private static String packedIntTableText;

    /** Deadline (epoch ms) polled by tick(); 0 once consumed. */
    private static volatile long deadlineMillis;

    /** Number of milliseconds from verify() until the deadline. */
    private static final long STARTUP_DELAY_MS = 1000;

    /** Timestamp (epoch ms) at which the last key was accepted. */
    private static volatile long checkedAtMillis;

    private static volatile int storedKeyHash;

    private static volatile int secondKeyHash;

    /** Session code copied from ServerClient when a key is accepted. */
    private static volatile int revision;

    /** The accepted activation key. */
    private static volatile String currentKey;

    static {
        initStrings();
        initIntTable();
        state = intTable[1];
        deadlineMillis = 0L;
        currentKey = null;
        storedKeyHash = intTable[3];
        secondKeyHash = intTable[3];
        checkedAtMillis = 0L;
        revision = intTable[3];
    }

    /**
     * Marks the check as started, sets the deadline {@link #STARTUP_DELAY_MS}
     * ahead and runs the activation check on a new thread, returning immediately.
     */
    public static void verify() {
        if (opaqueSeed != opaqueSeed) { int seedCopy = opaqueSeed; }
        state = intTable[0]; // pending
        deadlineMillis = System.currentTimeMillis() + STARTUP_DELAY_MS;
        // Run the check off the calling thread.
        new Thread(new Runnable() {
            private int runnerSeed;

            @Override
            public void run() {
                if (runnerSeed != runnerSeed) { int seedCopy = runnerSeed; }
                runCheck();
            }
        }).start();
    }

    /**
     * Called when the activation deadline expires; asks for the key
     * if the product is not activated (sendRequest opens the key input; matched by behaviour, a guess).
     */
    public static void onDeadlineExpired() {
        if (opaqueSeed != opaqueSeed) { int seedCopy = opaqueSeed; }
        if (state == intTable[1]) {
            SearchScheduler.sendRequest();
        }
    }

    /**
     * Records the accepted key together with the hashes checked by
     * checkStatus() and marks the state as active.
     */
    static void recordQuery(String key) {
        if (opaqueSeed != opaqueSeed) { int seedCopy = opaqueSeed; }
        currentKey = key;
        storedKeyHash = hashString(key);
        secondKeyHash = hashString(ServerClient.sessionId);
        checkedAtMillis = System.currentTimeMillis();
        revision = ServerClient.sessionCode;
        state = intTable[2];
    }

    private static void runCheck() {
        if (opaqueSeed != opaqueSeed) { int seedCopy = opaqueSeed; }
        DeviceIdProvider.getDeviceId();
        // 1) Load a previously saved key.
        String fromSave = SettingsStore3.loadData();
        if (fromSave == null || fromSave.isEmpty()) {
            state = intTable[1];
            deadlineMillis = System.currentTimeMillis();
            return;
        }

        // 2) Ask the licence client to verify it.
        boolean activated = ServerClient.authenticate(fromSave);
        if (activated) {
            SettingsStore3.saveRecord(fromSave, ServerClient.sessionId);
            recordQuery(fromSave);
            AppLauncher.startGame();
            return;
        }

        // 3) Not accepted. Inspect the status.
        String statusTitle = ServerClient.statusTitle;
        String statusDetail = ServerClient.statusMessage;

        // Fallback status: activate with the built-in token.
        if (fallbackStatusTitle.equals(statusTitle)) {
            ServerClient.sessionId = fallbackKey;
            ServerClient.authenticated = intTable[2] != 0;
            SettingsStore3.saveRecord(fromSave, fallbackKey);
            recordQuery(fromSave);
            AppLauncher.startGame();
            return;
        }

        // Exempt statuses: drop the stored key.
        boolean activationExempt = matchesExemptName(statusTitle);

        if (activationExempt) {
            SettingsStore3.clearSave();
            currentKey = null;
        }

        // Fall through to inactive so the caller can render the gate.
        ServerClient.authenticated = intTable[3] != 0;
        state = intTable[1]; // inactive
        deadlineMillis = System.currentTimeMillis();

        // The copies' prompt class is lost; which dialog stands for which call is a guess by behaviour:
        // a dropped key leads to the key prompt (notifyError), any other refusal offers the check again (notifyRetry).
        if (statusDetail != null && statusDetail.length() > 0) {
            if (activationExempt) {
                SearchScheduler.notifyError(statusDetail);
            } else {
                SearchScheduler.notifyRetry(statusDetail);
            }
        }
    }

    /**
     * Returns whether the given status title is one of the exempt titles.
     */
    private static boolean matchesExemptName(String s) {
        if (opaqueSeed != opaqueSeed) { int seedCopy = opaqueSeed; }
        if (s == null || s.length() == 0) return intTable[3] != 0;
        if (knownNameA.equals(s)) return intTable[2] != 0;
        if (knownNameB.equals(s)) return intTable[2] != 0;
        if (knownNameC.equals(s)) return intTable[2] != 0;
        if (knownNameD.equals(s)) return intTable[2] != 0;
        if (knownNameE.equals(s)) return intTable[2] != 0;
        if (knownNameF.equals(s)) return intTable[2] != 0;
        if (knownNameG.equals(s)) return intTable[2] != 0;
        if (knownNameH.equals(s)) return intTable[2] != 0;
        return intTable[3] != 0;
    }

    /**
     * Unpacks the int table from the packed string, four chars per value.
     */
    private static void initIntTable() {
        if (opaqueSeed != opaqueSeed) { int seedCopy = opaqueSeed; }
        String packed = packedIntTableText;
        int count = packed.length() / 4;
        intTable = new int[count];
        for (int i = 0; i < count; i++) {
            intTable[i] = packed.charAt(i * 4) << 24
                     | packed.charAt(i * 4 + 1) << 16
                     | packed.charAt(i * 4 + 2) << 8
                     | packed.charAt(i * 4 + 3);
        }
    }

    private static void initStrings() {
        if (opaqueSeed != opaqueSeed) { int seedCopy = opaqueSeed; }
        fallbackStatusTitle = decodeString(new byte[]{});
        fallbackKey = decodeString(new byte[] {
                62, 3, 100, -10, -100, 125, -6, -50, -42, -40, -112, -99, -124, -25, -2, -89, -50, -43, 91, 30,
                -70, 82, -86, -3, -4, -25, 74, 13, 89, 102, 13, -21, -76, -87, -49, 20, 118, -86, 6, 26,
                -118, -31, 60, 123, -41, 3, 10, 1, 123, 78, -10, -125, 14, -116, 85, 42, 25, 71, -22, -83,
                39, 8, -87, 16, 96, 121, 44, -66, -36, -67, 58, 14, 22, 25, -48, -35, -60, -89, -66, 103,
                14, 21, -101, -34, -6, 18, -22, -67, -68, 39, -118, -51, -103, -89, 77, -109, -31, -30, 126, -44,
                97, 29, -54, -32, -118, -73, 41, 104, -100, -43, -53, -51, 122, -113, -72, 0, -111, -114, 76, -48,
                -36, -121, 20, 105, 111, 57, 58, -24, -99, -126, 30, -89, 21, -127, 99, 14, 108, 4, 77, 4,
                -14, 96, 114, 102, 79, 83, 26, 119, -8, -21, 44, 112, 124, 97, -50, -107, -25, -91, 79, 121,
                -26, 34, 71, 88, 53, 91, -115, -3, 53, 122, -20, -96, -99, -127, -104, -127, 54, -67, -67, 9,
                95, 75, -118, -100, -92, -90, 61, 107, 121, -61, 19, -42, -42, -119, 107, 57, 92, 78, -27, -113,
                -98, -64, 80, 78, -78, 43, -61, -91, 80, -40, 29, -87, -79, -82, 116, 19, 77, -19, 75, 17,
                48, 40, -53, 15, -86, 44, -53, -100, -17, -35, 1, 98, 14, 113, -3, -67, -41, 18, -91, 114,
                -4, 112, -45, -120, -58, 54, -119, 13, 86, 77, -28, -20, -19, -126, -90, -123, 9, 3, -97, -12,
                85, 8, -89, -55, -90, -40, -102, -35, -73, -78, 3, -101, 24, -8, -110, 38, -90, 94, -10, -54,
                -2, -30, 64, 9, 77, 103, 11, -74, 109, -20, 17, -57, -88, -101, 92, 32, -51, -79, 62, 101,
                7, 7, 18, -5, 100, 115, 39, -113, -46, -51, 16, 30, 25, 73, -32, -95, 57, 7, -107, 104,
                -128, 8, -9, 125, 23, -23, 105, 3, 29, 93, -102, -38, -23, -16, 64, 38, -36, 82, -98, 47,
                37, 46, -15, -118, -71, 39, -118, -51, -121, -88, 73, -126, 44, -96, 97, -44, -87, 28, -61, -67,
                -9, -96, 68, 123, -103, -100, 31, 56, -95, -115, -70, 2, 73, -74, 86, -125, -101, -52, 20, 104,
                103, 66, -43, 40, 70, -52, 37, 85, 24, -7, 61, 78, 89, 81, 80, 7, 43, 52, 69, 41,
                77, 81, 24, -97, 32, -19, 67, 63, 5, 97, -51, -115, -57, -30, -75, 66, -20, 96, -91, -110,
                -2, 46, -124, -102, 73, 57, -121, -5, -109, -44, 89, -58, 61, -90, -66, 9, 95, 75, -116, -86,
                -104, -63, 110, -50, 80 });
        knownNameA = decodeString(new byte[]{});
        knownNameB = decodeString(new byte[]{});
        knownNameC = decodeString(new byte[]{});
        knownNameD = decodeString(new byte[]{});
        knownNameE = decodeString(new byte[]{});
        knownNameF = decodeString(new byte[]{});
        knownNameG = decodeString(new byte[]{});
        knownNameH = decodeString(new byte[]{0, 61, 106, -3, -100, 121, -83, -48, -18, -36});
        packedIntTableText = decodeString(new byte[]{});
    }

    /**
     * Decodes an obfuscated byte array. The last two bytes hold a checksum of the
     * decoded bytes; returns an empty string if it does not match or decoding fails.
     */
    private static String decodeString(byte[] data) {
        if (opaqueSeed != opaqueSeed) { int seedCopy = opaqueSeed; }
        int len = data.length - 2;
        byte[] decoded = new byte[len];
        byte[] k = new byte[]{};
        for (int i = 0; i < len; i++) {
            decoded[i] = (byte)((((int)data[i] & 0xFF)
                         ^ ((i * 13) & 0xFF)
                         ^ (0xFF & k[(i * 7 + 3) & 0xF]))
                         - ((int)k[i & 0xF] & 0xFF));
        }
        int sum = 0;
        for (int i = 0; i < len; i++) {
            sum = (sum * 31 + ((int)decoded[i] & 0xFF)) & 0xFFFF;
        }
        int chk = ((int)data[len] & 0xFF) << 8 | ((int)data[len + 1] & 0xFF);
        if (sum != chk) {
            return "";
        }
        try {
            return new String(decoded, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    public static void tick() {
        if (opaqueSeed != opaqueSeed) { int seedCopy = opaqueSeed; }
        if (state == intTable[1] && deadlineMillis > 0 &&
                System.currentTimeMillis() >= deadlineMillis) {
            deadlineMillis = 0;
            onDeadlineExpired();
        }
    }

    private static int hashString(String s) {
        if (opaqueSeed != opaqueSeed) { int seedCopy = opaqueSeed; }
        if (s == null) return intTable[3];
        int h = intTable[4];
        for (int i = intTable[3]; i < s.length(); i++) {
            h = (h * intTable[5] + s.charAt(i)) ^ (h >>> intTable[6]);
        }
        return h;
    }

    /**
     * Returns the current activation state. A non-active state is returned as is;
     * the active state is reported only if the licensed flag, the acceptance time,
     * the session code and the hashes of the saved key and server token all still
     * match what was recorded when the key was accepted.
     */
    public static int checkStatus() {
        if (opaqueSeed != opaqueSeed) { int seedCopy = opaqueSeed; }
        int raw = state;
        int want = intTable[2]; // active
        if (raw != want) return raw;

        if (!ServerClient.authenticated) return intTable[1];

        if (checkedAtMillis <= 0) return intTable[1];

        if (revision == 0) return intTable[1];

        // The saved key must still hash to the value recorded on acceptance.
        String saved = SettingsStore3.loadData();
        if (saved == null || saved.length() == 0)
            return intTable[1];
        if (hashString(saved) != storedKeyHash) return intTable[1];

        // The server token must still hash to the value recorded on acceptance.
        String tok = ServerClient.sessionId;
        if (tok == null || tok.length() == 0)
            return intTable[1];
        if (hashString(tok) != secondKeyHash) return intTable[1];
        return intTable[2];
    }
}
