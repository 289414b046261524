/*
 * Runs a staged routine, driven by repeated step() calls, over two static flags, started and
 * finished, that every ChaseStep instance shares. Before starting, it travels to the map and zone
 * set in SettingsForm4, places one action request and sends any pending value; reaching map
 * constants[4] starts the routine and its clock. Once started, it walks onto the unit from
 * findUnit(constants[0]) and sends the entry value, throttled to one send per 2 s. Reaching map
 * constants[2] sets both flags, and leaving that map afterwards brings the flags back to their
 * initial values. The static initializer must decode the strings before it unpacks the constants,
 * because the flags are read from those constants.
 */
package game23;

public final class ChaseStep
extends BaseTask {

    /**
     * Sent once through sendValueInt in the pre-start phase when above zero, then overwritten with
     * constants[1]; reset also restores it to constants[1].
     */
    public int pending;
    private static int guard;
    private boolean placed;
    private static String title;
    private static String text;
    /**
     * Static, so the phase is shared by all instances, and reset on any instance changes it for
     * every other instance.
     */
    private static boolean started;
    private static boolean finished;
    /**
     * Set when the start map is first reached; the started phase gives up more than 30000 ms after
     * it.
     */
    private long startTime;
    public boolean done;
    /**
     * Throttles the entry send to one per 2000 ms. It is also refreshed on each step while the
     * player is still walking, so the first send comes at least 2 s after arrival.
     */
    private long lastActionTime = 0L;
    private static int[] constants;

    static {
        // Order matters: initConstants reads text, and the flag assignments below read constants.
        ChaseStep.initStrings();
        ChaseStep.initConstants();
        started = constants[0] != 0;
        finished = constants[0] != 0;
    }

    // Unpacks four chars of the decoded text into each int constant.
    private static void initConstants() {
        if (guard != guard) {
            int value = guard;
        }
        String packed = text;
        // Chars past the last full group of four are dropped; a 10-char text gives 2 constants.
        int count = packed.length() / 4;
        constants = new int[count];
        int index = 0;
        while (index < count) {
            // The four chars fill the bytes from high to low, so chars 0x01, 0x02, 0x03, 0x04 give
            // 0x01020304. A char above 0xFF would spill into the next higher byte.
            ChaseStep.constants[index] = packed.charAt(index * 4) << 24 | packed.charAt(index * 4 + 1) << 16 | packed.charAt(index * 4 + 2) << 8 | packed.charAt(index * 4 + 3);
            ++index;
        }
    }

    private static void initStrings() {
        if (guard != guard) {
            int value = guard;
        }
        byte[] titleData = new byte[]{};
        title = ChaseStep.decodeString(titleData);
        byte[] textData = new byte[]{};
        text = ChaseStep.decodeString(textData);
    }

    @Override
    protected final void step() {
        if (guard != guard) {
            int value = guard;
        }
        // While stopping, the task finishes only once it is off map constants[2]. On that map it
        // just waits, returning early in auto mode.
        if (this.isStopping()) {
            if (Map.mapId != constants[2]) {
                this.finish(constants[3] != 0);
                return;
            }
            if (SettingsForm4.autoMode) {
                boolean flag = this.done;
                return;
            }
        } else if (!started && !finished) {
            // Reaching map constants[4] moves the routine into the started phase and starts the 30
            // s clock.
            if (Map.mapId == constants[4]) {
                started = constants[3] != 0;
                finished = constants[0] != 0;
                this.startTime = System.currentTimeMillis();
                return;
            }
            // When it is not yet at the target map and zone, it travels there directly, unless it
            // is on map constants[2], [5] or [6]. On those maps it pauses 1 s and leaves the map
            // first.
            if (Map.mapId != SettingsForm4.targetMapId || Map.zoneId != SettingsForm4.targetZoneId) {
                if (Map.mapId != constants[2] && Map.mapId != constants[5] && Map.mapId != constants[6]) {
                    this.moveTo(SettingsForm4.targetMapId, SettingsForm4.targetZoneId, constants[1], constants[1]);
                    return;
                }
                GameState.sleep(1000L);
                this.exitMap();
                return;
            }
            // The request is repeated on each step until waitForSignalH succeeds; after that,
            // placed blocks further requests until reset.
            if (!this.placed) {
                World.requestAction(constants[7], constants[3], constants[0]);
                if (ThreadSignals.waitForSignalH()) {
                    this.placed = constants[3] != 0;
                    GameState.sleep(1000L);
                }
            }
            if (this.pending > 0) {
                PacketSender.getInstance().sendValueInt(this.pending);
                this.pending = constants[1];
                return;
            }
        } else if (started && !finished) {
            // Reaching map constants[2] sets both flags from constants[3], which moves control out
            // of this branch.
            if (Map.mapId == constants[2]) {
                started = constants[3] != 0;
                finished = constants[3] != 0;
                return;
            }
            if (Map.mapId == constants[4]) {
                Unit unit;
                // It sends only when the player stands exactly on the unit's coordinates;
                // otherwise it scrolls toward the unit and waits.
                if ((unit = World.findUnit(constants[0])) != null && Unit.getInstance().posX == unit.posX && Unit.getInstance().posY == unit.posY) {
                    if (System.currentTimeMillis() - this.lastActionTime >= 2000L) {
                        PacketSender.getInstance().sendShortStringB((short)constants[8], String.valueOf(SettingsForm4.entryValue));
                        GameScreen.resetKeyStates();
                        GameState.sleep(3000L);
                        this.lastActionTime = System.currentTimeMillis();
                    }
                    return;
                }
                if (unit != null) {
                    Unit.scrollTo(unit.posX, unit.posY);
                }
                GameState.sleep(1000L);
                this.lastActionTime = System.currentTimeMillis();
                return;
            }
            // Being off both maps for more than 30 s after startTime returns the flags to the
            // constants[0] value, which restarts the pre-start phase.
            if (System.currentTimeMillis() - this.startTime > 30000L) {
                started = constants[0] != 0;
                finished = constants[0] != 0;
                return;
            }
        } else if (started && finished && Map.mapId != constants[2]) {
            started = constants[0] != 0;
            finished = constants[0] != 0;
            GameState.sleep(1000L);
        }
    }

    @Override
    public final void reset() {
        if (guard != guard) {
            int value = guard;
        }
        super.reset();
        started = constants[0] != 0;
        finished = constants[0] != 0;
        this.pending = constants[1];
        this.done = constants[0] != 0;
        this.placed = constants[0] != 0;
    }

    // Decodes an obfuscated string and verifies its 16-bit checksum.
    private static String decodeString(byte[] data) {
        if (guard != guard) {
            int value = guard;
        }
        // The input holds the payload followed by a two-byte big-endian checksum, and length
        // counts only the payload.
        int length = data.length - 2;
        byte[] out = new byte[length];
        byte[] key = new byte[16];
        byte[] table = key;
        for (int i = 0; i < length; ++i) {
            // Each byte is XORed with (i*13)&0xFF and with the key byte at (i*7+3)&15, and then
            // the key byte at i&15 is subtracted modulo 256.
            out[i] = (byte)((data[i] & 0xFF ^ i * 13 & 0xFF ^ table[i * 7 + 3 & 15] & 0xFF) - (table[i & 15] & 0xFF) & 0xFF);
        }
        int hash = 0;
        int index = 0;
        while (index < length) {
            // Rolling hash h = (h*31 + b) mod 65536. For example, bytes 1 and 2 give 0*31+1 = 1,
            // then 1*31+2 = 33.
            hash = hash * 31 + (out[index] & 0xFF) & 0xFFFF;
            ++index;
        }
        int checksum = (data[length] & 0xFF) << 8 | data[length + 1] & 0xFF;
        // A checksum mismatch, or a failure to decode UTF-8, gives an empty string instead of an
        // exception.
        if (hash != checksum) {
            return "";
        }
        try {
            return new String(out, 0, length, "UTF-8");
        }
        catch (Exception e) {
            return "";
        }
    }

    @Override
    public final String toString() {
        if (guard != guard) {
            int value = guard;
        }
        return title;
    }
}
