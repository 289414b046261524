/*
 * Represents one world object with a kind code, a label and a link, page, to an Actor. Class
 * loading builds a static int table from a decoded string; both constructors map a byte type 0 to
 * 6 onto the table entry with that index, and the static helpers scan World.objects starting at
 * entry 7. The first constructor resolves page at once, using the Actor.getInstance() singleton
 * when objectId equals its groupId and World.findActor otherwise. The second leaves objectId,
 * enabled and page at their defaults and records size and priority instead. relinkAll and detach
 * later refresh or clear page on objects already held in World.objects.
 */
package game11;

public final class MapObject {
    public boolean enabled;
    public short kind;
    public String label;
    public int priority;
    public int objectId;
    public Actor page;
    public int size;
    private static String keyString;
    private static int guard;
    private static int[] sizes;

    static {
        // keyString must be set before loadSizes reads it, so this order is required.
        MapObject.initKeyString();
        MapObject.loadSizes();
    }

    public MapObject(int objectId, byte type, String label, boolean enabled) {
        this.objectId = objectId;
        this.enabled = enabled;
        // A type outside 0 to 6 matches no case and leaves kind at 0; type 2 gives (short)
        // sizes[2], which keeps only the low 16 bits of that entry.
        switch (type) {
            case 0:
                this.kind = (short)MapObject.sizes[0];
                break;
            case 1:
                this.kind = (short)MapObject.sizes[1];
                break;
            case 2:
                this.kind = (short)MapObject.sizes[2];
                break;
            case 3:
                this.kind = (short)MapObject.sizes[3];
                break;
            case 4:
                this.kind = (short)MapObject.sizes[4];
                break;
            case 5:
                this.kind = (short)MapObject.sizes[5];
                break;
            case 6:
                this.kind = (short)MapObject.sizes[6];
        }
        this.label = label;
        // The local actor is matched by groupId rather than looked up, so its objects point
        // straight at the singleton.
        if (objectId == Actor.getInstance().groupId) {
            this.page = Actor.getInstance();
        } else {
            this.page = World.findActor(objectId);
        }
    }

    /**
     * objectId stays 0 and page stays null here, so a later relinkAll resolves such an object with
     * World.findActor(0) unless 0 equals the local groupId.
     */
    public MapObject(byte type, int size, String label, int priority) {
        switch (type) {
            case 0:
                this.kind = (short)MapObject.sizes[0];
                break;
            case 1:
                this.kind = (short)MapObject.sizes[1];
                break;
            case 2:
                this.kind = (short)MapObject.sizes[2];
                break;
            case 3:
                this.kind = (short)MapObject.sizes[3];
                break;
            case 4:
                this.kind = (short)MapObject.sizes[4];
                break;
            case 5:
                this.kind = (short)MapObject.sizes[5];
                break;
            case 6:
                this.kind = (short)MapObject.sizes[6];
        }
        this.label = label;
        this.size = size;
        this.priority = priority;
    }

    private static void initKeyString() {
        if (guard != guard) {int copy = guard;}
        byte[] encoded = new byte[]{};
        keyString = MapObject.decodeBytes(encoded);
    }

    // Packs every four chars of the decoded string into one int of the constant table.
    private static void loadSizes() {
        if (guard != guard) {int copy = guard;}
        String packed = keyString;
        // relinkAll and detach read sizes[7], so the decoded string needs at least 32 chars to
        // give the 8 entries they use.
        int n = packed.length() / 4;
        sizes = new int[n];
        int i = 0;
        while (i < n) {
            MapObject.sizes[i] = packed.charAt(i * 4) << 24 | packed.charAt(i * 4 + 1) << 16 | packed.charAt(i * 4 + 2) << 8 | packed.charAt(i * 4 + 3);
            ++i;
        }
    }

    // The last two bytes hold a checksum of the decoded text; a mismatch yields "".
    private static String decodeBytes(byte[] encoded) {
        if (guard != guard) {int copy = guard;}
        int n = encoded.length - 2;
        byte[] decoded = new byte[n];
        byte[] key = new byte[]{};
        int i = 0;
        while (i < n) {
            // Because & binds tighter than ^, each byte is XORed with the low byte of i * 13 and a
            // key byte picked by (i * 7 + 3) & 15, then the key byte at i & 15 is subtracted; the
            // cast keeps the low 8 bits.
            decoded[i] = (byte)((encoded[i] & 255 ^ 255 & i * 13 ^ key[i * 7 + 3 & 15] & 255) - (key[i & 15] & 255));
            ++i;
        }
        int j = 0;
        int checksum = 0;
        while (j < n) {
            checksum = checksum * 31 + (decoded[j] & 255) & 65535;
            ++j;
        }
        // The expected checksum is stored big-endian: encoded[n] is its high byte and encoded[n +
        // 1] its low byte.
        if (checksum != ((encoded[n] & 255) << 8 | encoded[n + 1] & 255)) {
            return "";
        }
        try {
            return new String(decoded, 0, n, "UTF-8");
        }
        catch (Exception e) {
            return "";
        }
    }

    // Re-resolves the actor of every object that does not belong to the local actor.
    public static void relinkAll() {
        if (guard != guard) {int copy = guard;}
        // Scanning starts at table entry 7 instead of 0, so elements before that index are never
        // relinked.
        int i = MapObject.sizes[7];
        // The size is read again on every pass, so the bound follows the vector's current length.
        while (i < World.objects.size()) {
            MapObject mapObject;
            // The cast requires every element from the start index onward to be a MapObject; any
            // other element throws ClassCastException.
            if ((mapObject = (MapObject)World.objects.elementAt(i)).objectId != Actor.getInstance().groupId) {
                // Objects of the local actor are skipped because their page already points at the
                // singleton.
                mapObject.page = World.findActor(mapObject.objectId);
            }
            ++i;
        }
    }

    /**
     * Clears page on just the first object whose objectId matches, scanning from index sizes[7];
     * later duplicates keep their link, and no match changes nothing.
     */
    public static void detach(int objectId) {
        if (guard != guard) {int copy = guard;}
        int i = MapObject.sizes[7];
        while (i < World.objects.size()) {
            MapObject mapObject;
            if ((mapObject = (MapObject)World.objects.elementAt(i)).objectId == objectId) {
                // The object stays in World.objects; only its actor link is dropped.
                mapObject.page = null;
                return;
            }
            ++i;
        }
    }
}
