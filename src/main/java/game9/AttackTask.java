/*
 * Runs one step of an automatic fight each time run() is called, after setTarget has set the map,
 * zone, flags, mode and optional name. It first refreshes the session and ends the task if the
 * player is dead. On the target map it may first act on a party member whose target has health at
 * or below zero, moving there and back. It then picks a target through findTarget and casts the
 * first ready skill of the configured kind. Off the target map it calls travelTo. The static block
 * must decode the strings before it builds intConstants, because the table is read from
 * tableSource.
 */
package game9;

/**
 * 自动战斗任务。
 *
 * <p>到达目标地图后，可先对生命值归零的队友施放技能，再按配置对选中的目标施放冷却就绪的技能；
 * 不在目标地图时先前往目标地图。</p>
 */
public final class AttackTask extends Task2 {
    /**
     * Both names are used as indices into intConstants (entries 1 and 0), and ALWAYS_FALSE also
     * serves as the literal 0 in the `!= ALWAYS_FALSE` tests that turn a table entry into a
     * boolean.
     */
    private static final int ALWAYS_TRUE = 1;
    private static final int ALWAYS_FALSE = 0;
    /**
     * Minimum gap since lastAttackTime before another party-member cast is tried. lastAttackTime
     * starts at 0, so the first check always passes.
     */
    private static final long STALE_ACTIVE_UNIT_MS = 3000L;

    private String targetName;
    /**
     * Reads the table when an instance is built, which works because the static block has already
     * filled intConstants.
     */
    private int mode = intConstants[ALWAYS_FALSE];
    private long lastAttackTime;
    private long lastMoveTime;
    private boolean attacking;
    private boolean autoMode;

    private static int[] intConstants;
    private static int opaqueFlag;
    private static String tableSource;

    static {
        initStrings();
        initIntConstants();
    }

    public AttackTask() {
        targetName = null;
        lastAttackTime = 0L;
        lastMoveTime = 0L;
    }
    /**
     * 设置攻击任务的目标区域。
     */
    public final void setTarget(int map, int zone, boolean autoMode, boolean attacking, int modeValue, String name) {
        if (opaqueFlag != opaqueFlag) {
        }
        super.reset();
        mapId = map;
        zoneId = zone;
        mapEntry = MapInfo.lookup(mapId);
        this.autoMode = autoMode;
        this.attacking = attacking;
        // Any modeValue other than table entry 1 falls back to entry 0, so mode only ever holds
        // one of these two values.
        mode = (modeValue == intConstants[ALWAYS_TRUE]) ? intConstants[ALWAYS_TRUE] : intConstants[ALWAYS_FALSE];
        // A name is kept only in the named mode. Otherwise findTarget ignores names.
        targetName = (mode == intConstants[ALWAYS_TRUE] && name != null) ? name : null;
        // enabled becomes true exactly when table entry 1 is nonzero.
        super.enabled = intConstants[ALWAYS_TRUE] != ALWAYS_FALSE;
    }
    /**
     * 设置攻击任务的目标区域。
     */
    public final void setTarget(int map, int zone, boolean autoMode, boolean attacking) {
        if (opaqueFlag != opaqueFlag) {
        }
        // Same as the full overload with mode entry 0 and no name.
        this.setTarget(map, zone, autoMode, attacking, intConstants[ALWAYS_FALSE], null);
    }

    private static void initIntConstants() {
        if (opaqueFlag != opaqueFlag) {
        }
        String source = tableSource;
        // Each int is packed from four chars, high byte first. For example, chars 0,0,1,2 give
        // 258. The division floors, so 10 chars give 2 ints and the last 2 chars are ignored.
        int length = source.length() / 4;
        intConstants = new int[length];
        int i = 0;
        while (i < length) {
            intConstants[i] = source.charAt(i * 4) << 24 | source.charAt(i * 4 + 1) << 16 | source.charAt(i * 4 + 2) << 8 | source.charAt(i * 4 + 3);
            i++;
        }
    }

    /**
     * 执行自动攻击流程。
     *
     * <p>在目标地图内先尝试对倒地队友施放技能，再对选中的目标施放技能；否则前往目标地图。</p>
     */
    @Override
    public final void run() {
        if (opaqueFlag != opaqueFlag) {
        }
        // Session and player state are refreshed before the checks below read them.
        SessionManager.update();
        SessionManager.refreshPlayer(Creature.getInstance());
        Creature self = Creature.getInstance();
        // With no player or no unitType nothing happens, and the task stays as it is.
        if (self != null && self.unitType != null) {
            boolean inCave = SessionManager.saveRequested;
            if (Task2.isDead(self)) {
                Task2.setDone(intConstants[ALWAYS_TRUE] != ALWAYS_FALSE);
                return;
            }
            // The zone must match as well, unless ignoresZone() is true.
            if (getMapId() == MapInfo.currentMap && (ignoresZone() || getZoneId() == MapInfo.profileId)) {
                GameController.refreshPeriodically();
                Creature player = self;
                CooldownIcon icon;
                // This step needs the attacking flag, more party members than table entry 1, and a
                // classId equal to table entry 3.
                if (attacking && Game.partyMembers.size() > intConstants[ALWAYS_TRUE] && player.unitType.classId == intConstants[3]) {
                    for (int slot = intConstants[ALWAYS_FALSE]; slot < player.entries.size(); ++slot) {
                        // Only the first entry of kind table entry 4 is used. The break below
                        // stops the scan whether or not a member was handled.
                        if ((icon = (CooldownIcon) player.entries.elementAt(slot)) != null && icon.def != null && icon.def.kind == intConstants[4]) {
                            if (System.currentTimeMillis() - lastAttackTime > STALE_ACTIVE_UNIT_MS) {
                                for (int j = intConstants[ALWAYS_FALSE]; j < Game.partyMembers.size(); ++j) {
                                    Unit member;
                                    // A member is skipped when its key equals the player's
                                    // groundY. Only members whose target has health at or below
                                    // zero qualify.
                                    if ((member = (Unit) Game.partyMembers.elementAt(j)) != null && member.key != player.groundY && member.target != null && member.target.health <= 0) {
                                        // The start position is saved so the player returns there
                                        // after the attempt.
                                        int myX = player.posX;
                                        int myY = player.posY;
                                        Creature fallen = member.target;
                                        Creature.tryMoveTo(fallen.posX, fallen.posY);
                                        // After the 500 ms wait the target is checked again. The
                                        // cast is sent only if it still counts as dead.
                                        SessionManager.sleepQuietly(500L);
                                        if (Task2.isDead(fallen)) {
                                            lastAttackTime = System.currentTimeMillis();
                                            ServerSender.getInstance().sendAnInt(member.key);
                                            // Marking the entry as started and blinking records
                                            // the use on the client side.
                                            icon.startTime = System.currentTimeMillis();
                                            icon.blinking = intConstants[ALWAYS_TRUE] != ALWAYS_FALSE;
                                            player.playEffect(Game.skillEffects[icon.def.skillId], intConstants[ALWAYS_FALSE]);
                                            SessionManager.sleepQuietly(1000L);
                                        }
                                        Creature.tryMoveTo(myX, myY);
                                        // At most one member is handled per run, and this return
                                        // also skips the target-skill step below.
                                        return;
                                    }
                                }
                            }
                            break;
                        }
                    }
                }
                Creature target = findTarget();
                boolean hasTarget = false;
                // In named mode a found target is enough. Otherwise hasOtherUnit() must also hold.
                if (mode == intConstants[ALWAYS_TRUE]) {
                    hasTarget = target != null ? intConstants[ALWAYS_TRUE] != ALWAYS_FALSE : intConstants[ALWAYS_FALSE] != ALWAYS_FALSE;
                } else {
                    hasTarget = hasOtherUnit() && target != null ? intConstants[ALWAYS_TRUE] != ALWAYS_FALSE : intConstants[ALWAYS_FALSE] != ALWAYS_FALSE;
                }

                if (autoMode && hasTarget && player.unitType.classId == intConstants[3]) {
                    for (int slot = intConstants[ALWAYS_FALSE]; slot < player.entries.size(); ++slot) {
                        // Takes the first entry that is not running, is of kind table entry 5, and
                        // has a skillId outside the inclusive range from entry 6 to entry 7.
                        if ((icon = (CooldownIcon) player.entries.elementAt(slot)) != null && icon.def != null && !icon.isRunning() && icon.def.kind == intConstants[5] && (icon.def.skillId < intConstants[6] || icon.def.skillId > intConstants[7])) {
                            byte skillId = icon.def.skillId;
                            int myX = player.posX;
                            int myY = player.posY;
                            // The aim point is spawnX/targetY, unless both are zero. In that case
                            // the target's current position is used.
                            int aimX = target.spawnX;
                            int aimY = target.targetY;
                            if (aimX == 0 && aimY == 0) {
                                aimX = target.posX;
                                aimY = target.posY;
                            }

                            // The result of the move decides the label that is later passed to
                            // castSkill.
                            String firstLabel = pickLabel(Creature.tryMoveTo(aimX, aimY), player, aimX, aimY);
                            SessionManager.sleepQuietly(200L);
                            // The point is read again after the 200 ms wait, because the target
                            // may have moved.
                            int castX = target.spawnX;
                            int castY = target.targetY;
                            if (castX == 0 && castY == 0) {
                                castX = target.posX;
                                castY = target.posY;
                            }

                            String secondLabel = pickLabel(Creature.tryMoveTo(castX, castY), player, castX, castY);
                            // The skill is prepared, cast, then its id and a status byte are sent,
                            // in that order.
                            SessionManager.prepareSkill(skillId, player, target, castX, castY);
                            SessionManager.castSkill(icon, player, target, castX, castY, firstLabel, secondLabel);
                            ServerSender.getInstance().sendShortW(skillId);
                            ServerSender.getInstance().sendStatusByte();
                            icon.startTime = System.currentTimeMillis();
                            icon.blinking = intConstants[ALWAYS_TRUE] != ALWAYS_FALSE;
                            player.playEffect(Game.skillEffects[skillId], intConstants[ALWAYS_FALSE]);
                            SessionManager.sleepQuietly(1000L);
                            Creature.tryMoveTo(myX, myY);
                            // At most one skill is cast per run. The player is moved back to the
                            // saved position first.
                            return;
                        }
                    }
                }
                return;
            }
            // Reached only when the player is not on the target map or zone. Table entry 2 is
            // passed for both coordinates.
            travelTo(getMapId(), getZoneId(), intConstants[2], intConstants[2]);
            return;
        }
    }

    /**
     * Returns the literal "" when the move call returned true. Otherwise it returns emptyLabel if
     * the creature already stands at (x, y), else markLabel.
     */
    private static String pickLabel(boolean idle, Creature index, int x, int y) {
        if (opaqueFlag != opaqueFlag) {
        }
        return idle ? "" : (index.posX == x && index.posY == y ? emptyLabel : markLabel);
    }

    /**
     * The last two bytes of blob hold a big-endian 16-bit checksum. Each body byte is XORed with
     * i*13 and one key byte, then another key byte is subtracted. The sum h = h*31 + byte is kept
     * to 16 bits; for example, bytes 1,2 give 1, then 33. A mismatch or a UTF-8 failure returns
     * "".
     */
    private static String decodeString(byte[] blob) {
        if (opaqueFlag != opaqueFlag) {
        }
        int length = blob.length - 2;
        byte[] result = new byte[length];
        int i = 0;
        byte[] key = new byte[]{ };
        while (i < length) {
            result[i] = (byte) (((blob[i] & 255 ^ (i * 13 & 255) ^ key[(i * 7 + 3) & 15] & 255) - (key[i & 15] & 255)) & 255);
            i++;
        }
        long hash = 0L;
        i = 0;
        while (i < length) {
            hash = (hash * 31L + (long) (result[i] & 255)) & 65535L;
            i++;
        }
        int expected = (blob[length] & 255) << 8 | (blob[length + 1] & 255);
        if (hash != (long) expected) {
            return "";
        }
        try {
            return new String(result, 0, length, "UTF-8");
        } catch (Exception ex) {
            return "";
        }
    }

    /**
     * Compares mode with the literal 0, not a table entry. That branch returns the first party
     * member's target, or null for an empty party or a null first member.
     */
    private Creature findTarget() {
        if (opaqueFlag != opaqueFlag) {
        }
        if (mode == 0) {
            if (Game.partyMembers.size() == 0) {
                return null;
            }
            Unit first;
            if ((first = (Unit) Game.partyMembers.firstElement()) != null) {
                return first.target;
            }
            return null;
        } else if (targetName != null && targetName.length() != 0) {
            Creature found;
            // A lookup by name is tried first. If it fails, the party members' targets are
            // searched for an exact name match.
            if ((found = SessionManager.findByName(targetName)) != null) {
                return found;
            }
            int index = intConstants[ALWAYS_FALSE];
            while (index < Game.partyMembers.size()) {
                Unit member;
                if ((member = (Unit) Game.partyMembers.elementAt(index)) != null && member.target != null && member.target.name != null && member.target.name.equals(targetName)) {
                    return member.target;
                }
                ++index;
            }
            return null;
        } else {
            return null;
        }
    }

    /**
     * True only when the task is enabled, the party is not empty, the first member is not null,
     * and its key differs from the player's groundY.
     */
    public boolean hasOtherUnit() {
        if (opaqueFlag != opaqueFlag) {
        }
        if (super.enabled && Game.partyMembers.size() != 0) {
            Unit first;
            if ((first = (Unit) Game.partyMembers.firstElement()) == null) {
                return intConstants[ALWAYS_FALSE] != ALWAYS_FALSE;
            }
            return first.key != Creature.getInstance().groundY ? intConstants[ALWAYS_TRUE] != ALWAYS_FALSE : intConstants[ALWAYS_FALSE] != ALWAYS_FALSE;
        }
        return intConstants[ALWAYS_FALSE] != ALWAYS_FALSE;
    }

    @Override
    public final String toString() {
        if (opaqueFlag != opaqueFlag) {
        }
        // Both flags set gives activeLabel. attacking alone gives attackLabel. Anything else gives
        // idleLabel.
        return autoMode && attacking ? activeLabel : (attacking ? attackLabel : idleLabel);
    }
    private static String activeLabel;
    private static String attackLabel;
    private static String idleLabel;
    private static String markLabel;
    private static String emptyLabel;

    /**
     * Must run before initIntConstants, since it sets tableSource.
     */
    private static void initStrings() {
        if (opaqueFlag != opaqueFlag) {
        }
        emptyLabel = decodeString(new byte[]{  });
        markLabel = decodeString(new byte[]{ 38, -9, -124, -44, -19, 0 });
        activeLabel = decodeString(new byte[]{  });
        attackLabel = decodeString(new byte[]{  });
        idleLabel = decodeString(new byte[]{  });
        tableSource = decodeString(new byte[]{ 126, 0, 50, 31, 64, 114, 113, -77, -78, -69, 109, 13, -13, 123, 118, 45, -82, -48, -62, -59, 112, 34, 33, -64, -67, -54, -8, -102, -58, 104, -101, -31, -34, -96, -110, 55, -105, 8 });
    }
}
