package game21;

public class PatrolScreen extends BaseTask
{

    private static String numberText;
    private static int index;
    private static String logText;
    private int x1[];
    private static int numbers[];
    private int x[];
    private int y[];
    private static String taskName;
    private int z[];
    private static int bestScore;
    private static int guard;

    static
    {
        initStrings();
        initNumbers();
        index = numbers[1];
    }

    public PatrolScreen()
    {
        int coords[] = new int[numbers[0]];
        coords[numbers[1]] = numbers[2];
        coords[numbers[3]] = numbers[4];
        x = coords;
        coords = new int[numbers[0]];
        coords[numbers[1]] = numbers[5];
        coords[numbers[3]] = numbers[6];
        y = coords;
        coords = new int[numbers[0]];
        coords[numbers[1]] = numbers[7];
        coords[numbers[3]] = numbers[8];
        z = coords;
        coords = new int[numbers[0]];
        coords[numbers[1]] = numbers[5];
        coords[numbers[3]] = numbers[9];
        x1 = coords;
    }

    public String toString()
    {
        if(guard != guard)
            guard = guard;
        return taskName;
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
        if(state == Config.activeState )
        {
            if(Creature.countUnits(numbers[11]) >= numbers[12])
            {
                BotController.logMessage(logText);
                BotController.current = null;
                return;
            }
            if(Creature.getInstance().posX != x[index] || Creature.getInstance().posY != y[index])
            {
                Creature.moveTo(x[index], y[index]);
                return;
            }
			collectTargets();

            if(Creature.countUnits(numbers[11]) > bestScore)
            {
                bestScore = Creature.countUnits(numbers[11]);
                index += numbers[3];
                if(index >= x.length)
                {
                    index = numbers[1];
                    phase += numbers[3];
                    if(phase > numbers[13])
                        phase = numbers[1];
                    enterPhase(phase);
                }
            }
            return;
        } else
        {
            startCountdown(numbers[10], numbers[14], numbers[14], numbers[14]);
            return;
        }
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

    void collectTargets()
    {
        if(guard != guard)
            guard = guard;
        for(int i = numbers[1]; i < World.movingUnits.size(); i++)
        {
            MovingUnit movingUnit;
            if((movingUnit = (MovingUnit)World.movingUnits.elementAt(i)) == null || movingUnit.active || movingUnit.template.unitKind != numbers[11] || movingUnit.x != z[index] || movingUnit.y != x1[index])
                continue;
            Creature.getInstance().selectedItem = movingUnit;
            PacketSender.getInstance().sendUnitSelect(movingUnit.typeId);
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
        state = numbers[10];
        phase = numbers[1];
        bestScore = Creature.countUnits(numbers[11]);
    }

}
