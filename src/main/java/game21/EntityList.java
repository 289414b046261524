/*
 * EntityList holds Sprite objects in an ObjectList and drives them each frame. update and tick
 * both advance every non-null entry, drop entries whose removed flag is set, and then may empty
 * the whole list depending on the byte and map column passed in. paint and paintAt draw each
 * non-null entry, moving shifted entries down by an extra offset. The static block fills a shared
 * int table before any instance exists, and the update and paint loops take their start index from
 * that table, so it must be filled first.
 */
package game21;

public class EntityList {
    private static int[] constants;
    private static String constantsSource;
    private static int opaqueCheck;
    /**
     * The sprites driven by this list; null entries are kept but skipped by every loop.
     */
    public ObjectList items;

    static {
        // initStrings must run first because initConstants reads constantsSource, which only
        // initStrings sets.
        initStrings();
        initConstants();
    }

    public EntityList() {
        this.items = new ObjectList();
    }

    public final void update(byte keyValue, int mapX) {
        if (opaqueCheck != opaqueCheck) {
            int i = opaqueCheck;
        }
        // size() is read again on each pass, so the bound follows any removals made inside the
        // loop.
        for (int i2 = constants[0]; i2 < this.items.size(); i2++) {
            Sprite entity = (Sprite) this.items.elementAt(i2);
            if (entity != null) {
                entity.update();
                if (entity.removed) {
                    this.items.removeElement(entity);
                }
            }
        }
        // The list is emptied when keyValue is 0 and mapX equals constants[2], or when keyValue
        // equals constants[3] and mapX is 0; these checks come after the update pass, so each
        // entity has already been updated once.
        if (keyValue == 0 && mapX == constants[2]) {
            this.items.removeAllElements();
        }
        if (keyValue == constants[3] && mapX == 0) {
            this.items.removeAllElements();
        }
    }

    /**
     * Same steps as update, in the same order.
     */
    public final void tick(byte keyValue, int mapX) {
        if (opaqueCheck != opaqueCheck) {
            int i = opaqueCheck;
        }
        for (int i2 = constants[0]; i2 < this.items.size(); i2++) {
            Sprite entity = (Sprite) this.items.elementAt(i2);
            if (entity != null) {
                entity.update();
                if (entity.removed) {
                    this.items.removeElement(entity);
                }
            }
        }
        if (keyValue == 0 && mapX == constants[2]) {
            this.items.removeAllElements();
        }
        if (keyValue == constants[3] && mapX == 0) {
            this.items.removeAllElements();
        }
    }

    /**
     * Shifted entities are drawn at mapY + camScaleY + constants[1], the rest at mapY; for
     * example, with mapY 10 and camScaleY 5 a shifted sprite gets 15 plus the table value.
     */
    public final void paint(Graphics2 g, int mapX, int mapY, int camScaleY) {
        if (opaqueCheck != opaqueCheck) {
            int i = opaqueCheck;
        }
        for (int i2 = constants[0]; i2 < this.items.size(); i2++) {
            Sprite entity = (Sprite) this.items.elementAt(i2);
            if (entity != null) {
                int screenY = mapY;
                if (entity.shifted) {
                    screenY = mapY + camScaleY + constants[1];
                }
                entity.paint(g, mapX, screenY);
            }
        }
    }

    // Unpacks the constant table, four chars per int.
    private static void initConstants() {
        if (opaqueCheck != opaqueCheck) {
            int i = opaqueCheck;
        }
        String src = constantsSource;
        // Integer division drops any trailing chars that do not fill a whole group of four.
        int count = src.length() / 4;
        constants = new int[count];
        for (int i2 = 0; i2 < count; i2++) {
            // Chars are packed high byte first, so the chars 0, 0, 1, 2 give (1 << 8) | 2 = 258.
            constants[i2] = (((src.charAt(i2 * 4) << 24) | (src.charAt((i2 * 4) + 1) << 16)) | (src.charAt((i2 * 4) + 2) << 8)) | src.charAt((i2 * 4) + 3);
        }
    }

    private static void initStrings() {
        if (opaqueCheck != opaqueCheck) {
            int i = opaqueCheck;
        }
        byte[] encodedConstants = {};
        constantsSource = decodeString(encodedConstants);
    }

    // Decodes an obfuscated string; returns "" when the trailing checksum does not match.
    private static String decodeString(byte[] encoded) {
        if (opaqueCheck != opaqueCheck) {
            int i = opaqueCheck;
        }
        // The last two bytes hold the checksum, so the input must be at least two bytes long.
        int dataLen = encoded.length - 2;
        byte[] decoded = new byte[dataLen];
        byte[] key = new byte[16]; // placeholder: 16-byte decoding key
        byte[] key2 = key;
        for (int i2 = 0; i2 < dataLen; i2++) {
            // Both indexes are masked to 0..15 to pick key bytes; for i2 = 2, idx1 is (14 + 3) &
            // 15 = 1 and idx2 is 2.
            int idx1 = ((i2 * 7) + 3) & 15;
            int idx2 = i2 & 15;
            // Each byte is XORed with (i2 * 13) & 255, XORed with one key byte, then has a second
            // key byte subtracted, and the result is cut to 8 bits.
            decoded[i2] = (byte) ((((encoded[i2] & 255) ^ ((i2 * 13) & 255)) ^ (key2[idx1] & 255)) - (key2[idx2] & 255));
        }
        int hash = 0;
        for (int i3 = 0; i3 < dataLen; i3++) {
            // This is a 16-bit rolling hash, h = (h * 31 + b) mod 65536; the bytes 1 and 2 give 1
            // and then 31 + 2 = 33.
            hash = ((hash * 31) + (decoded[i3] & 255)) & 65535;
        }
        // The stored checksum is read big-endian from the two trailing bytes.
        int storedHash = ((encoded[dataLen] & 255) << 8) | (encoded[dataLen + 1] & 255);
        if (hash != storedHash) {
            return "";
        }
        try {
            // A failed UTF-8 conversion also yields "", the same result as a checksum mismatch.
            return new String(decoded, 0, dataLen, "UTF-8");
        } catch (Exception ex) {
            return "";
        }
    }

    /**
     * This works like paint, but it calls paintOverlay and uses scrollX as the extra offset for
     * shifted entities.
     */
    public final void paintAt(Graphics2 g, int mapX, int mapY, int scrollX) {
        if (opaqueCheck != opaqueCheck) {
            int i = opaqueCheck;
        }
        for (int i2 = constants[0]; i2 < this.items.size(); i2++) {
            Sprite entity = (Sprite) this.items.elementAt(i2);
            if (entity != null) {
                int screenY = mapY;
                if (entity.shifted) {
                    screenY = mapY + scrollX + constants[1];
                }
                entity.paintOverlay(g, mapX, screenY);
            }
        }
    }
}
