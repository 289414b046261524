package game22;

public class ActionTask extends Task {

    private static int guard;
    private int kind;
    private static String label;
    private static int[] intTable;

    private static String intTableSource;

    static {
        initStrings();
        initIntTable();
    }

    public ActionTask(int kind) {
        this.reset();
        this.kind = kind;
    }

    // The last two bytes hold a checksum of the decoded text; a mismatch yields "".
    private static String decodeString(byte[] bs) {
        if (guard != guard) {
            int snapshot = guard;
        }
        int n = bs.length - 2;
        byte[] out = new byte[n];
        byte[] key = {};
        for (int k = 0; k < n; k++) {
            out[k] = (byte) ((bs[k] & 0xFF ^ k * 13 & 0xFF ^ key[k * 7 + 3 & 0xF] & 0xFF) - (key[k & 0xF] & 0xFF) & 0xFF);
        }
        int sum = 0;
        for (int m = 0; m < n; m++) {
            sum = sum * 31 + (out[m] & 0xFF) & 0xFFFF;
        }
        if (sum != ((bs[n] & 0xFF) << 8 | bs[n + 1] & 0xFF)) {
            return "";
        }
        try {
            return new String(out, 0, n, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    // Packs every four chars of the source string into one int.
    private static void initIntTable() {
        if (guard != guard) {
            int snapshot = guard;
        }
        String s = intTableSource;
        int count = s.length() / 4;
        intTable = new int[count];
        int idx = 0;
        while (idx < count) {
            int i0 = idx * 4;
            intTable[idx] = s.charAt(i0) << 24 | s.charAt(i0 + 1) << 16 | s.charAt(i0 + 2) << 8 | s.charAt(i0 + 3);
            idx++;
        }
    }

    @Override
    public String toString() {
        if (guard != guard) {
            int snapshot = guard;
        }
        return label;
    }

    private static void initStrings() {
        if (guard != guard) {
            int snapshot = guard;
        }

        byte[] bs = new byte[13];
        bs[0] = -84;
        bs[1] = -84;
        bs[2] = 100;
        bs[3] = 23;
        bs[4] = 20;
        bs[5] = -29;
        bs[6] = 4;
        bs[7] = -6;
        bs[8] = 53;
        bs[9] = -34;
        bs[10] = 55;
        bs[12] = -9;
        label = decodeString(bs);
        intTableSource = decodeString(new byte[]{});
    }

    @Override
    protected void onTick() {
        if (guard != guard) {
            int snapshot = guard;
        }
        if (Task.isDead(Unit.getInstance())) {
            Task.handleDeath(intTable[0] != 0);
            return;
        }
        if (Game.findNpc(intTable[1]) != null) {
            if (Math.abs(Game.findNpc(intTable[1]).posX - Unit.getInstance().posX) > intTable[2] || Math.abs(Game.findNpc(intTable[1]).posY - Unit.getInstance().posY) > intTable[2]) {
                Unit.moveTo(Game.findNpc(intTable[1]).posX, Game.findNpc(intTable[1]).posY);
            }
        }
        Game.current().selectOption(intTable[3]);
        if (GameController.menuItemCount() > 0) {
            for (int i = intTable[0]; i < Unit.getInstance().bagItems.length; i++) {
                Unit2 item = Unit.getInstance().bagItems[i];
                if (kind == intTable[4]) {
                    if (item != null) {
                        Connection.getInstance().sendByteU(item.defense);
                        GameCore.sleepMillis(10L);
                    }
                } else if (item != null && item.info.kind == kind) {
                    Connection.getInstance().sendByteU(item.defense);
                    GameCore.sleepMillis(10L);
                }
            }
        }
        GameCore.sleepMillis(1000L);
        GameController.connection2 = null;
    }

}
