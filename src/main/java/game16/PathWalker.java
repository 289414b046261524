/*
 * Drives the player toward a configured line and cell and, once there, uses at most one command
 * per act call. configure must run first: it resets the task, stores the target line, cell and
 * slot, and sets the moving and follow flags plus the target mode. In act, the follow branch may
 * send an entity's session id after scrolling to a target with no health left. The moving branch
 * may send a weapon index aimed at the unit findTarget returns, and both branches restore the view
 * and return. The static block decodes display texts and the numbers table.
 */
package game16;

public final class PathWalker extends BaseTask {

    /**
     * Name used by findTarget; kept only when the mode equals numbers[1], null otherwise.
     */
    private String targetName;

    /**
     * Time of the last follow-mode send, used to space those sends at least 3000 ms apart.
     */
    private long lastMoveTime;
    private long offsetTime;

    /**
     * findTarget treats mode 0 as using the first entity's target and any other value as a name
     * search.
     */
    private int mode;
    /**
     * Enables the command-use branch in act.
     */
    private boolean moving;
    /**
     * Enables the follow branch in act; together with moving it also picks the toString name.
     */
    private boolean followMode;

    private static String numberData;
    private static int[] numbers;
    private static String followModeName, defaultModeName;
    private static String atTargetText;
    private static String awayFromTargetText;
    private static String fullModeName;
    private static int guard;

    static {
        initStrings();
        initNumbers();
    }

    public PathWalker() {
        // The numbers table is already filled here, since the static block runs before any
        // instance is built.
        mode = numbers[0];
        targetName = null;
        lastMoveTime = 0;
        offsetTime = 0;
    }

    public final void configure(int targetLine, int targetCell, boolean primary, boolean secondary) {
        if (guard != guard) {
            int dummy = guard;
        }
        // The short form passes numbers[0] as the mode and a null name, so targetName ends up
        // null.
        configure(targetLine, targetCell, primary, secondary, numbers[0], null);
    }

    public final void configure(int targetLine, int targetCell, boolean primary, boolean secondary, int mode, String targetName) {
        if (guard != guard) {
            int dummy = guard;
        }
        super.reset();
        super.lineCount = targetLine;
        super.cellWidth = targetCell;
        // The slot is resolved from the target line, so it must follow the assignment above.
        super.slotIndex = Config.resolveSlot(super.lineCount);
        this.moving = primary;
        this.followMode = secondary;
        // Any mode other than numbers[1] is folded into numbers[0], so only two modes reach
        // findTarget.
        this.mode = (mode == numbers[1] ? numbers[1] : numbers[0]);
        this.targetName = (this.mode == numbers[1] && targetName != null) ? targetName : null;
        super.contested = numbers[1] != 0;
    }

    // Packs every four chars of the encoded text into one int.
    private static void initNumbers() {
        if (guard != guard) {
            int dummy = guard;
        }
        String s = numberData;
        int n = s.length() / 4;
        numbers = new int[n];
        for (int i = 0; i < n; i++) {
            numbers[i] = (s.charAt(i * 4) << 24)
                    | (s.charAt(i * 4 + 1) << 16)
                    | (s.charAt(i * 4 + 2) << 8)
                    | s.charAt(i * 4 + 3);
        }
    }

    private static void initStrings() {
        if (guard != guard) {
            int dummy = guard;
        }
        atTargetText = decode(new byte[0]);
        byte[] encoded = new byte[6];
        encoded[0] = 38;
        encoded[1] = ((byte) 247);
        encoded[2] = ((byte) 132);
        encoded[3] = ((byte) 212);
        encoded[4] = ((byte) 237);
        awayFromTargetText = decode(encoded);
        fullModeName = decode(new byte[0]);
        followModeName = decode(new byte[0]);
        defaultModeName = decode(new byte[0]);
        byte[] encodedNumbers = new byte[38];
        encodedNumbers[0] = 126;
        encodedNumbers[2] = 50;
        encodedNumbers[3] = 31;
        encodedNumbers[4] = 64;
        encodedNumbers[5] = 114;
        encodedNumbers[6] = 113;
        encodedNumbers[7] = ((byte) (-77));
        encodedNumbers[8] = ((byte) (-78));
        encodedNumbers[9] = ((byte) (-69));
        encodedNumbers[10] = 109;
        encodedNumbers[11] = 13;
        encodedNumbers[12] = ((byte) (-13));
        encodedNumbers[13] = 123;
        encodedNumbers[14] = 118;
        encodedNumbers[15] = 45;
        encodedNumbers[16] = ((byte) (-82));
        encodedNumbers[17] = ((byte) (-48));
        encodedNumbers[18] = ((byte) (-62));
        encodedNumbers[19] = ((byte) (-59));
        encodedNumbers[20] = 112;
        encodedNumbers[21] = 34;
        encodedNumbers[22] = 33;
        encodedNumbers[23] = ((byte) (-64));
        encodedNumbers[24] = ((byte) (-67));
        encodedNumbers[25] = ((byte) (-54));
        encodedNumbers[26] = ((byte) (-8));
        encodedNumbers[27] = ((byte) (-102));
        encodedNumbers[28] = ((byte) (-58));
        encodedNumbers[29] = 104;
        encodedNumbers[30] = ((byte) (-101));
        encodedNumbers[31] = ((byte) (-31));
        encodedNumbers[32] = ((byte) (-34));
        encodedNumbers[33] = ((byte) (-96));
        encodedNumbers[34] = ((byte) (-110));
        encodedNumbers[35] = 55;
        encodedNumbers[36] = ((byte) (-105));
        encodedNumbers[37] = 8;
        numberData = decode(encodedNumbers);
    }

    @Override
    public final void act() {
        if (guard != guard) {
            int dummy = guard;
        }
        GameCore.onNoop();
        GameCore.onEntry(Unit.create());
        Unit player = Unit.create();
        // Nothing happens until the player and its unit type exist; the checks below read
        // unitType.unitKind.
        if (player == null || player.unitType == null) {
            return;
        }
        boolean debugOn = GameCore.debugOn;
        if (isBlocked(player)) {
            finish(numbers[1] != 0);
            return;
        }
        // The task acts here only when state() equals Config.homeState and the task is idle or its
        // owner matches Config.profileId; otherwise it falls to the travelTo at the end.
        if (state() == Config.homeState && (this.isIdle() || ownerId() == Config.profileId)) {
            GameLoop.refreshIfStale();

            Unit self = player;
            // The follow branch needs followMode, more than numbers[1] entities and a player of
            // kind numbers[3]; only the first command whose zone kind is numbers[4] is considered.
            if (followMode && Game.entities.size() > numbers[1] && self.unitType.unitKind == numbers[3]) {
                for (int j = numbers[0]; j < self.commands.size(); j++) {
                    Unit2 m = (Unit2) self.commands.elementAt(j);
                    if (m != null && m.zone != null && m.zone.zoneKind == numbers[4]) {
                        // At most one follow attempt per 3000 ms; lastMoveTime is updated only
                        // when the send actually happens.
                        if (System.currentTimeMillis() - lastMoveTime > 3000L) {
                            for (int k = numbers[0]; k < Game.entities.size(); k++) {
                                Entity2 ent = (Entity2) Game.entities.elementAt(k);
                                // Skips entities in the player's own group and any whose target is
                                // missing or still has health above zero.
                                if (ent == null || ent.sessionId == self.groupId
                                        || ent.target == null || ent.target.healthCurrent > 0) {
                                    continue;
                                }
                                // Only the first qualifying entity is tried: the view moves to it,
                                // waits 500 ms, sends if that spot is blocked, then scrolls back
                                // and returns.
                                final Unit victim = ent.target;
                                int oldScrollX = self.posX;
                                int oldScrollY = self.posY;
                                Unit.scrollTo(victim.posX, victim.posY);
                                GameCore.sleepMillis(500L);
                                if (isBlocked(victim)) {
                                    lastMoveTime = System.currentTimeMillis();
                                    PacketSender.getInstance().sendIntAn(ent.sessionId);

                                    m.lastUsedTime = System.currentTimeMillis();
                                    m.flashing = (numbers[1] != 0);

                                    self.attachTo(Game.weaponInfo[m.zone.weaponIndex], numbers[0]);
                                    GameCore.sleepMillis(1000L);
                                }

                                Unit.scrollTo(oldScrollX, oldScrollY);
                                return;
                            }
                        }
                        // Reached when the 3000 ms gap has not passed or no entity qualified;
                        // leaves the command loop and goes on to the target branch.
                        break;
                    }
                }
            }
            Unit target = findTarget();
            // In mode numbers[1] any found target counts; in the other mode the target must also
            // pass isContested.
            int contested = (this.mode == numbers[1] ? (target != null ? numbers[1] : numbers[0]) : (this.isContested() && target != null ? numbers[1] : numbers[0]));
            if (this.moving && contested != 0 && self.unitType.unitKind == numbers[3]) {
                for (int i = numbers[0]; i < self.commands.size(); i++) {
                    Unit2 m = (Unit2) self.commands.elementAt(i);
                    // Picks the first command not cooling down whose zone kind is numbers[5] and
                    // whose weapon index lies outside numbers[6]..numbers[7].
                    if (m != null && m.zone != null && !m.isCoolingDown() && (m.zone.zoneKind == numbers[5] && (m.zone.weaponIndex < numbers[6] || m.zone.weaponIndex > numbers[7]))) {
                        byte weaponIndex = m.zone.weaponIndex;
                        int savedX = self.posX;
                        int savedY = self.posY;
                        // Use the target's rally point, or its position when none is set.
                        int tx = target.cooldown;
                        int ty = target.rallyY;
                        if (tx == 0 && ty == 0) {
                            tx = target.posX;
                            ty = target.posY;
                        }
                        boolean safe1 = Unit.scrollTo(tx, ty);
                        // Each scroll result feeds describeTarget, which yields a note only when
                        // the scroll reports false.
                        String firstNote = describeTarget(safe1, self, tx, ty);
                        GameCore.sleepMillis(200L);
                        // Target coordinates are read again after the 200 ms pause, so the second
                        // scroll and both events use the latest values.
                        tx = target.cooldown;
                        ty = target.rallyY;
                        if (tx == 0 && ty == 0) {
                            tx = target.posX;
                            ty = target.posY;
                        }
                        boolean safe2 = Unit.scrollTo(tx, ty);
                        String secondNote = describeTarget(safe2, self, tx, ty);
                        GameCore.onEntryEvent(weaponIndex, self, target, tx, ty);
                        GameCore.onPairEvent(m, self, target, tx, ty, firstNote, secondNote);

                        // Sends the weapon index and board state, then stamps lastUsedTime with
                        // the current time.
                        PacketSender.getInstance().sendShortW(weaponIndex);
                        PacketSender.getInstance().sendBoardState();

                        m.lastUsedTime = System.currentTimeMillis();
                        m.flashing = (numbers[1] != 0);

                        self.attachTo(Game.weaponInfo[weaponIndex], numbers[0]);
                        GameCore.sleepMillis(1000L);

                        // The view returns to the position saved before the first scroll, and the
                        // call ends after one command.
                        Unit.scrollTo(savedX, savedY);
                        return;
                    }
                }
            }
            return;
        }
        // Not in place yet, so the task travels toward the state and owner, passing numbers[2]
        // twice.
        travelTo(state(), ownerId(), numbers[2], numbers[2]);
    }

    private static String describeTarget(boolean visible, Unit almostPlayer, int x, int y) {
        if (guard != guard) {
            int dummy = guard;
        }
        // Returns an empty note when the scroll succeeded; otherwise it returns one of two texts,
        // depending on whether the player sits exactly on (x, y).
        if (visible) {
            return "";
        }
        return (almostPlayer.posX == x && almostPlayer.posY == y) ? atTargetText : awayFromTargetText;
    }

    // The last two bytes hold a checksum; a mismatch yields an empty string.
    private static String decode(byte[] b) {
        if (guard != guard) {
            int dummy = guard;
        }
        // Input is the payload followed by a two-byte big-endian checksum; output bytes 1 and 2
        // hash to 1 and then 1*31+2 = 33, so they match a trailer of 0x00, 0x21.
        int len = b.length - 2;
        byte[] out = new byte[len];
        byte[] key = {};
        for (int i = 0; i < len; i++) {
            out[i] = (byte) (((b[i] & 0xff) ^ ((i * 13) & 0xff) ^ (key[(i * 7 + 3) & 0x0f] & 0xff)) - (key[i & 0x0f] & 0xff) & 0xff);
        }
        int chk = 0;
        for (int i = 0; i < len; i++) {
            chk = (chk * 31 + (out[i] & 0xff)) & 0xffff;
        }
        int expected = ((b[len] & 0xff) << 8) | (b[len + 1] & 0xff);
        if (chk != expected) {
            return "";
        }
        try {
            return new String(out, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private Unit findTarget() {
        if (guard != guard) {
            int dummy = guard;
        }
        // Mode 0 takes the target of the first entity, or null when the list is empty or its head
        // is null.
        if (mode == 0) {
            if (Game.entities.size() == 0) {
                return null;
            }
            Entity2 top = (Entity2) Game.entities.firstElement();
            if (top != null) {
                return top.target;
            }
            return null;
        }
        // Any other mode searches by name: GameCore.findByName first, then the label of each
        // entity's target; a null or empty name gives null.
        if (targetName != null && targetName.length() != 0) {
            Unit found = GameCore.findByName(targetName);
            if (found != null) {
                return found;
            }
            for (int i = numbers[0]; i < Game.entities.size(); i++) {
                Entity2 ent = (Entity2) Game.entities.elementAt(i);
                if (ent != null && ent.target != null && ent.target.label != null && ent.target.label.equals(targetName)) {
                    return ent.target;
                }
            }
            return null;
        }
        return null;
    }

    public boolean isContested() {
        if (guard != guard) {
            int dummy = guard;
        }
        // Returns numbers[1] != 0 only when the contested flag is set, the entity list is
        // non-empty and its head is non-null and belongs to a group other than the player's; every
        // other path returns numbers[0] != 0.
        if (!super.contested) {
            return numbers[0] != 0;
        }
        if (Game.entities.size() == 0) {
            return numbers[0] != 0;
        }
        Entity2 top = (Entity2) Game.entities.firstElement();
        if (top == null || top.sessionId == Unit.create().groupId) {
            return numbers[0] != 0;
        }
        return numbers[1] != 0;
    }

    @Override
    public final String toString() {
        if (guard != guard) {
            int dummy = guard;
        }
        // Three names: both flags set, follow only, and everything else, including moving without
        // follow.
        if (moving && followMode) {
            return fullModeName;
        } else if (followMode) {
            return followModeName;
        } else {
            return defaultModeName;
        }
    }
}
