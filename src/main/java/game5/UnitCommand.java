/*
 * A task that offers slots from the player's activeSlots to a unit found by name. update walks to
 * that unit or sends it an invite; once GameState reports an exchange open, it offers a batch of
 * matching slots, waits for the other side and nulls the offered entries in activeSlots. index
 * holds either a single type id or params[0], which accepts any unmarked slot. reportAndReset
 * writes the outcome into Settings fields, and most finishing paths clear GameLoop.currentTask,
 * which ends the task.
 */
package game5;

public class UnitCommand
    extends BaseTask {
    private String name;
    /**
     * Either a type id to match or params[0], meaning any unmarked slot; toString and update both
     * branch on this.
     */
    private int index;
    private static String namePrefix;
    private static int[] params;
    /**
     * Time of the last exchange that closed in time on the player-controlled path; zero until
     * then.
     */
    private long lastRetryTime = 0L;
    /**
     * Keeps invites to the partner at least 500 ms apart.
     */
    private long lastAttackTime;

    private static String tableSource;
    private static String indexPrefix;
    private static String failMsg;
    private static String retryMsg;
    private static String waitFailMsg;
    private static String noneMsg;

    static { initStrings(); initParams(); }

    public UnitCommand(String units, int minUnits) {
        super.reset();
        this.name = units;
        this.index = minUnits;
    }

    /**
     * Without a type id, index is params[0], so every unmarked slot qualifies.
     */
    public UnitCommand(String maxUnits) {
        super.reset();
        this.name = maxUnits;
        this.index = params[0];
    }

    @Override
    public String toString() {
        // A type id shows as indexPrefix, the id, a slash and the name; otherwise as namePrefix
        // and the name.
        return index != params[0] ? (new StringBuilder(indexPrefix)).append(index).append("/")
            .append(name).toString() : (new StringBuilder(namePrefix)).append(name).toString();
    }

    private static void initStrings() {
        retryMsg = decryptText(new byte[] {});
        waitFailMsg = decryptText(new byte[] {});
        failMsg = decryptText(new byte[] {});
        noneMsg = decryptText(new byte[] {});
        namePrefix = decryptText(new byte[] {});
        indexPrefix = decryptText(new byte[] {});
        tableSource = decryptText(new byte[] {});
    }

    /**
     * Counts non-null entries from index params[1], with the total starting at params[1]; a null
     * array returns params[1].
     */
    private int countUnits(Slot2[] units) {
        int count = params[1];
        if (units == null) {
            return params[1];
        }
        for (int k = params[1]; k < units.length; k++) {
            if (units[k] != null) {
                ++count;
            }
        }
        return count;
    }

    /**
     * Fills a fresh array of params[3] entries in slot order from index params[1], skipping marked
     * slots and, unless id is params[0], slots of another type; once maxCount reaches zero it adds
     * nothing more but keeps scanning. update passes at most params[3] as maxCount.
     */
    public Slot2[] findUnits(int maxCount, int id) {
        Slot2 units[] = Unit.getInstance().activeSlots;
        int k;
        Slot2 result[] = new Slot2[params[3]];

        int count = params[1];
        for (k = params[1]; k < units.length; k++) {
            if (units[k] != null
                && !units[k].marked
                && maxCount > 0
                && (id == params[0] || units[k].def.typeId == id)) {
                result[count++] = units[k];
                --maxCount;
            }
        }
        return result;
    }

    /**
     * Returns params[2] != 0 when the owner is a TravelTask and index names a type, else params[1]
     * != 0.
     */
    private boolean isPlayerControlled() {
        if (this.owner instanceof TravelTask && this.index != params[0]) {
            return params[2] != 0;
        } else {
            return params[1] != 0;
        }
    }

    // Decodes a string whose last two bytes hold a checksum; returns "" on mismatch
    private static String decryptText(byte[] enc) {
        int len = enc.length - 2;
        byte dec[] = new byte[len];
        byte key[] = {};

        for (int k = 0; k < len; k++) {
            dec[k] = (byte) (((enc[k] & 0xFF) ^ (k * 13 & 0xFF) ^ (key[(k * 7 + 3) & 0xF] & 0xFF))
                - (key[k & 0xF] & 0xFF));
        }
        int m;
        int chk = 0;

        for (m = 0; m < len; m++) {
            chk = (chk * 31 + (dec[m] & 0xFF)) & 0xFFFF;
        }
        int expected = ((enc[len] & 0xFF) << 8) | (enc[len + 1] & 0xFF);
        if (chk != expected) {
            return "";
        }
        try {
            return new String(dec, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    // Unpacks the table string into ints, four chars per value
    private static void initParams() {
        String str = tableSource;
        int len = str.length() / 4;
        params = new int[len];
        for (int k = 0; k < len; k++) {
            params[k] = (int) str.charAt(k * 4) << 24 | (int) str.charAt(k * 4 + 1) << 16
                | (int) str.charAt(k * 4 + 2) << 8 | (int) str.charAt(k * 4 + 3);
        }
    }

    /**
     * Returns as soon as one unmarked slot is found; reports the params[1] flag when none is
     * found.
     */
    private boolean hasIdleUnit() {
        Slot2[] units = Unit.getInstance().activeSlots;
        for (int k = params[1]; k < units.length; k++) {
            if (units[k] != null && !units[k].marked) {
                return params[2] != 0;
            }
        }
        return params[1] != 0;
    }

    /**
     * Does nothing unless isPlayerControlled; otherwise stores index and val in Settings, then
     * either sets defaultSpeed to params[1] or adds params[2] to it and subtracts params[2] from a
     * positive minTick.
     */
    private void reportAndReset(boolean limOnly, String msg, int val) {
        if (!isPlayerControlled())
            return;
        Settings.minSpeed = this.index;
        Settings.maxSpeed = val;
        if (limOnly) {
            Settings.defaultSpeed = params[1];
        } else {
            Settings.defaultSpeed += params[2];
            if (Settings.minTick > 0) {
                Settings.minTick -= params[2];
            }
        }
    }

    private int countUnitsOfType(int id) {
        int count;
        Slot2 units[] = Unit.getInstance().activeSlots;
        int k;
        Slot2 slot;

        count = params[1];
        for (k = params[1]; k < units.length; k++) {
            if ((slot = units[k]) != null && !slot.marked
                && slot.def.typeId == id) {
                // Stackable slots add their score, so one stack with score 5 counts as 5, while
                // each other matching slot counts as 1.
                if (slot.def.stackable)
                    count += slot.score;
                else
                    ++count;
            }
        }
        return count;
    }

    private int countAllUnits() {
        int count;
        int k;
        Slot2 units[] = Unit.getInstance().activeSlots;
        count = params[1];

        for (k = params[1]; k < units.length; k++) {
            if (units[k] != null && !units[k].marked) {
                ++count;
            }
        }
        return count;
    }

    @Override
    protected void update() {
        boolean playerCtrl;
        boolean hasUnits;
        playerCtrl = isPlayerControlled();
        // With a type id, units exist when countUnitsOfType is positive; otherwise hasIdleUnit
        // decides.
        hasUnits = this.index != params[0] ?
            countUnitsOfType(this.index) > 0 ? params[2] != 0 : params[1] != 0
            : hasIdleUnit();

        if (isDead(Unit.getInstance()))
            handleDeath(params[1] != 0);
        else if (!hasUnits) {
            GameLoop.logMessage(noneMsg);
            GameLoop.currentTask = null;
        } else {
            Slot2 units[] = new Slot2[params[3]];
            Unit p;
            int count;
            int c;
            // The partner is looked up by name on each pass; within params[4] on both axes it gets
            // an invite, otherwise the player scrolls toward it.
            if ((p = SessionManager.findMidletByName(this.name)) != null) {
                if (Math.abs(p.posX - Unit.getInstance().posX) <= params[4]
                    && Math.abs(p.posY - Unit.getInstance().posY) <= params[4]) {
                    if (System.currentTimeMillis() - lastAttackTime >= 500L
                        && (lastRetryTime == 0L || System.currentTimeMillis() - lastRetryTime >= 0L)) {
                        PacketSender.getInstance().sendInviteUnit(p.gridRow);
                        lastAttackTime = System.currentTimeMillis();
                    }
                } else {
                    Unit.scrollTo(p.posX, p.posY);
                }
            }

            if (GameState.exchangeOpen) {
                count = this.index == params[0] ? countAllUnits() : countUnitsOfType(this.index);
                // Caps the batch at params[3], the size of the offer array; e.g. 7 matching units
                // with a cap of 5 offer 5.
                int attempt = count >= params[3] ? params[3] : count;

                GameState.getInstance().selectionMode = params[1];
                units = findUnits(attempt, this.index);
                // With nothing to offer, a player-controlled task ends; any other task returns and
                // tries again on the next update.
                if ((c = countUnits(units)) <= 0) {
                    if (playerCtrl)
                        GameLoop.currentTask = null;
                    return;
                }
                GameState.offeredSlots = units;
                PacketSender.getInstance().sendMultiItems(params[1], GameState.offeredSlots);
                GameState.getInstance().exchangeState = params[2];
                long start = System.currentTimeMillis();

                // Gives the exchange 300 ms, polled every 100 ms; if it closes in that time, the
                // result is recorded with retryMsg and the task ends.
                while (System.currentTimeMillis() - start < 300L) {
                    SessionManager.sleepMillis(100L);
                    if (!GameState.exchangeOpen) {
                        if (playerCtrl)
                            reportAndReset(retryMsg, c, params[1] != 0);
                        return;
                    }
                }

                // After the short wait the request is cancelled and exchangeState is set again,
                // before either branch below.
                PacketSender.getInstance().sendRequestCancel();
                GameState.getInstance().exchangeState = params[2];

                // Not player-controlled: offered slots are dropped from activeSlots at once, using
                // each slot's count field as the index.
                if (!playerCtrl) {
                    for (int k = params[1]; k < params[3]; k++) {
                        if (units[k] != null) {
                            int type = units[k].count;
                            Unit.getInstance().activeSlots[type] = null;
                        }
                    }
                }

                if (playerCtrl) {
                    long start2 = System.currentTimeMillis();

                    // wait up to 15 seconds for the exchange to close
                    while (GameState.exchangeOpen && System.currentTimeMillis() - start2 < 15000L)
                        SessionManager.sleepMillis(200L);

                    // Still open after 15 s: the result is recorded, the exchange is closed when
                    // params[2] is set, and the task ends with activeSlots unchanged.
                    if (GameState.exchangeOpen) {
                        reportAndReset(waitFailMsg, c, params[2] != 0);
                        return;
                    }
                    for (int k = params[1]; k < params[3]; k++) {
                        if (units[k] != null) {
                            int type = units[k].count;
                            Unit.getInstance().activeSlots[type] = null;
                        }
                    }
                    // Exchange closed in time: offered slots are removed and the first
                    // reportAndReset form runs with limOnly taken from params[2]; currentTask is
                    // not cleared on this path.
                    reportAndReset(params[2] != 0, failMsg, c);
                    lastRetryTime = System.currentTimeMillis();
                } else {
                    // Blocks with no time limit until the exchange closes.
                    while (GameState.exchangeOpen)
                        SessionManager.sleepMillis(200L);
                }
            }
        }
    }

    /**
     * Records the result with limOnly taken from params[1], closes a still-open exchange when
     * cancel is set, and always clears GameLoop.currentTask, ending this task.
     */
    private void reportAndReset(String msg, int val, boolean cancel) {
        reportAndReset(params[1] != 0, msg, val);
        if (cancel && GameState.exchangeOpen) {
            GameState.getInstance().closeExchange();
        }
        GameLoop.currentTask = null;
    }
}
