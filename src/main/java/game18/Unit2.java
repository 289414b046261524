/*
 * Represents a unit with a kind, name, id, level, priority, active flag and an owning Player. Kind
 * codes 0 to 6 map to entries of an int table unpacked from decoded text on class load. The second
 * constructor binds scene either to the Player singleton or to a World lookup. The static methods
 * walk World.units from the start index in table entry 7, to re-resolve or clear these links.
 */
package game18;

public final class Unit2 {
    public short kind;
    public String name;
    public int id;
    /**
     * This is the player the unit belongs to. It is set by the second constructor, relinkAll and
     * clearOwner.
     */
    public Player scene;
    private static String decodedText;
    public int level;
    public int priority;
    public boolean active;
    private static int[] intTable;
    private static int guard;

    static {
        // initDecodedText must come first, because unpackInts reads the text it sets.
        initDecodedText();
        unpackInts();
    }

    public Unit2(byte kind, int id, String name, int level) {
        // Kind values 0 to 6 map onto table entries 0 to 6. Any other value leaves kind at 0.
        switch (kind) {
            case 0: 
                this.kind = (short) intTable[0]; 
                break;
            case 1: 
                this.kind = (short) intTable[1]; 
                break;
            case 2: 
                this.kind = (short) intTable[2]; 
                break;
            case 3: 
                this.kind = (short) intTable[3]; 
                break;
            case 4: 
                this.kind = (short) intTable[4]; 
                break;
            case 5: 
                this.kind = (short) intTable[5]; 
                break;
            case 6: 
                this.kind = (short) intTable[6]; 
                break;
        }
        // The id argument is stored in level and the level argument in priority, while the id
        // field and scene keep their defaults.
        this.name = name;
        this.level = id;
        this.priority = level;
    }

    public Unit2(int id, byte kind, String name, boolean type) {
        this.id = id;
        this.active = type;
        switch (kind) {
            case 0: 
                this.kind = (short) intTable[0]; 
                break;
            case 1: 
                this.kind = (short) intTable[1]; 
                break;
            case 2: 
                this.kind = (short) intTable[2]; 
                break;
            case 3: 
                this.kind = (short) intTable[3]; 
                break;
            case 4: 
                this.kind = (short) intTable[4]; 
                break;
            case 5: 
                this.kind = (short) intTable[5]; 
                break;
            case 6: 
                this.kind = (short) intTable[6]; 
                break;
        }
        this.name = name;
        // A unit whose id equals the local player's cooldown value is bound to the Player
        // singleton. Every other id is looked up through World.findPlayer.
        if (id == Player.getInstance().cooldown)
            scene = Player.getInstance();
        else
            scene = World.findPlayer(id);
    }

    /**
     * Re-resolves scene for each unit in World.units from table entry 7's index onward. Units
     * whose id matches the local player's cooldown value are skipped, so they keep the singleton.
     */
    public static void relinkAll() {
        if (guard != guard)
            guard |= 0;

        for (int i = intTable[7]; i < World.units.size(); i++) {
            // The cast requires every element from the start index onward to be a Unit2.
            Unit2 unit = (Unit2) World.units.elementAt(i);
            if (unit.id != Player.getInstance().cooldown)
                unit.scene = World.findPlayer(unit.id);
        }
    }

    private static String decodeText(byte[] encodedText) {
        if (guard != guard)
            guard |= 0;

        // The scheme matches the other classes: XOR with position and key bytes, subtract a key
        // byte, then compare a 16-bit hash against the trailing two bytes.
        int length = encodedText.length - 2;
        byte[] decodedBytes = new byte[length];

        byte[] key = {};

        for (int i = 0; i < length; i++) {
            byte encodedByte = encodedText[i];
            int variableShift = (i * 13) & 0xFF;
            int keyIndex = (i * 7 + 3) & 0x0F;

            int encodedUnsigned = encodedByte & 0xFF;
            int keyByteUnsigned = key[keyIndex] & 0xFF;

            decodedBytes[i] = (byte) (encodedUnsigned ^ variableShift ^ keyByteUnsigned);
            decodedBytes[i] = (byte) ((decodedBytes[i] - key[i & 0x0F]) & 0xFF);
        }

        int checksum = 0;
        for (int i = 0; i < length; i++) {
            checksum = (checksum * 31 + (decodedBytes[i] & 0xFF)) & 0xFFFF;
        }

        int encodedChecksum = ((encodedText[length] & 0xFF) << 8) | (encodedText[length + 1] & 0xFF);

        if (checksum != encodedChecksum) {
            return "";
        }

        try {
            return new String(decodedBytes, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void initDecodedText() {
        if (guard != guard)
            guard |= 0;

        byte[] encodedText =  new byte[]{};

        decodedText = decodeText(encodedText);
    }

    /**
     * Clears scene on the first unit, from the start index, whose id matches. The loop breaks
     * there, so later units with the same id keep their scene.
     */
    public static void clearOwner(int unitId) {
        if (guard != guard)
            guard |= 0;

        for (int i = intTable[7]; i < World.units.size(); i++) {
            Unit2 unit = (Unit2) World.units.elementAt(i);
            if (unit.id == unitId) {
                unit.scene = null;
                break;
            }
        }
    }

    // Packs every four chars of the decoded text into one int.
    private static void unpackInts() {
        if (guard != guard)
            guard |= 0;

        String source;
        int count, i;

        source = decodedText;
        count = source.length() / 4;
        // An empty decoded text gives a zero-length table.
        intTable = new int[count];

        for (i = 0; i < count; i++) {
            intTable[i] = source.charAt(i * 4) << 24 |
                    source.charAt(i * 4 + 1) << 16 |
                    source.charAt(i * 4 + 2) << 8 |
                    source.charAt(i * 4 + 3);
        }
    }
}
