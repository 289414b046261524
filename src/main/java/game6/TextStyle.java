/*
 * Holds the display settings for one piece of text as public mutable fields: font id, width,
 * height, label, offset, bold and spacing. When the class loads, a byte array is decoded into a
 * string, and each group of four characters is packed into an int table. The constructor then
 * takes its font id from that table by index. The static decodedText links the two loaders, so
 * buildIntTable must run after initDecodedText.
 */
package game6;

public final class TextStyle
{
    public int fontId;
    public int width;
    public int height;
    public String label;
    public int offset;
    public boolean bold;
    public int spacing;

    private static int[] intTable;
    private static String decodedText;
    private static int unusedFlag = 0;
    static {
        // The order matters because buildIntTable reads the decodedText set here.
        initDecodedText();
        buildIntTable();
    }

    public TextStyle(int fontIndex, int width, int height,
                     String label, int offset, boolean bold)
    {
        // A fontIndex outside 0 to 6 matches no case and leaves fontId at its default of 0.
        switch (fontIndex)
        {
            case 0: this.fontId = intTable[0]; break;
            case 1: this.fontId = intTable[1]; break;
            case 2: this.fontId = intTable[2]; break;
            case 3: this.fontId = intTable[3]; break;
            case 4: this.fontId = intTable[4]; break;
            case 5: this.fontId = intTable[5]; break;
            case 6: this.fontId = intTable[6]; break;
        }

        this.width = width;
        this.height = height;
        this.label = label;
        this.offset = offset;
        this.bold = bold;
    }

    private static void initDecodedText()
    {
        if (unusedFlag != 0) {
            // never executed; just a dummy condition
        }
        byte[] data = new byte[0];
        decodedText = decodeString(data);
    }

    private static void buildIntTable()
    {
        if (unusedFlag != 0) {
            // never executed
        }
        String s = decodedText;
        // Integer division drops any trailing group of fewer than four characters, so 10
        // characters give 2 ints.
        int count = s.length() / 4;
        intTable = new int[count];
        for (int i = 0; i < count; i++) {
            // The four characters combine big-endian, with the first one shifted into the top
            // byte.
            int b0 = s.charAt(i * 4) << 24;
            int b1 = s.charAt(i * 4 + 1) << 16;
            int b2 = s.charAt(i * 4 + 2) << 8;
            int b3 = s.charAt(i * 4 + 3);
            intTable[i] = b0 | b1 | b2 | b3;
        }
    }

    private static String decodeString(byte[] data)
    {
        if (unusedFlag != 0) { /* no-op */ }
        String result;
        byte[] key = {};

        // data layout: [payload bytes...][checksum_hi][checksum_lo]
        // We treat the first (len-2) bytes as the encoded payload,
        // then read the stored checksum as a 16-bit value.
        int payloadLen = data.length - 2;
        byte[] buf = new byte[payloadLen];

        // decode payload bytes
        for (int i = 0; i < buf.length; i++)
        {
            int v = data[i] & 0xFF;
            // Each payload byte is XORed with (i*13)&0xFF and with the key byte at (i*7+3) mod 16,
            // then the key byte at i mod 16 is subtracted; for example, i=2 uses 26, key[1] and
            // key[2].
            int t1 = (i * 13) & 0xFF;
            int t2 = key[(i * 7 + 3) & 0xF] & 0xFF;
            int t3 = key[i & 0xF] & 0xFF;
            v ^= t1;
            v ^= t2;
            v -= t3;
            buf[i] = (byte)(v);
        }

        // compute checksum from decoded bytes
        int actual = 0;
        for (int i = 0; i < buf.length; i++)
        {
            // This is a base-31 rolling hash kept to 16 bits, so bytes 1 then 2 give 1*31+2=33.
            actual = (actual * 31 + (buf[i] & 0xFF)) & 0xFFFF;
        }

        // read stored checksum (big-endian)
        int idx = payloadLen;
        int stored = ((data[idx] & 0xFF) << 8) | (data[idx + 1] & 0xFF);

        // A checksum mismatch, like a charset failure, yields an empty string instead of throwing.
        if (actual != stored)
        {
            result = "";
        }
        else
        {
            try
            {
                result = new String(buf, 0, buf.length, "UTF-8");
            }
            catch (Exception ex)
            {
                result = "";
            }
        }

        return result;
    }
}
