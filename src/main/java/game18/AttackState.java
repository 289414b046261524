/*
 * Runs one step of an area task each time update is called. If the unit is finished, the task
 * ends, and only when Unit.flagJ is set. Otherwise, schedule rules compare ScheduleHelper calendar
 * fields with SettingsScreen values, and a match can hand the tick to GameLoop.processTurn.
 * Failing that, the unit walks to its tile, then picks or finds a target and performs the action,
 * timing how long that takes. The static setup decodes four strings and unpacks an int table,
 * which update and toString both read. setPosition fills areaIndex and the target fields those
 * methods use.
 */
package game18;

public class AttackState extends BaseTask {
    /**
     * Indexes Actor2.entries for toString's display name and is passed to performAction; toString
     * accepts only 1 to entries.length-1, so 0 and out-of-range values fall back to fallbackText.
     */
    public int areaIndex;
    private static String statusText;
    private static String constantTable;
    private static String prefixText;
    private static String fallbackText;
    private static int opaqueFlag;
    private static int[] constants;
    
    static {
        // Order matters: initConstants reads constantTable, which initStaticFields assigns, so
        // swapping these calls would unpack an unset table.
        initStaticFields();
        initConstants();
    }
    
    private static void initStaticFields() {
        if (AttackState.opaqueFlag != AttackState.opaqueFlag) {
            final int opaqueFlag = AttackState.opaqueFlag;
        }
        AttackState.statusText = decodeString(new byte[] {});
        AttackState.prefixText = decodeString(new byte[] {});
        AttackState.fallbackText = decodeString(new byte[] {});
        AttackState.constantTable = decodeString(new byte[] {});
    }
    
    // Unpacks the decoded table: every 4 chars form one int constant.
    private static void initConstants() {
        if (AttackState.opaqueFlag != AttackState.opaqueFlag) {
            final int opaqueFlag = AttackState.opaqueFlag;
        }
        final String constantTable = AttackState.constantTable;
        // Integer division drops any trailing chars when the length is not a multiple of 4; for
        // example, 10 chars give 2 constants.
        AttackState.constants = new int[constantTable.length() / 4];
        for (int i = 0; i < AttackState.constants.length; ++i) {
            // Chars are not masked to 8 bits, so a char above 0xFF spills into the next byte lane;
            // chars 0x00,0x00,0x01,0x02 give 0x0102 = 258.
            AttackState.constants[i] = (constantTable.charAt(i * 4) << 24 | constantTable.charAt(i * 4 + 1) << 16 | constantTable.charAt(i * 4 + 2) << 8 | constantTable.charAt(i * 4 + 3));
        }
    }
    
    @Override
    protected void update() {
        if (AttackState.opaqueFlag != AttackState.opaqueFlag) {
            final int opaqueFlag = AttackState.opaqueFlag;
        }
        // When finished but Unit.flagJ is clear, the tick does nothing, because all other work
        // sits in the else branch.
        if (this.isFinished(Unit.getInstance())) {
            if (Unit.flagJ) {
                this.endTask(AttackState.constants[0] != 0);
            }
        }
        else {
            // Schedule rules apply only while optionL is on and the current screen is not a Path;
            // each rule that matches runs processTurn and returns, skipping movement and the
            // action for this tick.
            if (SettingsScreen.optionL && !(GameLoop.currentScreen instanceof Path)) {
                if (ScheduleHelper.calendarField(AttackState.constants[1]) == SettingsScreen.intValueC && ScheduleHelper.calendarField(AttackState.constants[2]) == SettingsScreen.intValueB) {
                    GameLoop.processTurn(AttackState.constants[0] != 0);
                    return;
                }
                // This second rule is skipped when optionO is set; it also needs the first
                // calendar field to equal intValueC shifted by constants[0], plus a currentCode
                // match, and it sets the ScheduleHelper flags from the table before the turn.
                if (!SettingsScreen.optionO && ScheduleHelper.calendarField(AttackState.constants[1]) == SettingsScreen.intValueC + AttackState.constants[0] && ScheduleHelper.calendarField(AttackState.constants[2]) == SettingsScreen.intValueB && ScheduleHelper.currentCode() == AttackState.constants[3]) {
                    ScheduleHelper.active = (AttackState.constants[4] != 0);
                    ScheduleHelper.debugMode = (AttackState.constants[0] != 0);
                    GameLoop.processTurn(AttackState.constants[0] != 0);
                    return;
                }
                if (SettingsScreen.optionM) {
                    // With optionM set, strictMode forces the turn at once; otherwise a calendar
                    // match with a building of type constants[5] sends that building's label,
                    // pauses 200 ms and falls through to the normal flow.
                    if (ScheduleHelper.strictMode) {
                        GameLoop.processTurn(AttackState.constants[0] != 0);
                        return;
                    }
                    if (ScheduleHelper.calendarField(AttackState.constants[1]) == SettingsScreen.intValueE && ScheduleHelper.calendarField(AttackState.constants[2]) == SettingsScreen.intValueD && GameLoop.hasBuildingOfType(AttackState.constants[5]) && !ScheduleHelper.strictMode) {
                        PacketSender.getInstance().sendTextD(GameLoop.findBuildingByType(AttackState.constants[5]).label);
                        AppSession.sleep(200L);
                    }
                }
            }
            // With no selection, when already on targetMap and the zone still holds constants[6],
            // the zone is replaced by the current TileMap.profileId.
            if (!this.hasSelection() && this.targetMap == TileMap.mapId && this.targetZone == AttackState.constants[6]) {
                this.targetZone = TileMap.profileId;
            }
            // Refreshing first means isOver sees current state; when the battle is over, the rest
            // of this tick is skipped.
            Battle.refresh();
            if (!Battle.isOver()) {
                // Off the task tile the tick only issues goTo; the action runs only after arrival.
                if (this.getTileX() != TileMap.mapId || this.getTileY() != TileMap.profileId) {
                    this.goTo(this.getTileX(), this.getTileY(), this.getLayer(), this.getStep());
                }
                else {
                    // Resets the shared BaseTask timer and waits while debugDraw is on, allowOwn
                    // is off, something is ready and free slots are at most constants[7] on an
                    // unblocked map.
                    if (Unit.debugDraw && !GameLoop.allowOwn && GameLoop.anyReady() && GameLoop.countFreeSlots() <= AttackState.constants[7] && !TileMap.isBlocked(TileMap.mapId)) {
                        BaseTask.resetTimer();
                        return;
                    }
                    if (GameLoop.autoTarget && this.pickTarget() != null) {
                        Unit.getInstance().target = this.pickTarget();
                        this.scheduleNext(AttackState.constants[8]);
                        return;
                    }
                    Actor2 nearbyTarget;
                    // A nearby target that matches the SettingsForm5 threshold is dropped, so
                    // performAction gets null instead.
                    if ((nearbyTarget = this.findNearbyTarget()) != null && SettingsForm5.matchesThreshold(nearbyTarget)) {
                        nearbyTarget = null;
                    }
                    // Wall-clock milliseconds around the action go to AppSession: onTick only on
                    // map constants[9], onDelay on every pass.
                    final long currentTimeMillis = System.currentTimeMillis();
                    if (!Throttle.isReady()) {
                        this.performAction(this.areaIndex, this.computeTile(Unit.autoSkill, Unit.flagT, Unit.flagU), nearbyTarget);
                    }
                    final long n = System.currentTimeMillis() - currentTimeMillis;
                    if (TileMap.mapId == AttackState.constants[9]) {
                        AppSession.onTick(n);
                    }
                    AppSession.onDelay(n);
                    // When isHandled reports false, the task retries after the constants[8] delay.
                    if (!this.isHandled(this)) {
                        this.retryLater(AttackState.constants[8]);
                    }
                }
            }
        }
    }
    
    // Decodes an obfuscated string; returns "" when the trailing checksum does not match.
    private static String decodeString(final byte[] array) {
        if (AttackState.opaqueFlag != AttackState.opaqueFlag) {
            final int opaqueFlag = AttackState.opaqueFlag;
        }
        // The last two input bytes are a big-endian 16-bit checksum; only the first length-2 bytes
        // are decoded.
        final int n = array.length - 2;
        final byte[] array2 = new byte[n];
        final byte[] array3 = {};
        for (int i = 0; i < n; ++i) {
            // Each byte is XORed with the low byte of i*13 and a key byte at (i*7+3)&15, then the
            // key byte at i&15 is subtracted mod 256; the masks keep key indices within 0 to 15.
            array2[i] = (byte)((array[i] & 0xFF ^ i * 13 & 0xFF ^ (array3[i * 7 + 3 & 0xF] & 0xFF)) - (array3[i & 0xF] & 0xFF) & 0xFF);
        }
        int n2 = 0;
        for (int j = 0; j < n; ++j) {
            // Rolling hash kept to 16 bits; decoded bytes 1 and 2 give 1*31+2 = 33.
            n2 = (n2 * 31 + (array2[j] & 0xFF) & 0xFFFF);
        }
        // A trailer of 0x00,0x21 reads as 33 and would match the example above; any mismatch
        // yields "".
        if (n2 != ((array[n] & 0xFF) << 8 | (array[n + 1] & 0xFF))) {
            return "";
        }
        try {
            // Bytes that fail UTF-8 decoding land in the catch and also yield "".
            return new String(array2, 0, n, "UTF-8");
        }
        catch (Exception ex) {
            return "";
        }
    }
    
    @Override
    public String toString() {
        if (AttackState.opaqueFlag != AttackState.opaqueFlag) {
            final int opaqueFlag = AttackState.opaqueFlag;
        }
        // statusText is appended only while GameLoop.showExtraInfo is on.
        final String s = (GameLoop.showExtraInfo ? AttackState.statusText : "");
        String string;
        if (this.areaIndex > 0 && this.areaIndex < Actor2.entries.length) {
            string = AttackState.prefixText + Actor2.entries[this.areaIndex].displayName + s;
        }
        else {
            string = AttackState.fallbackText + s;
        }
        return string;
    }
    
    public void setPosition(final int areaIndex, final int targetMap, final int targetZone) {
        if (AttackState.opaqueFlag != AttackState.opaqueFlag) {
            final int opaqueFlag = AttackState.opaqueFlag;
        }
        // Base state is reset before the new fields are set, so nothing from the previous run
        // survives; targetTile is derived from targetMap.
        super.resetTask();
        this.targetMap = targetMap;
        this.targetZone = targetZone;
        this.areaIndex = areaIndex;
        this.targetTile = TileMap.lookupTile(targetMap);
    }
}
