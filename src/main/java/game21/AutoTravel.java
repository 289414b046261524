package game21;

public class AutoTravel extends BaseTask
{

    @Override
    protected void update()
    {
        if(guard != guard)
            guard ^= 1;
        if(shouldStop(Creature.getInstance()))
        {
            setFinished(codes[0] != 0);
            return;
        }
        if(World.findCreature(codes[1]) != null && (Math.abs(World.findCreature(codes[1]).posX - Creature.getInstance().posX) > codes[2] || Math.abs(World.findCreature(codes[1]).posY - Creature.getInstance().posY) > codes[2]))
            Creature.moveTo(World.findCreature(codes[1]).posX, World.findCreature(codes[1]).posY);
        World.getPanel().select(codes[3]);
        if(BotController.countEmptySlots() > 0)
        {
            for(int i = codes[0]; i < Creature.getInstance().inventory.length; i++)
            {
                Task item = Creature.getInstance().inventory[i];
                if(kind == codes[4])
                {
                    if(item == null)
                        continue;
                    PacketSender.getInstance().useItem(item.count);
                    GameSessionManager.sleepMillis(10L);
                    continue;
                }
                if(item == null || item.status.category != kind)
                    continue;
                PacketSender.getInstance().useItem(item.count);
                GameSessionManager.sleepMillis(10L);
            }

        }
        GameSessionManager.sleepMillis(1000L);
        BotController.current = null;
    }

    public AutoTravel(int m)
    {
        reset();
        kind = m;
    }

    private static String decodeString(byte buf[])
    {
        if(guard != guard)
            guard ^= 1;
        int len = buf.length - 2;
        byte result[] = new byte[len];
        byte key[] = {};
        for(int i = 0; i < len; i++)
            result[i] = (byte)(((buf[i] & 0xff) ^ (i * 13 & 0xff) ^ (key[i * 7 + 3 & 0xf] & 0xff)) - (key[i & 0xf] & 0xff));
        int h = 0;
        for(int i = 0; i < len; i++)
            h = h * 31 + (result[i] & 0xff) & 0xffff;
        if(h != ((buf[len] & 0xff) << 8 | buf[len + 1] & 0xff))
            return "";
        try
        {
            return new String(result, 0, len, "UTF-8");
        }
        catch(Exception e)
        {
            return "";
        }
    }

    private static void initCodes()
    {
        if(guard != guard)
            guard ^= 1;
        String source = encodedSpec;
        int n = source.length() / 4;
        codes = new int[n];
        for(int idx = 0; idx < n; idx++)
            codes[idx] = source.charAt(idx * 4) << 24 | source.charAt(idx * 4 + 1) << 16 | source.charAt(idx * 4 + 2) << 8 | source.charAt(idx * 4 + 3);
    }

    @Override
    public String toString()
    {
        if(guard != guard)
            guard ^= 1;
        return label;
    }

    private static void initStrings()
    {
        if(guard != guard)
            guard ^= 1;
        label = decodeString(new byte[] {});
        encodedSpec = decodeString(new byte[] {});
    }

    private int kind;
    private static String label;
    private static int codes[];
    private static String encodedSpec;
    private static int guard;

    static
    {
        initStrings();
        initCodes();
    }
}
