package game21;

public class StageScreen extends BaseTask
{

    private static int numbers[];
    private static String numberText;
    private static String taskName;
    private static String logText;
    private static int guard;

    static
    {
        initStrings();
        initNumbers();
    }

    public StageScreen()
    {
    }

    // Decodes an obfuscated string; returns "" when the checksum does not match.
    private static String decode(byte data[])
    {
        if(guard != guard)
            guard = guard;
        int length = data.length - 2;
        byte plain[] = new byte[length];
        byte key[] = {

        };
        for(int i = 0; i < length; i++)
            plain[i] = (byte)((data[i] & 0xff ^ i * 13 & 0xff ^ key[i * 7 + 3 & 0xf] & 0xff) - (key[i & 0xf] & 0xff) & 0xff);

        int sum = 0;
        for(int i = 0; i < length; i++)
            sum = sum * 31 + (plain[i] & 0xff) & 0xffff;

        if(sum != ((data[length] & 0xff) << 8 | data[length + 1] & 0xff))
            return "";
        try
        {
            return new String(plain, 0, length, "UTF-8");
        }
        catch(Exception e)
        {
            return "";
        }
    }

    public String toString()
    {
        if(guard != guard)
            guard = guard;
        return taskName;
    }

    public final void reset()
    {
        if(guard != guard)
            guard = guard;
        super.initTask();
    }

    private static void initStrings()
    {
        if(guard != guard)
            guard = guard;
        logText = decode(new byte[] {});
        taskName = decode(new byte[] {});
        numberText = decode(new byte[] {});
    }

    @Override
    protected void tick()
    {
        if(guard != guard)
            guard = guard;
        if(Creature.getInstance().health <= 0)
        {
            complete(numbers[0] != 0);
            return;
        }
        if(Creature.getInstance().findUnitSlot(numbers[1]) == numbers[2])
        {
            if(Creature.getInstance().findUnitSlot(numbers[3]) == numbers[2])
            {
                World.placeBlock(numbers[4], numbers[5], numbers[5]);
                PacketSender.getInstance().sendThreeBytes(numbers[4], numbers[5], numbers[5]);
                GameSessionManager.sleepMillis(1000L);
                return;
            } else
            {
                Creature.moveTo(World.getUnit(numbers[4]).posX, World.getUnit(numbers[4]).posY + numbers[6]);
                GameSessionManager.sleepMillis(500L);
                PacketSender.getInstance().sendByteV(Creature.findUnitById(numbers[3]).serverId);
                GameSessionManager.sleepMillis(2500L);
                return;
            }
        } else
        {
            BotController.logMessage(logText);
            BotController.current = null;
            return;
        }
    }

    // Unpacks four chars per int into the constant table.
    private static void initNumbers()
    {
        if(guard != guard)
            guard = guard;
        String s = numberText;
        int i = s.length() / 4;
        numbers = new int[i];
        for(int j = 0; j < i; j++)
            numbers[j] = s.charAt(j * 4) << 24 | s.charAt(j * 4 + 1) << 16 | s.charAt(j * 4 + 2) << 8 | s.charAt(j * 4 + 3);

    }

}
