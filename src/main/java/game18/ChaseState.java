/*
 * Drives a hold-position task while the unit's time percentage stays in range. In that phase it
 * either walks to a spot held in SettingsForm7 or, once standing on it, sends a selection of
 * nearby living units at most every 300 ms. When the percentage leaves the range, it sends a byte,
 * shows a status message and hands GameLoop either pendingTarget or the next queued task.
 * lastSearchTime and pendingTarget are static, so every instance shares them; pendingTarget is
 * cleared once it is used.
 */
package game18;

public class ChaseState extends BaseTask {
    /**
     * Shared by all instances, so the 300 ms throttle spans tasks; set to 0 at class load, so the
     * first search runs at once.
     */
    private static long lastSearchTime;
    /**
     * Set from outside; when present at the end of the task, it becomes the current screen instead
     * of advancing the queue, and is then cleared.
     */
    public static BaseTask pendingTarget;
    private static String toStringText;
    private static String constantTable;
    private static String statusMessage;
    private static int opaqueFlag;
    private static int[] constants;
    /**
     * Instance initializers run after the static block, so constants is already filled when this
     * reads it.
     */
    private boolean skipMove = ChaseState.constants[0] != 0;
   
    
    static {
        ChaseState.initStaticFields();
        // initConstants needs the constantTable that initStaticFields assigns just above.
        ChaseState.initConstants();
        ChaseState.lastSearchTime = 0L;
    }
    
    private static void initStaticFields() {
        if (ChaseState.opaqueFlag != ChaseState.opaqueFlag) {
            final int opaqueFlag_ = ChaseState.opaqueFlag;
        }
        ChaseState.statusMessage = decodeString(new byte[] {});
        ChaseState.toStringText = decodeString(new byte[] {});
        // The last two of the 38 bytes form the checksum trailer that decodeString checks; index
        // 24 keeps its default 0.
        final byte[] array = new byte[38];
        array[0] = -21;
        array[1] = 120;
        array[2] = -127;
        array[3] = 106;
        array[4] = 19;
        array[5] = -81;
        array[6] = 62;
        array[7] = 85;
        array[8] = 29;
        array[9] = -22;
        array[10] = -13;
        array[11] = 82;
        array[12] = -69;
        array[13] = 72;
        array[14] = -55;
        array[15] = 24;
        array[16] = 59;
        array[17] = -88;
        array[18] = 113;
        array[19] = -68;
        array[20] = 35;
        array[21] = -1;
        array[22] = 110;
        array[23] = 35;
        array[25] = -101;
        array[26] = -28;
        array[27] = 79;
        array[28] = 116;
        array[29] = -39;
        array[30] = 58;
        array[31] = -33;
        array[32] = 75;
        array[33] = -40;
        array[34] = 33;
        array[35] = -112;
        array[36] = -24;
        array[37] = -72;
        ChaseState.constantTable = decodeString(array);
    }
    
    // Unpacks the decoded table: every 4 chars form one int constant.
    private static void initConstants() {
        if (ChaseState.opaqueFlag != ChaseState.opaqueFlag) {
            final int opaqueFlag_ = ChaseState.opaqueFlag;
        }
        final String constantTable = ChaseState.constantTable;
        ChaseState.constants = new int[constantTable.length() / 4];
        for (int i = 0; i < ChaseState.constants.length; ++i) {
            // Chars are not masked, so any value above 0xFF overlaps the next byte lane.
            ChaseState.constants[i] = (constantTable.charAt(i * 4) << 24 | constantTable.charAt(i * 4 + 1) << 16 | constantTable.charAt(i * 4 + 2) << 8 | constantTable.charAt(i * 4 + 3));
        }
    }
    
    public void reset() {
        if (ChaseState.opaqueFlag != ChaseState.opaqueFlag) {
            final int opaqueFlag = ChaseState.opaqueFlag;
        }
        super.resetTask();
        // targetZone takes SettingsForm7.height and targetMap takes SettingsForm7.speed.
        this.targetZone = SettingsForm7.height;
        this.targetMap = SettingsForm7.speed;
    }
    
    @Override
    protected void update() {
        if (ChaseState.opaqueFlag != ChaseState.opaqueFlag) {
            final int opaqueFlag = ChaseState.opaqueFlag;
        }
        final long n = (Unit.getInstance().timeLeft > 0L) ? Unit.getInstance().timeLeft : Unit.getInstance().timeSpent;
        // Percentage of the stage time; timeLeft 30 with a stage time of 200 gives 15, which still
        // passes the <= 15 test. The stageTimes entry must be nonzero, or this divides by zero.
        final long n2 = n * 100L / Game.stageTimes[Unit.getInstance().stageLevel];
        // With timeLeft at 0 or below, the >= 0 test passes for every n2 except Long.MIN_VALUE.
        if ((Unit.getInstance().timeLeft > 0L && Math.abs(n2) <= 15L) || (Unit.getInstance().timeLeft <= 0L && Math.abs(n2) >= 0L)) {
            // The hold branch runs only while mode is at most constants[2] and skipMove is false.
            if (Unit.getInstance().mode <= ChaseState.constants[2] && !this.skipMove) {
                if (this.isFinished(Unit.getInstance())) {
                    this.endTask(ChaseState.constants[1] != 0);
                    return;
                }
                // This branch checks the zone against SettingsForm7.width, while the later branch
                // uses height.
                if (TileMap.mapId != SettingsForm7.speed || TileMap.profileId != SettingsForm7.width) {
                    this.goTo(SettingsForm7.speed, SettingsForm7.width, ChaseState.constants[6], ChaseState.constants[6]);
                    return;
                }
                if (Unit.getInstance().posX == SettingsForm7.limit && Unit.getInstance().posY == SettingsForm7.spacing) {
                    if (System.currentTimeMillis() - ChaseState.lastSearchTime >= 300L) {
                        final SynchronizedVector synchronizedVector = new SynchronizedVector();
                        // Scans units from index constants[0], keeping those alive and within
                        // constants[3] of the unit on both axes.
                        for (int i = ChaseState.constants[0]; i < Game.units.size(); ++i) {
                            final Unit unit;
                            if ((unit = (Unit)Game.units.elementAt(i)).currentHp > 0 && Math.abs(Unit.getInstance().posX - unit.posX) <= ChaseState.constants[3] && Math.abs(Unit.getInstance().posY - unit.posY) <= ChaseState.constants[3]) {
                                // Adds only while the size is at most maxTargets, so the vector
                                // can reach maxTargets+1.
                                if (synchronizedVector.size() > RemoteSync.maxTargets) {
                                    continue;
                                }
                                synchronizedVector.addElement(unit);
                                // This repeats the outer test, so a selection is sent after every
                                // added unit, each time with the growing vector, and the throttle
                                // time is renewed.
                                if (unit.currentHp > 0 && Math.abs(Unit.getInstance().posX - unit.posX) <= ChaseState.constants[3] && Math.abs(Unit.getInstance().posY - unit.posY) <= ChaseState.constants[3]) {
                                    PacketSender.getInstance().sendSelection(new SynchronizedVector(), synchronizedVector, ChaseState.constants[4]);
                                    ChaseState.lastSearchTime = System.currentTimeMillis();
                                }
                            }
                        }
                    }
                    // Sleeps on every pass at the spot, including throttled ones.
                    AppSession.sleep(100L);
                }
                else {
                    PacketSender.getInstance().sendByteC(ChaseState.constants[5]);
                    // A coordinate equal to constants[6] counts as unset, so both coordinates are
                    // taken from the unit's current position instead of moving.
                    if (SettingsForm7.limit == ChaseState.constants[6] || SettingsForm7.spacing == ChaseState.constants[6]) {
                        SettingsForm7.limit = Unit.getInstance().posX;
                        SettingsForm7.spacing = Unit.getInstance().posY;
                    }
                    else {
                        Unit.moveTo(SettingsForm7.limit, SettingsForm7.spacing);
                    }
                    AppSession.sleep(500L);
                }
                return;
            }
            // Bit 0 of constants[1] or constants[0] is chosen by whether mode exceeds
            // constants[7]; once skipMove is true, later ticks skip the hold branch.
            this.skipMove = ((Unit.getInstance().mode > ChaseState.constants[7]) ? ((ChaseState.constants[1] & 0x1) != 0x0) : ((ChaseState.constants[0] & 0x1) != 0x0));
            if (this.isFinished(Unit.getInstance())) {
                this.endTask(ChaseState.constants[1] != 0);
                return;
            }
            if (TileMap.mapId == SettingsForm7.speed && TileMap.profileId == SettingsForm7.height) {
                if (Unit.getInstance().posX == SettingsForm7.limit && Unit.getInstance().posY == SettingsForm7.spacing) {
                    // Standing on the stored spot in this phase only requests a refresh.
                    GameLoop.scheduleRefresh();
                }
                else {
                    PacketSender.getInstance().sendByteC(ChaseState.constants[5]);
                    if (SettingsForm7.limit == ChaseState.constants[6] || SettingsForm7.spacing == ChaseState.constants[6]) {
                        SettingsForm7.limit = Unit.getInstance().posX;
                        SettingsForm7.spacing = Unit.getInstance().posY;
                    }
                    else {
                        Unit.moveTo(SettingsForm7.limit, SettingsForm7.spacing);
                    }
                    AppSession.sleep(500L);
                }
            }
            else {
                this.goTo(SettingsForm7.speed, SettingsForm7.height, ChaseState.constants[6], ChaseState.constants[6]);
            }
            return;
        }
        // Leaving the time range ends the task: a byte is sent and the status message is shown.
        PacketSender.getInstance().sendByteC(ChaseState.constants[0]);
        GameLoop.showStatus(ChaseState.statusMessage);
        if (ChaseState.pendingTarget != null) {
            GameLoop.currentScreen = ChaseState.pendingTarget;
            // Adds constants[1] to the shared task counter when switching to the pending task.
            GameLoop.taskCounter += ChaseState.constants[1];
            ChaseState.pendingTarget = null;
        }
        else {
            GameLoop.advanceQueue();
        }
    }
    
    // Decodes an obfuscated string; returns "" when the trailing checksum does not match.
    private static String decodeString(final byte[] array) {
        if (ChaseState.opaqueFlag != ChaseState.opaqueFlag) {
            final int opaqueFlag = ChaseState.opaqueFlag;
        }
        final int n = array.length - 2;
        final byte[] array2 = new byte[n];
        final byte[] array3 = {};
        for (int i = 0; i < n; ++i) {
            array2[i] = (byte)((array[i] & 0xFF ^ i * 13 & 0xFF ^ (array3[i * 7 + 3 & 0xF] & 0xFF)) - (array3[i & 0xF] & 0xFF) & 0xFF);
        }
        int n2 = 0;
        for (int j = 0; j < n; ++j) {
            n2 = (n2 * 31 + (array2[j] & 0xFF) & 0xFFFF);
        }
        if (n2 != ((array[n] & 0xFF) << 8 | (array[n + 1] & 0xFF))) {
            return "";
        }
        try {
            return new String(array2, 0, n, "UTF-8");
        }
        catch (Exception ex) {
            return "";
        }
    }
    
    @Override
    public String toString() {
        if (ChaseState.opaqueFlag != ChaseState.opaqueFlag) {
            final int opaqueFlag = ChaseState.opaqueFlag;
        }
        // Always the same decoded text, whatever the task's state.
        return ChaseState.toStringText;
    }
}
