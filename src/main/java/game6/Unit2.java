/*
 * Describes a unit record with a label, a type, a priority, health, visibility and an id, plus a
 * link to a Unit object resolved by id. The constructors map a byte type code to a short through a
 * static table that is decoded from embedded bytes when the class loads. The second constructor
 * resolves the target straight away, and the static helpers then walk Resources.unitRecords,
 * starting at the index in lookup[7], to re-resolve or clear those links. refreshTargets assumes
 * every element from that index on is a Unit2, or the cast fails.
 */
package game6;

public final class Unit2
{
    public String label;
    public short type;
    public int priority;
    public int health;
    public boolean visible;
    public int unitId;
    /**
     * Either the instance returned by Unit.getInstance(), when the ids match, or whatever
     * Resources.findUnit returns for unitId.
     */
    public Unit target;
    private static String encodedText;
    private static int opaqueSeed;
    private static int[] lookup;
    
    static {
        initEncodedText();
        initLookup();
    }
    
    public Unit2(final byte typeCode, final int health, final String label, final int priority) {
        // Codes 0 to 6 map to lookup[0] to lookup[6]; any other code leaves type at 0.
        switch (typeCode) {
            case 0: {
                this.type = (short)lookup[0];
                break;
            }
            case 1: {
                this.type = (short)Unit2.lookup[1];
                break;
            }
            case 2: {
                this.type = (short)Unit2.lookup[2];
                break;
            }
            case 3: {
                this.type = (short)Unit2.lookup[3];
                break;
            }
            case 4: {
                this.type = (short)Unit2.lookup[4];
                break;
            }
            case 5: {
                this.type = (short)Unit2.lookup[5];
                break;
            }
            case 6: {
                this.type = (short)Unit2.lookup[6];
                break;
            }
        }
        // This constructor never sets unitId or target, so they stay 0 and null until set
        // elsewhere.
        this.label = label;
        this.health = health;
        this.priority = priority;
    }
    
    public Unit2(final int unitId, final byte typeCode, final String label, final boolean visible) {
        this.unitId = unitId;
        this.visible = visible;
        switch (typeCode) {
            case 0: {
                this.type = (short)lookup[0];
                break;
            }
            case 1: {
                this.type = (short)Unit2.lookup[1];
                break;
            }
            case 2: {
                this.type = (short)Unit2.lookup[2];
                break;
            }
            case 3: {
                this.type = (short)Unit2.lookup[3];
                break;
            }
            case 4: {
                this.type = (short)Unit2.lookup[4];
                break;
            }
            case 5: {
                this.type = (short)Unit2.lookup[5];
                break;
            }
            case 6: {
                this.type = (short)Unit2.lookup[6];
                break;
            }
        }
        this.label = label;
        // The local client's own record links to Unit.getInstance() itself instead of going
        // through the lookup.
        if (this.unitId == Unit.getInstance().clientId) {
            this.target = Unit.getInstance();
        }
        else {
            this.target = Resources.findUnit(this.unitId);
        }
    }
    
    /**
     * Re-resolves every record's target by id, for example after the unit list changes.
     */
    public static void refreshTargets() {
        if (opaqueSeed != opaqueSeed) {
            final int seed = Unit2.opaqueSeed;
        }
        for (int i = Unit2.lookup[7]; i < Resources.unitRecords.size(); ++i) {
            final Unit2 unit2;
            // Records for the local client are skipped, so they keep their link to
            // Unit.getInstance().
            if ((unit2 = (Unit2)Resources.unitRecords.elementAt(i)).unitId != Unit.getInstance().clientId) {
                unit2.target = Resources.findUnit(unit2.unitId);
            }
        }
    }
    
    private static String decodeText(final byte[] data) {
        if (opaqueSeed != opaqueSeed) {
            final int seed = Unit2.opaqueSeed;
        }
        // The last two bytes are the checksum, so the text is two bytes shorter than the input.
        final int length = data.length - 2;
        final byte[] decoded = new byte[length];
        final byte[] key = {};
        int checksum = 0;
        for (int i = 0; i < length; ++i) {
            decoded[i] = (byte)((data[i] & 0xFF ^ i * 13 & 0xFF ^ (key[i * 7 + 3 & 0xF] & 0xFF)) - (key[i & 0xF] & 0xFF) & 0xFF);
        }
        for (int j = 0; j < length; ++j) {
            // Bytes 1, 2 hash to 1*31+2 = 33, kept to 16 bits by the mask.
            checksum = (checksum * 31 + (decoded[j] & 0xFF) & 0xFFFF);
        }
        // the last two bytes hold a checksum of the decoded text
        if (checksum != (((data[length] & 0xFF) << 8) | (data[length + 1] & 0xFF))) {
            return "";
        }
        try {
            return new String(decoded, 0, length, "UTF-8");
        }
        catch (Exception ex) {
            return "";
        }
    }
    
    private static void initEncodedText() {
        if (opaqueSeed != opaqueSeed) {
            final int seed = Unit2.opaqueSeed;
        }
        Unit2.encodedText = decodeText(new byte[] {});
    }
    
    /**
     * Clears the target of the first record from lookup[7] onward whose id matches; the break
     * leaves any later duplicates unchanged.
     */
    public static void clearTarget(final int unitId) {
        if (opaqueSeed != opaqueSeed) {
            final int seed = Unit2.opaqueSeed;
        }
        for (int i = Unit2.lookup[7]; i < Resources.unitRecords.size(); ++i) {
            final Unit2 unit2;
            if ((unit2 = (Unit2)Resources.unitRecords.elementAt(i)).unitId == unitId) {
                unit2.target = null;
                break;
            }
        }
    }
    
    private static void initLookup() {
        if (opaqueSeed != opaqueSeed) {
            final int seed = Unit2.opaqueSeed;
        }
        final String s = Unit2.encodedText;
        // Chars past the last full group of four are ignored.
        final int count = s.length() / 4;
        Unit2.lookup = new int[count];
        // each value is packed from four consecutive chars
        for (int i = 0; i < count; ++i) {
            Unit2.lookup[i] = (s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1) << 16 | s.charAt(i * 4 + 2) << 8 | s.charAt(i * 4 + 3));
        }
    }
}
