/*
 * Runs as a background task that builds a merge request for the owning card from the grid held by
 * the Unit singleton. It collects the active cells of one category and stops with a notice if too
 * few match. Otherwise it takes cards from the end of that list and clears their grid cells. It
 * then stores the owner and the chosen cards in GameData, sends them, resets the owner's level,
 * and notifies target2 if one is set. Any exception during this shows failMessage in a dialog.
 */
package game23;

public final class BatchMover implements Runnable {
    private static String failMessage;
    private static String tableText;
    private static int[] intTable;
    /**
     * Card that receives the merge; fixed at construction.
     */
    private final Card owner;

    static {
        // initStrings must run first because initIntTable parses tableText.
        initStrings();
        initIntTable();
    }

    BatchMover(Card card) {
        this.owner = card;
    }

    // Returns "" when the trailing checksum does not match.
    private static String decodeString(byte[] b) {
        int len = b.length - 2;
        byte[] d = new byte[len];
        byte[] key = new byte[0];
        for (int i = 0; i < len; i++) {
            d[i] = (byte) ((b[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (key[(i * 7 + 3) & 0xF] & 0xFF) & 0xFF);
            d[i] = (byte) ((d[i] - (key[i & 0xF] & 0xFF)) & 0xFF);
        }
        int ck = 0;
        for (int i = 0; i < len; i++) {
            ck = ((ck * 31 + (d[i] & 0xFF)) & 0xFFFF);
        }
        int stored = ((b[len] & 0xFF) << 8) | (b[len + 1] & 0xFF);
        if (ck != stored) return "";
        try {
            return new String(d, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    // Each group of four chars packs one int.
    private static void initIntTable() {
        String s = tableText;
        intTable = new int[s.length() / 4];
        for (int i = 0; i < intTable.length; i++) {
            intTable[i] = (s.charAt(i * 4) << 24) |
                          (s.charAt(i * 4 + 1) << 16) |
                          (s.charAt(i * 4 + 2) << 8) |
                          (s.charAt(i * 4 + 3));
        }
    }

    private static void initStrings() {
        byte[] d0 = new byte[] {};
        failMessage = BatchMover.decodeString(d0);
        byte[] d1 = new byte[] {};
        tableText = BatchMover.decodeString(d1);
    }

    @Override
    public void run() {
        try {
            SyncVector filtered = new SyncVector();
            Card[] cells = Unit.getInstance().activeCells;
            for (int i = intTable[0]; i < cells.length; i++) {
                if (cells[i] != null && cells[i].info.category == intTable[1]) {
                    filtered.addElement(cells[i]);
                }
            }
            // Too few matching cells: nothing is removed, sent or changed.
            if (filtered.size() < intTable[2]) {
                GameScreen.showInfoDialog(StringTable2.notEnoughCardsText);
                return;
            }
            // The loop below fills only the first intTable[2] slots of this array.
            Card[] chosen = new Card[intTable[3]];
            for (int i = intTable[0]; i < intTable[2]; i++) {
                // Each pass takes the current last element, so cards are picked from the end of
                // the filtered list backwards, and the card's rank is used as its index into the
                // cell array.
                Card c = (Card) filtered.elementAt(filtered.size() - intTable[4]);
                chosen[i] = c;
                cells[c.rank] = null;
                filtered.removeElementAt(filtered.size() - intTable[4]);
            }
            // Shared state is set before the packet is sent.
            GameData.mergeTarget = owner;
            GameData.mergeMaterials = chosen;
            PacketSender.getInstance().sendUnitsFiltered(owner, chosen);
            owner.level = intTable[0];
            if (Unit.getInstance().target2 != null) {
                PacketSender.getInstance().sendStringZero(Unit.getInstance().target2.name, intTable[0]);
            }
            // The task holds its thread for two seconds before finishing.
            Thread.sleep(2000);
        } catch (Exception e) {
            GameScreen.showInfoDialog(failMessage);
        }
    }
}
