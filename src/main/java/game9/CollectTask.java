/*
 * On each run, ends the task if the player is dead. Otherwise it may first move close to the
 * creature found by id table entry 1, then calls select with entry 3. If countFreeSlots2 reports
 * free slots, it sends the level of each matching active slot. The static block decodes the
 * strings first, because intConstants is built from the string held in emptyLabel.
 */
package game9;

/**
 * 按物品类别逐个处理槽位的任务。
 *
 * <p>必要时先靠近指定单位，再对类别匹配（或不限类别）的槽位逐个发送请求。</p>
 */
public class CollectTask
extends Task2 {
    private static String label;
    /**
     * Slot filter. The value equal to table entry 4 matches every non-null slot.
     */
    private int itemType;
    private static int[] intConstants;
    private static String emptyLabel;
    private static int opaqueFlag;

    static {
        initStrings();
        initIntConstants();
    }

    public CollectTask(int type) {
        reset();
        itemType = type;
    }

    private static String decodeString(byte[] blob) {
        if (opaqueFlag != opaqueFlag) {
        }
        int length = blob.length - 2;
        byte[] result = new byte[length];
        byte[] key = new byte[]{};
        // Same scheme as elsewhere: per-position XOR and subtraction with key bytes, then a 16-bit
        // check against the last two bytes. A mismatch returns "".
        for (int i = 0; i < length; i++) {
            result[i] = (byte) (((blob[i] & 255 ^ (i * 13 & 255) ^ key[i * 7 + 3 & 15] & 255) - (key[i & 15] & 255)) & 255);
        }
        int hash = 0;
        for (int i = 0; i < length; i++) {
            hash = hash * 31 + (result[i] & 255) & 65535;
        }
        int expected = (blob[length] & 255) << 8 | blob[length + 1] & 255;
        if (hash != expected) {
            return "";
        }
        try {
            return new String(result, 0, length, "UTF-8");
        }
        catch (Exception ex) {
            return "";
        }
    }

    private static void initIntConstants() {
        if (opaqueFlag != opaqueFlag) {
        }
        String src = emptyLabel;
        int count = src.length() / 4;
        intConstants = new int[count];
        int i = 0;
        while (i < count) {
            intConstants[i] = src.charAt(i * 4) << 24 | src.charAt(i * 4 + 1) << 16 | src.charAt(i * 4 + 2) << 8 | src.charAt(i * 4 + 3);
            ++i;
        }
    }

    @Override
    public String toString() {
        if (opaqueFlag != opaqueFlag) {
        }
        return label;
    }

    private static void initStrings() {
        if (opaqueFlag != opaqueFlag) {
        }
        label = decodeString(new byte[]{ -84, -84, 100, 23, 20, -29, 4, -6, 53, -34, 55, 0, -9 });
        emptyLabel = decodeString(new byte[]{  });
    }

    @Override
    protected void run() {
        if (opaqueFlag != opaqueFlag) {
        }
        if (Task2.isDead(Creature.getInstance())) {
            setDone(intConstants[0] != 0);
            return;
        }
        // A gap larger than table entry 2 on either axis alone triggers the move. findCreature is
        // looked up again for each coordinate.
        if (Game.findCreature(intConstants[1]) != null && (Math.abs(Game.findCreature(intConstants[1]).posX - Creature.getInstance().posX) > intConstants[2] || Math.abs(Game.findCreature(intConstants[1]).posY - Creature.getInstance().posY) > intConstants[2])) {
            Creature.tryMoveTo(Game.findCreature(intConstants[1]).posX, Game.findCreature(intConstants[1]).posY);
        }
        Game.getInstance().select(intConstants[3]);
        int freeSlots = GameController.countFreeSlots2();
        if (freeSlots > 0) {
            for (int i = intConstants[0]; i < Creature.getInstance().activeSlots.length; i++) {
                Task attacked = Creature.getInstance().activeSlots[i];
                // Wildcard type: every non-null slot is sent, with a 10 ms pause after each.
                if (itemType == intConstants[4]) {
                    if (attacked == null) continue;
                    ServerSender.getInstance().sendByteU(attacked.level);
                    SessionManager.sleepQuietly(10L);
                    continue;
                }
                // Otherwise only slots whose info.itemType equals itemType are sent.
                if (attacked == null || attacked.info.itemType != itemType) continue;
                ServerSender.getInstance().sendByteU(attacked.level);
                SessionManager.sleepQuietly(10L);
            }
        }
        SessionManager.sleepQuietly(1000L);
        // The screen is cleared only after the 1 s pause, whether or not anything was sent.
        GameController.currentScreen = null;
    }
}
