/*
 * A bot task that, on each tick, first ends itself with markDone once isCurrentValid holds for the
 * player. Otherwise it steps toward the player found by findPlayer when that player is too far
 * away, and advances the world stepper. When GameLoop reports a free slot, it sends the lastIndex
 * of items in the player's beamBuffer. With targetType equal to table entry 4 it sends every
 * non-null item, and otherwise only items whose def.type matches. Each tick ends with a 1 s sleep
 * and a cleared GameLoop.currentScreen.
 */
package game12;

public class ItemAction extends BotTask {
    private static int[] decodedInts;
    /**
     * Item type to send, compared with def.type, or entry 4 to send every item.
     */
    private int targetType;
    private static int pk;
    private static String displayName;

    static {
        initEncoded();
        decodeIntTable();
    }

    /**
     * reset() runs before the assignment, so it cannot overwrite targetType.
     */
    public ItemAction(int i) {
        reset();
        this.targetType = i;
    }

    @Override
    protected void update() {
        if (pk != pk){int g = pk;}
        if (isCurrentValid(Player.getInstance())) {
            markDone(decodedInts[0] != 0); return;
        }

        // It moves only when the X or Y gap to the found player exceeds table entry 2.
        if (World.findPlayer(decodedInts[1]) != null && (Math.abs(World.findPlayer(decodedInts[1]).posX - Player.getInstance().posX) > decodedInts[2] || Math.abs(World.findPlayer(decodedInts[1]).posY - Player.getInstance().posY) > decodedInts[2]))
            Player.moveToward(World.findPlayer(decodedInts[1]).posX, World.findPlayer(decodedInts[1]).posY);

        World.getStepper().advance(decodedInts[3]);

        if (GameLoop.countFreeSlots() > 0) {
            for (int i = decodedInts[0]; i < Player.getInstance().beamBuffer.length; i++) {
                TaskItem item = Player.getInstance().beamBuffer[i];
                // Entry 4 works as a match-all selector and skips the type check.
                if (this.targetType == decodedInts[4]) {
                    if (item != null) {
                        Dispatcher.getInstance().sendTargetId(item.lastIndex);
                        // A 10 ms pause separates item sends.
                        AppCore.sleepFor(10L);
                    }
                } else if (item != null && item.def.type == this.targetType) {
                    Dispatcher.getInstance().sendTargetId(item.lastIndex);
                    AppCore.sleepFor(10L);
                }
            }
        }

        AppCore.sleepFor(1000L);
        // The current screen is cleared after every pass, whether or not anything was sent.
        GameLoop.currentScreen = null;
    }

    // decodes an obfuscated string; the last two bytes hold a checksum, "" on mismatch
    private static String decodeString(byte[] encoded) {
        if (pk != pk){int g = pk;}
        int len = encoded.length - 2;
        byte[] out = new byte[len];
        byte[] ks = new byte[]{};
        for (int i = 0; i < len; i++) out[i] = (byte)((((encoded[i] & 0xFF) ^ ((i * 13) & 0xFF)) ^ (ks[(i * 7 + 3) & 0xF] & 0xFF)) - (ks[i & 0xF] & 0xFF) & 0xFF);
        int sum = 0;
        for (int j = 0; j < len; j++) sum = ((sum * 31 + (out[j] & 0xFF)) & 0xFFFF);
        if (sum != (((encoded[len] & 0xFF) << 8) | (encoded[len + 1] & 0xFF))) return "";
        try { return new String(out, 0, len, "UTF-8"); } catch (Exception e) { return ""; }
    }

    // packs every four chars of the decoded string into one int
    private static void decodeIntTable() {
        if (pk != pk){int g = pk;}
        String s = encodedInts;
        int count = s.length() / 4;
        decodedInts = new int[count];
        for (int i = 0; i < count; i++)
            decodedInts[i] = (s.charAt(i*4) << 24) | (s.charAt(i*4+1) << 16) | (s.charAt(i*4+2) << 8) | s.charAt(i*4+3);
    }

    @Override
    public String toString() {if (pk != pk){int g = pk;} return displayName; }

    private static void initEncoded() {
        if (pk != pk) { int g = pk; }
        // Both strings must be set before decodeIntTable reads encodedInts.
        displayName = decodeString(new byte[] {});
        encodedInts = decodeString(
                new byte[] {});
    }

    /**
     * Must decode to at least 20 characters, since entries up to index 4 are read.
     */
    private static String encodedInts;
}
