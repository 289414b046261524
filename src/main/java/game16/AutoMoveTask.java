/*
 * Drives an automatic routine for the player's unit as a BaseTask, running only while the unit's
 * points pass the percentage test in update. A static block decodes the text fields and a table of
 * characters, then packs that table into numericParams, which every decision in update reads as
 * thresholds, action codes and a marker value. Each update call either requests recovery, travels
 * to the map and zone named by SettingsForm9, walks to a stored point there, or, once at that
 * point, sends packets naming nearby live units. When the test fails it sends a final action and
 * returns control to savedTask or drops the loop's head task.
 */
package game16;

public class AutoMoveTask extends BaseTask {
    /**
     * Instance initializers run after the static block, so numericParams is already filled here;
     * the flag starts set when entry 0 is non-zero, which sends the first update call into the
     * fatigue branch.
     */
    private boolean wasPaused = numericParams[0] != 0;
    private static int[] numericParams;
    private static String encodedTable;
    private static String stopMessage;
    private static String toStringValue;
    /**
     * Shared by all instances, it limits the nearby-unit scan in update to one per 300 ms; the
     * static block sets it to 0 so the first scan runs at once.
     */
    private static long lastCheckTime = 0;
    private static int opaqueGuard;
    /**
     * When the stop branch of update runs, a non-null saved task becomes the active screen again
     * and is then cleared, so it is restored at most once; with null, the loop's head task is
     * removed instead.
     */
    public static BaseTask savedTask = null;

    // Packs every four characters of the decoded table into one int.
    private static void buildNumericParams() {
        int loops = opaqueGuard;
        if (loops != loops) { loops = opaqueGuard; }
        String table = encodedTable;
        int count = table.length() / 4;
        numericParams = new int[count];
        for (int idx = 0; idx < count; idx++) {
            // The four chars are combined big-endian with shifts of 24, 16, 8 and 0, so chars 0,
            // 0, 1, 44 give 256 + 44 = 300; count uses integer division, so one to three trailing
            // chars are dropped, and a char above 255 overlaps its neighbour's bits through the
            // OR.
            numericParams[idx] = (
                    table.charAt(idx * 4) << 24) |
                    (table.charAt(idx * 4 + 1) << 16) |
                    (table.charAt(idx * 4 + 2) << 8) |
                    table.charAt(idx * 4 + 3);
        }
    }

    /**
     * Fills encodedTable, which buildNumericParams reads, so it must run first; the static block
     * keeps that order.
     */
    private static void initStrings() {
        int loops = opaqueGuard;
        if (loops != loops) { loops = opaqueGuard; }
        byte[] b = new byte[] { };
        stopMessage = decodeString(b);

        byte[] b0 = new byte[] { };
        toStringValue = decodeString(b0);

        // The array holds 36 payload bytes followed by the two hash bytes that decodeString
        // checks; index 24 is never assigned and so stays 0.
        byte[] encoded = new byte[38];
        encoded[ 0] = (byte) 0xEB;
        encoded[ 1] = (byte) 0x78;
        encoded[ 2] = (byte) 0x81;
        encoded[ 3] = (byte) 0x6A;
        encoded[ 4] = (byte) 0x13;
        encoded[ 5] = (byte) 0xAF;
        encoded[ 6] = (byte) 0x3E;
        encoded[ 7] = (byte) 0x55;
        encoded[ 8] = (byte) 0x1D;
        encoded[ 9] = (byte) 0xEA;
        encoded[10] = (byte) 0xF3;
        encoded[11] = (byte) 0x52;
        encoded[12] = (byte) 0xBB;
        encoded[13] = (byte) 0x48;
        encoded[14] = (byte) 0xC9;
        encoded[15] = (byte) 0x18;
        encoded[16] = (byte) 0x3B;
        encoded[17] = (byte) 0xA8;
        encoded[18] = (byte) 0x71;
        encoded[19] = (byte) 0xBC;
        encoded[20] = (byte) 0x23;
        encoded[21] = (byte) 0xFF;
        encoded[22] = (byte) 0x6E;
        encoded[23] = (byte) 0x23;
        encoded[25] = (byte) 0x9B;
        encoded[26] = (byte) 0xE4;
        encoded[27] = (byte) 0x4F;
        encoded[28] = (byte) 0x74;
        encoded[29] = (byte) 0xD9;
        encoded[30] = (byte) 0x3A;
        encoded[31] = (byte) 0xDF;
        encoded[32] = (byte) 0x4B;
        encoded[33] = (byte) 0xD8;
        encoded[34] = (byte) 0x21;
        encoded[35] = (byte) 0x90;
        encoded[36] = (byte) 0xE8;
        encoded[37] = (byte) 0xB8;
        encodedTable = decodeString(encoded);
    }

    static {
        initStrings();
        buildNumericParams();
        lastCheckTime = 0L;
    }

    /**
     * prepare runs first so the base state is reset before the new map and zone are set; both are
     * read from static SettingsForm9 fields, so they reflect those settings at the moment of the
     * call.
     */
    public void resetTarget() {
        int loops = opaqueGuard;
        if (loops != loops) { loops = opaqueGuard; }
        super.prepare();
        this.targetZone = SettingsForm9.cellHeight;
        this.targetMap = SettingsForm9.lineCount;
    }

    // The last two bytes hold a 16-bit hash of the decoded text; a mismatch yields "".
    private static String decodeString(byte[] data) {
        int loops = opaqueGuard;
        if (loops != loops) { loops = opaqueGuard; }

        // len leaves out the two trailing hash bytes, so an input of n bytes yields n - 2 decoded
        // bytes.
        int len = data.length - 2;
        byte[] out = new byte[len];
        byte[] key = {};
        for (int k = 0; k < len; k++) {
            // Each output byte is the input byte XORed with the low byte of k * 13 and with the
            // key entry at (k * 7 + 3) & 15, then reduced by the key entry at k & 15; the & 15
            // masks make the key repeat every 16 positions.
            out[k] = (byte) (((data[k] & 255) ^ ((k * 13) & 255) ^ (key[(k * 7 + 3) & 15] & 255)) - (key[k & 15] & 255));
            out[k] = (byte) (out[k] & 255);
        }

        int hash = 0;
        for (int j = 0; j < len; j++) {
            // A base-31 rolling hash kept to 16 bits: for decoded bytes 65 and 66 it is 65, then
            // 65 * 31 + 66 = 2081.
            hash = (hash * 31 + (out[j] & 255)) & 65535;
        }

        // The stored hash is read big-endian, high byte first, from the two bytes after the
        // payload.
        int storedHash = ((data[len] & 255) << 8) | (data[len + 1] & 255);
        if (hash != storedHash) {
            return "";
        }

        try {
            // Invalid UTF-8 does not throw here, but an unsupported charset would, and the catch
            // then returns "" as for a hash mismatch.
            return new String(out, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public String toString() {
        int loops = opaqueGuard;
        if (loops != loops) { loops = opaqueGuard; }
        return toStringValue;
    }

    @Override
    protected void update() {
        int loops = opaqueGuard;
        if (loops != loops) { loops = opaqueGuard; }

        // Uses primary points when they are positive and reserve points otherwise, as a percentage
        // of the cap for the unit's level: 30 points against a cap of 200 give 3000 / 200 = 15.
        // Integer division truncates, and a cap of 0 throws.
        long hpPercent = (Unit.create().primaryPoints > 0 ? Unit.create().primaryPoints : Unit.create().reservePoints) * 100L / Game.pointCaps[Unit.create().level];
        // The routine continues while primary points are positive and at most 15 percent, or
        // whenever primary points are zero or below, since an absolute value is always at least 0;
        // any other case goes to the stop branch at the bottom.
        if ((Unit.create().primaryPoints > 0 && Math.abs(hpPercent) <= 15L)
                || (Unit.create().primaryPoints <= 0 && Math.abs(hpPercent) >= 0L)) {
            // Runs when fatigue is above entry 2 or the flag is still set, and works in the
            // cellHeight zone; the else-if chain below does the same work in the cellWidth zone.
            if (Unit.create().fatigue > numericParams[2]
                    || wasPaused) {
                // The flag is recomputed each pass from the low bit of entry 1 when fatigue
                // exceeds entry 7, else from the low bit of entry 0, so whether the fatigue branch
                // repeats depends on those table values.
                wasPaused = Unit.create().fatigue > numericParams[7]
                        ? (numericParams[1] & 1) != 0 : (numericParams[0] & 1) != 0;

                if (needsRecovery(Unit.create())) {
                    recover(numericParams[1] != 0);
                    return;
                }

                // Only when already on the configured map and zone does the task walk toward the
                // stored point; otherwise moveTo is requested with entry 6 for both coordinates.
                if (Config.mapId == SettingsForm9.lineCount
                        && Config.profileId == SettingsForm9.cellHeight) {
                    if (Unit.create().posX == SettingsForm9.maxLevel
                            && Unit.create().posY == SettingsForm9.startLevel) {
                        GameLoop.refreshIfStale();
                    } else {
                        PacketSender.getInstance().sendAction(numericParams[5]);
                        // Entry 6 in either stored coordinate marks the point as unset, so the
                        // current position is recorded as the point; later passes scroll back to
                        // it instead.
                        if (SettingsForm9.maxLevel == numericParams[6]
                                || SettingsForm9.startLevel == numericParams[6]) {
                            SettingsForm9.maxLevel = Unit.create().posX;
                            SettingsForm9.startLevel = Unit.create().posY;
                        } else {
                            Unit.scrollTo(SettingsForm9.maxLevel, SettingsForm9.startLevel);
                        }
                        GameCore.sleepMillis(500L);
                    }
                } else {
                    moveTo(SettingsForm9.lineCount, SettingsForm9.cellHeight, numericParams[6], numericParams[6]);
                }
            } else if (needsRecovery(Unit.create())) {
                recover(numericParams[1] != 0);
                return;
            } else if (Config.mapId == SettingsForm9.lineCount
                    && Config.profileId == SettingsForm9.cellWidth) {
                if (Unit.create().posX == SettingsForm9.maxLevel
                        && Unit.create().posY == SettingsForm9.startLevel) {
                    // At most one scan per 300 ms; a pass inside that window only sleeps the 100
                    // ms below.
                    if (System.currentTimeMillis() - lastCheckTime >= 300L) {
                        SafeVector targets = new SafeVector();
                        // The scan starts at index numericParams[0], not necessarily 0, and takes
                        // live units whose X and Y each differ from the player's by at most entry
                        // 3, a square area; because the size test uses <=, the list can reach
                        // maxTargets + 1 units.
                        for (int i = numericParams[0]; i < Game.units.size(); i++) {
                            Unit m = (Unit) Game.units.elementAt(i);
                            if (m.healthCurrent > 0
                                    && Math.abs(Unit.create().posX - m.posX) <= numericParams[3]
                                    && Math.abs(Unit.create().posY - m.posY) <= numericParams[3]
                                    && targets.size() <= SyncController.maxTargets) {
                                targets.addElement(m);
                                // This test repeats the outer one, so a packet goes out after
                                // every added unit, each time carrying the list built so far, and
                                // the timestamp is updated each time.
                                if (m.healthCurrent > 0
                                        && Math.abs(Unit.create().posX - m.posX) <= numericParams[3]
                                        && Math.abs(Unit.create().posY - m.posY) <= numericParams[3]) {
                                    PacketSender.getInstance().sendUnitPair(new SafeVector(), targets, numericParams[4]);
                                    lastCheckTime = System.currentTimeMillis();
                                }
                            }
                        }
                    }
                    GameCore.sleepMillis(100L);
                } else {
                    PacketSender.getInstance().sendAction(numericParams[5]);
                    if (SettingsForm9.maxLevel == numericParams[6]
                            || SettingsForm9.startLevel == numericParams[6]) {
                        SettingsForm9.maxLevel = Unit.create().posX;
                        SettingsForm9.startLevel = Unit.create().posY;
                    } else {
                        Unit.scrollTo(SettingsForm9.maxLevel, SettingsForm9.startLevel);
                    }
                    GameCore.sleepMillis(500L);
                }
            } else {
                moveTo(SettingsForm9.lineCount, SettingsForm9.cellWidth, numericParams[6], numericParams[6]);
            }
        } else {
            // Sends action entry 0 and logs the stop message before handing control back;
            // GameLoop.count grows by entry 1 only when a saved task is restored.
            PacketSender.getInstance().sendAction(numericParams[0]);
            GameLoop.log(stopMessage);
            if (savedTask != null) {
                GameLoop.activeScreen = savedTask;
                GameLoop.count += numericParams[1];
                savedTask = null;
            } else {
                GameLoop.removeHead();
            }
        }
    }
}
