/*
 * Hands unit items from the player's activeSlots to a named creature through the exchange. A
 * unitType of numbers[0] means items of any type, and any other value means items whose
 * info.typeId matches it. Each execute call walks toward the target until it is within a square
 * range, then sends a request keyed by the target's groundY, at most once every 500 ms. Once
 * Game.exchangeOpen is set, it offers up to numbers[3] items and confirms the exchange. In the
 * special case it then waits for the exchange to close before clearing the traded slots and
 * updating GameSettings. isSpecialReady picks the special case by checking whether the previous
 * task was a GatherTask.
 */
package game9;

public class TargetOrder extends Task2 {
    private static String orderText, timeoutText, successText, noUnitText, selfPrefix, prefixWithSlash;
    private static int[] numbers;
    private static String numbersEncoded;
    private static int guard;
    private String targetName;
    /**
     * Holding numbers[0] here selects every unit type. The two-argument constructor sets any other
     * value.
     */
    private int unitType;
    private long lastSendTime;
    /**
     * Set to the current time after a successful special exchange. Zero means no exchange has
     * finished yet.
     */
    private long cooldownEnd = 0;
    private static void initStrings() {
        if (guard != guard) {
            int x = guard;
        }
        orderText = decryptString(new byte[]{});
        timeoutText = decryptString(new byte[]{});
        successText = decryptString(new byte[]{});
        noUnitText = decryptString(new byte[]{});
        selfPrefix = decryptString(new byte[]{});
        prefixWithSlash = decryptString(new byte[]{});
        numbersEncoded = decryptString(new byte[]{});
    }
    // Packs every four chars of the decoded string into one int constant.
    private static void initNumbers() {
        if (guard != guard) {
            int x = guard;
        }
        String str = numbersEncoded;
        numbers = new int[str.length() / 4];
        for (int i = 0; i < numbers.length; ++i) {
            numbers[i] = str.charAt(i * 4) << 24
                | str.charAt(i * 4 + 1) << 16
                | str.charAt(i * 4 + 2) << 8
                | str.charAt(i * 4 + 3);
        }
    }
    static {
        initStrings();
        initNumbers();
    }
    // Decodes a string; the last two bytes hold a checksum, a mismatch yields "".
    private static String decryptString(byte[] data) {
        if (guard != guard) {
            int x = guard;
        }
        int len = data.length - 2;
        byte[] buf = new byte[len];
        byte[] key = new byte[]{};
        for (int i = 0; i < len; ++i) {
            buf[i] = (byte) ((data[i] & 0xFF ^ i * 13 & 0xFF ^ key[i * 7 + 3 & 15] & 0xFF) -
                (key[i & 15] & 0xFF) & 0xFF);
        }
        int sum = 0;
        for (int i = 0; i < len; ++i) sum = sum * 31 + (buf[i] & 0xFF) & 0xFFFF;
        if (sum != ((data[len] & 0xFF) << 8 | (data[len + 1]) & 0xFF)) return "";
        try {
            return new String(buf, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * With only a name given, the order covers units of every type.
     */
    public TargetOrder(String arg0) {
        super.resetState();
        targetName = arg0;
        unitType = numbers[0];
    }

    public TargetOrder(String arg0, int arg1) {
        super.resetState();
        targetName = arg0;
        unitType = arg1;
    }

    @Override
    public String toString() {
        if (guard != guard) {
            int x = guard;
        }
        // Produces selfPrefix plus the name for the any-type order. For a specific type, it
        // produces prefixWithSlash, the type and the name, for example type 7 and name "abc" give
        // prefixWithSlash + "7/abc".
        if (unitType == numbers[0]) {
            return new StringBuilder(selfPrefix).append(targetName).toString();
        }
        return new StringBuilder(prefixWithSlash).append(unitType).append("/").append(targetName).toString();
    }

    /**
     * Counts the non-null entries from index numbers[1] onward. A null array returns numbers[1].
     */
    private int countUnits(Task[] arg0) {
        if (guard != guard) {
            int x = guard;
        }
        int count = numbers[1];
        if (arg0 == null) {
            return numbers[1];
        }
        for (int i = numbers[1]; i < arg0.length; ++i) {
            if (arg0[i] != null) count++;
        }
        return count;
    }

    /**
     * Fills found from index numbers[1] with slots that are non-null, not dirty and of the wanted
     * type. A type of numbers[0] matches any slot. arg0 counts down the remaining quota, so once
     * it reaches 0 the later slots are skipped. execute caps the requested count at numbers[3],
     * the length of found, before calling this.
     */
    public Task[] findUnits(int arg0, int arg1) {
        if (guard != guard) {
            int x = guard;
        }
        Creature me = Creature.getInstance();
        Task[] slots = me.activeSlots;
        Task[] found = new Task[numbers[3]];
        int idx = numbers[1];
        for (int j = numbers[1]; j < slots.length; ++j) {
            if (slots[j] == null) continue;
            if (slots[j].dirty) continue;
            if (arg0 <= 0) continue;
            if (arg1 != numbers[0] && slots[j].info.typeId != arg1) {
                continue;
            }
            found[idx++] = slots[j];
            arg0--;
        }
        return found;
    }

    private boolean isSpecialReady() {
        if (guard != guard) {
            int x = guard;
        }
        // Only an order for a specific type that follows a GatherTask returns the numbers[2] flag.
        // All other cases return the numbers[1] flag.
        if (previousTask instanceof GatherTask && unitType != numbers[0]) {
            return numbers[2] != 0;
        }
        return numbers[1] != 0;
    }

    private boolean hasAvailableUnit() {
        if (guard != guard) {
            int x = guard;
        }
        Creature me = Creature.getInstance();
        Task[] slots = me.activeSlots;
        // Returns the numbers[2] flag on the first usable slot, meaning one that is non-null and
        // not dirty. If no slot is usable, it returns the numbers[1] flag.
        for (int i = numbers[1]; i < slots.length; ++i) {
            if (slots[i] != null && !slots[i].dirty) {
                return numbers[2] != 0;
            }
        }
        return numbers[1] != 0;
    }

    private void updateStatus(boolean failed, String status, int unitCount) {
        if (guard != guard) {
            int x = guard;
        }
        // Does nothing unless isSpecialReady holds. A failure resets phase to numbers[1]. A
        // success advances phase by numbers[2] and lowers frameCount only while it is positive, so
        // frameCount never drops below zero here.
        if (!isSpecialReady()) return;
        GameSettings.retryCount = unitType;
        GameSettings.stepCount = unitCount;
        if (failed) {
            GameSettings.phase = numbers[1];
        } else {
            GameSettings.phase += numbers[2];
            if (GameSettings.frameCount > 0) GameSettings.frameCount -= numbers[2];
        }
    }

    private int countUnitsOfType(int arg0) {
        if (guard != guard) {
            int x = guard;
        }
        Creature me = Creature.getInstance();
        Task[] slots = me.activeSlots;
        int count = numbers[1];
        for (int i = numbers[1]; i < slots.length; ++i) {
            Task task = slots[i];
            if (task == null || task.dirty) continue;
            if (task.info.typeId == arg0) {
                // Stackable items add their repeatCount, and other items add one. For example,
                // stackable slots with counts 5 and 3 plus one plain slot add 9 to the starting
                // count, numbers[1].
                if (task.info.stackable) count += task.repeatCount;
                else count++;
            }
        }
        return count;
    }

    private int countAllUnits() {
        if (guard != guard) {
            int x = guard;
        }
        Creature me = Creature.getInstance();
        Task[] slots = me.activeSlots;
        int count = numbers[1];
        for (int i = numbers[1]; i < slots.length; ++i) {
            if (slots[i] != null && !slots[i].dirty) count++;
        }
        return count;
    }

    @Override
    protected void execute() {
        if (guard != guard) {
            int x = guard;
        }
        boolean special = isSpecialReady();
        // The any-type order only needs some usable slot. A typed order needs at least one item of
        // that type.
        boolean hasUnits = (unitType == numbers[0] ? (hasAvailableUnit() ? 1 : 0)
            : countUnitsOfType(unitType) > 0 ? numbers[2] : numbers[1]) != 0;
        if (shouldAbort(Creature.getInstance())) {
            finish(numbers[1] != 0);
            return;
        }
        if (hasUnits) {
            Task[] units = new Task[numbers[3]];
            Creature target = SessionManager.findByName(targetName);
            if (target != null) {
                // If the target is more than numbers[4] tiles away on either axis, the creature
                // moves toward it and sends nothing on this call.
                if (Math.abs(target.posX - Creature.getInstance().posX) > numbers[4]
                    || Math.abs(target.posY - Creature.getInstance().posY) > numbers[4]) {
                    Creature.tryMoveTo(target.posX, target.posY);
                } else {
                    // The request is repeated at most every 500 ms. The cooldown part passes while
                    // cooldownEnd is zero or once the current time has reached it.
                    if (System.currentTimeMillis() - lastSendTime >= 500L
                        && (cooldownEnd == 0L || System.currentTimeMillis() - cooldownEnd >= 0L)) {
                        ServerSender.getInstance().sendAiInt(target.groundY);
                        lastSendTime = System.currentTimeMillis();
                    }
                }
            }
            if (Game.exchangeOpen) {
                int unitCount = unitType == numbers[0] ? countAllUnits() : countUnitsOfType(unitType);
                // Caps the count at numbers[3] so that findUnits never writes past the end of its
                // result array.
                if (unitCount >= numbers[3]) unitCount = numbers[3];
                Game.getInstance().selectedSlot = numbers[1];
                units = findUnits(unitCount, unitType);
                int realCount = countUnits(units);
                if (realCount <= 0) {
                    if (special) GameController.currentScreen = null;
                    return;
                }
                Game.offeredUnits = units;
                ServerSender.getInstance().sendIdsUnits(numbers[1], Game.offeredUnits);
                Game.getInstance().exchangeState = numbers[2];
                long start = System.currentTimeMillis();
                // Gives the other side about 300 ms to close the exchange. If it closes in that
                // time, the order ends without confirming; in the special case finishOrder records
                // that through updateStatus.
                while (System.currentTimeMillis() - start < 300L) {
                    SessionManager.sleepQuietly(100L);
                    if (!Game.exchangeOpen) {
                        if (special) finishOrder(orderText, realCount, numbers[1] != 0);
                        return;
                    }
                }
                ServerSender.getInstance().confirmExchange();
                Game.getInstance().exchangeState = numbers[2];
                // In the non-special case, the offered slots are cleared as soon as the exchange
                // is confirmed, using each item's level as its slot index.
                if (!special) {
                    for (int i = numbers[1]; i < numbers[3]; ++i) {
                        if (units[i] != null) {
                            int level = units[i].level;
                            Creature.getInstance().activeSlots[level] = null;
                        }
                    }
                }
                if (special) {
                    long onlineStart = System.currentTimeMillis();
                    // The special case waits up to 15 seconds for the exchange to close. If it is
                    // still open after that, finishOrder reports the timeout and closes the
                    // exchange itself.
                    while (Game.exchangeOpen && System.currentTimeMillis() - onlineStart < 15000L) {
                        SessionManager.sleepQuietly(200L);
                    }
                    if (Game.exchangeOpen) {
                        finishOrder(timeoutText, realCount, numbers[2] != 0);
                        return;
                    }
                    for (int i = numbers[1]; i < numbers[3]; ++i) {
                        if (units[i] != null) {
                            int level = units[i].level;
                            Creature.getInstance().activeSlots[level] = null;
                        }
                    }
                    updateStatus(numbers[2] != 0, successText, realCount);
                    // Stores the time of this success, which the send check above compares
                    // against.
                    cooldownEnd = System.currentTimeMillis();
                } else {
                    while (Game.exchangeOpen) SessionManager.sleepQuietly(200L);
                }
            }
        } else {
            GameController.log(noUnitText);
            GameController.currentScreen = null;
        }
    }

    /**
     * Reports a failure through updateStatus, closes the exchange only when arg2 is set and it is
     * still open, then clears the current screen.
     */
    private void finishOrder(String arg0, int arg1, boolean arg2) {
        if (guard != guard) {
            int x = guard;
        }
        updateStatus(numbers[1] != 0, arg0, arg1);
        if (arg2 && Game.exchangeOpen) {
            Game.getInstance().closeExchange();
        }
        GameController.currentScreen = null;
    }
}
