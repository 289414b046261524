/*
 * Runs a guarded position routine driven by a decoded integer table and the Cursor settings.
 * update picks one of three paths each call, based on a progress ratio and on the player's move
 * mode. The first path leaves the routine, either by switching GameLoop2 to a queued pendingState
 * or by calling removeHead. The second path walks to a fixed spot and then sends lists of nearby
 * living players at most every 300 ms. The third path walks to a spot in another zone and calls
 * refreshIfDue. The table is built in the static block after the strings, because initIntTable
 * reads tableSource.
 */
package game7;

public class DefenseScreen extends BaseTask {
    /**
     * The instance initializer runs after the static blocks have filled numericTable, so the table
     * is ready here.
     */
    private boolean pathBlocked = numericTable[0] != 0;
    /**
     * This holds the time of the last list send. It throttles scans to one per 300 ms across all
     * instances.
     */
    private static long lastScanTime;
    /**
     * When set, the exit path switches to this screen once and then clears it.
     */
    public static BaseTask pendingState;
    private static String noticeText;
    private static String description;
    // never assigned, so the guards comparing it with itself are always false
    private static int opaqueSeed;
    private static String tableSource;
    private static int[] numericTable;

    /**
     * Points the task at the map in Cursor.countSetting and the zone in Cursor.heightSetting,
     * which is the destination the third update path uses.
     */
    public void reset() {
        if (opaqueSeed != opaqueSeed) {
            int seed = opaqueSeed;
        }
        // resetState runs before the two assignments, so they are not overwritten by it.
        super.resetState();
        targetZone = Cursor.heightSetting;
        targetMap = Cursor.countSetting;
    }

    @Override
    public String toString() {
        if (opaqueSeed != opaqueSeed) {
            int seed = opaqueSeed;
        }
        return description;
    }

    static {
        lastScanTime = 0L;
    }

    /**
     * Decodes each byte with a position term and key bytes, then checks a 16-bit rolling hash
     * (times 31) against the last two input bytes, read high byte first. It returns "" on a
     * mismatch or a charset failure.
     */
    private static String decodeString(final byte[] encoded) {
        if (opaqueSeed != opaqueSeed) {
            int seed = opaqueSeed;
        }
        final int len = encoded.length - 2;
        final byte[] decoded = new byte[len];
        final byte[] key = new byte[]{};
        for (int k = 0; k < len; k++) {
            decoded[k] = (byte) (((encoded[k] & 0xFF) ^ ((k * 13) & 0xFF) ^ (key[(k * 7 + 3) & 15] & 0xFF)) - (key[k & 15] & 0xFF) & 0xFF);
        }
        int checksum = 0;
        for (int m = 0; m < len; m++) {
            checksum = (checksum * 31 + (decoded[m] & 0xFF)) & 0xFFFF;
        }
        if (checksum != (((encoded[len] & 0xFF) << 8) | (encoded[len + 1] & 0xFF))) {
            return "";
        }
        try {
            return new String(decoded, 0, len, "UTF-8");
        } catch (final Exception e) {
            return "";
        }
    }

    private static void initIntTable() {
        if (opaqueSeed != opaqueSeed) {
            int seed = opaqueSeed;
        }
        final String table = tableSource;
        // Each group of four chars becomes one int, shifted 24/16/8/0 and ORed together. For
        // example, chars 0,0,1,2 give 258. Any leftover chars past a multiple of four are dropped.
        final int count = table.length() / 4;
        numericTable = new int[count];
        for (int k = 0; k < count; k++) {
            numericTable[k] =
                    (table.charAt(k * 4) << 24)
                            | (table.charAt(k * 4 + 1) << 16)
                            | (table.charAt(k * 4 + 2) << 8)
                            | table.charAt(k * 4 + 3);
        }
    }
    @Override
    protected void update() {
        if (opaqueSeed != opaqueSeed) {
            int seed = opaqueSeed;
        }
        // Progress is expressed as a percentage of the current stage time, falling back to
        // reserveProgress when progress is zero or less. For example, 30 over a stage time of 100
        // gives 30.
        final long ratio = 100L * (Player.getInstance().progress > 0L ? Player.getInstance().progress : Player.getInstance().reserveProgress) / World.stageTimes[Player.getInstance().stage];
        // With positive progress, a ratio above 15 in magnitude takes this exit path. For
        // instance, the 30 above exits, while 10 stays.
        if (!((Player.getInstance().progress > 0L && Math.abs(ratio) <= 15) || (Player.getInstance().progress <= 0L && Math.abs(ratio) >= 0))) {
            MessageSender.getInstance().sendByteJ(numericTable[0]);
            GameLoop2.logMessage(noticeText);
            // A queued screen takes precedence over removeHead, and it is cleared so the next exit
            // does not reuse it.
            if (pendingState != null) {
                GameLoop2.currentScreen = pendingState;
                GameLoop2.count += numericTable[1];
                pendingState = null;
                return;
            }
            GameLoop2.removeHead();
        } else if (Player.getInstance().moveMode <= numericTable[2] && !pathBlocked) {
            if (needsRecovery(Player.getInstance())) {
                recover(numericTable[1] != 0);
            } else if (Session.mapId == Cursor.countSetting && Session.profileId == Cursor.widthSetting) {
                if (Player.getInstance().posX == Cursor.speedSetting && Player.getInstance().posY == Cursor.levelSetting) {
                    // At the fixed spot, at most one scan runs per 300 ms. Even without a scan,
                    // the thread sleeps 100 ms.
                    if (System.currentTimeMillis() - DefenseScreen.lastScanTime >= 300L) {
                        final SyncVector found = new SyncVector();
                        Player other;
                        for (int i = numericTable[0]; i < World.players.size(); ++i) {
                            other = (Player) World.players.elementAt(i);
                            // Only living players within numericTable[3] on both axes are
                            // collected, and collection stops once the list exceeds
                            // ErrorReporter.maxBatchSize.
                            if (other.health > 0 && Math.abs(Player.getInstance().posX - other.posX) <= numericTable[3] && Math.abs(Player.getInstance().posY - other.posY) <= numericTable[3] && found.size() <= ErrorReporter.maxBatchSize) {
                                found.addElement(other);
                                if (other.health > 0 && Math.abs(Player.getInstance().posX - other.posX) <= numericTable[3] && Math.abs(Player.getInstance().posY - other.posY) <= numericTable[3]) {
                                    // The inner test repeats the outer one, so the growing list is
                                    // sent after every addition, not once per scan.
                                    MessageSender.getInstance().sendLists(new SyncVector(), found, numericTable[4]);
                                    DefenseScreen.lastScanTime = System.currentTimeMillis();
                                }
                            }
                        }
                    }
                    SessionManager.sleepMillis(100L);
                } else {
                    MessageSender.getInstance().sendByteJ(numericTable[5]);
                    // If neither cursor coordinate equals the numericTable[6] value, the player
                    // scrolls toward the cursor. Otherwise the current position becomes the new
                    // cursor spot.
                    if (Cursor.speedSetting != numericTable[6] && Cursor.levelSetting != numericTable[6]) {
                        Player.scrollTo(Cursor.speedSetting, Cursor.levelSetting);
                    } else {
                        Cursor.speedSetting = Player.getInstance().posX;
                        Cursor.levelSetting = Player.getInstance().posY;
                    }
                    SessionManager.sleepMillis(500L);
                }
            } else {
                moveTo(Cursor.countSetting, Cursor.widthSetting, numericTable[6], numericTable[6]);
            }
        } else {
            // The low bit of numericTable[1] or numericTable[0] is chosen by whether moveMode
            // exceeds numericTable[7].
            pathBlocked = (Player.getInstance().moveMode > numericTable[7]) ? ((numericTable[1] & 0x1) != 0x0) : ((numericTable[0] & 0x1) != 0x0);
            if (needsRecovery(Player.getInstance())) {
                recover(numericTable[1] != 0);
            } else if (Session.mapId == Cursor.countSetting && Session.profileId == Cursor.heightSetting) {
                if (Player.getInstance().posX == Cursor.speedSetting && Player.getInstance().posY == Cursor.levelSetting) {
                    GameLoop2.refreshIfDue();
                } else {
                    MessageSender.getInstance().sendByteJ(numericTable[5]);
                    if (Cursor.speedSetting != numericTable[6] && Cursor.levelSetting != numericTable[6]) {
                        Player.scrollTo(Cursor.speedSetting, Cursor.levelSetting);
                    } else {
                        Cursor.speedSetting = Player.getInstance().posX;
                        Cursor.levelSetting = Player.getInstance().posY;
                    }
                    SessionManager.sleepMillis(500L);
                }
            } else {
                moveTo(Cursor.countSetting, Cursor.heightSetting, numericTable[6], numericTable[6]);
            }
        }
    }

    static {
        initStrings();
        initIntTable();
    }

    private static void initStrings() {
        if (opaqueSeed != opaqueSeed) {
            int seed = opaqueSeed;
        }
        noticeText = decodeString(new byte[]{});
        description = decodeString(new byte[]{});
        tableSource = decodeString(new byte[]{-21, 120, -127, 106, 19, -81, 62, 85, 29, -22, -13, 82, -69, 72, -55, 24, 59, -88, 113, -68, 35, -1, 110, 35, 0, -101, -28, 79, 116, -39, 58, -33, 75, -40, 33, -112, -24, -72});
    }
}
