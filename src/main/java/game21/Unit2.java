/*
 * Describes an entry of World.units, built either with an amount and priority, or with a slot and
 * visibility that also resolve its owning player. The owner links are kept in step with World:
 * relinkOwners looks up again every unit outside the local player's slot, and clearOwner drops the
 * link for one slot. A type code 0 to 6 maps through a static int table, filled at class load from
 * decoded text, to the stored kind.
 */
package game21;

public final class Unit2 {
    public boolean visible;
    public int priority;
    public short kind;
    public int amount;
    public int slot;
    public String label;
    public Player owner;
    private static String decodedText;
    private static int[] constants;

    static {
        initDecodedText();
        initIntConstants();
    }

    /**
     * A type outside 0..6 matches no case and leaves kind at 0. This form never sets slot, visible
     * or owner.
     */
    public Unit2(byte type, int amount, String label, int priority) {
        switch (type) {
            case 0:
                this.kind = (short) constants[0];
                break;
            case 1:
                this.kind = (short) constants[1];
                break;
            case 2:
                this.kind = (short) constants[2];
                break;
            case 3:
                this.kind = (short) constants[3];
                break;
            case 4:
                this.kind = (short) constants[4];
                break;
            case 5:
                this.kind = (short) constants[5];
                break;
            case 6:
                this.kind = (short) constants[6];
                break;
        }

        this.label = label;
        this.amount = amount;
        this.priority = priority;
    }

    public Unit2(int slot, byte type, String label, boolean visible) {
        this.slot = slot;
        this.visible = visible;
        switch (type) {
            case 0:
                this.kind = (short) constants[0];
                break;
            case 1:
                this.kind = (short) constants[1];
                break;
            case 2:
                this.kind = (short) constants[2];
                break;
            case 3:
                this.kind = (short) constants[3];
                break;
            case 4:
                this.kind = (short) constants[4];
                break;
            case 5:
                this.kind = (short) constants[5];
                break;
            case 6:
                this.kind = (short) constants[6];
                break;
        }

        this.label = label;
        // A slot equal to the local Player's cooldown field binds to that instance directly. Any
        // other slot is looked up through World.findPlayer.
        if (slot == Player.getInstance().cooldown) {
            this.owner = Player.getInstance();
        } else {
            this.owner = World.findPlayer(slot);
        }

    }

    public static void relinkOwners() {
        // Starts at table entry 7 rather than 0, so units before that index are skipped. Every
        // element visited must be a Unit2, or the cast throws.
        for (int index = constants[7]; index < World.units.size(); ++index) {
            Unit2 unit;
            // Units in the local player's slot keep their owner; only the others are looked up
            // again in World.
            if ((unit = (Unit2) World.units.elementAt(index)).slot != Player.getInstance().cooldown) {
                unit.owner = World.findPlayer(unit.slot);
            }
        }

    }

    // Decodes the bytes; the last two bytes hold a checksum of the plain text.
    private static String decodeString(byte[] data) {
        byte[] plain = new byte[data.length - 2];
        byte[] key = {};

        for (int index = 0; index < plain.length; ++index) {
            plain[index] = (byte) ((((data[index] & 255) ^ (index * 13 & 255) ^ (key[(index * 7 + 3) & 15] & 255)) - (key[index & 15] & 255)) & 255);
        }

        int checksum = 0;
        int pos;
        for (pos = 0; pos < plain.length; ++pos) {
            checksum = (checksum * 31 + (plain[pos] & 255)) & 65535;
        }

        // The stored checksum is big-endian, with the first trailing byte as the high half, so
        // bytes 0x12, 0x34 read as 0x1234.
        int expected = (((data[plain.length] & 255) << 8) | (data[plain.length + 1] & 255));
        if (checksum != expected) {
            return "";
        } else {
            try {
                return new String(plain, 0, plain.length, "UTF-8");
            } catch (Exception e) {
                return "";
            }
        }
    }

    private static void initDecodedText() {
        byte[] data = new byte[]{};
        decodedText = decodeString(data);
    }

    public static void clearOwner(int slot) {
        for (int index = constants[7]; index < World.units.size(); ++index) {
            Unit2 unit;
            // Only the first unit with this slot is cleared; the break leaves any later unit with
            // the same slot still linked.
            if ((unit = (Unit2) World.units.elementAt(index)).slot == slot) {
                unit.owner = null;
                break;
            }
        }

    }

    // Packs each group of four characters of the decoded text into one int.
    private static void initIntConstants() {
        String text = decodedText;
        constants = new int[text.length() / 4];
        for (int index = 0; index < text.length() / 4; ++index) {
            constants[index] = text.charAt(index * 4) << 24 | text.charAt(index * 4 + 1) << 16 | text.charAt(index * 4 + 2) << 8 | text.charAt(index * 4 + 3);
        }
    }
}
