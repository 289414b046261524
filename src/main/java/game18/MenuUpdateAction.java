/*
 * A task that, after run has stamped the current Unit frame count, moves to the map and zone
 * reported by Game when execute is called on that same frame. execute aborts with a message and
 * clears GameLoop.currentScreen if the frame has advanced or either id is negative, and ends the
 * task while it is busy. Otherwise it either enters the zone on the current map and sends it
 * through PacketSender, or travels to the other map. Its messages and int table are set up by the
 * static block.
 */
package game18;

public class MenuUpdateAction extends BaseTask
{
    private static String fallbackMessage;
    private static String label2;
    private static String encodedInts;
    private static String errorMessage;
    private static int[] intTable3;
    private static int guardValue3;
    /**
     * Frame count captured by run; it starts at 0, so execute called before run proceeds only
     * while frameCount is still 0.
     */
    private int lastFrame;

    private static void initStrings() {
        if (MenuUpdateAction.guardValue3 != MenuUpdateAction.guardValue3) {
            int guardValue3 = MenuUpdateAction.guardValue3;
        }
        MenuUpdateAction.errorMessage = decodeString(new byte[] {});
        MenuUpdateAction.fallbackMessage = decodeString(new byte[] {});
        MenuUpdateAction.label2 = decodeString(new byte[] {});
        MenuUpdateAction.encodedInts = decodeString(new byte[] {});
    }

    /**
     * Reads table entries 0 to 2, so the unpacked table must hold at least three ints.
     */
    @Override
    protected void execute()
    {
        if (MenuUpdateAction.guardValue3 != MenuUpdateAction.guardValue3) {
            int guardValue3 = MenuUpdateAction.guardValue3;
        }
        // A frame tick since run aborts here, before the busy check or any id lookup.
        if (Unit.getInstance().frameCount != this.lastFrame) {
            GameLoop.showMessage(MenuUpdateAction.errorMessage);
            GameLoop.currentScreen = null;
            return;
        }
        if (this.isBusy()) {
            // Ends with true only when entry 0 is nonzero.
            this.end(MenuUpdateAction.intTable3[0] != 0);
            return;
        }
        final byte mapId = Game.getMapId();
        final byte zoneId = Game.getZoneId();
        // Both ids must be non-negative; a negative value from either getter takes the message
        // path below.
        if (mapId >= 0 && zoneId >= 0) {
            // Same map: enter the zone directly and send it; different map: travel, passing the
            // map id and table entries 1 and 2.
            if (TileMap.mapId == mapId) {
                Game.enterZone(zoneId, MenuUpdateAction.intTable3[0], MenuUpdateAction.intTable3[0]);
                PacketSender.getInstance().sendThreeBytes(zoneId, MenuUpdateAction.intTable3[0], MenuUpdateAction.intTable3[2]);
                ThreadPauser.waitSetCL();
            }
            else {
                this.travelTo(mapId, MenuUpdateAction.intTable3[1], MenuUpdateAction.intTable3[2], MenuUpdateAction.intTable3[2]);
            }
        }
        else {
            GameLoop.showMessage(MenuUpdateAction.fallbackMessage);
            GameLoop.currentScreen = null;
        }
    }

    @Override
    public String toString()
    {
        if (MenuUpdateAction.guardValue3 != MenuUpdateAction.guardValue3) {
            int guardValue3 = MenuUpdateAction.guardValue3;
        }
        return MenuUpdateAction.label2;
    }

    /**
     * Must precede execute: it calls prepare and then stamps lastFrame, which execute compares
     * against the live count.
     */
    public void run() {
        if (MenuUpdateAction.guardValue3 != MenuUpdateAction.guardValue3) {
            int guardValue3 = MenuUpdateAction.guardValue3;
        }
        super.prepare();
        this.lastFrame = Unit.getInstance().frameCount;
    }

    // Unpacks the decoded string into ints, four chars per value.
    private static void initIntTable() {
        if (MenuUpdateAction.guardValue3 != MenuUpdateAction.guardValue3) {
            int guardValue3 = MenuUpdateAction.guardValue3;
        }
        final String encodedInts = MenuUpdateAction.encodedInts;
        // Four chars per int, so at least twelve chars are needed to give the three entries
        // execute reads.
        final int length = encodedInts.length() / 4;
        MenuUpdateAction.intTable3 = new int[length];
        int offset = 0;
        for (int i = 0; i < length; ++i, offset += 4) {
            MenuUpdateAction.intTable3[i] = ((encodedInts.charAt(offset) << 24) | (encodedInts.charAt(offset + 1) << 16) | (encodedInts.charAt(offset + 2) << 8) | encodedInts.charAt(offset + 3));
        }
    }

    // Decodes an obfuscated string; returns "" when the trailing checksum does not match.
    private static String decodeString(final byte[] data) {
        if (MenuUpdateAction.guardValue3 != MenuUpdateAction.guardValue3) {
            int guardValue3 = MenuUpdateAction.guardValue3;
        }
        final int length = data.length - 2;
        final byte[] decoded = new byte[length];
        // placeholder key
        final byte[] sharedKey = new byte[16];
        final byte[] key = sharedKey;
        // Key indices are masked with 0xF, so they stay inside the sixteen key bytes; at i = 1 the
        // position mask is 13, the XOR key index is 10 and key[1] is subtracted.
        for (int i = 0; i < length; ++i) {
            decoded[i] = (byte)((int)(((data[i] & 0xFF) ^ i * 13 & 0xFF ^ (key[i * 7 + 3 & 0xF] & 0xFF)) - (key[i & 0xF] & 0xFF) & 0xFF));
        }
        int pos;
        int checksum = pos = 0;
        while (pos < length) {
            checksum = (checksum * 31 + (decoded[pos] & 0xFF) & 0xFFFF);
            ++pos;
        }
        if (checksum != ((data[length] & 0xFF) << 8 | (data[length + 1] & 0xFF))) {
            return "";
        }
        try {
            return new String(decoded, 0, length, "UTF-8");
        }
        catch (Exception ex) {
            return "";
        }
    }

    static {
        // initStrings must come first because initIntTable reads encodedInts, which it sets.
        initStrings();
        initIntTable();
    }
}
