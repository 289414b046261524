/*
 * Runs the attack loop against one monster kind on a chosen map and zone. setTarget stores the
 * target and derives the map type, and each tick() then moves through a fixed order of checks:
 * recovery, a block of settings and calendar checks, a zone correction, travel, return to town,
 * focus targeting and finally the attack. Most branches end the tick as soon as they act. Static
 * setup fills the label strings and an int table, and initStrings must run before initConstants
 * because initConstants reads encodedTable. toString builds a status label from those strings.
 */
package game13;

public class AttackState extends BaseState {
    // Decodes a string entry; returns an empty string when the trailing checksum does not match.
    private static String decodeString(final byte[] array) {
        if (AttackState.opaqueFlag != AttackState.opaqueFlag) {
            final int opaqueFlag = AttackState.opaqueFlag;
        }
        // The last two bytes hold the checksum, so the body has array.length minus 2 bytes.
        final int length = array.length - 2;
        final byte[] array2 = new byte[length];
        final byte[] array3 = {};
        for (int i = 0; i < length; ++i) {
            // Each body byte is XORed with i*13 and with an array3 entry picked by (i*7+3) masked
            // to 0..15, has another array3 entry (index i masked to 0..15) subtracted, and is then
            // masked back to 0..255.
            array2[i] = (byte)((array[i] & 0xFF ^ (i * 13 & 0xFF) ^ (array3[i * 7 + 3 & 0xF] & 0xFF)) - (array3[i & 0xF] & 0xFF) & 0xFF);
        }
        int n = 0;
        for (int j = 0; j < length; ++j) {
            // The checksum is a rolling n*31+byte kept to 16 bits; for body bytes 65 and 66 it
            // goes 65, then 65*31+66 = 2081.
            n = (n * 31 + (array2[j] & 0xFF) & 0xFFFF);
        }
        // The stored checksum is read big-endian: the first trailing byte is the high half.
        final int n2 = (array[length] & 0xFF) << 8 | (array[length + 1] & 0xFF);
        if (n != n2) {
            return "";
        }
        try {
            return new String(array2, 0, length, "UTF-8");
        }
        catch (Exception ex) {
            return "";
        }
    }

    public void setTarget(final int monsterIndex, final int mapId, final int zoneId) {
        if (AttackState.opaqueFlag != AttackState.opaqueFlag) {
            final int opaqueFlag = AttackState.opaqueFlag;
        }
        super.prepare();
        this.targetMap = mapId;
        this.targetZone = zoneId;
        this.monsterIndex = monsterIndex;
        // mapType is derived from targetMap, so targetMap has to be assigned before this line.
        super.mapType = GameState.getMapType(this.targetMap);
    }

    @Override
    public String toString() {
        if (AttackState.opaqueFlag != AttackState.opaqueFlag) {
            final int opaqueFlag = AttackState.opaqueFlag;
        }
        // The suffix is added only while GameEngine.autoSell is on.
        final String s = GameEngine.autoSell ? AttackState.activeSuffix : "";
        // Index 0 and any index at or past spriteDefs.length fall back to defaultLabel; with 10
        // definitions, index 10 gives the default label.
        if (this.monsterIndex > 0 && this.monsterIndex < Creature.spriteDefs.length) {
            return new StringBuilder().append(AttackState.labelPrefix).append(Creature.spriteDefs[this.monsterIndex].name).append(s).toString();
        }
        return new StringBuilder().append(AttackState.defaultLabel).append(s).toString();
    }

    static {
        initStrings();
        initConstants();
    }

    // Unpacks the decoded table into ints, four characters per value.
    private static void initConstants() {
        if (AttackState.opaqueFlag != AttackState.opaqueFlag) {
            final int opaqueFlag = AttackState.opaqueFlag;
        }
        final String encodedTable = AttackState.encodedTable;
        // Integer division drops one to three trailing characters that do not fill a whole value.
        final int length = encodedTable.length() / 4;
        AttackState.intConstants = new int[length];
        for (int i = 0; i < length; ++i) {
            // Characters are 16-bit and are ORed in 8-bit steps, so a character above 0xFF
            // overlaps the next higher lane. The characters 0,0,1,2 give 258.
            AttackState.intConstants[i] = (encodedTable.charAt(i * 4) << 24 | encodedTable.charAt(i * 4 + 1) << 16 | encodedTable.charAt(i * 4 + 2) << 8 | encodedTable.charAt(i * 4 + 3));
        }
    }

    private static void initStrings() {
        if (AttackState.opaqueFlag != AttackState.opaqueFlag) {
            final int opaqueFlag = AttackState.opaqueFlag;
        }
        AttackState.activeSuffix = decodeString(new byte[0]);
        AttackState.labelPrefix = decodeString(new byte[0]);
        AttackState.defaultLabel = decodeString(new byte[0]);
        // encodedTable is assigned here, and initConstants, which runs next in the static block,
        // reads it.
        AttackState.encodedTable = decodeString(new byte[0]);
    }

    @Override
    protected void tick() {
        if (AttackState.opaqueFlag != AttackState.opaqueFlag) {
            final int opaqueFlag = AttackState.opaqueFlag;
        }
        // Recovery comes first. recover runs only when Actor.hasPadding is set, but the tick
        // returns either way, so nothing else happens until recovery is no longer needed.
        if (BaseState.needsRecovery(Actor.getInstance())) {
            if (Actor.hasPadding) {
                BaseState.recover(AttackState.intConstants[0] != 0);
            }
            return;
        }
        if (SettingsForm5.musicOn) {
            // The settings block runs only while musicOn is set and the engine's current state is
            // not an AiPlayer.
            if (!(GameEngine.currentState instanceof AiPlayer)) {
                // Both calendar fields matching boardWidth and boardHeight report the state and
                // end the tick.
                if (StationHelper.calendarField(AttackState.intConstants[1]) == SettingsForm5.boardWidth && StationHelper.calendarField(AttackState.intConstants[2]) == SettingsForm5.boardHeight) {
                    GameEngine.reportState(AttackState.intConstants[0] != 0);
                    return;
                }
                // The second match needs fullscreen off, the first calendar field equal to
                // boardWidth plus intConstants[0], and a matching region bucket. It sets the two
                // StationHelper flags before it reports.
                if (!SettingsForm5.fullscreenOn && StationHelper.calendarField(AttackState.intConstants[1]) == SettingsForm5.boardWidth + AttackState.intConstants[0] && StationHelper.calendarField(AttackState.intConstants[2]) == SettingsForm5.boardHeight && StationHelper.regionBucket() == AttackState.intConstants[3]) {
                    StationHelper.testMode = (AttackState.intConstants[4] != 0);
                    StationHelper.locationEnabled = (AttackState.intConstants[0] != 0);
                    GameEngine.reportState(AttackState.intConstants[0] != 0);
                    return;
                }
                if (SettingsForm5.vibrateOn) {
                    if (StationHelper.inDebug) {
                        GameEngine.reportState(AttackState.intConstants[0] != 0);
                        return;
                    }
                    // This item use does not return, so the tick goes on to the travel and attack
                    // steps after the 200 ms pause.
                    if (StationHelper.calendarField(AttackState.intConstants[1]) == SettingsForm5.speed && StationHelper.calendarField(AttackState.intConstants[2]) == SettingsForm5.lives && GameEngine.hasUnitOfType(AttackState.intConstants[5])) {
                        if (!StationHelper.inDebug) {
                            PacketSender.getInstance().sendItemUse(GameEngine.findMapObject(AttackState.intConstants[5]).objectId);
                            SessionManager.sleepQuietly(200L);
                        }
                    }
                }
            }
        }
        // With no fixed zone, a target zone equal to intConstants[6] on the current map is
        // replaced by the current profileId, so the travel check below does not fire.
        if (!this.hasFixedZone() && this.targetMap == GameState.currentMap && this.targetZone == AttackState.intConstants[6]) {
            this.targetZone = GameState.profileId;
        }
        SelectionStore.update();
        // While the selection store is busy, the tick does nothing further.
        if (SelectionStore.isBusy()) {
            return;
        }
        if (this.getTargetMap() != GameState.currentMap || this.getTargetZone() != GameState.profileId) {
            this.travelTo(this.getTargetMap(), this.getTargetZone(), this.getTargetX(), this.getTargetY());
            return;
        }
        // The actor returns to town only when all of these hold: paused3 is set, auto recovery is
        // off, returning is possible, supplies are at or below intConstants[7], and the actor is
        // not already on a town map.
        if (Actor.paused3 && !GameEngine.autoRecover && GameEngine.canReturnToTown() && GameEngine.getSupplyCount() <= AttackState.intConstants[7] && !GameState.isTownMap(GameState.currentMap)) {
            BaseState.returnToTown();
            return;
        }
        if (GameEngine.focused && this.findPriorityTarget() != null) {
            // findPriorityTarget is called a second time here, and that second result is what gets
            // assigned.
            Actor.getInstance().target2 = this.findPriorityTarget();
            this.delayAfterFocus(AttackState.intConstants[8]);
            return;
        }
        Creature creature = this.findTarget();
        // A target that meets the SettingsForm6 threshold is dropped, and attack is then called
        // with null.
        if (creature != null && SettingsForm6.matchesThreshold(creature)) {
            creature = null;
        }
        // Only the attack call is timed. The elapsed milliseconds go to onTick on map
        // intConstants[9] and to onTimeout on every map.
        final long currentTimeMillis = System.currentTimeMillis();
        if (!Logger3.isSuspended()) {
            this.attack(this.monsterIndex, this.chooseSkill(Actor.showNames, Actor.debugMode, Actor.flagU), creature);
        }
        final long n = System.currentTimeMillis() - currentTimeMillis;
        if (GameState.currentMap == AttackState.intConstants[9]) {
            SessionManager.onTick(n);
        }
        SessionManager.onTimeout(n);
        // When the after-attack handler reports no action, the state idles for intConstants[8].
        if (!this.handleAfterAttack(this)) {
            this.delayIdle(AttackState.intConstants[8]);
        }
    }

    /**
     * Index into Creature.spriteDefs, passed to attack and used by toString; 0 gives the default
     * label.
     */
    public int monsterIndex;

    private static String labelPrefix;

    private static String activeSuffix;

    private static String defaultLabel;

    /**
     * Filled by initConstants; tick reads entries 0 through 9.
     */
    private static int[] intConstants;

    private static String encodedTable;

    private static int opaqueFlag;
}
