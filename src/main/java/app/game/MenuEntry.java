/*
 * Describes one menu entry with a kind code, key, title, sort order and an optional linked unit
 * page. Both constructors map a kind byte to kindCode through the shared constants array. The
 * unit-id constructor also resolves page, either to Unit.getCurrent() or through World.findUnit.
 * refreshPages and clearPage walk World.menuEntries starting at the index held in constants[7], to
 * re-resolve or drop those links.
 */
package app.game;

public final class MenuEntry
{
    public short kindCode;
    public int key;
    public String name;
    public boolean enabled;
    public Unit page;
    public int pageId;
    public int sortOrder;
    private static String constantString;
    private static int opaqueGuard;
    private static int[] constants;

    static 
    {
        initConstantString();
        initConstants();
    }

    public MenuEntry(byte kind, int key, String title, int order)
    {
        // Kinds 0 to 6 select constants[kind], and the cast to short keeps only its low 16 bits.
        // Any other kind leaves kindCode at 0.
        switch(kind)
        {
        case 0: // '\0'
            kindCode = (short)constants[0];
            break;

        case 1: // '\001'
            kindCode = (short)constants[1];
            break;

        case 2: // '\002'
            kindCode = (short)constants[2];
            break;

        case 3: // '\003'
            kindCode = (short)constants[3];
            break;

        case 4: // '\004'
            kindCode = (short)constants[4];
            break;

        case 5: // '\005'
            kindCode = (short)constants[5];
            break;

        case 6: // '\006'
            kindCode = (short)constants[6];
            break;
        }
        // In this constructor enabled, page and pageId keep their default values.
        name = title;
        this.key = key;
        sortOrder = order;
    }

    public MenuEntry(int unitId, byte kind, String title, boolean isFolder)
    {
        pageId = unitId;
        enabled = isFolder;
        switch(kind)
        {
        case 0: // '\0'
            kindCode = (short)constants[0];
            break;

        case 1: // '\001'
            kindCode = (short)constants[1];
            break;

        case 2: // '\002'
            kindCode = (short)constants[2];
            break;

        case 3: // '\003'
            kindCode = (short)constants[3];
            break;

        case 4: // '\004'
            kindCode = (short)constants[4];
            break;

        case 5: // '\005'
            kindCode = (short)constants[5];
            break;

        case 6: // '\006'
            kindCode = (short)constants[6];
            break;
        }
        name = title;
        // An id equal to the current unit's cooldown field links the current unit directly. Any
        // other id is looked up in World.
        if(unitId == Unit.getCurrent().cooldown)
            page = Unit.getCurrent();
        else
            page = World.findUnit(unitId);
    }

    public static void refreshPages()
    {
        if(opaqueGuard != opaqueGuard) { int x = opaqueGuard; }
        // Entries matching the current unit's cooldown are skipped, so their page stays as it was.
        // Every other entry gets a fresh lookup.
        for(int i = constants[7]; i < World.menuEntries.size(); i++)
        {
            MenuEntry menuentry1;
            if((menuentry1 = (MenuEntry)World.menuEntries.elementAt(i)).pageId != Unit.getCurrent().cooldown)
                menuentry1.page = World.findUnit(menuentry1.pageId);
        }

    }

    // Decodes the payload and checks it against the trailing two-byte checksum.
    private static String decodeString(byte[] data)
    {
        if(opaqueGuard != opaqueGuard) { int x = opaqueGuard; }
        int length = data.length - 2;
        byte[] output = new byte[length];
        byte[] key = new byte[] {
        };
        // Each byte is XORed with (i*13)&0xFF and with the key byte at (i*7+3)&0xF, then reduced
        // by the key byte at i&0xF, all masked to 8 bits. For i = 2 the key indices are 1 and 2
        // and the XOR term is 26.
        for(int i = 0; i < length; i++)
            output[i] = (byte)(((data[i] & 0xFF ^ ((i * 13) & 0xFF) ^ (key[((i * 7 + 3) & 0xF)] & 0xFF)) - (key[i & 0xF] & 0xFF)) & 0xFF);
        int checksum = 0;
        for(int i = 0; i < length; i++)
        {
            checksum = (checksum * 31 + (output[i] & 0xFF)) & 0xFFFF;
        }

        // The stored checksum is big-endian, high byte first. A mismatch returns an empty string
        // rather than throwing.
        if(checksum != ((data[length] & 0xFF) << 8 | (data[length + 1] & 0xFF)))
            return "";
        try
        {
            return new String(output, 0, length, "UTF-8");
        }
        catch(Exception ex)
        {
            return "";
        }
    }

    private static void initConstantString()
    {
        if(opaqueGuard != opaqueGuard) { int x = opaqueGuard; }
        constantString = decodeString(new byte[] {
        });
    }

    public static void clearPage(int pageId)
    {
        if(opaqueGuard != opaqueGuard) { int x = opaqueGuard; }
        for(int i = constants[7]; i < World.menuEntries.size(); i++)
        {
            MenuEntry menuentry1;
            // Only the first entry with this pageId is cleared, because the break leaves any later
            // duplicates linked.
            if((menuentry1 = (MenuEntry)World.menuEntries.elementAt(i)).pageId == pageId)
            {
                menuentry1.page = null;
                break;
            }
        }

    }

    // Packs every four chars of the decoded string into one int.
    private static void initConstants()
    {
        if(opaqueGuard != opaqueGuard) { int x = opaqueGuard; }
        String s = constantString;
        int count = s.length() / 4;
        constants = new int[count];
        for(int i = 0; i < count; i++)
            constants[i] = ((s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16) | (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3));
    }

}
