/*
 * Runs a guarding routine built on AutoSettings cell coordinates. Each runStep computes a
 * percentage from the player unit's progress or deficit measured against the stage time. While
 * that percentage keeps the task running, the step either attacks nearby live units from a fixed
 * spot on the hunt zone or returns to the home cell and refreshes. Once it stops, the step sends a
 * byte packet, logs alertMessage and hands control to pendingTarget or pops the queue. The
 * retreating flag carries over between steps and chooses between the hunt and return branches,
 * while lastSearchTime and pendingTarget are static and shared by all instances.
 */
package game17;

public class DefenseScreen extends Task2 {
    private static int[] constants;
    private static String alertMessage;
    private static String displayName;
    private static long lastSearchTime;
    public static Task2 pendingTarget;
    private boolean retreating;

    private static int opaqueSeed;
    private static String encodedConstants;

    static {
        // initStrings runs first because initConstants reads the encodedConstants string it
        // assigns.
        initStrings();
        initConstants();
        // A zero start means the first 300 ms search throttle in runStep passes at once.
        lastSearchTime = 0L;
    }

    public DefenseScreen() {
        // The initial retreating value is constants[0] treated as a flag, so a constants array
        // shorter than one entry makes construction throw.
        retreating = constants[0] != 0;
    }

    // Unpacks four chars of the decoded string into each int.
    private static void initConstants() {
        if (opaqueSeed != opaqueSeed) {
            int u = opaqueSeed;
        }

        String encoded = encodedConstants;
        // With fewer than four chars the array is empty, and every later constants[...] read
        // throws ArrayIndexOutOfBoundsException.
        int count = encoded.length() / 4;
        constants = new int[count];

        for (int u = 0; u < count; u++) {
            constants[u] = (encoded.charAt(u * 4) << 24)
                    | (encoded.charAt(u * 4 + 1) << 16)
                    | (encoded.charAt(u * 4 + 2) << 8)
                    | encoded.charAt(u * 4 + 3);
        }
    }

    private static void initStrings() {
        if (opaqueSeed != opaqueSeed) {
            int u = opaqueSeed;
        }

        alertMessage = decodeString(new byte[]{});
        displayName = decodeString(new byte[]{});

        // decodeString reads the last two bytes of this array as its checksum pair and decodes the
        // rest into the chars that initConstants packs.
        encodedConstants = decodeString(new byte[]{
            (byte)0xEB, 0x78, (byte)0x81, 0x6A, 0x13,
            (byte)0xAF, 0x3E, 0x55, 0x1D, (byte)0xEA,
            (byte)0xF3, 0x52, (byte)0xBB, 0x48, (byte)0xC9,
            0x18, 0x3B, (byte)0xA8, 0x71, (byte)0xBC,
            0x23, (byte)0xFF, 0x6E, 0x23, 0x00,
            (byte)0x9B, (byte)0xE4, 0x4F, 0x74, (byte)0xD9,
            0x3A, (byte)0xDF, 0x4B, (byte)0xD8, 0x21,
            (byte)0x90, (byte)0xE8, (byte)0xB8
        });
    }

    public void resetPosition() {
        if (opaqueSeed != opaqueSeed) {
            int u = opaqueSeed;
        }

        super.resetTask();
        // The zone comes from cellHeight and the map from cellDepth, which is the same pair the
        // return branch of runStep compares against.
        targetZone = AutoSettings.cellHeight;
        targetMap = AutoSettings.cellDepth;
    }

    // Decodes an obfuscated string; the last two bytes hold a checksum, "" on mismatch.
    private static String decodeString(byte[] data) {
        if (opaqueSeed != opaqueSeed) {
            int u = opaqueSeed;
        }

        int len = data.length - 2;
        byte[] result = new byte[len];
        byte[] key = {};

        for (int u = 0; u < len; u++) {
            int unmixed = (data[u] & 0xFF) ^ ((u * 13) & 0xFF);
            int unshifted = (unmixed ^ (key[(u * 7 + 3) & 0xF] & 0xFF)) & 0xFF;
            result[u] = (byte)((unshifted - (key[u & 0xF] & 0xFF)) & 0xFF);
        }

        // The decoded bytes are hashed with multiplier 31 into 16 bits and compared with the
        // big-endian checksum; any mismatch yields an empty string.
        int hash = 0;
        for (int u = 0; u < len; u++) {
            hash = (hash * 31 + (result[u] & 0xFF)) & 0xFFFF;
        }

        int expected = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
        if (hash != expected) {
            return "";
        }

        try {
            return new String(result, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public String toString() {
        if (opaqueSeed != opaqueSeed) {
            int u = opaqueSeed;
        }
        return displayName;
    }

    @Override
    protected void runStep() {
        if (opaqueSeed != opaqueSeed) {
            int u = opaqueSeed;
        }

        // Progress is used when positive, deficit otherwise, each times 100 and divided by the
        // stage time, with integer division; progress 30 and stage time 200 give 15, and a zero
        // stage time throws ArithmeticException.
        long healthPercent = Unit.getInstance().progress > 0L ?
                ((Unit.getInstance().progress * 100L) / Session.stageTimes[Unit.getInstance().stage]) :
                ((Unit.getInstance().deficit * 100L) / Session.stageTimes[Unit.getInstance().stage]);

        // With positive progress the task runs only while the percentage stays within 15 in either
        // direction, so 30 of 200 (15) runs and 32 of 200 (16) stops; Math.abs is never negative,
        // so progress at or below zero always runs.
        boolean keepRunning = (Unit.getInstance().progress > 0L && Math.abs(healthPercent) <= 15L) ||
                (Unit.getInstance().progress <= 0L && Math.abs(healthPercent) >= 0L);

        if (keepRunning) {
            // The hunt branch needs motionFrame at most constants[2] and retreating false; in any
            // other case control falls to the return code further down.
            if (Unit.getInstance().motionFrame <= constants[2] && !retreating) {
                if (isUnitDown(Unit.getInstance())) {
                    recover(constants[1] != 0);
                    return;
                }

                if (Collision.currentMap == AutoSettings.cellDepth && Collision.currentZone == AutoSettings.huntZone) {
                    if (Unit.getInstance().posX == AutoSettings.cellLimit && Unit.getInstance().posY == AutoSettings.cellSpacing) {
                        // Searches are limited to one per 300 ms through the shared
                        // lastSearchTime, but the 100 ms sleep after this block runs on every step
                        // spent at the spot.
                        if (System.currentTimeMillis() - lastSearchTime >= 300L) {
                            UnitList targets = new UnitList();
                            // The scan starts at index constants[0]. Size is checked before
                            // adding, so the list can reach Config.maxTargets + 1. The inner test
                            // repeats the outer one, so an attack packet carrying the growing list
                            // goes out after each addition, and three matching units produce three
                            // packets.
                            for (int i = constants[0]; i < Session.units.size(); i++) {
                                Unit unit;
                                if ((unit = (Unit) Session.units.elementAt(i)).health2 > 0
                                        && Math.abs(Unit.getInstance().posX - unit.posX) <= constants[3]
                                        && Math.abs(Unit.getInstance().posY - unit.posY) <= constants[3]
                                        && targets.size() <= Config.maxTargets) {
                                    targets.addElement(unit);
                                    if (unit.health2 > 0 && Math.abs(Unit.getInstance().posX - unit.posX) <= constants[3]
                                            && Math.abs(Unit.getInstance().posY - unit.posY) <= constants[3]) {
                                        PacketSender.getInstance().sendAttack(new UnitList(), targets, constants[4]);
                                        lastSearchTime = System.currentTimeMillis();
                                    }
                                }
                            }
                        }
                        AppMain.sleepFor(100L);
                        return;
                    }

                    // The unit walks to the stored cell only when neither stored coordinate equals
                    // constants[6]; otherwise its current position becomes the stored cell, and
                    // either way the step ends after a 500 ms pause.
                    PacketSender.getInstance().sendByteB(constants[5]);

                    if (AutoSettings.cellLimit != constants[6] && AutoSettings.cellSpacing != constants[6]) {
                        Unit.moveTo(AutoSettings.cellLimit, AutoSettings.cellSpacing);
                    } else {
                        AutoSettings.cellLimit = Unit.getInstance().posX;
                        AutoSettings.cellSpacing = Unit.getInstance().posY;
                    }

                    AppMain.sleepFor(500L);
                    return;
                }

                // When off the hunt map or zone, the unit travels there with constants[6] for both
                // coordinates.
                travelTo(AutoSettings.cellDepth, AutoSettings.huntZone, constants[6], constants[6]);
                return;
            }

            // retreating takes bit 0 of constants[1] when motionFrame exceeds constants[7], and
            // bit 0 of constants[0] otherwise.
            retreating = Unit.getInstance().motionFrame > constants[7] ?
                    (constants[1] & 1) != 0 :
                    (constants[0] & 1) != 0;

            if (isUnitDown(Unit.getInstance())) {
                recover(constants[1] != 0);
                return;
            }

            // The return path goes to zone cellHeight, not to huntZone as the hunt branch does,
            // while still using map cellDepth.
            if (Collision.currentMap != AutoSettings.cellDepth || Collision.currentZone != AutoSettings.cellHeight) {
                travelTo(AutoSettings.cellDepth, AutoSettings.cellHeight, constants[6], constants[6]);
                return;
            }

            // This uses the same walk-or-save rule as the hunt branch, so constants[6] in either
            // coordinate saves the current position as the home cell.
            if (Unit.getInstance().posX != AutoSettings.cellLimit || Unit.getInstance().posY != AutoSettings.cellSpacing) {
                PacketSender.getInstance().sendByteB(constants[5]);

                if (AutoSettings.cellLimit != constants[6] && AutoSettings.cellSpacing != constants[6]) {
                    Unit.moveTo(AutoSettings.cellLimit, AutoSettings.cellSpacing);
                } else {
                    AutoSettings.cellLimit = Unit.getInstance().posX;
                    AutoSettings.cellSpacing = Unit.getInstance().posY;
                }

                AppMain.sleepFor(500L);
                return;
            }

            // At the home cell the only work is StringTable.periodicRefresh.
            StringTable.periodicRefresh();
            return;
        }

        // This runs only when progress is positive and the percentage is above 15 in magnitude.
        PacketSender.getInstance().sendByteB(constants[0]);
        StringTable.logMessage(alertMessage);

        // pendingTarget is used once: it becomes the current task, changeCount grows by
        // constants[1], and the field is cleared so the next stop pops the queue instead.
        if (pendingTarget != null) {
            StringTable.currentTask = pendingTarget;
            StringTable.changeCount += constants[1];
            pendingTarget = null;
        } else {
            StringTable.popHead();
        }
    }
}
