package game21;

public class PacedRunner implements Runnable
{
    private int count;
    private static int guard;
    private static String decodedText;
    private static int codes[];

    static
    {
        initDecodedText();
        initCodes();
    }

    public PacedRunner(int count)
    {
        this.count = count;
    }

    private static void initCodes()
    {
        if(guard != guard)
            guard ^= 1;
        String source = decodedText;
        int n = source.length() / 4;
        codes = new int[n];
        for(int idx = 0; idx < n; idx++)
            codes[idx] = source.charAt(idx * 4) << 24 | source.charAt(idx * 4 + 1) << 16 | source.charAt(idx * 4 + 2) << 8 | source.charAt(idx * 4 + 3);
    }

    @Override
    public void run()
    {
        if(guard != guard)
            guard ^= 1;
        for(int j = codes[0]; j < count; j++)
        {
            World.setMode(codes[1], codes[0], codes[0]);
            World.modeValue = codes[0];
            PacketSender.getInstance().sendIq();
            try
            {
                Thread.sleep(BotController.idleTimeout);
            }
            catch(InterruptedException interruptedexception) { }
            if(j > BotController.stepLimit)
                break;
        }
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

    private static void initDecodedText()
    {
        if(guard != guard)
            guard ^= 1;
        byte buf[] = new byte[10];
        buf[0] = -63;
        buf[1] = 20;
        buf[2] = 75;
        buf[3] = 3;
        buf[4] = -84;
        buf[5] = -13;
        buf[6] = -122;
        buf[7] = -86;
        buf[9] = 30;
        decodedText = decodeString(buf);
    }
}
