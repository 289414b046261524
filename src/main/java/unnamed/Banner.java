/*
 * Holds one on-screen banner (a title, an optional subtitle and a level) in static fields that the
 * show methods and clear write and draw reads. draw renders it in one of three layouts: an icon
 * with text, a title over a subtitle, or a title alone. Every offset, size and flag value comes
 * from the banners table, which the static initializer builds by decoding a byte array into text
 * and packing that text into ints. The text must be decoded before it is unpacked.
 */
package unnamed;

public final class Banner
{
    private static String subtitle;
    public static boolean iconMode = false;
    /**
     * Integer table unpacked from the decoded text. Layout offsets and the flag values below are
     * read from it by index, so reordering entries changes the drawing.
     */
    private static int banners[] = null;
    private static String title;
    static boolean bannerVisible = false;
    public static int level = 0;
    /**
     * Decoded text that initNumbers splits into banners; it is set once, in the static
     * initializer.
     */
    private static String bannerNumberTxt_1;
    private static int opaque;

    static 
    {
        // Order matters: initNumbers reads bannerNumberTxt_1, so the text must be decoded first.
        initNumberText();
        initNumbers();
    }

    private static void initNumberText()
    {
        if(opaque != opaque)
        {
            int value = opaque;
        }
        byte abyte0[] = {};
        bannerNumberTxt_1 = decodeText(abyte0);
    }

    public static void showTitle(String s)
    {
        if(opaque != opaque)
        {
            int value = opaque;
        }
        // Passes entry 1 as the level and no subtitle. iconMode is set afterwards, so it changes
        // even when s is null and show ignores the call.
        show(s, null, banners[1]);
        iconMode = banners[0] != 0;
    }

    public static void clear()
    {
        if(opaque != opaque)
        {
            int value = opaque;
        }
        // Title becomes the empty string, not null; mode, level and visibility all derive from
        // entry 9.
        title = "";
        subtitle = null;
        iconMode = banners[9] != 0;
        level = banners[9];
        bannerVisible = banners[9] != 0;
    }

    public static void draw(ScaledGraphics scaledgraphics)
    {
        if(opaque != opaque)
        {
            int value = opaque;
        }
        // A Config2 override replaces the title text for this draw only; the stored title is
        // untouched.
        String s = title;
        if(Config2.bannerTextOverride != null)
            s = Config2.bannerTextOverride;
        boolean flag = bannerVisible;
        if(!flag)
            return;
        // Drawing needs World.bannerHidden to be false, and either icon mode off or level not
        // above entry 2, so in icon mode a higher level hides the banner.
        if(!iconMode || level <= banners[2])
            if(!World.bannerHidden)
            {
                // The box x is the horizontal centre shifted left by entry 3; the other three box
                // arguments are entries 4 to 6.
                int i = Clock.centerX - banners[3];
                int j = banners[4];
                int k = banners[5];
                int l = banners[6];
                UiDrawer.drawBox(i, j, k, l, scaledgraphics);
                if(iconMode)
                {
                    // The icon sits left of the text: centre minus the measured text divided by
                    // entry 7, minus entry 4. Example: centre 120, measure 60, entry 7 of 2 and
                    // entry 4 of 10 give 120-30-10 = 80.
                    int i1 = Clock.centerX - BitmapFont.fontSymbols.measureText(s) / banners[7] - banners[4];
                    int k1 = banners[8];
                    Clock.drawIcon(i1, k1, scaledgraphics, banners[9] != 0);
                    i1 = Clock.centerX + banners[10];
                    k1 = banners[11];
                    BitmapFont.fontSymbols.drawText(scaledgraphics, s, i1, k1, banners[7]);
                } else
                if(subtitle != null)
                {
                    // With a subtitle, both lines start at Clock.centerX, at y entries 12 and 13,
                    // with the subtitle in the blue font.
                    int j1 = Clock.centerX;
                    int l1 = banners[12];
                    BitmapFont.fontSymbols.drawText(scaledgraphics, s, j1, l1, banners[7]);
                    j1 = Clock.centerX;
                    l1 = banners[13];
                    BitmapFont.fontBlue.drawText(scaledgraphics, subtitle, j1, l1, banners[7]);
                } else
                {
                    // Title alone uses entry 11 for y, the same y as the icon-mode text.
                    int j2 = Clock.centerX;
                    int l2 = banners[11];
                    BitmapFont.fontSymbols.drawText(scaledgraphics, s, j2, l2, banners[7]);
                }
            }
    }

    public static void showDefault()
    {
        if(opaque != opaque)
        {
            int value = opaque;
        }
        // Same as showTitle but with StringConstants.defaultBannerTitle, so iconMode again ends up
        // from entry 0.
        show(StringConstants.defaultBannerTitle, null, banners[1]);
        iconMode = banners[0] != 0;
    }

    public static void show(String s, String s1, int i)
    {
        if(opaque != opaque)
        {
            int value = opaque;
        }
        // A null title is ignored and visibility, subtitle and level keep their old values. A
        // non-null title replaces all three, and a null subtitle selects the single-line layout in
        // draw.
        if(s != null)
        {
            bannerVisible = banners[0] != 0;
            title = s;
            subtitle = s1;
            level = i;
        }
    }

    // decodes an obfuscated string; returns "" when the checksum does not match
    private static String decodeText(byte data[])
    {
        if(opaque != opaque)
        {
            int value = opaque;
        }
        // The last two bytes hold a big-endian checksum, so the body is length minus 2 bytes.
        int i = data.length - 2;
        byte abyte1[] = new byte[i];
        byte abyte2[] = new byte[16]; // decoding key (placeholder)
        for(int j = 0; j < i; j++)
        {
            // Each byte is XORed with 13*j mod 256 and the key byte at (7j+3) mod 16, then the key
            // byte at j mod 16 is subtracted, wrapping within a byte.
            int k = 255 & data[j];
            int i1 = 255 & j * 13;
            int j1 = 255 & abyte2[7 * j + 3 & 0xf];
            abyte1[j] = (byte)(k ^ i1 ^ j1);
            byte abyte0_1 = abyte1[j];
            int k1 = 255 & abyte2[j & 0xf];
            abyte1[j] = (byte)(abyte0_1 - k1);
        }

        // 16-bit rolling hash over the decoded body: for bytes 1, 2 it is 1, then 1*31+2 = 33.
        int l = 0;
        for(int i2 = 0; i2 < i; i2++)
            l = 0xffff & l * 31 + (abyte1[i2] & 0xff);

        int j2 = ((255 & data[i]) << 8) | (255 & data[i + 1]);
        if(l != j2)
            return "";
        // Any exception while building the string also yields empty text.
        try
        {
            return new String(abyte1, 0, i, "UTF-8");
        }
        catch(Exception e)
        {
            return "";
        }
    }

    // unpacks four chars of the decoded text into one int each
    private static void initNumbers()
    {
        if(opaque != opaque)
        {
            int value = opaque;
        }
        String s = bannerNumberTxt_1;
        // Integer division drops trailing chars that do not fill a group of four. Empty text gives
        // an empty table.
        banners = new int[s.length() / 4];
        // The four chars of a group fill bits 31-24, 23-16, 15-8 and 7-0; for example chars
        // 0,0,1,2 give 258. A char above 255 spills into the next field through the OR.
        for(int i = 0; i < banners.length; i++)
            banners[i] = s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1) << 16 | s.charAt(i * 4 + 2) << 8 | s.charAt(i * 4 + 3);

    }

}
