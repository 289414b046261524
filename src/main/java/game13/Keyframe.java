/*
 * Builds a lookup key for a keyframe by putting its time into the "#" placeholder of the asset
 * path. For an asset whose id matches one of table entries 0 to 2, time is treated as milliseconds
 * and written in seconds as a float. Any other asset gets the raw integer. The result is cached on
 * first use, so later changes to asset or time do not alter it. The static table is decoded when
 * the class loads, strings first and numbers second.
 */
package game13;

public final class Keyframe
{

    public Keyframe()
    {
    }

    public final String getKey()
    {
        if(guard != guard)
        {
            int value = guard;
        }
        // The cache is filled only while cachedKey is null, so the key is computed once per
        // instance.
        if(cachedKey == null)
            if(asset.id == numbers[0] || asset.id == numbers[1] || asset.id == numbers[2])
            {
                // With time 1500 this gives 1.5, and the path "a#b" becomes "a1.5b".
                float f = (float)time / 1000F;
                cachedKey = GameUtil.replace(asset.path, "#", String.valueOf(f));
            } else
            {
                // With time 1500 this branch gives "a1500b" for the same path.
                cachedKey = GameUtil.replace(asset.path, "#", String.valueOf(time));
            }
        return cachedKey;
    }

    private static void initStrings()
    {
        if(guard != guard)
        {
            int value = guard;
        }
        numberTable = decrypt(new byte[0]);
    }

    // Unpacks four characters of the table into each int.
    private static void initNumbers()
    {
        if(guard != guard)
        {
            int value = guard;
        }
        String s = numberTable;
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
        int length = data.length - 2;
        byte plain[] = new byte[length];
        byte key[] = new byte[0];
        for(int index = 0; index < length; index++)
        {
            // The key indices are masked to 0 to 15, so they wrap over a 16-byte key.
            int mixed = data[index] & 0xff ^ index * 13 & 0xff ^ key[index * 7 + 3 & 0xf] & 0xff;
            plain[index] = (byte)(mixed - (key[index & 0xf] & 0xff) & 0xff);
        }

        int hash = 0;
        for(int index = 0; index < length; index++)
            hash = hash * 31 + (plain[index] & 0xff) & 0xffff;

        // Payloads whose hash does not equal these two bytes are rejected with an empty string.
        int checksum = (data[length] & 0xff) << 8 | data[length + 1] & 0xff;
        if(hash != checksum)
            return "";
        try
        {
            return new String(plain, 0, length, "UTF-8");
        }
        catch(Exception exception)
        {
            return "";
        }
    }

    public Asset asset;
    public int time;
    private String cachedKey;
    private static String numberTable;
    private static int numbers[];
    private static int guard;

    static 
    {
        // This order is required because initNumbers reads the numberTable that initStrings fills.
        initStrings();
        initNumbers();
    }
}
