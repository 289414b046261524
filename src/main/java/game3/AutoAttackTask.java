/*
 * Runs a repeating game task. Once the unit is in the configured mode and profile, it either uses
 * a buff of one tier on an entity whose unit has no hp left, or it uses an unused skill buff on a
 * chosen target. In both cases it pans the view there and then back. configure must run first: it
 * stores the world, level, flags and target choice that run, findTarget and isContested read,
 * along with the shared World and GameState data. The static initializer fills the labels and then
 * the int table used for every mode and tier comparison. The labels go first because the table is
 * built from a decoded string.
 */
package game3;

public final class AutoAttackTask extends Task2 {
    /**
     * The static initializer has already filled intTable by the time any instance exists, so this
     * read is valid in field initialization.
     */
    private int targetMode = intTable[0];
    private boolean attacking;
    private boolean autoMode;
    private String targetName;
    /**
     * Time of the last buff sent to an entity in run; another is only tried once more than 3000 ms
     * have passed since it.
     */
    private long lastActionTime = 0L;
    private long startTime = 0L;
    private static int opaqueFlag;

    public AutoAttackTask() {
        targetName = null;
    }

    /**
     * Delegates with target mode intTable[0] and a null name, so configure keeps no target name.
     */
    public final void configureDefault(int worldId, int levelId, boolean attacking, boolean autoMode) {
        if (opaqueFlag != opaqueFlag) {
            int flag = opaqueFlag;
        }

        this.configure(worldId, levelId, attacking, autoMode, intTable[0], null);
    }

    public final void configure(int worldId, int levelId, boolean attacking, boolean autoMode, int targetMode, String targetName) {
        if (opaqueFlag != opaqueFlag) {
            int flag = opaqueFlag;
        }

        // Base state is reset before the new world, level and flags are written.
        super.reset();
        this.worldId = worldId;
        this.levelId = levelId;
        levelInfo = GameState.lookup(worldId);
        this.attacking = attacking;
        this.autoMode = autoMode;
        // Normalises the mode to one of two values: intTable[1] is kept, and any other input
        // becomes intTable[0].
        this.targetMode = targetMode == intTable[1] ? intTable[1] : intTable[0];
        // A name is only kept in the intTable[1] mode, so a name passed in the other mode is
        // dropped.
        this.targetName = this.targetMode == intTable[1] && targetName != null ? targetName : null;
        // isContested only reports a contest while this is true.
        super.linked = intTable[1] != 0;
    }

    /**
     * Each call does at most one action and then returns. Work that is cut short by navigation or
     * a missing target is retried on the next call.
     */
    @Override
    public final void run() {
        if (opaqueFlag != opaqueFlag) {
            int flag = opaqueFlag;
        }

        AppMain.noop();
        AppMain.noopProfile(Unit.getInstance());

        Unit unit = Unit.getInstance();

        // Nothing happens until the unit and its type info exist.
        if (unit == null || unit.typeInfo == null) {
            return;
        }

        boolean fw = AppMain.flagFw;

        if (checkUnit(unit)) {
            finish(intTable[1] != 0);
        } else if (currentMode() != GameState.stateMode
                || !isOnBase() && currentProfile() != GameState.profileId) {
            // Navigation takes the whole call when the mode differs, or when the unit is off base
            // and the profile differs. The buff logic waits for a later call.
            navigateTo(currentMode(), currentProfile(), intTable[2], intTable[2]);
        } else {
            Unit self = unit;
            GameLoop.periodicRefresh();

            Buff buff;
            int entityIndex;

            int index;
            // First try to use the tier buff on a teammate whose hp has dropped to zero
            if (autoMode && World.entities.size() > intTable[1] && self.typeInfo.kind == intTable[3]) {
                for (index = intTable[0]; index < self.children.size(); ++index) {
                    buff = (Buff) self.children.elementAt(index);
                    // Only the first buff of tier intTable[4] is examined. The break below ends
                    // the scan whether or not anything was sent.
                    if (buff != null && buff.definition != null && buff.definition.tier == intTable[4]) {
                        // Rate limit: with the last send at t, a call at t+2500 ms skips, and one
                        // at t+3001 ms proceeds.
                        if (System.currentTimeMillis() - lastActionTime > 3000L) {
                            for (entityIndex = intTable[0]; entityIndex < World.entities.size(); ++entityIndex) {
                                Entity2 ce = (Entity2) World.entities.elementAt(entityIndex);
                                // An entity qualifies when it and its unit exist, its unit's hp is
                                // zero or less, and its pageId differs from the unit's cooldown
                                // field.
                                if (ce != null
                                        && ce.pageId != self.cooldown
                                        && ce.page != null
                                        && ce.page.hp <= 0) {
                                    // The position is saved so the view can be panned back after
                                    // acting on the entity.
                                    int ox = self.posX;
                                    int oy = self.posY;
                                    Unit tu = ce.page;
                                    Unit.tryPanTo(tu.posX, tu.posY);
                                    // Waits 500 ms after panning before checkUnit is run on the
                                    // entity's unit.
                                    AppMain.sleepQuietly(500L);
                                    if (checkUnit(tu)) {
                                        lastActionTime = System.currentTimeMillis();
                                        // Sends the entity id, then stamps the buff's start time
                                        // and blink flag and reinitializes the unit with the
                                        // buff's slot tile, mirroring the attack path below.
                                        PacketSender.getInstance().sendIntM(ce.pageId);
                                        buff.startTime = System.currentTimeMillis();
                                        buff.blinking = intTable[1] != 0;
                                        self.initialize(World.tiles[buff.definition.slot], intTable[0]);
                                        AppMain.sleepQuietly(1000L);
                                    }

                                    // Pans back and returns whether or not the check passed, so
                                    // one call handles at most one entity.
                                    Unit.tryPanTo(ox, oy);
                                    return;
                                }
                            }
                        }
                        break;
                    }
                }
            }

            Unit target = this.findTarget();
            boolean hasTarget;

            // In the named mode a found target is enough. In the other mode isContested must also
            // be true.
            if (targetMode == intTable[1]) {
                hasTarget = target != null;
            } else {
                hasTarget = this.isContested() && target != null;
            }

            if (this.attacking && hasTarget && self.typeInfo.kind == intTable[3]) {
                for (index = intTable[0]; index < self.children.size(); ++index) {
                    buff = (Buff) self.children.elementAt(index);
                    // The buff must be inactive, of tier intTable[5], and in a slot outside the
                    // range intTable[6] to intTable[7].
                    if (buff != null
                            && buff.definition != null
                            && !buff.isActive()
                            && buff.definition.tier == intTable[5]
                            && (buff.definition.slot < intTable[6] || buff.definition.slot > intTable[7])) {
                        byte slot = buff.definition.slot;
                        int originX = self.posX;
                        int originY = self.posY;
                        // The target's ammo and destY fields serve as its destination point here.
                        int left = target.ammo;
                        int top = target.destY;

                        // Fall back to the target's own position when it has no destination
                        if (left == 0 && top == 0) {
                            left = target.posX;
                            top = target.posY;
                        }

                        // Pans to the target and records a label from the pan result. After 200 ms
                        // it reads the point again in case the target has moved.
                        String firstLabel = pickLabel(Unit.tryPanTo(left, top), self, left, top);
                        AppMain.sleepQuietly(200L);
                        left = target.ammo;
                        top = target.destY;

                        if (left == 0 && top == 0) {
                            left = target.posX;
                            top = target.posY;
                        }

                        String secondLabel = pickLabel(Unit.tryPanTo(left, top), self, left, top);
                        AppMain.noopSlotTarget(slot, self, target, left, top);
                        AppMain.noopEvent(buff, self, target, left, top, firstLabel, secondLabel);
                        // Sends the slot and then the state byte, then marks the buff as used. The
                        // method returns after the first usable buff, so one skill is used per
                        // call.
                        PacketSender.getInstance().sendShortG(slot);
                        PacketSender.getInstance().sendStateByte();
                        buff.startTime = System.currentTimeMillis();
                        buff.blinking = intTable[1] != 0;
                        self.initialize(World.tiles[slot], intTable[0]);
                        AppMain.sleepQuietly(1000L);
                        Unit.tryPanTo(originX, originY);
                        return;
                    }
                }
            }
        }
    }

    /**
     * In mode 0 returns the unit of the first entity. Otherwise it needs a non-empty name and
     * tries AppMain.findProfileByName first. If that fails, it returns the first entity whose unit
     * label equals the name exactly (case-sensitive), or null.
     */
    private Unit findTarget() {
        if (opaqueFlag != opaqueFlag) {
            int flag = opaqueFlag;
        }

        if (targetMode == 0) {
            if (World.entities.size() == 0) {
                return null;
            }

            Entity2 ce = (Entity2) World.entities.firstElement();
            return ce != null ? ce.page : null;
        } else if (targetName == null || targetName.length() == 0) {
            return null;
        } else {
            Unit found;
            if ((found = AppMain.findProfileByName(this.targetName)) != null) {
                return found;
            } else {
                for (int i = intTable[0]; i < World.entities.size(); ++i) {
                    Entity2 entity;
                    if ((entity = (Entity2) World.entities.elementAt(i)) != null
                            && entity.page != null
                            && entity.page.label != null
                            && entity.page.label.equals(this.targetName)) {
                        return entity.page;
                    }
                }

                return null;
            }
        }
    }

    /**
     * True only while linked is set, the entity list is non-empty, and the first entity's pageId
     * differs from the current unit's cooldown.
     */
    public boolean isContested() {
        if (opaqueFlag != opaqueFlag) {
            int flag = opaqueFlag;
        }

        if (super.linked && World.entities.size() != 0) {
            Entity2 ce = (Entity2) World.entities.firstElement();
            if (ce != null && ce.pageId != Unit.getInstance().cooldown) {
                return intTable[1] != 0;
            } else {
                return intTable[0] != 0;
            }
        } else {
            return intTable[0] != 0;
        }
    }

    /**
     * Returns an empty string when blocked is true. Otherwise it returns samePositionLabel if the
     * unit already sits at x,y, and otherPositionLabel if not.
     */
    private static String pickLabel(boolean blocked, Unit unit, int x, int y) {
        if (opaqueFlag != opaqueFlag) {
            int flag = opaqueFlag;
        }

        if (blocked) {
            return "";
        } else {
            return unit.posX == x && unit.posY == y ? samePositionLabel : otherPositionLabel;
        }
    }

    private static String attackingLabel;

    private static String otherPositionLabel;

    private static String autoLabel;

    private static String defaultLabel;

    private static String samePositionLabel;

    /**
     * tableData is decoded last; initIntTable builds the int table from it.
     */
    private static void initLabels() {
        if (opaqueFlag != opaqueFlag) {
            int flag = opaqueFlag;
        }

        samePositionLabel = decodeString(new byte[]{});

        byte[] encoded1 = new byte[]{0x26, (byte) 0xF7, (byte) 0x84, (byte) 0xD4, (byte) 0xED, 0x00};
        otherPositionLabel = decodeString(encoded1);

        attackingLabel = decodeString(new byte[]{});

        autoLabel = decodeString(new byte[]{});

        defaultLabel = decodeString(new byte[]{});

        byte[] encoded2 = new byte[]{
                126, 0, 50, 31, 64, 114, 113, -77, -78, -69,
                109, 13, -13, 123, 118, 45, -82, -48, -62, -59,
                112, 34, 33, -64, -67, -54, -8, -102, -58, 104,
                -101, -31, -34, -96, -110, 55, -105, 8};
        tableData = decodeString(encoded2);
    }

    private static int[] intTable;

    private static String tableData;

    /**
     * Packs each run of four characters into one big-endian int, for example 0,0,1,2 gives 258. A
     * length of 10 yields two ints, and the last two characters are ignored.
     */
    private static void initIntTable() {
        if (opaqueFlag != opaqueFlag) {
            int flag = opaqueFlag;
        }

        String s = tableData;
        int count = s.length() / 4;
        intTable = new int[count];
        for (int i = 0; i < count; i++) {
            intTable[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16)
                    | (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3);
        }
    }

    static {
        // Order matters: initIntTable reads tableData, which initLabels sets.
        initLabels();
        initIntTable();
    }

    /**
     * Returns attackingLabel when both attacking and autoMode are set, autoLabel when only
     * autoMode is set, and defaultLabel otherwise, including when only attacking is set.
     */
    @Override
    public final String toString() {
        if (opaqueFlag != opaqueFlag) {
            int flag = opaqueFlag;
        }

        if (this.attacking && this.autoMode) {
            return attackingLabel;
        }
        if (this.autoMode) {
            return autoLabel;
        }
        return defaultLabel;
    }

    /**
     * The last two bytes of the input are a checksum, and the bytes before them are transformed
     * one by one. A 16-bit rolling hash of the result must equal the big-endian checksum, or the
     * method returns an empty string.
     */
    private static String decodeString(byte[] encoded) {
        if (opaqueFlag != opaqueFlag) {
            int flag = opaqueFlag;
        }

        int len = encoded.length - 2;
        byte[] key = new byte[len];
        byte[] keyBytes = {};

        for (int i = 0; i < len; i++) {
            // + binds tighter than &, so the index is (i*7+3)&0xF; for i = 2 that is 17 & 15 = 1.
            int k1 = keyBytes[i * 7 + 3 & 0xF] & 0xFF;
            int k2 = keyBytes[i & 0xF] & 0xFF;
            int xor = (i * 13) & 0xFF;
            int val = encoded[i] & 0xFF;
            // - binds tighter than &, so the subtraction wraps into 0..255: 5 - 10 = -5, and -5 &
            // 0xFF = 251.
            key[i] = (byte) ((val ^ xor ^ k1) - k2 & 0xFF);
        }

        int hash = 0;
        for (int i = 0; i < len; i++) {
            // Hash step: for bytes 1 then 2 the hash goes 1, then 1*31+2 = 33, kept to 16 bits.
            hash = (hash * 31 + (key[i] & 0xFF)) & 0xFFFF;
        }

        int expected = ((encoded[len] & 0xFF) << 8) | (encoded[len + 1] & 0xFF);
        if (hash != expected) return "";

        try {
            // Any decoding exception also yields an empty string.
            return new String(key, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
