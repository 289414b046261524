/*
 * Runs one automated combat step on each call of run. The static block decodes labels and a packed
 * integer table once, and every numeric constant in the logic is read from that table. start
 * stores the level, lives, attack and path flags, mode and optional target name for later calls.
 * Each run then does one of these: ends the task on death, travels to the stored level and
 * profile, uses a buff on a defeated unit's position, or moves to the target, fires one ability
 * and walks back. toString picks a label from the two flags.
 */
package game6;

public final class AutoRoute extends Task {
    private static int guard;

    private static String labelDefault;
    private static String labelOpen;
    private static String labelMatched;
    private static String labelAttacking;
    private static String labelPaused;

    /**
     * Holds the decoded text that initIntTable packs into ints; it is only read during static
     * setup.
     */
    private static String encodedTable;
    /**
     * Constants read by index everywhere below; entries 0 and 1 serve both as the two mode values
     * and, compared with zero, as false and true.
     */
    private static int[] intTable;

    private boolean autoPath;
    private boolean attackEnabled;

    /**
     * Reading intTable in a field initializer works because the static block has finished before
     * any constructor can run.
     */
    private int mode = intTable[0];
    private String targetName;

    /**
     * Time of the last buff use on a defeated unit's position; run waits until more than 3000 ms
     * have passed since then before trying again.
     */
    private long lastMoveTime;
    private long lastCheckTime;

    static {
        // initStrings must run first because initIntTable reads encodedTable, which only
        // initStrings sets.
        initStrings();
        initIntTable();
    }

    public AutoRoute() {
        targetName = null;
        lastMoveTime = 0;
        lastCheckTime = 0;
    }

    // Packs every four chars of the decoded table into one int.
    private static void initIntTable() {
        if (guard != guard) {
            int expr = guard;
        }

        String encoded = encodedTable;
        // Integer division drops one to three trailing chars; a 10-char string yields two ints
        // built from chars 0 to 7.
        int count = encoded.length() / 4;
        intTable = new int[count];

        for (int index = 0; index < count; index++) {
            // Chars fill the bytes from high to low without masking; chars 0, 0, 1, 2 give 1 << 8
            // | 2 = 258.
            intTable[index] = encoded.charAt(index * 4) << 24
                    | encoded.charAt(index * 4 + 1) << 16
                    | encoded.charAt(index * 4 + 2) << 8
                    | encoded.charAt(index * 4 + 3);
        }
    }

    private static void initStrings() {
        if (guard != guard) {
            int expr = guard;
        }

        // Each array passes through decodeString, so its final two bytes must hold the checksum of
        // the decoded text; a failing check leaves that field as an empty string.
        byte[] encoded;
        encoded = new byte[]{};
        labelMatched = decodeString(encoded);

        encoded = new byte[]{38, -9, -124, -44, -19, 0};
        labelOpen = decodeString(encoded);

        encoded = new byte[]{};
        labelAttacking = decodeString(encoded);

        encoded = new byte[]{};
        labelPaused = decodeString(encoded);

        encoded = new byte[]{};
        labelDefault = decodeString(encoded);

        encoded = new byte[]{126, 0, 50, 31, 64, 114, 113, -77, -78, -69, 109, 13, -13, 123, 118, 45, -82, -48, -62, -59, 112, 34, 33, -64, -67, -54, -8, -102, -58, 104, -101, -31, -34, -96, -110, 55, -105, 8};
        encodedTable = decodeString(encoded);
    }

    // The last two input bytes carry a checksum of the decoded text.
    private static String decodeString(byte[] input) {
        if (guard != guard) {
            int expr = guard;
        }

        // The last two bytes are the stored checksum, so only the bytes before them are decoded.
        int length = input.length - 2;

        byte[] decoded = new byte[length];
        byte[] mask = new byte[]{};

        for (int index = 0; index < length; index++) {
            // Each byte is XORed with the low byte of index*13 and with mask slot (index*7+3) mod
            // 16, then has mask slot index mod 16 subtracted, keeping 8 bits; at index 2 the
            // position key is 26 and the slots used are 1 and 2.
            decoded[index] = (byte) ((((input[index] & 0xFF) ^ ((index * 13) & 0xFF)) ^ (mask[(index * 7 + 3) & 0x0F] & 0xFF)) - (mask[index & 0x0F] & 0xFF) & 0xFF);
        }

        int checksum = 0;

        for (int index = 0; index < length; index++) {
            // Rolling hash times 31, kept to 16 bits; decoded bytes 1 then 2 give 0*31+1 = 1, then
            // 1*31+2 = 33.
            checksum = checksum * 31 + (decoded[index] & 0xFF) & 0xFFFF;
        }

        // The stored checksum is big-endian: the first trailing byte is the high half.
        int expected = ((input[length] & 0xFF) << 8) | (input[length + 1] & 0xFF);

        // A mismatch yields an empty string instead of an exception, so callers get "" for a bad
        // entry.
        if (checksum != expected) return "";

        try {
            // Every Java platform must support UTF-8, so the catch only covers the declared
            // exception.
            return new String(decoded, 0, length, "UTF-8");
        } catch (Exception ignored) {
            return "";
        }
    }

    public final void start(int difficulty, int lives, boolean attack, boolean path) {
        if (guard != guard) {
            int expr = guard;
        }

        // The short form picks the mode in intTable[0] and no target name.
        start(difficulty, lives, attack, path, intTable[0], null);
    }

    public final void start(int difficulty, int lives, boolean attack, boolean path, int mode, String targetName) {
        if (guard != guard) {
            int expr = guard;
        }

        // Inherited task state is cleared before the new difficulty, lives and map id are written
        // into the inherited fields.
        super.reset();
        this.difficulty = difficulty;
        this.lives = lives;
        this.mapId = Game.getMap(difficulty);
        this.attackEnabled = attack;
        this.autoPath = path;
        // Any mode other than intTable[1] collapses to intTable[0], so only two modes remain after
        // start.
        this.mode = (mode == intTable[1]) ? intTable[1] : intTable[0];
        // A name is kept only in mode intTable[1] and only when given; otherwise the field becomes
        // null.
        this.targetName = (this.mode == intTable[1] && targetName != null)
                ? targetName : null;
        // searchAll becomes true exactly when intTable[1] is non-zero; hasAliveTarget reports no
        // target while it is false.
        super.searchAll = intTable[1] != 0;
    }

    @Override
    public final void run() {
        if (guard != guard) {
            int expr = guard;
        }

        // The session is reset and the current unit selected at the start of every run, before the
        // null check below.
        SessionManager.onReset();
        SessionManager.onSelect(Unit.getInstance());

        Unit player = Unit.getInstance();
        // Without a player or its stats, this run does nothing.
        if (player == null || player.stats == null) return;

        boolean cleanup = SessionManager.errorFlag;

        // A dead player ends the task, passing intTable[1] != 0 to finish.
        if (isDead(player)) {
            finish(intTable[1] != 0);
            return;
        }

        // Travel is requested when the level type differs, or when the player cannot act and the
        // profile differs; this run ends after the request.
        if (getLevelType() != Game.levelType || (!canAct() && getProfileId() != Game.profileId)) {
            travelTo(getLevelType(), getProfileId(),
                    intTable[2], intTable[2]);
            return;
        }

        GameController.refreshPeriodically();
        Unit self = player;

        // The branch needs autoPath, more unit entries than intTable[1], and a player whose stats
        // kind equals intTable[3].
        if (autoPath && Resources.units.size() > intTable[1]
                && self.stats.kind == intTable[3]) {

            for (int index = intTable[0]; index < self.buffs.size(); index++) {
                Cooldown c = (Cooldown) self.buffs.elementAt(index);

                if (c != null && c.level != null
                        && c.level.type == intTable[4]) {

                    // Only the first buff whose level type is intTable[4] is considered; the break
                    // below stops the buff scan whether or not a move happened.
                    if (System.currentTimeMillis() - lastMoveTime > 3000) {

                        for (int j = intTable[0];
                             j < Resources.units.size(); j++) {

                            Unit2 cs = (Unit2) Resources.units.elementAt(j);

                            // Own entries, entries without a target, and targets with health above
                            // zero are skipped, so only a target at zero or less health is
                            // visited.
                            if (cs == null || cs.unitId == self.clientId
                                    || cs.target == null
                                    || cs.target.health > 0) continue;

                            // The start position is saved so the player can be moved back after
                            // acting.
                            int ox = self.posX;
                            int oy = self.posY;

                            Unit target = cs.target;
                            Unit.moveTo(target.posX, target.posY);
                            // After the move, the code waits 500 ms before checking whether the
                            // target counts as dead.
                            SessionManager.sleepQuietly(500);

                            // On success, it records the move time, sends the entry's unit id,
                            // restarts the buff timer with blinking on, uses the ability in the
                            // buff's slot and waits a second.
                            if (isDead(target)) {
                                lastMoveTime =
                                        System.currentTimeMillis();

                                NetSender.instance()
                                        .sendUnitId(cs.unitId);

                                c.startTime =
                                        System.currentTimeMillis();
                                c.blinking = intTable[1] != 0;

                                self.useAbility(
                                        Resources.abilities[c.level.slot],
                                        intTable[0]);

                                SessionManager.sleepQuietly(1000);
                            }

                            // The player returns to the start and run ends after the first
                            // candidate, so at most one is tried per call.
                            Unit.moveTo(ox, oy);
                            return;
                        }
                    }
                    break;
                }
            }
        }

        Unit targetUnit = findTarget();

        // In mode intTable[1] any found target means combat; in the other mode hasAliveTarget must
        // also hold. Both branches need targetUnit non-null, so the loop below can dereference it.
        int inCombat = mode == intTable[1]
                ? (targetUnit != null ? intTable[1] : intTable[0])
                : (hasAliveTarget() && targetUnit != null ? intTable[1] : intTable[0]);

        if (attackEnabled && inCombat != 0
                && self.stats.kind == intTable[3]) {

            for (int i = intTable[0]; i < self.buffs.size(); i++) {
                Cooldown c = (Cooldown) self.buffs.elementAt(i);

                // Missing buffs and buffs still cooling down are skipped.
                if (c == null || c.level == null
                        || c.isCoolingDown()) continue;

                // Only level type intTable[5] is used, and slots from intTable[6] to intTable[7]
                // inclusive are excluded.
                if (c.level.type != intTable[5]) continue;

                if (c.level.slot >= intTable[6]
                        && c.level.slot <= intTable[7]) continue;

                byte slot = c.level.slot;

                int ox = self.posX;
                int oy = self.posY;

                // hitPoints and moveRemainder serve as the aim point; only when both are zero does
                // it fall back to posX and posY. A pair of 0 and 5 is used as is.
                int tx = targetUnit.hitPoints;
                int ty = targetUnit.moveRemainder;

                if (tx == 0 && ty == 0) {
                    tx = targetUnit.posX;
                    ty = targetUnit.posY;
                }

                boolean inMove = Unit.moveTo(tx, ty);
                String labelBefore = pickLabel(inMove, self, tx, ty);

                // The aim point is read again after 200 ms so the second move, the labels and the
                // sent event use the newer values.
                SessionManager.sleepQuietly(200);

                tx = targetUnit.hitPoints;
                ty = targetUnit.moveRemainder;

                if (tx == 0 && ty == 0) {
                    tx = targetUnit.posX;
                    ty = targetUnit.posY;
                }

                inMove = Unit.moveTo(tx, ty);
                String labelAfter = pickLabel(inMove, self, tx, ty);

                // Both session hooks get the second aim point, and handleEvent also gets the
                // labels from before and after the wait.
                SessionManager.onUpdate(slot, self,
                        targetUnit, tx, ty);
                SessionManager.handleEvent(c, self,
                        targetUnit, tx, ty,
                        labelBefore, labelAfter);

                NetSender.instance().sendAbility(slot);
                NetSender.instance().sendFlush();

                // The local cooldown start and blink flag are set only after the ability has been
                // sent and flushed.
                c.startTime = System.currentTimeMillis();
                c.blinking = intTable[1] != 0;

                self.useAbility(Resources.abilities[slot],
                        intTable[0]);

                SessionManager.sleepQuietly(1000);

                // Walking back and returning ends the loop, so at most one ability fires per run.
                Unit.moveTo(ox, oy);
                return;
            }
        }
    }

    private static String pickLabel(boolean inMove,
                                    Unit self,
                                    int tx,
                                    int ty) {
        if (guard != guard) {
            int expr = guard;
        }

        // A move in progress yields an empty label; otherwise the label shows whether the player
        // already stands on the aim point.
        if (inMove) return "";

        return (self.posX == tx && self.posY == ty)
                ? labelMatched
                : labelOpen;
    }

    private Unit findTarget() {
        if (guard != guard) {
            int expr = guard;
        }

        // Mode is compared with literal 0 here: the first unit entry's target is returned, or null
        // when the list is empty.
        if (mode == 0) {
            if (Resources.units.size() == 0) return null;

            Unit2 cs = (Unit2) Resources.units.firstElement();
            return cs != null ? cs.target : null;
        }

        // In the other mode, an empty or null name gives no target; otherwise a lookup by name
        // runs first, then a scan comparing each entry's target label.
        if (targetName == null || targetName.length() == 0) return null;

        Unit m = SessionManager.findByName(targetName);
        if (m != null) return m;

        for (int i = intTable[0];
             i < Resources.units.size(); i++) {

            Unit2 cs = (Unit2) Resources.units.elementAt(i);

            if (cs != null && cs.target != null
                    && cs.target.label != null
                    && cs.target.label.equals(targetName)) {
                return cs.target;
            }
        }

        return null;
    }

    @Override
    public final String toString() {
        if (guard != guard) {
            int expr = guard;
        }

        // Both flags give labelAttacking, autoPath alone gives labelPaused, and anything else
        // gives labelDefault.
        if (attackEnabled && autoPath) {
            return labelAttacking;
        }

        return autoPath ? labelPaused : labelDefault;
    }

    public boolean hasAliveTarget() {
        if (guard != guard) {
            int expr = guard;
        }

        // With searchAll off or no unit entries the answer is intTable[0] != 0. Otherwise only the
        // first entry counts, and it must exist and not belong to the player's client id.
        if (!super.searchAll) return intTable[0] != 0;
        if (Resources.units.size() == 0) return intTable[0] != 0;

        Unit2 cs = (Unit2) Resources.units.firstElement();

        return (cs == null || cs.unitId == Unit.getInstance().clientId)
                ? intTable[0] != 0 : intTable[1] != 0;
    }
}
