/*
 * Holds one item's public fields (description, cost, level, id, label, inventory, amount, rank,
 * kind) plus a creation timestamp. The static initializer decodes a byte string and packs it into
 * an int table, and the constructor reads that table for its provisional defaults. initStringsB
 * must run before initCodeTableB because the table is built from encodedStrB.
 */
package game10;

public final class ItemRecord {
    public String description;
    public short cost;
    public short level;
    public int itemId;
    public String label;
    public SyncVector inventory;
    public int amount;
    /**
     * Milliseconds since the epoch, taken from System.currentTimeMillis() when the record is
     * constructed.
     */
    public long createdAt;
    public int rank;
    public byte kind;
    private static String encodedStrB;
    private static int opSeedB;
    private static int[] codeTableB;

    static {
        initStringsB();
        initCodeTableB();
    }

    public ItemRecord(String desc, byte type, short cost, short level, int id, String label, SyncVector inventory, int amount, int rank) {
        // The defaults set in these first six assignments are all overwritten by the parameter
        // values below, so only the parameters survive construction.
        description = "";
        itemId = codeTableB[0];
        this.label = "";
        this.inventory = new SyncVector();
        this.amount = codeTableB[0];
        this.rank = codeTableB[0];
        description = desc;
        this.cost = cost;
        this.level = level;
        itemId = id;
        this.label = label;
        // The caller's SyncVector is stored by reference, so changes through either reference are
        // seen by both.
        this.inventory = inventory;
        this.amount = amount;
        this.rank = rank;
        createdAt = System.currentTimeMillis();
        kind = type;
    }

    private static void initStringsB() {
        if(opSeedB == opSeedB) {} else if(opSeedB == opSeedB) {} else {}

        encodedStrB = decodeStringB(new byte[] {});
    }

    private static void initCodeTableB() {
        if(opSeedB == opSeedB) {} else if(opSeedB == opSeedB) {} else {}

        // every four chars of the decoded string form one int
        String shit = encodedStrB;
        // Integer division drops trailing characters, e.g. a 10-character string yields 2 ints and
        // ignores the last 2 characters.
        codeTableB = new int[shit.length() / 4];
        for(var i = 0; i < codeTableB.length; i++) {
            codeTableB[i] = shit.charAt(i * 4) << 24 | shit.charAt(i * 4 + 1) << 16 | shit.charAt(i * 4 + 2) << 8 | shit.charAt(i * 4 + 3);
        }
    }

    private static String decodeStringB(byte[] encryptedStr) {
        int seed;
        if((seed = opSeedB) == opSeedB) {
            if(seed == opSeedB) {
            } else {
            }
        } else {
            if(seed == opSeedB) {
            } else {
            }
        }

        // The input is payload bytes followed by a two-byte checksum, so the payload length is the
        // total minus 2.
        var s1 = encryptedStr.length - 2;
        var s2 = new byte[s1];
        byte[] xorKey = {};

        for(var i1 = 0; i1 < s1; i1++) {
            // Each payload byte is XORed with its position times 13 and with one key byte, then
            // another key byte is subtracted, all kept to 8 bits.
            s2[i1] = (byte)((encryptedStr[i1] & 0xff ^ i1 * 13 & 0xff ^ xorKey[i1 * 7 + 3 & 15] & 0xff) - (xorKey[i1 & 15] & 0xff));
        }

        // the last two bytes hold a checksum of the decoded bytes
        var i1 = 0;
        for(var j = 0; j < s1; j++) {
            // Rolling hash kept to 16 bits, e.g. decoded bytes 1 then 2 give 0*31+1=1, then
            // 1*31+2=33.
            i1 = i1 * 31 + (s2[j] & 0xff) & '\uffff';
        }

        var actualCheckSum = (encryptedStr[s1] & 0xff) << 8 | encryptedStr[s1 + 1] & 0xff;
        // A checksum mismatch yields an empty string rather than an exception, so callers see an
        // empty table.
        if(i1 != actualCheckSum) return "";
        try {
            return new String(s2, 0, s1, "UTF-8");
        } catch(Exception e) {
            return "";
        }
    }
}
