/*
 * Holds a SyncVector of Animation objects, steps them and draws them. Both update methods call
 * update on every non-null entry, drop finished ones, then may clear the whole list. The two paint
 * methods differ only in calling draw or drawAlt. Every method reads numbers, which the static
 * block fills from stringKey after that field's initializer has run.
 */
package game9;

public class EntityLayer
{
    private static int[] numbers;
    public SyncVector entities;
    private static String stringKey = decodeString(new byte[]{});
    
    static {
    	initNumbers(); }
    
    public EntityLayer()
    {
        entities = new SyncVector();
    }
    
    /**
     * Clears the list when linkId is 0 and detailId equals numbers[2], or when linkId equals
     * numbers[3] and detailId is 0. Both tests run after the update loop, so cleared entities
     * still get this tick's update.
     */
    public final void updateEntities(byte linkId, int detailId)
    {
        for (int i = numbers[0]; i < entities.size(); i++) {
            Animation obj = (Animation) entities.elementAt(i);
            if (obj == null)
                continue;
            obj.update();
            if (obj.finished)
                entities.removeElement(obj);
        }
        if (linkId == 0 && detailId == numbers[2])
            entities.removeAllElements();
        if (linkId == numbers[3] && detailId == 0)
            entities.removeAllElements();
    }
    
    /**
     * Same steps and clearing tests as updateEntities, with type and count in place of linkId and
     * detailId.
     */
    public final void tickEntities(byte type, int count)
    {
        for (int i = numbers[0]; i < entities.size(); i++) {
            Animation obj = (Animation) entities.elementAt(i);
            if (obj == null)
                continue;
            obj.update();
            if (obj.finished)
                entities.removeElement(obj);
        }
        if (type == 0 && count == numbers[2])
            entities.removeAllElements();
        if (type == numbers[3] && count == 0)
            entities.removeAllElements();
    }
    
    public final void paintEntities(ScaledGraphics g, int sx, int sy, int offset)
    {
        for (int i = numbers[0]; i < entities.size(); i++) {
            Animation obj = (Animation) entities.elementAt(i);
            if (obj == null)
                continue;
            // Shifted entities draw at sy + offset + numbers[1]; with sy 100 and offset 20 that is
            // 120 plus numbers[1].
            int drawY = sy;
            if (obj.shifted)
                drawY = sy + offset + numbers[1];
            obj.draw(g, sx, drawY);
        }
    }
    
    /**
     * Packs each group of four chars of stringKey into one int, first char in the top bits, so
     * chars 0,0,1,2 give 258; leftover chars past the last full group are dropped.
     */
    private static void initNumbers()
    {
        String str = stringKey;
        int count = str.length() / 4;
        numbers = new int[count];
        for (int i = 0; i < count; i++)
            numbers[i] = (str.charAt(i * 4) << 24)
                       | (str.charAt(i * 4 + 1) << 16)
                       | (str.charAt(i * 4 + 2) << 8)
                       | str.charAt(i * 4 + 3);
    }
    
    private static String decodeString(byte[] data)
    {
        int N = data.length - 2;
        byte[] buf = new byte[N];
        byte[] key = new byte[16];

        // Deobfuscate: XOR with position-dependent keys, then subtract key byte
        for (int j = 0; j < N; j++) {
            int a = data[j] & 0xFF;
            int b = (j * 13) & 0xFF;
            int c = key[(j * 7 + 3) & 0x0F] & 0xFF;
            int d = key[j & 0x0F] & 0xFF;
            // Byte j mixes data[j] with j*13 and two key bytes, keeping the result to 8 bits; for
            // j = 1 that uses 13, key[10] and key[1].
            buf[j] = (byte) ((a ^ b ^ c) - d & 0xFF);
        }

        // Verify checksum (simple rolling hash)
        int hash = 0;
        for (int i = 0; i < N; i++)
            hash = (hash * 31 + (buf[i] & 0xFF)) & 0xFFFF;
        // The last two input bytes carry the 16-bit hash big-endian; a mismatch returns an empty
        // string instead of the decoded text.
        int expected = ((data[N] & 0xFF) << 8) | (data[N + 1] & 0xFF);
        if (hash != expected)
            return "";

        try { return new String(buf, 0, N, "UTF-8"); } catch (Exception e) { return ""; }
    }
    
    public final void paintEntitiesLayer(ScaledGraphics g, int sx, int sy, int offset)
    {
        for (int i = numbers[0]; i < entities.size(); i++) {
            Animation obj = (Animation) entities.elementAt(i);
            if (obj == null)
                continue;
            int drawY = sy;
            if (obj.shifted)
                drawY = sy + offset + numbers[1];
            obj.drawAlt(g, sx, drawY);
        }
    }
}
