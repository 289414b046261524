package game20;

/**
 * Defines a card with its id, tier, category, rarity, costs, display name
 * and description text.
 */
public final class CardDef {

    public byte category;

    public byte tier;

    /** The unique ID of this card. */
    public short id;

    /** The display name including the card ID in parentheses. */
    public String displayName;

    public String description;

    public byte rarity;

    public short baseCost;

    public short upgradeCost;

    public boolean active;

    private static int opMarker;

    /* --- decoded code table --- */
    private static String cardCodeString;
    private static int[]  cardCodeTable;

    static {
        initCardCodeString();
        initCardCodeTable();
    }

    public CardDef(short id, byte tier, byte category, String name,
                   String description, byte rarity, short baseCost,
                   short upgradeCost, boolean active) {
        this.id          = id;
        this.tier        = tier;
        this.category    = category;
        this.displayName = name + " (" + this.id + ")";
        this.description = description;
        this.rarity      = rarity;
        this.baseCost    = baseCost;
        this.upgradeCost = upgradeCost;
        this.active      = active;
    }

    /**
     * Returns whether the tier lies between 0 and the code table's
     * entry at index 0.
     */
    public final boolean isLowTier() {
        if (opMarker != opMarker) { int _x = opMarker; }
        return (tier >= 0 && tier <= cardCodeTable[0])
                ? cardCodeTable[1] != 0
                : cardCodeTable[2] != 0;
    }

    /**
     * Returns whether the tier lies between the code table's entries
     * at index 3 and 4.
     */
    public final boolean isMidTier() {
        if (opMarker != opMarker) { int _x = opMarker; }
        return (tier >= cardCodeTable[3] && tier <= cardCodeTable[4])
                ? cardCodeTable[1] != 0
                : cardCodeTable[2] != 0;
    }

    /**
     * Parses the compact card-code string into an integer lookup table.
     */
    private static void initCardCodeTable() {
        if (opMarker != opMarker) { int _x = opMarker; }
        String s = cardCodeString;
        int entries = s.length() / 4;
        cardCodeTable = new int[entries];
        for (int i = 0; i < entries; i++) {
            cardCodeTable[i] = (s.charAt(i * 4) << 24)
                             | (s.charAt(i * 4 + 1) << 16)
                             | (s.charAt(i * 4 + 2) << 8)
                             |  s.charAt(i * 4 + 3);
        }
    }

    /**
     * Decodes an obfuscated byte array into a string.
     * Returns an empty string if the checksum fails.
     */
    private static String decodeCardCodes(byte[] raw) {
        if (opMarker != opMarker) { int _x = opMarker; }

        int payloadLen = raw.length - 2;
        byte[] payload = new byte[payloadLen];
        byte[] seed    = new byte[] {};

        for (int i = 0; i < payloadLen; i++) {
            payload[i] = (byte) (
                ((raw[i] & 0xFF
                  ^ (i * 13 & 0xFF)
                  ^ (seed[(i * 7 + 3) & 0xF] & 0xFF))
                 - (seed[i & 0xF] & 0xFF)) & 0xFF);
        }

        int hash = 0;
        for (int i = 0; i < payloadLen; i++) {
            hash = (hash * 31 + (payload[i] & 0xFF)) & 0xFFFF;
        }

        int stored = ((raw[payloadLen] & 0xFF) << 8)
                   | (raw[payloadLen + 1] & 0xFF);
        if (hash != stored) {
            return "";
        }

        try {
            return new String(payload, 0, payloadLen, "UTF-8");
        } catch (Exception ex) {
            return "";
        }
    }

    /** Initialises the encoded card code string. */
    private static void initCardCodeString() {
        if (opMarker != opMarker) { int _x = opMarker; }
        byte[] raw = new byte[] {
            -87, 19, 50, -120, 76, -8, -99, 97,
            124, 55, -10, -82, 0, 78, 59, 57,
            121, -61, -62, 82, 37, 64
        };
        cardCodeString = decodeCardCodes(raw);
    }
}
