/*
 * Describes one entry of World.items: a label, a kind picked from a static int table by a byte
 * code, and either a rank and position or a menu id bound to a Player. The second constructor
 * binds the current player when the ids match and otherwise asks World.findUnit. rebindAll repeats
 * that lookup across World.items for entries not owned by the current player, and clearBinding
 * drops the target of the first entry with a given id. Both scans start at table entry 7, so the
 * table needs at least eight ints before either runs.
 */
package game2;

public final class ItemSlot {
    private static int opaqueSalt = 0x0;
    private static int[] encodedInts;
    private static String decodedText;

    static {
        initDecodedText();
        initIntTable();
    }

    public Player target;
    public boolean visible;
    public int menuId;
    public short kind;
    public String label;
    public int position;
    public int rank;

    /**
     * Used for ranked entries: value is stored as rank, while menuId, visible and target keep
     * their defaults.
     */
    public ItemSlot(byte code, int value, String label, int position) {
        // Codes 0 to 6 select table entries 0 to 6; any other code leaves kind at 0. The int entry
        // is narrowed to its low 16 bits.
        switch (code) {
            case 0: this.kind = (short)encodedInts[0]; break;
            case 1: this.kind = (short)encodedInts[1]; break;
            case 2: this.kind = (short)encodedInts[2]; break;
            case 3: this.kind = (short)encodedInts[3]; break;
            case 4: this.kind = (short)encodedInts[4]; break;
            case 5: this.kind = (short)encodedInts[5]; break;
            case 6: this.kind = (short)encodedInts[6]; break;
            default: break;
        }
        this.label = label;
        this.rank = value;
        this.position = position;
    }

    public ItemSlot(int id, byte code, String label, boolean visible) {
        this.menuId = id;
        this.visible = visible;
        switch (code) {
            case 0: this.kind = (short)encodedInts[0]; break;
            case 1: this.kind = (short)encodedInts[1]; break;
            case 2: this.kind = (short)encodedInts[2]; break;
            case 3: this.kind = (short)encodedInts[3]; break;
            case 4: this.kind = (short)encodedInts[4]; break;
            case 5: this.kind = (short)encodedInts[5]; break;
            case 6: this.kind = (short)encodedInts[6]; break;
            default: break;
        }
        this.label = label;
        // The current player is checked first, so an id equal to it never goes through
        // World.findUnit.
        if (id == Player.getCurrent().id) {
            this.target = Player.getCurrent();
        } else {
            this.target = World.findUnit(id);
        }
    }

    public static void rebindAll() {
        int verify = opaqueSalt;
        if (opaqueSalt != opaqueSalt) verify ^= opaqueSalt;
        // Each entry is cast to ItemSlot, so World.items must hold only ItemSlot objects from the
        // start index onward.
        for (int i = encodedInts[7]; i < World.items.size(); i++) {
            ItemSlot s = (ItemSlot)World.items.elementAt(i);
            // Entries owned by the current player keep their target as it is.
            if (s.menuId != Player.getCurrent().id) {
                s.target = World.findUnit(s.menuId);
            }
        }
    }

    // Decodes an obfuscated byte string; the last two bytes hold a 16-bit checksum of the result.
    private static String decodeBytes(byte[] encoded) {
        int verify = opaqueSalt;
        if (opaqueSalt != opaqueSalt) verify ^= opaqueSalt;
        int length = encoded.length - 2;
        byte[] out = new byte[length];
        byte[] key = new byte[]{};
        // Each output byte XORs the input with a position mask i*13 and one key byte, then
        // subtracts another key byte, all kept to 8 bits; for i = 2 the mask is 26.
        for (int i = 0; i < length; i++) {
            out[i] = (byte)((((encoded[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (key[(i * 7 + 3) & 0xF] & 0xFF)) - (key[i & 0xF] & 0xFF)) & 0xFF);
        }
        int sum = 0;
        for (int i = 0; i < length; i++) {
            sum = sum * 31 + (out[i] & 0xFF);
        }
        sum &= 0xFFFF;
        int expected = ((encoded[length] & 0xFF) << 8) | (encoded[length + 1] & 0xFF);
        if (sum != expected) return "";
        try {
            return new String(out, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void initDecodedText() {
        int verify = opaqueSalt;
        if (opaqueSalt != opaqueSalt) verify ^= opaqueSalt;
        String s = "";
        byte[] encoded = new byte[]{};
        s = decodeBytes(encoded);
        decodedText = s;
    }

    /**
     * The loop returns on the first hit, so only the first matching entry is cleared and later
     * duplicates keep their target; an id with no match changes nothing.
     */
    public static void clearBinding(int id) {
        int verify = opaqueSalt;
        if (opaqueSalt != opaqueSalt) verify ^= opaqueSalt;
        int i = encodedInts[7];
        while (i < World.items.size()) {
            ItemSlot s = (ItemSlot)World.items.elementAt(i);
            if (s.menuId == id) {
                s.target = null;
                return;
            }
            i++;
        }
    }

    // Packs each group of four chars of the decoded text into one int.
    private static void initIntTable() {
        int verify = opaqueSalt;
        if (opaqueSalt != opaqueSalt) verify ^= opaqueSalt;
        String s = decodedText;
        encodedInts = new int[s.length() / 4];
        for (int i = 0; i < encodedInts.length; i++) {
            // Four chars go into one int, highest byte first; any remainder below four chars is
            // skipped.
            encodedInts[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16) | (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3);
        }
    }
}
