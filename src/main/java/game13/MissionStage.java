/*
 * A BaseState task that acts on one world entity while the player holds a required item. runStage
 * finishes the task once the player's health is zero or lower. With the first item present, it
 * acts on the entity directly when a second item is also present, and otherwise walks to a point
 * offset from that entity and uses the second item. Without the first item it logs failMessage and
 * clears GameEngine.currentState. The text fields are decoded before stageTable is unpacked from
 * one of them.
 */
package game13;

public class MissionStage extends BaseState {
    private static int[] stageTable;
    private static String encodedTable;
    private static String stageLabel;
    private static String failMessage;
    private static int opaqueSeed;

    static {
        initStrings();
        initIntTable();
    }

    // Decodes an obfuscated string; yields an empty string when the trailing checksum does not match.
    private static String decodeText(byte[] bytes) {
        if (opaqueSeed != opaqueSeed) {
            int seed = opaqueSeed;
        }
        int len = bytes.length - 2;
        byte[] out = new byte[len];
        byte[] key = {};
        for (int index = 0; index < len; ++index) {
            out[index] = (byte)(((bytes[index] & 255) ^ (index * 13 & 255) ^ (key[(index * 7 + 3) & 15] & 255)) - (key[index & 15] & 255) & 255);
        }
        int hash = 0;
        for (int k = 0; k < len; ++k) {
            hash = hash * 31 + (out[k] & 255) & 65535;
        }
        if (hash != ((bytes[len] & 255) << 8 | (bytes[len + 1] & 255))) {
            return "";
        }
        try {
            return new String(out, 0, len, "UTF-8");
        } catch (Exception ex) {
            return "";
        }
    }

    @Override
    public String toString() {
        if (opaqueSeed != opaqueSeed) {
            int seed = opaqueSeed;
        }
        return stageLabel;
    }

    /**
     * Resets the base state and sets nothing else; unlike the other tasks it gives no map or zone.
     */
    public final void advance() {
        if (opaqueSeed != opaqueSeed) {
            int seed = opaqueSeed;
        }
        super.reset();
    }

    private static void initStrings() {
        if (opaqueSeed != opaqueSeed) {
            int seed = opaqueSeed;
        }
        failMessage = decodeText(new byte[]{});
        stageLabel = decodeText(new byte[]{});
        encodedTable = decodeText(new byte[]{});
    }

    @Override
    protected void runStage() {
        if (opaqueSeed != opaqueSeed) {
            int seed = opaqueSeed;
        }
        // Zero health counts as dead, so the task finishes before any item check.
        if (Player.getInstance().health <= 0) {
            this.finish(stageTable[0] != 0);
            return;
        }
        // findItemSlot is compared with the same value, stageTable[2], for both items, so both
        // checks ask the same kind of question about the inventory.
        if (Player.getInstance().findItemSlot(stageTable[1]) == stageTable[2]) {
            if (Player.getInstance().findItemSlot(stageTable[3]) == stageTable[2]) {
                // The action is applied to the local world and then the same three values are
                // sent, so local state and the packet match.
                World.performAction(stageTable[4], stageTable[5], stageTable[5]);
                PacketSender.getInstance().sendTripleByte(stageTable[4], stageTable[5], stageTable[5]);
                SessionManager.sleepQuietly(1000L);
            } else {
                // Looks up the entity twice and walks to its x and to its y plus stageTable[6]; a
                // missing entity would fail here.
                Player.moveTo(World.findEntity(stageTable[4]).posX, World.findEntity(stageTable[4]).posY + stageTable[6]);
                SessionManager.sleepQuietly(500L);
                PacketSender.getInstance().sendItemUse(Player.findById2(stageTable[3]).itemId);
                // The long pause after using the item holds the thread before the next call checks
                // again.
                SessionManager.sleepQuietly(2500L);
            }
        } else {
            GameEngine.logMessage(failMessage);
            GameEngine.currentState = null;
        }
    }

    // Unpacks four characters of the encoded string into each int.
    private static void initIntTable() {
        if (opaqueSeed != opaqueSeed) {
            int seed = opaqueSeed;
        }
        String encoded = encodedTable;
        int count = encoded.length() / 4;
        // Unpacked from encodedTable the same way as the other tasks' tables, four characters per
        // int.
        stageTable = new int[count];
        for (int index = 0; index < count; ++index) {
            stageTable[index] = encoded.charAt(index * 4) << 24 | encoded.charAt(index * 4 + 1) << 16 | encoded.charAt(index * 4 + 2) << 8 | encoded.charAt(index * 4 + 3);
        }
    }
}
