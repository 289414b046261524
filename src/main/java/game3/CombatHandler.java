/*
 * Runs a per-tick state machine that performAction steps through, branching on two static flags,
 * armed and paused, and on GameState.stateCode. With both flags clear it heads to the
 * SettingsForm2 location, calls World.placeAt and sends any queued actions. With armed alone set
 * it waits beside unit intConstants[0], sends a command, and falls back after 30 s. Every code and
 * threshold comes from intConstants, which the static initializer builds from a decoded string.
 */
package game3;

public final class CombatHandler extends Task2 {
    public boolean ready;
    public int pendingActions;

    private long lastAttackTime = 0;
    private long stateStartTime;
    private boolean searching;
    /**
     * These flags are static, so every CombatHandler instance shares one phase, and reset on any
     * instance rewinds it for all.
     */
    private static boolean armed;
    private static boolean paused;

    private static int[] intConstants;

    static {
        initStrings();
        initConstants();
        armed = intConstants[0] != 0;
        paused = intConstants[0] != 0;
    }

    // Packs four chars of the decoded string into each int.
    private static void initConstants() {
        // Never true.
        if (equals != equals) {
            int value = equals;
        }
        String packed = obfuscatorGenerated;
        int[] arr = new int[packed.length() / 4];
        intConstants = arr;
        for (int i = 0; i < arr.length; i++) {
            // Chars 4i to 4i+3 form one int, high byte first, so codes 0x01, 0x02, 0x03, 0x04 give
            // 0x01020304. A char above 0xFF spills into its neighbour's byte, and a length not
            // divisible by 4 drops the last 1 to 3 chars.
            intConstants[i] = (int) packed.charAt(i * 4) << 24 | (int) packed.charAt(i * 4 + 1) << 16 | (int) packed.charAt(i * 4 + 2) << 8 | (int) packed.charAt(i * 4 + 3);
        }
    }

    @Override
    protected final void performAction() {
        if (equals != equals) {
            int value = equals;
        }
        if (isOccupied()) {
            if (GameState.stateCode != intConstants[2]) {
                onResult(intConstants[3] != 0);
            } else if (SettingsForm2.flagSelected) {
                boolean reversed = ready;

            }
        } else if (!armed && !paused) {
            if (GameState.stateCode == intConstants[4]) {
                armed = intConstants[3] != 0;
                paused = intConstants[0] != 0;
                // Starts the clock for the 30000 ms fallback in the armed branch.
                stateStartTime = System.currentTimeMillis();
            } else if (GameState.stateCode == SettingsForm2.sizeSetting && GameState.profileId == SettingsForm2.speedSetting) {
                // placeAt is retried on each tick until ThreadGate.awaitF succeeds once, and is
                // then skipped until reset clears searching.
                if (!searching) {
                    World.placeAt(intConstants[7], intConstants[3], intConstants[0]);
                    if (ThreadGate.awaitF()) {
                        searching = intConstants[3] != 0;
                        AppMain.sleepQuietly(1000L);
                    }
                }
                // Queued actions go out in one send, and the tick ends there.
                if (pendingActions > 0) {
                    PacketSender.getInstance().sendNewIntB(pendingActions);
                    pendingActions = intConstants[1];
                    return;
                }
            } else if (GameState.stateCode == intConstants[2] || GameState.stateCode == intConstants[5] || GameState.stateCode == intConstants[6]) {
                AppMain.sleepQuietly(1000L);
                stop();
            } else {
                moveTo(SettingsForm2.sizeSetting, SettingsForm2.speedSetting, intConstants[1], intConstants[1]);
            }
        } else if (armed && !paused) {
            if (GameState.stateCode == intConstants[2]) {
                armed = intConstants[3] != 0;
                paused = intConstants[3] != 0;
            } else if (GameState.stateCode == intConstants[4]) {
                Unit other = World.findUnitById(intConstants[0]);
                if (other != null && Unit.getInstance().posX == other.posX && Unit.getInstance().posY == other.posY) {
                    // The stamp is also refreshed while approaching, so the first send comes at
                    // least 2000 ms after arrival. The 3 s sleep runs before the stamp, so sends
                    // are at least 5000 ms apart.
                    if (System.currentTimeMillis() - lastAttackTime >= 2000) {
                        PacketSender.getInstance().sendShortString((short) intConstants[8], String.valueOf(SettingsForm2.volumeSetting));
                        GameScreen.clearKeys();
                        AppMain.sleepQuietly(3000L);
                        lastAttackTime = System.currentTimeMillis();
                    }
                } else {
                    if (other != null) {
                        Unit.tryPanTo(other.posX, other.posY);
                    }
                    AppMain.sleepQuietly(1000L);
                    lastAttackTime = System.currentTimeMillis();
                }
            } else if (System.currentTimeMillis() - stateStartTime > 30000) {
                armed = intConstants[0] != 0;
                paused = intConstants[0] != 0;
            }
        } else if (armed && paused && GameState.stateCode != intConstants[2]) {
            armed = intConstants[0] != 0;
            paused = intConstants[0] != 0;
            AppMain.sleepQuietly(1000L);
        }
    }

    @Override
    public final void reset() {
        if (equals != equals) {
            int value = equals;
        }
        super.reset();
        armed = intConstants[0] != 0;
        paused = intConstants[0] != 0;
        pendingActions = intConstants[1];
        ready = intConstants[0] != 0;
        searching = intConstants[0] != 0;
    }

    // Decodes the bytes and checks the 16-bit checksum held in the last two bytes.
    private static String decodeString(byte[] src) {
        if (equals != equals) {
            int value = equals;
        }
        int length = src.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = new byte[16]; // key bytes (placeholder)
        for (int i = 0; i < length; i++) {
            // Each byte is XORed with the low 8 bits of i*13 and with key[(i*7+3)&15], then
            // key[i&15] is subtracted mod 256. For i=2 that is XOR 26, key index 1, minus key[2].
            decoded[i] = (byte) ((src[i] & 0xFF ^ i * 13 & 0xFF ^ key[i * 7 + 3 & 0xF] & 0xFF) - (key[i & 0xF] & 0xFF) & 0xFF);
        }
        int hash = 0;
        for (int i = 0; i < length; i++) {
            // This rolling hash is kept to 16 bits: payload {1,2} gives 1, then 33, so its trailer
            // must be the bytes 0x00, 0x21.
            hash = 31 * hash + (decoded[i] & 0xFF) & 0xFFFF;
        }
        // A checksum mismatch or an encoding failure yields an empty string instead of an
        // exception.
        if (hash != (((src[length] & 0xFF) << 8) | (src[length + 1] & 0xFF))) return "";
        try {
            return new String(decoded, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
    private static String obfuscatorGenerated;
    private static String displayName;
    private static int equals;
    private static void initStrings() {
        if (equals != equals) {
            int value = equals;
        }
        displayName = decodeString(new byte[]{});
        obfuscatorGenerated = decodeString(new byte[]{});
    }

    @Override
    public final String toString() {
        if (equals != equals) {
            int value = equals;
        }
        // Returns the name decoded once in initStrings.
        return displayName;
    }
}
