/*
 * Describes a named entity whose kind code is mapped from a byte between 0 and 6 through a static
 * int table. One constructor records a level and slot. The other records a page id and resolves it
 * to a Player, using the singleton when the id equals its cooldown2 and GameState.findPlayer
 * otherwise. The static methods walk GameState.entityList from index intTable[7] to refresh or
 * clear those Player links. The int table is built at class load from a decoded string, four
 * characters per entry.
 */
package game20;

public final class Entity {

    /**
     * A k outside 0–6 matches no case and leaves kind at its default 0. Each table value is
     * narrowed to short.
     */
    public Entity(byte k, int p, String n, int slotIndex) {
        switch(k) {
        case 0:
            kind = (short)intTable[0];
            break;

        case 1:
            kind = (short)intTable[1];
            break;

        case 2:
            kind = (short)intTable[2];
            break;

        case 3:
            kind = (short)intTable[3];
            break;

        case 4:
            kind = (short)intTable[4];
            break;

        case 5:
            kind = (short)intTable[5];
            break;

        case 6:
            kind = (short)intTable[6];
            break;
        }
        name = n;
        level = p;
        slot = slotIndex;
    }

    /**
     * pageId and visible are stored before the switch, and the Player lookup comes last. Each kind
     * mapping matches the other constructor's.
     */
    public Entity(int i, byte k, String n, boolean flag) {
        pageId = i;
        visible = flag;
        switch(k) {
        case 0:
            kind = (short)intTable[0];
            break;

        case 1:
            kind = (short)intTable[1];
            break;

        case 2:
            kind = (short)intTable[2];
            break;

        case 3:
            kind = (short)intTable[3];
            break;

        case 4:
            kind = (short)intTable[4];
            break;

        case 5:
            kind = (short)intTable[5];
            break;

        case 6:
            kind = (short)intTable[6];
            break;
        }
        name = n;
        // The local player is recognized by its cooldown2 value and linked directly, without going
        // through GameState.findPlayer.
        if(i == Player.getInstance().cooldown2) {
            page = Player.getInstance();
            return;
        } else {
            page = GameState.findPlayer(i);
            return;
        }
    }

    /**
     * Re-resolves page for every entity from index intTable[7] onward, skipping those whose pageId
     * equals the local player's cooldown2 so they keep their direct link. Each element is cast to
     * Entity, so the list must hold only Entity objects in that range.
     */
    public static void relinkPages() {
        for(int i = intTable[7]; i < GameState.entityList.size(); i++) {
            Entity f;
            if((f = (Entity)GameState.entityList.elementAt(i)).pageId != Player.getInstance().cooldown2)
                f.page = GameState.findPlayer(f.pageId);
        }
    }

    private static String decodeString(byte enc[]) {
        int len = enc.length - 2;
        byte dec[] = new byte[len];
        byte key[] = {};
        for(int i = 0; i < len; i++) {
            int k = 13;
            dec[i] = (byte)((((enc[i] & 255) ^ ((i * k) & 255))
                          ^ key[(i * 7 + 3) & 0xf] & 255) - (key[i & 0xf] & 255) & 255);
        }
        int cs = 0;
        for(int i = 0; i < len; i++)
            cs = (cs * 31 + (dec[i] & 255)) & 65535;
        // A mismatch between the 16-bit rolling hash and the trailing two bytes yields an empty
        // string, and so an empty int table.
        if(cs != (((enc[len] & 255) << 8) | (enc[len + 1] & 255)))
            return "";
        try {
           return new String(dec, 0, len, "UTF-8");
        } catch(Exception e) {}
        return "";
    }

    private static void initDecoded() {
        decodedString = decodeString(new byte[] {
});
    }

    /**
     * Only the first entity, scanning from index intTable[7], whose pageId equals i has its page
     * cleared; the method returns at once, so later entities with the same pageId keep their link.
     */
    public static void detachPage(int i) {
        for(int i1 = intTable[7]; i1 < GameState.entityList.size(); i1++) {
            Entity f;
            if((f = (Entity)GameState.entityList.elementAt(i1)).pageId == i) {
                f.page = null;
                return;
            }
        }
    }

    private static void initIntTable() {
        int len = decodedString.length() / 4;
        intTable = new int[len];
        for(int i = 0; i < intTable.length; i++) {
            // Four characters form one int, first character in the top byte.
            intTable[i] = (decodedString.charAt(i * 4 + 0) << 24)
                        | (decodedString.charAt(i * 4 + 1) << 16)
                        | (decodedString.charAt(i * 4 + 2) << 8)
                        | (decodedString.charAt(i * 4 + 3));
        }
    }

    private static int guard;
    public String name;
    public short kind;
    public int pageId;
    /**
     * Set by the second constructor or relinkPages, and null after detachPage clears it.
     */
    public Player page;
    public int level;
    public int slot;
    public boolean visible;
    private static String decodedString;
    private static int intTable[];
    static {
        initDecoded();
        initIntTable();
    }
}
