package game21;

public class ConvoyScreen extends BaseTask
{

    private static int numbers[];
    private static String taskName;
    private static String numberText;
    private static boolean pendingSend;
    private static int bestScore;
    private static String logText;
    private static int guard;

    static
    {
        initStrings();
        initNumbers();
    }

    public ConvoyScreen()
    {
    }

    @Override
    protected void tick()
    {
        if(guard != guard)
            guard = guard;
        if(BaseTask.isDone())
        {
            complete(numbers[3] != 0);
            return;
        }
        if(state == Config.activeState)
        {
            if(Creature.countUnits(numbers[2]) >= numbers[4])
            {
                BotController.logMessage(logText);
                BotController.current = null;
                return;
            }
            if(Creature.getInstance().posX != numbers[5] || Creature.getInstance().posY != numbers[6])
            {
                Creature.moveTo(numbers[5], numbers[6]);
                return;
            }
            if(pendingSend)
            {
                PacketSender.getInstance().sendByteV(Creature.findUnitById(numbers[7]).serverId);
                GameSessionManager.sleepMillis(1000L);
                pendingSend = numbers[1] != 0;
            }
            if(Creature.countUnits(numbers[2]) > bestScore)
            {
                bestScore = Creature.countUnits(numbers[2]);
                pendingSend = numbers[3] != 0;
            }
            return;
        } else
        {
            startCountdown(numbers[0], numbers[8], numbers[8], numbers[8]);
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

    public void run()
    {
        if(guard != guard)
            guard = guard;
        super.initTask();
        state = numbers[0];
        phase = numbers[1];
        bestScore = Creature.countUnits(numbers[2]);
        pendingSend = numbers[3] != 0;
    }

    public String toString()
    {
        if(guard != guard)
            guard = guard;
        return taskName;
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

    private static void initStrings()
    {
        if(guard != guard)
            guard = guard;
        logText = decode(new byte[] {});
        taskName = decode(new byte[] {});
        numberText = decode(new byte[] {});
    }

}
