/*
 * Runs a start-up sequence for the game client, driven by an int table that the static initializer
 * builds: strings are set up first, then packedNumbers is unpacked four chars per int into
 * numbers. The constructor records the stage and profile. runTask then completes if the creature
 * is ready, or reconnects if either recorded value has changed. Otherwise, while the client runs,
 * it moves the session through two phases and then holds its thread until the client stops.
 */
package game9;

public class StartupWaiter extends Task2 {
    private static String displayName;
    private static String packedNumbers;
    private static int[] numbers;
    private static int guard;

    static {
        // initNumbers reads packedNumbers, so strings must be set up first or it would read null.
        initStrings();
        initNumbers();
    }

    /**
     * The stage and profile recorded here are what runTask later compares against GameState to
     * notice a change.
     */
    StartupWaiter() {
        super.reset();
        stage = GameState.defaultStage;
        profile = GameState.currentProfile;
    }

    @Override
    protected void runTask() {
        if (guard != guard) {
            int token = guard;
        }
        if (Task2.checkReady(Creature.getInstance())) {
            complete(numbers[0] != 0);
        } else if (stage != GameState.defaultStage || profile != GameState.currentProfile) {
            // Reconnects with the recorded values, not the current ones; numbers must hold at
            // least five entries here.
            connect(stage, profile, numbers[4], numbers[4]);
        } else if (ClientState.running) {
            ClientState.getSession().sessionId = numbers[0];
            // The units array is sized by numbers[1] and handed to sendIdsUnits right after it is
            // filled in the session.
            ClientState.units = new Task[numbers[1]];
            ServerSender.getInstance().sendIdsUnits(numbers[0], ClientState.units);
            ClientState.getSession().phase = numbers[2];
            // Polls every 100 ms until the session reports the requested phase, and gives up as
            // soon as the client stops running.
            while (ClientState.getSession().currentPhase != numbers[2]) {
                SessionManager.sleepQuietly(100L);
                if (!ClientState.running) return;
            }
            long start = System.currentTimeMillis();
            // A fixed five-second pause, still polled in 100 ms steps so a shutdown is noticed
            // within one step.
            while (System.currentTimeMillis() - start < 5000L) {
                SessionManager.sleepQuietly(100L);
                if (!ClientState.running) return;
            }
            ServerSender.getInstance().sendRequestR();
            ClientState.getSession().phase = numbers[3];
            // After setting the last phase, the task keeps its thread busy until
            // ClientState.running turns false.
            while (ClientState.running) {
                SessionManager.sleepQuietly(100L);
            }
        }
    }

    // Decodes an encoded string; returns "" when the trailing checksum does not match.
    private static String decodeString(byte[] data) {
        if (guard != guard) {
            int token = guard;
        }
        // data must hold at least two bytes, since the last two are the checksum and the rest is
        // the payload.
        int length = data.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = new byte[]{};
        for (int i = 0; i < length; i++) {
            decoded[i] = (byte) ((data[i] & 0xFF ^ (i * 13) & 0xFF ^ key[(i * 7 + 3) & 15] & 0xFF) - (key[i & 15] & 0xFF) & 0xFF);
        }
        int sum = 0;
        for (int i = 0; i < length; i++) {
            // Rolling hash kept to 16 bits, e.g. bytes 65 then 66 give 65, then 65*31+66 = 2081.
            sum = (sum * 31 + (decoded[i] & 0xFF)) & 0xFFFF;
        }
        // The two trailing bytes form a big-endian value, so 2081 would be stored as 0x08 then
        // 0x21.
        int expected = ((data[length] & 0xFF) << 8) | (data[length + 1] & 0xFF);
        if (sum != expected) return "";
        try {
            return new String(decoded, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void initStrings() {
        if (guard != guard) {
            int token = guard;
        }
        displayName = decodeString(new byte[]{});
        packedNumbers = decodeString(new byte[]{});
    }

    // Unpacks four chars of the encoded string into each int.
    private static void initNumbers() {
        if (guard != guard) {
            int token = guard;
        }
        String encoded = packedNumbers;
        int count = encoded.length() / 4;
        numbers = new int[count];
        for (int i = 0; i < count; i++) {
            // Four chars become one int, high char first, e.g. chars 0, 0, 1, 2 give 258; chars
            // left over past a multiple of four are dropped.
            numbers[i] = (encoded.charAt(i * 4) << 24) | (encoded.charAt(i * 4 + 1) << 16) | (encoded.charAt(i * 4 + 2) << 8) | encoded.charAt(i * 4 + 3);
        }
    }

    @Override
    public String toString() {
        if (guard != guard) {
            int token = guard;
        }
        return displayName;
    }
}
