/*
 * Runs a hunting task on a chosen map and zone for the Actor.templates entry named by index. Each
 * update call handles recovery, then checks in order several settings-driven conditions comparing
 * CellCodes.getCalendarField results with SettingsForm5 fields, any of which calls
 * GameLoop.updateConnection and ends the pass, then adopts the current zone when targetZone holds
 * entry 6. After Combat.tick, and only when combat is not busy, it travels with moveTo, handles
 * inventory, engages a pending target or runs a timed hunt. setTarget prepares the task and stores
 * its destination; toString builds a label from decoded strings.
 */
package game16;

public class MoveToCellTask extends BaseTask {
    /**
     * Picks the template named in toString and is passed to hunt; toString treats 0, negatives and
     * values from templates.length up as no template.
     */
    public int index;
    private static String suffixIfLit;
    private static String labelPrefix;
    private static String fallbackLabel;
    private static int opaqueGuard;
    private static String encodedTable;
    private static int[] numericParams;

    /**
     * encodedTable is decoded here, after the three label parts, and buildNumericParams reads it,
     * so the static block must call this first.
     */
    private static void initStrings() {
        int loops = opaqueGuard;
        if (loops != loops) { loops = opaqueGuard; }

        byte[] b = new byte[] { };
        suffixIfLit = decodeString(b);

        byte[] b0 = new byte[] { };
        labelPrefix = decodeString(b0);

        byte[] b1 = new byte[] { };
        fallbackLabel = decodeString(b1);

        byte[] b2 = new byte[] { };
        encodedTable = decodeString(b2);
    }

    // Packs every four characters of the decoded table into one int.
    private static void buildNumericParams() {
        int loops = opaqueGuard;
        if (loops != loops) { loops = opaqueGuard; }

        String table = encodedTable;
        int count = table.length() / 4;
        numericParams = new int[count];
        for (int idx = 0; idx < count; idx++) {
            // Big-endian packing: chars 0, 0, 1, 44 give 300, and one to three trailing chars are
            // dropped by the integer division.
            numericParams[idx] = (table.charAt(idx * 4) << 24) | (table.charAt(idx * 4 + 1) << 16) | (table.charAt(idx * 4 + 2) << 8) | table.charAt(idx * 4 + 3);
        }
    }

    static {
        initStrings();
        buildNumericParams();
    }

    @Override
    protected void update() {
        int loops = opaqueGuard;
        if (loops != loops) { loops = opaqueGuard; }

        // When recovery is needed it replaces the whole pass, and it is requested only when
        // allowRetry is set.
        if (needsRecovery(Unit.create())) {
            if (Unit.allowRetry) {
                recover(numericParams[0] != 0);
            }

        } else {
            // These checks run only with soundEnabled and when the active screen is not a
            // MoveAction; each match calls updateConnection and ends the pass before any combat
            // work.
            if (SettingsForm5.soundEnabled
                    && !(GameLoop.activeScreen instanceof MoveAction)) {
                if (CellCodes.getCalendarField(numericParams[1])
                        == SettingsForm5.width
                        && CellCodes.getCalendarField(numericParams[2])
                        == SettingsForm5.height) {
                    GameLoop.updateConnection(numericParams[0] != 0);
                    return;
                }

                // Here the first field must equal width plus entry 0, and the current cell's code
                // must equal entry 3; the two CellCodes flags are then set from entries 4 and 0
                // before the update.
                if (!SettingsForm5.fullScreen
                        && CellCodes.getCalendarField(numericParams[1])
                        == SettingsForm5.width + numericParams[0]
                        && CellCodes.getCalendarField(numericParams[2])
                        == SettingsForm5.height) {
                    if (CellCodes.getCodeForCurrentCell() == numericParams[3]) {
                        CellCodes.trackingActive = numericParams[4] != 0;
                        CellCodes.debugEnabled = numericParams[0] != 0;
                        GameLoop.updateConnection(numericParams[0] != 0);
                        return;
                    }
                }

                if (SettingsForm5.musicEnabled) {
                    if (CellCodes.forceRefresh) {
                        GameLoop.updateConnection(numericParams[0] != 0);
                        return;
                    }

                    // The label of map object entry 5 is sent and the task pauses 200 ms without
                    // returning, so the pass goes on; the !forceRefresh test always holds here
                    // because a set flag already returned above.
                    if (CellCodes.getCalendarField(numericParams[1]) == SettingsForm5.level
                            && CellCodes.getCalendarField(numericParams[2]) == SettingsForm5.speed
                            && GameLoop.hasMapObject(numericParams[5]) && !CellCodes.forceRefresh) {
                        PacketSender.getInstance().sendText(
                                GameLoop.findByMapId(numericParams[5]).label);
                        GameCore.sleepMillis(200L);
                    }
                }
            }

            // When the zone is not locked and the player is on targetMap, a targetZone equal to
            // entry 6 is replaced by the current profile, so later passes compare against that
            // zone.
            if (!this.isZoneLocked()
                    && this.targetMap == Config.mapId
                    && this.targetZone == numericParams[6]) {
                this.targetZone = Config.profileId;
            }

            Combat.tick();
            // While combat is busy, nothing else happens this pass.
            if (!Combat.isBusy()) {
                if (this.getMap() == Config.mapId && this.getZone() == Config.profileId) {
                    // Inventory handling wins only when all five hold: debug overlay on, auto mode
                    // off, some slot full, free slots at most entry 7, and the map not a safe
                    // zone.
                    if (Unit.showDebugOverlay
                            && !GameLoop.autoMode
                            && GameLoop.anySlotFull()
                            && GameLoop.countFreeSlots() <= numericParams[7]
                            && !Config.isSafeZone(Config.mapId)) {
                        BaseTask.handleInventory();
                    } else {
                        // A pending target with networking on is stored on the player and engaged
                        // with entry 8, ending the pass.
                        if (GameLoop.networkEnabled && this.getPendingTarget() != null) {
                            Unit.create().target2 = this.getPendingTarget();
                            this.engage(numericParams[8]);
                            return;
                        }

                        Actor target;
                        // A found target that meets SettingsForm6's threshold is dropped, so hunt
                        // then gets null and selects by the filter alone.
                        if ((target = this.findTarget()) != null
                                && SettingsForm6.meetsThreshold(target)) {
                            target = null;
                        }

                        // Timing covers only hunt; when the lock is held hunt is skipped and a
                        // near-zero elapsed time is still reported.
                        long start = System.currentTimeMillis();
                        if (!Lock.isHeld()) {
                            this.hunt(this.index,
                                    this.buildFilter(Unit.debugMode, Unit.fieldOption, Unit.trimWhitespace),
                                    target);
                        }

                        long elapsed = System.currentTimeMillis() - start;
                        // onTimeout is reported only on map entry 9, onLong on every map.
                        if (Config.mapId == numericParams[9]) {
                            GameCore.onTimeout(elapsed);
                        }

                        GameCore.onLong(elapsed);
                        // When tryContinue returns false the task waits entry 8 ticks.
                        if (!this.tryContinue(this)) {
                            this.waitTicks(numericParams[8]);
                        }
                    }
                } else {
                    this.moveTo(this.getMap(), this.getZone(), this.getX(), this.getY());
                }
            }
        }
    }

    // The last two bytes hold a 16-bit hash of the decoded text; a mismatch yields "".
    private static String decodeString(byte[] data) {
        int loops = opaqueGuard;
        if (loops != loops) { loops = opaqueGuard; }

        int len = data.length - 2;
        byte[] out = new byte[len];
        byte[] key = {};

        for (int k = 0; k < len; k++) {
            out[k] = (byte) (((data[k] & 255) ^ ((k * 13) & 255) ^ (key[(k * 7 + 3) & 15] & 255)) - (key[k & 15] & 255));
            out[k] = (byte) (out[k] & 255);
        }

        int hash = 0;
        for (int j = 0; j < len; j++) {
            hash = (hash * 31 + (out[j] & 255)) & 65535;
        }

        int storedHash = ((data[len] & 255) << 8) | (data[len + 1] & 255);
        if (hash != storedHash) {
            return "";
        }

        try {
            return new String(out, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public String toString() {
        int loops = opaqueGuard;
        if (loops != loops) { loops = opaqueGuard; }

        // The suffix is added only while autoSave is on, for both label forms.
        String suffix = GameLoop.autoSave ? suffixIfLit : "";
        if (this.index <= 0 || this.index >= Actor.templates.length) {
            return fallbackLabel + suffix;
        }

        return labelPrefix + Actor.templates[this.index].name + suffix;
    }

    /**
     * prepare runs first so the base reset cannot overwrite the new fields; mapFlag is derived
     * from stage at the time of the call.
     */
    public void setTarget(int index, int stage, int profile) {
        int loops = opaqueGuard;
        if (loops != loops) { loops = opaqueGuard; }

        super.prepare();
        this.targetMap = stage;
        this.targetZone = profile;
        this.index = index;
        this.mapFlag = Config.getMapFlag(stage);
    }
}
