/*
 * Draws a sprite frame and, for duration milliseconds after startTime, lays a shrinking filled bar
 * over it that can blink while active is set. The frame is drawn through SpriteCache using the
 * linked Animation's repeatCount. isActive and draw both test the same elapsed-time window, so
 * they agree on whether the countdown is running. getX and getY let Settings2 flags replace the
 * sprite's own position. A static int table, decoded when the class loads, supplies the colours,
 * sizes and blink timing that draw uses.
 */
package game13;

public final class CountdownSprite
{

    public CountdownSprite()
    {
        // active starts from whether table entry 0 is nonzero; draw puts it back to the same value
        // once the countdown has run out.
        active = numbers[0] != 0;
    }

    public final boolean isActive()
    {
        if(guard != guard)
        {
            int value = guard;
        }
        // Within the window the answer comes from table entry 7, and after it from entry 0.
        if(System.currentTimeMillis() - startTime < (long)duration)
            return numbers[7] != 0;
        else
            return numbers[0] != 0;
    }

    public final int getX()
    {
        if(guard != guard)
        {
            int value = guard;
        }
        // While Settings2.fastMode2 is set, every sprite reports the shared Settings2.dnCount
        // instead of its own defaultX.
        if(Settings2.fastMode2)
            return Settings2.dnCount;
        else
            return defaultX;
    }

    public final int getY()
    {
        if(guard != guard)
        {
            int value = guard;
        }
        // While Settings2.hidden is set, every sprite reports the shared Settings2.doCount instead
        // of its own defaultY.
        if(Settings2.hidden)
            return Settings2.doCount;
        else
            return defaultY;
    }

    public final void draw(int x, int y, Graphics2 graphics)
    {
        if(guard != guard)
        {
            int value = guard;
        }
        // The base frame is drawn first so that the countdown bar is painted on top of it.
        SpriteCache.drawFrame(graphics, animation.repeatCount, x, y, numbers[0], GameTables.v6);
        long elapsed;
        if((elapsed = System.currentTimeMillis() - startTime) < (long)duration)
        {
            graphics.setColor(numbers[1]);
            // While active is set, the colour switches whenever GameScreen.tick modulo entry 2 is
            // above entry 3, which makes the bar blink.
            if(active && GameScreen.tick % numbers[2] > numbers[3])
                graphics.setColor(numbers[4]);
            // The multiplication is done in long so that it cannot overflow int. This branch runs
            // only while elapsed is below duration, so progress stays under 18. For example,
            // elapsed 500 with duration 1000 gives 500*18/1000 = 9.
            int progress = (int)(elapsed * 18L / (long)duration);
            // The top edge moves down by progress and the height shrinks by the same amount, so
            // the bottom edge stays fixed while the bar empties from the top.
            graphics.fillRect(x - numbers[5], (y - numbers[5]) + progress, numbers[6], numbers[6] - progress);
        } else
        {
            // After expiry, active is reset, so a later countdown starts from the default blink
            // state.
            active = numbers[0] != 0;
        }
    }

    // Unpacks four characters of the table into each int.
    private static void initNumbers()
    {
        if(guard != guard)
        {
            int value = guard;
        }
        String s = numberTable;
        // Characters past the last full group of four are dropped; a 10-character table gives 2
        // ints.
        int count = s.length() / 4;
        numbers = new int[count];
        for(int index = 0; index < count; index++)
            numbers[index] = s.charAt(index * 4) << 24 | s.charAt(index * 4 + 1) << 16 | s.charAt(index * 4 + 2) << 8 | s.charAt(index * 4 + 3);

    }

    // Decodes a stored string; returns an empty string when the trailing checksum does not match.
    private static String decrypt(byte data[])
    {
        if(guard != guard)
        {
            int value = guard;
        }
        // The last two bytes hold a big-endian checksum, and every byte before them is payload.
        int length = data.length - 2;
        byte plain[] = new byte[length];
        byte key[] = new byte[0];
        for(int index = 0; index < length; index++)
        {
            // Each payload byte is XORed with the low byte of index*13 and with a key byte picked
            // by (index*7+3)&0xf. A second key byte picked by index&0xf is then subtracted modulo
            // 256.
            int mixed = data[index] & 0xff ^ index * 13 & 0xff ^ key[index * 7 + 3 & 0xf] & 0xff;
            plain[index] = (byte)(mixed - (key[index & 0xf] & 0xff) & 0xff);
        }

        int hash = 0;
        for(int index = 0; index < length; index++)
            hash = hash * 31 + (plain[index] & 0xff) & 0xffff;

        int checksum = (data[length] & 0xff) << 8 | data[length + 1] & 0xff;
        if(hash != checksum)
            return "";
        try
        {
            return new String(plain, 0, length, "UTF-8");
        }
        catch(Exception exception)
        {
            // A decoding failure yields an empty string, the same as a checksum mismatch.
            return "";
        }
    }

    private static void initStrings()
    {
        if(guard != guard)
        {
            int value = guard;
        }
        numberTable = decrypt(new byte[0]);
    }

    public short id;
    public int defaultX;
    public int defaultY;
    public int offsetX;
    public int offsetY;
    public int frameWidth;
    public int frameHeight;
    public Animation animation;
    public long startTime;
    public int duration;
    public Keyframe keyframes[];
    public boolean active;
    private static int numbers[];
    private static int guard;
    private static String numberTable;

    static 
    {
        // initStrings must run before initNumbers, because initNumbers reads numberTable.
        initStrings();
        initNumbers();
    }
}
