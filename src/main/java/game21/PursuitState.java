package game21;

public final class PursuitState extends game21.BaseTask
{   

    @Override
    protected final void update()
    {
        if(guard != guard)
            guard ^= 1;
        if(isFinishing())
        {
            if(Config.mapId != codes[1])
            {
                setFinished(codes[2] != 0);
                return;
            }
        } else
        if(!phaseA && !phaseB)
        {
            if(Config.mapId == codes[3])
            {
                phaseA = codes[2] != 0;
                phaseB = codes[0] != 0;
                phaseStartMs = System.currentTimeMillis();
                return;
            }
            if(Config.mapId == SettingsForm3.scoreLimit && Config.profileId == SettingsForm3.hintCount)
            {
                Creature anchor = World.findCreature(codes[0]);
                if(anchor != null && Creature.getInstance().posX == anchor.posX && Creature.getInstance().posY == anchor.posY)
                {
                    for(int i = codes[0]; i < World.creatures.size(); i++)
                    {
                        Creature candidate = (Creature)World.creatures.elementAt(i);
                        if(!SettingsForm3.containsEntry(candidate.name) || System.currentTimeMillis() - lastSpawnMs < 5000L)
                            continue;
                        PacketSender.getInstance().sendShortStringB((short)codes[4], candidate.name);
                        Screen.clearKeyStates();
                        lastSpawnMs = System.currentTimeMillis();
                        break;
                    }

                } else
                {
                    if(anchor != null)
                        Creature.moveTo(anchor.posX, anchor.posY);
                    GameSessionManager.sleepMillis(1000L);
                }
            } else
            if(Config.mapId == codes[1] || Config.mapId == codes[5] || Config.mapId == codes[6])
            {
                GameSessionManager.sleepMillis(1000L);
                restart();
            } else
            {
                travelTo(SettingsForm3.scoreLimit, SettingsForm3.hintCount, codes[7], codes[7]);
            }
        } else
        if(phaseA && !phaseB)
        {
            if(Config.mapId == codes[1])
            {
                phaseA = codes[2] != 0;
                phaseB = codes[2] != 0;
                idleSinceMs = System.currentTimeMillis();
            } else
            if(Config.mapId == codes[3])
            {
                Creature anchor = World.findCreature(codes[0]);
                if(anchor != null && Creature.getInstance().posX == anchor.posX && Creature.getInstance().posY == anchor.posY)
                {
                    if(System.currentTimeMillis() - lastMsgMs >= 3000L)
                    {
                        PacketSender.getInstance().sendShortStringB((short)codes[8], String.valueOf(SettingsForm3.timeout));
                        Screen.clearKeyStates();
                        GameSessionManager.sleepMillis(3000L);
                        lastMsgMs = System.currentTimeMillis();
                    }
                } else
                {
                    if(anchor != null)
                        Creature.moveTo(anchor.posX, anchor.posY);
                    GameSessionManager.sleepMillis(1000L);
                    lastMsgMs = System.currentTimeMillis();
                }
            } else
            if(System.currentTimeMillis() - phaseStartMs > 30000L)
            {
                phaseA = codes[0] != 0;
                phaseB = codes[0] != 0;
            }
        } else
        if(phaseA && phaseB)
        {
            if(Config.mapId != codes[1])
            {
                phaseA = codes[0] != 0;
                phaseB = codes[0] != 0;
                idleSinceMs = System.currentTimeMillis();
                GameSessionManager.sleepMillis(2000L);
                return;
            }
            if(System.currentTimeMillis() - idleSinceMs >= 59000L)
            {
                Creature target = null;
                for(int i = codes[0]; i < World.creatures.size(); i++)
                {
                    Creature candidate = (Creature)World.creatures.elementAt(i);
                    if(!SettingsForm3.containsEntry(candidate.name))
                        continue;
                    target = candidate;
                    break;
                }

                if(target == null)
                {
                    if(System.currentTimeMillis() - idleSinceMs > 300000L)
                    {
                        phaseA = codes[0] != 0;
                        phaseB = codes[0] != 0;
                        idleSinceMs = System.currentTimeMillis();
                        GameSessionManager.sleepMillis(2000L);
                    }
                    return;
                }
                if(BaseTask.activeBehavior != null && target.health > 0)
                {
                    Behavior behavior = BaseTask.activeBehavior;
                    Creature ca = Creature.getInstance();
                    if(behavior.group.attacking3 == codes[4])
                    {
                        PacketSender.getInstance().sendShortW(behavior.group.flags);
                        PacketSender.getInstance().sendIa();
                    } else
                    {
                        if((behavior.group.attacking3 == codes[2] || behavior.group.attacking3 == codes[8]) && (MathUtil.abs(ca.posX - target.posX) > behavior.baseY + codes[9] || MathUtil.abs(ca.posY - target.posY) > behavior.defaultFrame + codes[9]) && System.currentTimeMillis() - lastPushMs > 1500L)
                        {
                            approach(target, 50L);
                            lastPushMs = System.currentTimeMillis();
                        }
                        BaseTask.extraTargets.removeAllElements();
                        BaseTask.targets.removeAllElements();
                        BaseTask.targets.addElement(target);
                        PacketSender.getInstance().sendShortW(behavior.group.flags);
                        PacketSender.getInstance().sendTwoLists(BaseTask.extraTargets, BaseTask.targets, codes[4]);
                    }
                    if(System.currentTimeMillis() - behavior.flashStart >= behavior.flashDuration + 50L)
                    {
                        behavior.flashStart = System.currentTimeMillis();
                        behavior.flashing = codes[2] != 0;
                        if(!BotController.hintShown)
                            ca.init(World.templates[behavior.group.flags], codes[0]);
                    }
                    lastTickMs = System.currentTimeMillis();
                }
            }
        }
    }

    @Override
    public final void reset()
    {
        if(guard != guard)
            guard ^= 1;
        super.reset();
        phaseA = codes[0] != 0;
        phaseB = codes[0] != 0;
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
    public final String toString()
    {
        if(guard != guard)
            guard ^= 1;
        return label;
    }

    private long idleSinceMs;
    private long lastPushMs;
    private long lastSpawnMs;
    private long lastMsgMs;
    private static String label;
    private static int codes[];
    private static String encodedSpec;
    private long phaseStartMs;
    private static boolean phaseB;
    private static boolean phaseA;
    private static int guard;

    static
    {
        initStrings();
        initCodes();
        phaseA = codes[0] != 0;
        phaseB = codes[0] != 0;
    }

    private static void initStrings()
    {
        if(guard != guard)
            guard ^= 1;
        label = decodeString(new byte[] {});
        byte buf1[] = new byte[48];
        buf1[0] = 13;
        buf1[1] = -121;
        buf1[2] = -3;
        buf1[3] = -57;
        buf1[4] = -116;
        buf1[5] = -10;
        buf1[6] = -96;
        buf1[7] = -28;
        buf1[8] = 19;
        buf1[9] = -62;
        buf1[10] = 88;
        buf1[11] = 24;
        buf1[12] = -128;
        buf1[13] = 95;
        buf1[14] = 25;
        buf1[15] = -71;
        buf1[16] = -35;
        buf1[17] = 87;
        buf1[18] = 13;
        buf1[19] = 21;
        buf1[20] = -68;
        buf1[21] = -90;
        buf1[22] = -16;
        buf1[23] = 33;
        buf1[24] = -64;
        buf1[25] = -14;
        buf1[26] = -120;
        buf1[27] = -55;
        buf1[28] = 50;
        buf1[29] = 20;
        buf1[30] = -28;
        buf1[31] = -72;
        buf1[32] = -18;
        buf1[33] = -28;
        buf1[34] = 24;
        buf1[35] = 102;
        buf1[36] = -81;
        buf1[37] = -107;
        buf1[39] = -77;
        buf1[40] = 115;
        buf1[41] = -99;
        buf1[42] = -8;
        buf1[43] = -71;
        buf1[44] = 32;
        buf1[45] = -99;
        buf1[46] = 47;
        buf1[47] = -27;
        encodedSpec = decodeString(buf1);
    }
}
