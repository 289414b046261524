/*
 * Builds display titles for a page entry by putting its page number into the EntryInfo name
 * template wherever "#" appears. At class load an embedded byte table is decoded into a string,
 * which is unpacked into the int table text. Those values decide which entries get a number-range
 * suffix and which show their number as a decimal. Instances take their EntryInfo from
 * Game.entryInfos by section index, and info must be set before either title method is called.
 */
package game18;

public final class Entry
{
    private static int[]text;
    static{
        // initConstantString must run first because unpackConstants reads constantString;
        // constantString is declared later with no initializer, and adding one would overwrite the
        // value set here since static initializers run in textual order.
        initConstantString();unpackConstants();
    }
    public EntryInfo info;
    public byte tier;
    public int pageNumber;
    public Entry()
    {
    }

    public Entry(int sectionIndex,int page)
    {
        pageNumber = page;
        // sectionIndex must be a valid index into Game.entryInfos; the entry holds a reference to
        // that shared EntryInfo object.
        info = Game.entryInfos[sectionIndex];
    }

    // Title with the covered number range appended for the grouped entry kinds
    public final String getRangeTitle()
    {
        String result;
        // The branch is chosen by info.pageNumber, not by this entry's own pageNumber; each of the
        // four groups of table values uses its own offset for the start of the range.
        if(info.pageNumber == 0 || info.pageNumber == text[3] || info.pageNumber == text[4] ||
           info.pageNumber == text[5] || info.pageNumber == text[6] || info.pageNumber == text[7] ||
           info.pageNumber == text[8] || info.pageNumber == text[9])
        {
            // For pageNumber P this group shows the suffix "(P - text[27] + text[3]-P)"; the other
            // groups differ only in which table value they subtract.
            int range = pageNumber - text[27] + text[3];
            // In every range branch the placeholder gets the plain integer, even when info.type
            // would select the decimal form in getTitle.
            result = GameUtil.replaceAll(info.name, "#", String.valueOf(pageNumber)) + " (" + range
                     + "-" + pageNumber + ")";
        }
        else if(info.pageNumber == text[10] || info.pageNumber == text[11] || info.pageNumber == text[12]
                || info.pageNumber == text[0] || info.pageNumber == text[13])
        {
            int range = pageNumber - text[2] + text[3];
            result = GameUtil.replaceAll(info.name, "#", String.valueOf(pageNumber)) + " (" + range
                     + "-" + pageNumber + ")";
        }
        else if(info.pageNumber == text[14] || info.pageNumber == text[15] || info.pageNumber == text[16] ||
                info.pageNumber == text[17] || info.pageNumber == text[2] || info.pageNumber == text[18] ||
                info.pageNumber == text[19] || info.pageNumber == text[20] || info.pageNumber == text[21] ||
                info.pageNumber == text[22] || info.pageNumber == text[23] || info.pageNumber == text[24] ||
                info.pageNumber == text[25])
        {
            int range = pageNumber - text[17] + text[3];
            result = GameUtil.replaceAll(info.name, "#", String.valueOf(pageNumber)) + " (" + range
                     + "-" + pageNumber + ")";
        }
        else if(info.pageNumber == text[26])
        {
            int range = pageNumber - text[15] + text[3];
            result = GameUtil.replaceAll(info.name, "#", String.valueOf(pageNumber)) + " (" + range
                     + "-" + pageNumber + ")";
        }
        else
        {
            // No range group matched, so the result is the same as getTitle.
            if(info.type == text[0])
            {
                String subPage = formatDecimal(pageNumber);
                result = GameUtil.replaceAll(info.name, "#", subPage);
            }
            else
            {
                result = GameUtil.replaceAll(info.name, "#", String.valueOf(pageNumber));
            }
        }
        return result;
    }

    public final String getTitle()
    {
        if(info.type == text[0])
        {
            String subPage = formatDecimal(pageNumber);
            return GameUtil.replaceAll(info.name, "#", subPage);
        }
        return GameUtil.replaceAll(info.name, "#", String.valueOf(pageNumber));
    }

    // Formats a scaled integer as a decimal string, omitting trailing zero digits
    private static String formatDecimal(int pageNumber)
    {
        String result;
        // The integer part is pageNumber / text[1] and the first fractional digit is the remainder
        // divided by text[2]; the final remainder is added only when it is not a multiple of
        // text[2], and because the left operand is already a String those trailing ints are
        // appended as text, not summed.
        if(pageNumber % text[1] == 0)
            result = String.valueOf(pageNumber / text[1]);
        else if(pageNumber % text[2] == 0)
            result = pageNumber / text[1] + "." + (pageNumber % text[1]) / text[2];
        else
            result = pageNumber / text[1] + "." + (pageNumber % text[1]) / text[2] + pageNumber % text[2];
        return result;
    }

    // Each constant is packed into four chars of the decoded string
    private static void unpackConstants()
    {
        String str = constantString;
        // Integer division drops any leftover chars when the string length is not a multiple of
        // four.
        int length = str.length() / 4;
        text = new int[length];
        // The chars are shifted by 24, 16, 8 and 0 bits and OR-ed, so the first char of each group
        // of four is the most significant.
        for(int i = 0; i < text.length; i++)
            text[i] = (str.charAt(i * 4) << 24) | (str.charAt(i * 4 + 1) << 16) | (str.charAt(i * 4 + 2) << 8) | str.charAt(i * 4 + 3);
    }

    private static void initConstantString()
    {
        byte[]encoded = new byte[]{};
        constantString = decode(encoded);
    }

    // Decodes the data; the last two bytes hold a checksum, a mismatch yields an empty string
    private static String decode(byte[]data)
    {
        // The last two bytes are the checksum, so only data.length - 2 bytes are payload.
        int length = data.length - 2;
        byte[]buffer = new byte[length];
        byte[]xorKey = new byte[]{};
        int hash2 = 0;
        // By Java precedence each byte is XOR-ed with the low byte of i*13 and with key byte
        // (i*7+3)&0xf, then key byte i&0xf is subtracted modulo 256; both key indices stay within
        // 0-15.
        for(int i = 0; i < length; i++)
            buffer[i] = (byte)(((data[i] & 0xFF ^ i * 13 & 0xFF ^ xorKey[i * 7 + 3 & 0xf] & 0xFF) - (xorKey[i & 0xf] & 0xFF)) & 0xFF);
        // Rolling hash h = h*31 + byte over the decoded bytes, cut to 16 bits at every step.
        for(int i = 0; i < length; i++)
            hash2 = (hash2 * 31 + (buffer[i] & 0xFF)) & 0xFFFF;
        // Big-endian: the second-to-last byte is the high half of the expected checksum.
        int expected = ((data[length] & 0xFF) << 8) | (data[length + 1] & 0xFF);
        if(hash2 != expected)
            return "";
        try
        {
            return new String(buffer, 0, length, "UTF-8");
        }
        catch(Exception _e)
        {
            // Any exception from building the string also yields an empty string, the same result
            // as a checksum mismatch.
            return "";
        }
    }

    private static String constantString;
}
