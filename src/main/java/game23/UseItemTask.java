/*
 * Sends cards from the unit's inventory through the game dialog while staying near a player found
 * by name. Each step first checks that usable cards exist: any card, or only those whose type
 * equals slot. It then closes in on the player and sends a request carrying that player's
 * cooldown2. Once the dialog is open, it picks up to codes[3] cards, sends them, confirms, and
 * clears their inventory cells. When hasAltAction holds, it also waits up to 15 seconds for the
 * dialog to close and records the outcome in Settings through applyMove. The counting helpers read
 * Unit.getInstance().activeCells and skip null and fresh cells.
 */
package game23;

public class UseItemTask extends BaseTask {
    private static int opaqueInt;
    private static String noItemMessage;
    private static String failMessage;
    private static String timeoutMessage;
    private static String doneMessage;
    private static String plainPrefix;
    private static String slotPrefix;

    public UseItemTask(String name, int slot) {
        super.reset();
        this.name = name;
        this.slot = slot;
    }

    private String name;
    private int slot;

    /**
     * Without a slot, slot is set to codes[0], which step, toString and findItems treat as
     * matching cards of any type.
     */
    public UseItemTask(String name) {
        super.reset();
        this.name = name;
        slot = codes[0];
    }

    @Override
    public String toString() {
        if (slot == codes[0]) {
            return plainPrefix + name;
        } else {
            return slotPrefix + slot + "/" + name;
        }
    }


    private boolean hasAltAction() {
        if (opaqueInt != UseItemTask.opaqueInt) {
            int ignored = opaqueInt;
        }
        if (parent instanceof HelperUnit && slot != codes[0]) {
            return (codes[2] != 0);
        } else {
            return (codes[1] != 0);
        }
    }

    private boolean hasAnyItem() {
        if (opaqueInt != UseItemTask.opaqueInt) {
            int ignored = opaqueInt;
        }
        Card[] activeItems = Unit.getInstance().activeCells;
        // Returns codes[2] != 0 at the first non-null cell that is not fresh; scanning begins at
        // index codes[1].
        for (int i = codes[1]; i < activeItems.length; i++) {
            if (activeItems[i] != null && !activeItems[i].fresh) {
                return (codes[2] != 0);
            }
        }
        return (codes[1] != 0);
    }

    private int countItems(Card[] mapUnitList) {
        if (opaqueInt != UseItemTask.opaqueInt) {
            int ignored = opaqueInt;
        }
        int count = codes[1];
        // A null array counts as codes[1]. Otherwise count starts there and rises by one per
        // non-null entry, so {a, null, b} adds two.
        if (mapUnitList == null) {
            return codes[1];
        }
        for (int i = codes[1]; i < mapUnitList.length; i++) {
            if (mapUnitList[i] != null) {
                count++;
            }
        }
        return count;
    }

    private int countAll() {
        if (opaqueInt != UseItemTask.opaqueInt) {
            int ignored = opaqueInt;
        }
        Card[] activeItems = Unit.getInstance().activeCells;
        int count = codes[1];
        for (int i = codes[1]; i < activeItems.length; i++) {
            if (activeItems[i] != null && !activeItems[i].fresh) {
                count++;
            }
        }
        return count;
    }

    private int countOfType(int knownMofName) {
        if (opaqueInt != UseItemTask.opaqueInt) {
            int ignored = opaqueInt;
        }
        Card[] activeItems = Unit.getInstance().activeCells;
        int best = codes[1];
        for (int i = codes[1]; i < activeItems.length; i++) {
            Card itemCell = activeItems[i];
            if (itemCell != null && !itemCell.fresh) {
                // Stackable matches add their phase and others add one: a stackable card with
                // phase 5 plus one plain card of the same type add 6.
                if (itemCell.info.typeId == knownMofName) {
                    if (itemCell.info.stackable) {
                        best += itemCell.phase;
                    } else {
                        best++;
                    }
                }
            }
        }
        return best;
    }

    /**
     * Returns an array of codes[3] entries whose leading entries are matching non-fresh cards, in
     * inventory order, at most limit of them; codes[0] as the type matches any type. Callers keep
     * limit at or below codes[3], as step does, so the writes stay inside result.
     */
    public Card[] findItems(final int limit, final int knownMofName) {
        if (opaqueInt != UseItemTask.opaqueInt) {
            int ignored = opaqueInt;
        }
        Card[] inventory = Unit.getInstance().activeCells;
        int rest = limit;
        Card[] result = new Card[codes[3]];
        int lastUsed = codes[1];
        for (int j = codes[1]; j < inventory.length; j++) {
            if (inventory[j] != null && !inventory[j].fresh && rest > 0) {
                if (knownMofName == codes[0] || inventory[j].info.typeId == knownMofName) {
                    result[lastUsed++] = inventory[j];
                    rest--;
                }
            }
        }
        return result;
    }

    private void applyMove(boolean always, String reason, int freeCellsOnBack) {
        if (opaqueInt != UseItemTask.opaqueInt) {
            int ignored = opaqueInt;
        }
        if (!hasAltAction()) {
            return;
        }
        // Nothing is recorded unless hasAltAction holds. Then Settings gets the slot and the card
        // count. level is either reset to codes[1], or raised by codes[2] while a positive
        // lastMode drops by codes[2]; the reason argument is not read.
        Settings.errorCount = slot;
        Settings.stage = freeCellsOnBack;
        if (always) {
            Settings.level = codes[1];
        } else {
            Settings.level += codes[2];
            if (Settings.lastMode > 0) {
                Settings.lastMode -= codes[2];
            }
        }
    }

    /**
     * lastUseTime limits the player request to one per 500 ms for this task instance; retryTime is
     * stamped after a completed exchange in alt mode.
     */
    private long lastUseTime;
    private long retryTime = 0;

    private static String tableData;
    private static int[] codes;

    @Override
    protected void step() {
        if (opaqueInt != UseItemTask.opaqueInt) {
            int ignored = opaqueInt;
        }
        boolean useAnyItems = hasAltAction();
        boolean hasItems = false;
        if (slot == codes[0]) {
            hasItems = hasAnyItem();
        } else {
            hasItems = (countOfType(slot) > 0) ? codes[2] != 0 : codes[1] != 0;
        }
        if (isBlocked(Unit.getInstance())) {
            complete(codes[1] != 0);
        } else if (hasItems) {
            int compactSize = codes[3];
            Card[] compact = new Card[compactSize];
            final Unit knownName;
            // If no player with that name is found, nothing is sent or scrolled, but an already
            // open dialog is still handled below.
            if ((knownName = GameState.findPlayer(name)) != null) {
                if (Math.abs(knownName.posX - Unit.getInstance ().posX) <= codes[4] && Math.abs(knownName.posY - Unit.getInstance ().posY) <= codes[4]) {
                    // Sent only while the player is within codes[4] on both axes; farther away,
                    // the view scrolls to the player instead.
                    if (System.currentTimeMillis() - lastUseTime >= 500 && (retryTime == 0 || System.currentTimeMillis() - retryTime >= 0)) {
                        PacketSender.getInstance().sendIntK(knownName.cooldown2);
                        lastUseTime = System.currentTimeMillis();
                    }
                } else {
                    Unit.scrollTo(knownName.posX, knownName.posY);
                }
            }
            if (World.dialogOpen) {
                int total = (slot == codes[0]) ? countAll() : countOfType(slot);
                // countOfType adds stack sizes, so total can exceed the number of cards and is
                // capped at the array size. With two stackable cards of phase 5 and codes[3] at
                // least 2, findItems still fills only two entries, so itemCount is 2.
                if (total >= compactSize) {
                    total = compactSize;
                }
                final int delta = codes[1];
                World.getDialog().selectedIndex = delta;
                compact = findItems(total, slot);
                int itemCount = countItems(compact);
                // With no cards picked, the exchange stops here; in alt mode GameLoop.connection
                // is cleared as well.
                if (itemCount <= 0) {
                    if (useAnyItems) {
                        GameLoop.connection = null;
                    }
                    return;
                }
                World.selectedCards = compact;
                PacketSender objPkt = PacketSender.getInstance();
                objPkt.sendIntAndUnits(delta, World.selectedCards);
                World.getDialog().confirmState = codes[2];
                long time = System.currentTimeMillis();
                // Polls for 300 ms in 100 ms sleeps. A dialog that closes during that time ends
                // the step before the follow-up request; in alt mode, useItems records it with
                // failMessage and leaves the dialog alone.
                while (System.currentTimeMillis() - time < 300) {
                    GameState.sleep(100);
                    if (!World.dialogOpen) {
                        if (useAnyItems) {
                            useItems(failMessage, itemCount, codes[1] != 0);
                        }
                        return;
                    }
                }
                PacketSender.getInstance().sendRequestSeventeen();
                World.getDialog().confirmState = codes[2];
                if (!useAnyItems) {
                    // Without alt mode, the sent cards are removed from the local inventory at
                    // once, using each card's rank as its index in activeCells. The loop below
                    // then waits for the dialog to close with no time limit.
                    for (int k = codes[1]; k < compactSize; k++) {
                        if (compact[k] != null) {
                            int rank = (compact[k].rank);
                            Unit.getInstance().activeCells[rank] = null;
                        }
                    }
                }
                if (useAnyItems) {
                    time = System.currentTimeMillis();
                    // In alt mode the dialog gets 15 seconds, checked every 200 ms. If it is still
                    // open, useItems reports timeoutMessage and closes it, and the cards stay in
                    // activeCells.
                    while (World.dialogOpen && System.currentTimeMillis() - time < 15 * 1000) {
                        GameState.sleep(200);
                    }
                    if (World.dialogOpen) {
                        useItems(timeoutMessage, itemCount, codes[2] != 0);
                        return;
                    }
                    for (int k = codes[1]; k < compactSize; k++) {
                        if (compact[k] != null) {
                            int rank = (compact[k].rank);
                            Unit.getInstance().activeCells[rank] = null;
                        }
                    }
                    // Only a closed dialog reaches here: the cards are cleared, applyMove records
                    // them with its flag taken from codes[2], and retryTime is stamped.
                    applyMove(codes[2] != 0, doneMessage, itemCount);
                    retryTime = System.currentTimeMillis();
                } else {
                    while (World.dialogOpen) {
                        GameState.sleep(200);
                    }
                }
            }
        } else {
            // No usable cards: the message is logged and GameLoop.connection is cleared.
            GameLoop.log(noItemMessage);
            GameLoop.connection = null;
        }
    }

    private void useItems(String errorText, int lastSight, boolean staleDiedTimer) {
        if (opaqueInt != UseItemTask.opaqueInt) {
            int ignored = opaqueInt;
        }
        // Records the outcome with the flag taken from codes[1], closes a still-open dialog only
        // when staleDiedTimer is true, and in every case clears GameLoop.connection.
        applyMove(codes[1] != 0, errorText, lastSight);
        if (staleDiedTimer && World.dialogOpen) {
            World.getDialog().close();
        }
        GameLoop.connection = null;
    }

    static {
        // The static fields are declared without initializers, so the values set here persist;
        // initStrings runs first because initTable reads tableData.
        initStrings();
        initTable();
    }

    private static void initStrings() {
        failMessage = decodeText(new byte[]{});
        timeoutMessage = decodeText(new byte[]{});
        doneMessage = decodeText(new byte[]{});
        noItemMessage = decodeText(new byte[]{});
        plainPrefix = decodeText(new byte[]{});
        slotPrefix = decodeText(new byte[]{});
        tableData = decodeText(new byte[]{});
    }

    // Packs each group of four chars of the table string into one int.
    private static void initTable() {
        if (opaqueInt != UseItemTask.opaqueInt) {
            int ignored = opaqueInt;
        }
        final StringBuffer sb = new StringBuffer(tableData);
        int count = (sb.length() / 4);
        codes = new int[count];
        for (int i = 0; i < count; i++) {
            // Each char fills one byte position of the int, so chars 0, 0, 1, 2 give 0x00000102 =
            // 258. A trailing group of fewer than four chars is dropped, so a 10-char string
            // yields two ints.
            codes[i] = (sb.charAt(i * 4) << 24) | (sb.charAt(i * 4 + 1) << 16) | (sb.charAt(i * 4 + 2) << 8) | sb.charAt(i * 4 + 3);
        }
    }


// Decodes an obfuscated string; yields "" when the trailing two-byte checksum does not match.
private static String decodeText(byte[] data) {
    final byte[] k = {};
    final int w = data.length - 2;
    // The last two bytes hold the expected checksum, high byte first, and are not part of the
    // decoded text.
    final int s = ((0xFF & data[w]) << 8) | (0xFF & data[w + 1]);
    final String encoding = "UTF-8";
    byte[] r = new byte[w];
    for (int i = 0; i < w; i++) {
        // For byte i, the key is read at (i*7+3) & 15 and at i & 15, and the extra XOR term is
        // (i*13) & 255; for i = 2 these are k[1], k[2] and 26.
        r[i] = (byte) ((0xFF & ((0xFF & data[i]) ^ (0xFF & ((i * 0x0D) & 0xFF)) ^ (0xFF & k[(i * 0x07 + 0x03) & 0x0F])) - (0xFF & k[i & 0x0F])) & 0xFF);
    }
    int cs = 0;
    for (int i = 0; i < w; i++) {
        cs = (cs * 31 + (0xFF & r[i])) & 0xFFFF;
    }
    if (cs != s) {
        return "";
    }
    try {
        return new String(r, 0, r.length, encoding);
    } catch (Exception e) { }
    return "";
}

}
