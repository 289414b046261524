/*
 * Checks text against Codec.blockedWords: the input is lowercased and searched for each stored
 * word as a substring, returning on the first hit. An empty list skips the loop. Both boolean
 * results come from entries of the decoded number table compared against zero.
 */
package game22;

public class WordFilter
{

    public WordFilter()
    {
    }

    public static boolean containsBadWord(String s)
    {
        if(Codec.blockedWords.size() > 0)
        {
            // The loop starts at numbers[0] and re-reads the list size on each pass.
            for(int i = numbers[0]; i < Codec.blockedWords.size(); i++)
            {
                String word = (String)Codec.blockedWords.elementAt(i);
                // Lowercasing is redone on each pass; a stored word containing uppercase letters
                // can never match the lowercased text.
                if(s.toLowerCase().indexOf(word) != numbers[1])
                    return numbers[2] != 0;
            }

        }
        // Reached when the list is empty or no word was found.
        return numbers[0] != 0;
    }

    private static void initStrings()
    {
        strings = decodeString(new byte[] {});
    }

    // Returns "" when the trailing 16-bit checksum does not match.
    private static String decodeString(byte data[])
    {
        int i = data.length - 2;
        byte decoded[] = new byte[i];
        byte key[] = {};
        for(int j = 0; j < i; j++)
            decoded[j] = (byte)((data[j] & 0xff ^ (j * 13 & 0xff ^ key[(j * 7 + 3 & 0xf)] & 0xff)) - (key[j & 0xf] & 0xff) & 0xff);

        int k = 0;
        for(int l = 0; l < i; l++)
            k = (k * 31 + (decoded[l] & 0xff)) & 0xffff;

        if(k != ((data[i] & 0xff) << 8 | data[i + 1] & 0xff))
            return "";
        try
        {
            return new String(decoded, 0, i, "UTF-8");
        }
        catch(Exception e)
        {
            return "";
        }
    }

    // Packs every four chars of the decoded string into one int.
    private static void initNumbers()
    {
        String s = strings;
        numbers = new int[s.length() / 4];
        for(int i = 0; i < numbers.length; i++)
            numbers[i] = s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1) << 16 | s.charAt(i * 4 + 2) << 8 | s.charAt(i * 4 + 3);

    }

    private static int numbers[];
    private static String strings;

    /**
     * Strings must be decoded first, because initNumbers reads the strings field.
     */
    static 
    {
        initStrings();
        initNumbers();
    }
}
