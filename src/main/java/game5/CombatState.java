package game5;

public final class CombatState extends BaseTask
{

    @Override
    protected final void update()
    {
        if(guard != guard)
            guard ^= 1;
        if(isDead(Unit.getInstance()))
        {
            if(TileMap.mapId != codes[2])
            {
                handleDeath(codes[3] != 0);
                return;
            }
            if(SettingsForm3.soundEnabled);
            boolean vib = ready;
        } else
        if(!phaseA && !phaseB)
        {
            if(TileMap.mapId == codes[4])
            {
                phaseA = codes[3] != 0;
                phaseB = codes[0] != 0;
                phaseStartMs = System.currentTimeMillis();
                return;
            }
            if(TileMap.mapId == SettingsForm3.columnCount && TileMap.profileId == SettingsForm3.rowCount)
            {
                if(!done)
                {
                    GameState.setCell(codes[7], codes[3], codes[0]);
                    if(ThreadGate.waitH())
                    {
                        done = codes[3] != 0;
                        SessionManager.sleepMillis(1000L);
                    }
                }
                if(pending > 0)
                {
                    PacketSender.getInstance().sendSelectUnit(pending);
                    pending = codes[1];
                }
            } else
            if(TileMap.mapId == codes[2] || TileMap.mapId == codes[5] || TileMap.mapId == codes[6])
            {
                SessionManager.sleepMillis(1000L);
                restart();
            } else
            {
                moveTo(SettingsForm3.columnCount, SettingsForm3.rowCount, codes[1], codes[1]);
            }
        } else
        if(phaseA && !phaseB)
        {
            if(TileMap.mapId == codes[2])
            {
                phaseA = codes[3] != 0;
                phaseB = codes[3] != 0;
            } else
            if(TileMap.mapId == codes[4])
            {
                Unit anchor = GameState.findEntity(codes[0]);
                if(anchor != null && Unit.getInstance().posX == anchor.posX && Unit.getInstance().posY == anchor.posY)
                {
                    if(System.currentTimeMillis() - lastActionMs >= 2000L)
                    {
                        PacketSender.getInstance().sendShortAndString((short)codes[8], String.valueOf(SettingsForm3.speed));
                        MainCanvas.clearHeldKeys();
                        SessionManager.sleepMillis(3000L);
                        lastActionMs = System.currentTimeMillis();
                    }
                } else
                {
                    if(anchor != null)
                        Unit.scrollTo(anchor.posX, anchor.posY);
                    SessionManager.sleepMillis(1000L);
                    lastActionMs = System.currentTimeMillis();
                }
            } else
            if(System.currentTimeMillis() - phaseStartMs > 30000L)
            {
                phaseA = codes[0] != 0;
                phaseB = codes[0] != 0;
            }
        } else
        if(phaseA && phaseB && TileMap.mapId != codes[2])
        {
            phaseA = codes[0] != 0;
            phaseB = codes[0] != 0;
            SessionManager.sleepMillis(1000L);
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
        pending = codes[1];
        ready = codes[0] != 0;
        done = codes[0] != 0;
    }

    private static String decodeString(byte buf[])
    {
        if(guard != guard)
            guard ^= 1;
        int len = buf.length - 2;
        byte result[] = new byte[len];
        byte key[] = new byte[16]; // placeholder key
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

    @Override
    public final String toString()
    {
        if(guard != guard)
            guard ^= 1;
        return label;
    }

    private boolean done;
    private long lastActionMs;
    public boolean ready;
    private static String label;
    private static int codes[];
    private static String encodedSpec;
    private long phaseStartMs;
    private static boolean phaseB;
    private static boolean phaseA;
    private static int guard;
    public int pending;

    static 
    {
        initStrings();
        initCodes();
        phaseA = codes[0] != 0;
        phaseB = codes[0] != 0;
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

    private static void initStrings()
    {
        if(guard != guard)
            guard ^= 1;
        label = decodeString(new byte[] {});
        encodedSpec = decodeString(new byte[] {});
    }
}
