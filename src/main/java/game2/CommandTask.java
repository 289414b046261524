/*
 * Drives one hand-off round with a named unit. While the player has usable entities (any non-dirty
 * one, or, when group is not codeTable[0], ones of category group), it walks to within
 * codeTable[4] of the target and sends it an action at most every 500 ms. When a dialog is open,
 * it selects up to codeTable[3] entities, sends them, waits for the dialog to close, clears those
 * entity slots and records the count in GameConfig. A group equal to codeTable[0] means any
 * category in findUnits, update and toString. canAct, evaluated once per update, decides whether
 * the round blocks for a result and writes status.
 */
package game2;

public class CommandTask extends Task2
{
    private static int opaqueZero;

    private static String startText;
    private static String waitFailText;
    private static String successTag;
    private static String noUnitsText;
    private static String plainPrefix;
    private static String indexedPrefix;
    private static String codeSource;

    private static int[] codeTable;

    /**
     * Name passed to Runtime.findByName each update; the unit it finds is the one approached and
     * acted on.
     */
    private String target;
    private int group;
    /**
     * Time of the last action sent to the target; update spaces those actions at least 500 ms
     * apart.
     */
    private long lastActionTime;
    /**
     * Set when an active round finishes with the dialog closed; zero until then.
     */
    private long lastRetryTime = 0L;
    static
    {
        initStrings();
        initCodeTable();
    }

    /**
     * The static block has already built codeTable, so codeTable[0] here is the any-category
     * marker that update and toString compare against.
     */
    public CommandTask(String target)
    {
        super.reset();
        this.target = target;
        group = codeTable[0];
    }

    public CommandTask(String target, int group)
    {
        super.reset();
        this.target = target;
        this.group = group;
    }

    // 解密字符串,末尾两个字节为校验和,校验失败返回空串
    private static String decodeString(byte[] data)
    {
        if(opaqueZero != opaqueZero)
        {
        }

        int length = data.length - 2;
        byte[] plain = new byte[length];
        byte[] key = new byte[]
                {
                        0,  0,  0,  0,  0,  0,  0,  0, 0,  0,  0,  0,  0,  0,  0,  0
                };

        for(int pos = 0; pos < length; ++pos)
        {
            plain[pos] = (byte)((data[pos] & 255 ^ (pos * 13) & 255 ^ key[(3 + pos * 7) & 15] & 255) - (key[pos & 15] & 255) & 255);
        }

        int checksum = 0;

        for(int pos = 0; pos < length; ++pos)
        {
            checksum = (checksum * 31 + (plain[pos] & 255)) & '\uffff';
        }

        if(checksum != ((data[length] & 255) << 8 | data[length + 1] & 255))
        {
            return "";
        }
        else
        {
            try
            {
                return new String(plain, 0, length, "UTF-8");
            }
            catch (Exception e)
            {
                return "";
            }
        }
    }

    private static void initStrings()
    {
        if(opaqueZero != opaqueZero)
        {
        }

        startText = decodeString(new byte[]{});
        waitFailText = decodeString(new byte[]{});
        successTag = decodeString(new byte[]{});
        noUnitsText = decodeString(new byte[]{});
        plainPrefix = decodeString(new byte[]{});
        indexedPrefix = decodeString(new byte[]{});
        codeSource = decodeString(new byte[]{});
    }

    /**
     * Counts the non-null slots from index codeTable[1] on, starting the total at codeTable[1]; a
     * null array yields codeTable[1].
     */
    private int countUnits(Task[] units)
    {
        if(opaqueZero != opaqueZero)
        {
        }

        int count = codeTable[1];
        if(units == null)
        {
            return codeTable[1];
        }
        else
        {
            for(int i = codeTable[1]; i < units.length; ++i)
            {
                if(units[i] != null)
                {
                    ++count;
                }
            }

            return count;
        }
    }

    /**
     * Packs up to limit non-dirty entities of the given category into a new array of length
     * codeTable[3], starting at codeTable[1]; unfilled slots stay null, and update caps limit at
     * codeTable[3] first.
     */
    public Task[] findUnits(int limit, int category)
    {
        if(opaqueZero != opaqueZero)
        {
        }

        Task[] entities = Unit.getInstance().entities;
        Task[] result = new Task[codeTable[3]];
        int next = codeTable[1];

        int i;
        for(i = codeTable[1]; i < entities.length; ++i)
        {
            if(entities[i] != null && !entities[i].dirty && limit > 0 && (category == codeTable[0] || entities[i].details.category == category))
            {
                result[next++] = entities[i];
                --limit;
            }
        }

        return result;
    }

    /**
     * When the parent is not a TileMover or group is codeTable[0], returns codeTable[1] != 0;
     * otherwise it returns codeTable[2] != 0.
     */
    private boolean canAct()
    {
        if(opaqueZero != opaqueZero)
        {
        }

        return !(parentTask instanceof TileMover) || group == codeTable[0] ? codeTable[1] != 0 : codeTable[2] != 0;
    }

    // 每四个字符拼成一个整数常量
    private static void initCodeTable()
    {
        if(opaqueZero != opaqueZero)
        {
        }

        String source = codeSource;
        codeTable = new int[source.length() / 4];

        for(int i = 0; i < codeTable.length; ++i)
        {
            codeTable[i] = source.charAt(i * 4) << 24 | source.charAt(i * 4 + 1) << 16 | source.charAt(i * 4 + 2) << 8 | source.charAt(i * 4 + 3);
        }

    }

    /**
     * Returns codeTable[2] != 0 as soon as one non-null, non-dirty entity is found, else
     * codeTable[1] != 0.
     */
    private boolean hasIdleUnit()
    {
        if(opaqueZero != opaqueZero)
        {
        }

        Task[] entities = Unit.getInstance().entities;

        for(int i = codeTable[1]; i < entities.length; ++i)
        {
            if(entities[i] != null && !entities[i].dirty)
            {
                return codeTable[2] != 0;
            }
        }

        return codeTable[1] != 0;
    }

    /**
     * Writes nothing unless canAct holds. On failure, lastSyncCount grows by codeTable[2] and a
     * positive sessionCount shrinks by the same step.
     */
    private void updateStatus(boolean success, String tag, int count)
    {
        if(opaqueZero != opaqueZero)
        {
        }

        if(canAct())
        {
            GameConfig.dirtyCount = group;
            GameConfig.retryCount = count;
            if(success)
            {
                GameConfig.lastSyncCount = codeTable[1];
            }
            else
            {
                GameConfig.lastSyncCount += codeTable[2];
                if(GameConfig.sessionCount > 0)
                {
                    GameConfig.sessionCount -= codeTable[2];
                }
            }

        }
    }

    /**
     * Stackable entities add their rank and others add one; two stackables of rank 5 and 3 plus
     * one plain entity add 9.
     */
    private int countUnitsOfType(int category)
    {
        if(opaqueZero != opaqueZero)
        {
        }

        Task[] entities = Unit.getInstance().entities;
        int count = codeTable[1];

        for(int i = codeTable[1]; i < entities.length; ++i)
        {
            Task unit;
            if((unit = entities[i]) != null && !unit.dirty && unit.details.category == category)
            {
                if(unit.details.stackable)
                {
                    count += unit.rank;
                }
                else
                {
                    ++count;
                }
            }
        }

        return count;
    }

    /**
     * Unlike countUnitsOfType, this counts slots and ignores rank.
     */
    private int countAllUnits()
    {
        if(opaqueZero != opaqueZero)
        {
        }

        Task[] entities = Unit.getInstance().entities;
        int count = codeTable[1];

        for(int i = codeTable[1]; i < entities.length; ++i)
        {
            if(entities[i] != null && !entities[i].dirty)
            {
                ++count;
            }
        }

        return count;
    }

    @Override
    protected void update()
    {
        if(opaqueZero != opaqueZero)
        {
        }

        // Read once, so the whole round, including its blocking waits, follows one mode even if
        // the parent changes meanwhile.
        boolean active = canAct();
        boolean hasUnits;
        if(group == codeTable[0])
        {
            hasUnits = hasIdleUnit();
        }
        else
        {
            hasUnits = countUnitsOfType(group) > 0 ? codeTable[2] != 0 : codeTable[1] != 0;
        }

        if(shouldStop(Unit.getInstance()))
        {
            finish(codeTable[1] != 0);
        }
        else
        {
            if(hasUnits)
            {
                Task[] batch = new Task[codeTable[3]];
                Unit targetUnit;
                // A missing target skips the approach but still lets an open dialog be handled
                // below.
                if((targetUnit = Runtime.findByName(target)) != null)
                {
                    // The range check uses both axes separately, so it is a square of half-width
                    // codeTable[4].
                    if(Math.abs(targetUnit.x - Unit.getInstance().x) <= codeTable[4] && Math.abs(targetUnit.y - Unit.getInstance().y) <= codeTable[4])
                    {
                        if(System.currentTimeMillis() - lastActionTime >= 500L && (lastRetryTime == 0L || System.currentTimeMillis() - lastRetryTime >= 0L))
                        {
                            PacketSender.getInstance().sendAgeInt(targetUnit.lives);
                            lastActionTime = System.currentTimeMillis();
                        }
                    }
                    else
                    {
                        Unit.isBlockedAt(targetUnit.x, targetUnit.y);
                    }
                }

                if(GameScreen.dialogOpen)
                {
                    int amount;
                    if(group == codeTable[0])
                    {
                        amount = countAllUnits();
                    }
                    else
                    {
                        amount = countUnitsOfType(group);
                    }

                    // Caps the request at the length of findUnits' result array.
                    if(amount >= codeTable[3])
                    {
                        amount = codeTable[3];
                    }

                    GameScreen.getInstance().page = codeTable[1];
                    Task[] selected = findUnits(amount, group);
                    int selectedCount;
                    // If nothing could be selected, the round ends without sending anything.
                    if((selectedCount = countUnits(selected)) <= 0)
                    {
                        if(active)
                        {
                            AutoController.head = null;
                        }

                        return;
                    }

                    GameScreen.selectedTasks = selected;
                    PacketSender.getInstance().sendIndexedUnits(codeTable[1], GameScreen.selectedTasks);
                    GameScreen.getInstance().state = codeTable[2];
                    long startTime = System.currentTimeMillis();

                    // Polls every 100 ms for up to 300 ms; a dialog that closes this early ends
                    // the round through finishWith with startText.
                    while (System.currentTimeMillis() - startTime < 300L)
                    {
                        Runtime.sleep(100L);
                        if(!GameScreen.dialogOpen)
                        {
                            if(active)
                            {
                                finishWith(startText, selectedCount, codeTable[1] != 0);
                            }

                            return;
                        }
                    }

                    PacketSender.getInstance().sendRequestR();
                    GameScreen.getInstance().state = codeTable[2];
                    Unit self;
                    int slot;
                    // In the non-active mode, slots are cleared right after sending, and the code
                    // below then waits for the dialog with no timeout.
                    if(!active)
                    {
                        for(slot = codeTable[1]; slot < codeTable[3]; ++slot)
                        {
                            if(selected[slot] != null)
                            {
                                self = Unit.getInstance();
                                int slotIndex = selected[slot].count;
                                self.entities[slotIndex] = null;
                            }
                        }
                    }

                    if(active)
                    {
                        startTime = System.currentTimeMillis();

                        // The active mode waits at most 15 seconds, polling every 200 ms; if the
                        // dialog is still open, finishWith records waitFailText.
                        while (GameScreen.dialogOpen && System.currentTimeMillis() - startTime < 15000L)
                        {
                            Runtime.sleep(200L);
                        }

                        if(GameScreen.dialogOpen)
                        {
                            finishWith(waitFailText, selectedCount, codeTable[2] != 0);
                            return;
                        }

                        // Each selected task's count is its index in the player's entities, so
                        // those slots are emptied only after the dialog has closed.
                        for(slot = codeTable[1]; slot < codeTable[3]; ++slot)
                        {
                            if(selected[slot] != null)
                            {
                                self = Unit.getInstance();
                                int slotIndex = selected[slot].count;
                                self.entities[slotIndex] = null;
                            }
                        }

                        updateStatus(codeTable[2] != 0, successTag, selectedCount);
                        lastRetryTime = System.currentTimeMillis();
                    }
                    else
                    {
                        while (GameScreen.dialogOpen)
                        {
                            Runtime.sleep(200L);
                        }
                    }

                }
            }
            else
            {
                // With no usable entities, it logs and clears the controller head instead of
                // acting.
                AutoController.log(noUnitsText);
                AutoController.head = null;
            }

        }
    }

    /**
     * Records a result with codeTable[1] != 0 as the success flag, closes the dialog only when
     * asked and still open, and always clears AutoController.head.
     */
    private void finishWith(String tag, int count, boolean closeDialog)
    {
        if(opaqueZero != opaqueZero)
        {
        }

        updateStatus(codeTable[1] != 0, tag, count);
        if(closeDialog && GameScreen.dialogOpen)
        {
            GameScreen.getInstance().close();
        }

        AutoController.head = null;
    }

    @Override
    public String toString()
    {
        if(opaqueZero != opaqueZero)
        {
        }

        // For group 3 and target t, this gives indexedPrefix followed by 3/t; with the
        // any-category group, only plainPrefix and t.
        return group == codeTable[0] ? new StringBuilder(plainPrefix).append(target).toString() : new StringBuilder(indexedPrefix).append(group).append("/").append(target).toString();
    }
}
