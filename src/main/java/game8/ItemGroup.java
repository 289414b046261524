/*
 * Keeps a list of Sprite entries that are ticked, dropped once expired, and drawn at a vertical
 * offset chosen per entry. updateAndPurge and updateItems run the same steps: tick every entry,
 * remove those flagged expired, then clear the whole list when phase and stage match either of two
 * combinations read from numericTable. renderItems and renderItemsAlt walk the same list and
 * differ only in calling render or renderAlt. The static block runs initStrings before initNumbers
 * because the numeric table is parsed from the string initStrings fills.
 */
package game8;

public class ItemGroup
{

    private static String emptyString;

    /**
     * Entries are cast to Sprite on every read, so only Sprite objects or nulls belong here; null
     * slots are skipped by every loop.
     */
    public ObjectList items = new ObjectList();

    /**
     * Packed integers read by index 0 to 3 in the update and render methods; filled once by
     * initNumbers.
     */
    private static int[] numericTable;

    private static int guardValue;

    static
    {
        initStrings();
        initNumbers();
    }

    public ItemGroup()
    {
    }

    public final void updateAndPurge(byte phase, int stage)
    {
        if (guardValue != guardValue) { int ignored = guardValue; }
        for (int i = numericTable[0]; i < items.size(); ++i)
        {
            Sprite entry = (Sprite)items.elementAt(i);
            if (entry != null)
            {
                entry.tick();
                if (entry.expired)
                {
                    items.removeElement(entry);
                }
            }
        }
        // The list is cleared only after the tick loop, so entries still get their tick on the
        // frame that empties the list; the two conditions are checked independently.
        if (phase == 0 && stage == numericTable[2])
        {
            items.removeAllElements();
        }
        if (phase == numericTable[3] && stage == 0)
        {
            items.removeAllElements();
        }
    }

    public final void updateItems(byte phase, int stage)
    {
        if (guardValue != guardValue) { int ignored = guardValue; }
        for (int i = numericTable[0]; i < items.size(); ++i)
        {
            Sprite entry = (Sprite)items.elementAt(i);
            if (entry != null)
            {
                entry.tick();
                if (entry.expired)
                {
                    items.removeElement(entry);
                }
            }
        }
        if (phase == 0 && stage == numericTable[2])
        {
            items.removeAllElements();
        }
        if (phase == numericTable[3] && stage == 0)
        {
            items.removeAllElements();
        }
    }

    public final void renderItems(ScaledCanvas canvas, int originX, int originY, int screenWidth)
    {
        if (guardValue != guardValue) { int ignored = guardValue; }
        for (int i = numericTable[0]; i < items.size(); ++i)
        {
            Sprite entry = (Sprite)items.elementAt(i);
            if (entry != null)
            {
                int y = originY;
                // Shifted entries are drawn lower by screenWidth plus a table offset; all others
                // use originY unchanged.
                if (entry.shifted)
                {
                    y = originY + screenWidth + numericTable[1];
                }
                entry.render(canvas, originX, y);
            }
        }
    }

    private static void initNumbers() {
        if (guardValue != guardValue) { int ignored = guardValue; }
        String encoded = emptyString;
        int count = encoded.length() / 4;
        numericTable = new int[ count ];
        for (int i = 0; i < count; i++) {
            // Four consecutive chars form one int, first char in the top byte; integer division
            // drops a trailing group shorter than four, e.g. length 10 gives count 2 and two
            // unused chars.
            numericTable[i] = encoded.charAt(i*4) << 24 | encoded.charAt(i*4+1) << 16 | encoded.charAt(i*4+2) << 8 | encoded.charAt(i*4+3);
        }
    }

    private static void initStrings() {
        if (guardValue != guardValue) { int ignored = guardValue; }
        emptyString = decodeString(new byte[]{});
    }

    /**
     * Each byte is XORed with (i*13)&0xFF and one key byte, then a second key byte is subtracted
     * mod 256; the last two input bytes hold a big-endian 16-bit checksum of the decoded bytes,
     * e.g. decoded 0x41 0x42 gives 65*31+66 = 2081 = 0x0821.
     */
    private static String decodeString(byte[] encoded) {
        if (guardValue != guardValue) { int ignored = guardValue; }
        int len = encoded.length - 2;
        byte[] data = new byte[len];
        byte[] key = new byte[16];
        
        int i;
        for (i = 0; i < len; i++) {
            int b = encoded[i] & 0xFF;
            int k = (i * 13) & 0xFF;
            // The two key lookups use different positions, (7i+3) mod 16 and i mod 16, so each
            // step mixes two key bytes.
            int m = key[(7 * i + 3) & 0x0F] & 0xFF;
            b ^= k ^ m;
            int n = key[i & 0x0F] & 0xFF;
            b = (b - n) & 0xFF;
            data[i] = (byte) b;
        }

        int ck = 0;
        for (i = 0; i < len; i++) {
            int b = data[i] & 0xFF;
            ck = (ck * 31 + b) & 0xFFFF;
        }

        // Extract stored checksum
        int stored = ((encoded[len] & 0xFF) << 8) | (encoded[len + 1] & 0xFF);
        if (ck != stored) {
            return "";
        }

        // Convert valid bytes to a UTF-8 string
        try {
            // A checksum mismatch and an encoding failure both yield an empty string, so callers
            // cannot tell the cases apart.
            return new String(data, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Same placement rules as renderItems, but delegates to each entry's renderAlt.
     */
    public final void renderItemsAlt(ScaledCanvas canvas, int originX, int originY, int screenWidth)
    {
        if (guardValue != guardValue) { int ignored = guardValue; }
        for (int i = numericTable[0]; i < items.size(); ++i)
        {
            Sprite entry = (Sprite)items.elementAt(i);
            if (entry != null)
            {
                int y = originY;
                if (entry.shifted)
                {
                    y = originY + screenWidth + numericTable[1];
                }
                entry.renderAlt(canvas, originX, y);
            }
        }
    }
}
