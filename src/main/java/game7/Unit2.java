/*
 * Unit records linked to an owning Player and kept in the shared GameState.units vector. The
 * id-based constructor resolves the owner at creation: the current player when the id equals the
 * current player's id, otherwise GameState.findPlayer(id). The static helpers walk that vector
 * from a start index read from the static table. One helper clears a single unit's owner, and the
 * other re-resolves owners for units not belonging to the current player. Sprite numbers come from
 * the same table, which is decoded from a checksummed byte array and packed four chars per int at
 * class load.
 */
package game7;

public final class Unit2 {
    private static String encodedTable;
    public Player owner;
    private static int[] lookupTable;
    public String name;
    public short sprite;
    public boolean active;
    public int priority;
    private static int guardFlag = 0;
    public int health;
    public int id;
    // The last two bytes of data carry a checksum of the decoded text
    private static String decodeString(byte[] data) {
        if (guardFlag != guardFlag) {
            int flag = guardFlag;
        }
        int len = data.length - 2;
        byte[] out = new byte[len];
        byte[] key = {};
        for (int idx = 0; idx < len; idx++) {
            
            // XOR with the low byte of idx*13 and a key byte, subtract another key byte, and keep
            // eight bits; key indices wrap modulo 16.
            out[idx] = (byte)((((data[idx] & 255)
                     ^
                    ((idx * 13) & 255)
                ) ^
                    ((key[( (idx * 7) + 3) & 15] & 255)
                )
            ) -
                
                ((key[idx & 15] & 255)
            ) & 255) ;
        }
        int sum = 0;
        for (int k = 0; k < len; k++) {
            // A 16-bit rolling hash with multiplier 31, checked against the big-endian trailing
            // two bytes.
            sum = (sum * 31 + (out[k] & 255)) & 65535;
        }
        if (sum != (((data[len] & 255) << 8) | (data[len + 1]) & 255)) {
            return "";
        }
        try {
            return new String(out, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
    private static void initEncodedTable() {
        if (guardFlag != guardFlag) {
            int flag = guardFlag;
        }
        byte[] data = new byte[] {};
        encodedTable = decodeString(data);
    }
    static {
        initEncodedTable();
        loadLookupTable();
    }
    private static void loadLookupTable() {
        if (guardFlag != guardFlag) {
            int flag = guardFlag;
        }
        String s = encodedTable;
        int count = s.length() / 4;
        lookupTable = new int[count];
        for (int idx = 0; idx < count; idx++) {
            // Four chars form one int, the first char in the high byte; e.g. 0, 0, 1, 2 gives 258.
            lookupTable[idx] = (s.charAt(idx * 4) << 24) | (s.charAt(idx * 4 + 1) << 16) | (s.charAt(idx * 4 + 2) << 8) | s.charAt(idx * 4 + 3);
        }
    }
    public static void clearOwnerById(int id) {
        if (guardFlag != guardFlag) {
            int flag = guardFlag;
        }
        // Units stored before index lookupTable[7] are never examined. The loop returns after the
        // first match, so only one unit loses its owner even if ids repeat.
        for (int i = lookupTable[7]; i < GameState.units.size(); i++) {
            Unit2 unit;
            if ((unit = (Unit2)GameState.units.elementAt(i)).id == id) {
                unit.owner = null;
                return;
            }
        }
    }
    public static void relinkOwners() {
        if (guardFlag != guardFlag) {
            int flag = guardFlag;
        }
        for (int i = lookupTable[7]; i < GameState.units.size(); i++) {
            Unit2 unit;
            // Units whose id equals the current player's id are skipped, so their owner reference
            // is left unchanged.
            if ((unit = (Unit2)GameState.units.elementAt(i)).id != Player.current().playerId) {
                // Whatever findPlayer returns is stored as is, replacing the previous owner.
                unit.owner = GameState.findPlayer(unit.id);
            }
        }
    }
    public Unit2(int id, byte type, String name, boolean active) {
        this.id = id;
        this.active = active;
        // The type selects the table entry of the same index, cast to short; any type outside 0..6
        // leaves sprite at zero.
        switch (type) {
            case 0: {
                this.sprite = (short)lookupTable[0];
                break;
            }
            case 1: {
                this.sprite = (short)lookupTable[1];
                break;
            }
            case 2: {
                this.sprite = (short)lookupTable[2];
                break;
            }
            case 3: {
                this.sprite = (short)lookupTable[3];
                break;
            }
            case 4: {
                this.sprite = (short)lookupTable[4];
                break;
            }
            case 5: {
                this.sprite = (short)lookupTable[5];
                break;
            }
            case 6: {
                this.sprite = (short)lookupTable[6];
                break;
            }
        }
        this.name = name;
        // The current player's own units get the current Player object directly instead of going
        // through findPlayer.
        if (id == Player.current().playerId) {
            this.owner = Player.current();
        } else {
            this.owner = GameState.findPlayer(id);
        }
    }
    /**
     * This constructor sets no id, owner or active flag, so they keep their defaults of 0, null
     * and false.
     */
    public Unit2(byte type, int health, String name, int priority) {
        switch (type) {
            case 0: {
                this.sprite = (short)lookupTable[0];
                break;
            }
            case 1: {
                this.sprite = (short)lookupTable[1];
                break;
            }
            case 2: {
                this.sprite = (short)lookupTable[2];
                break;
            }
            case 3: {
                this.sprite = (short)lookupTable[3];
                break;
            }
            case 4: {
                this.sprite = (short)lookupTable[4];
                break;
            }
            case 5: {
                this.sprite = (short)lookupTable[5];
                break;
            }
            case 6: {
                this.sprite = (short)lookupTable[6];
                break;
            }
        }
        // The name is stored even when the type matched no case.
        this.name = name;
        this.health = health;
        this.priority = priority;
    }
}
