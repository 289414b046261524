package game21;

import java.io.ByteArrayInputStream;

import javax.microedition.lcdui.Image;

public class MainScreen extends GameScene
{

    private static String label;
    private static String numberText;
    private static MainScreen instance;
    public static SyncVector entries;
    private static String rowSeparator;
    private int countdown;
    private int centerX;
    private int centerY;
    private static int guard;
    private long time;
    private String message = "";
    private int startY = numbers[0];
    private static String imageResource;
    public static String caption;
    private static String defaultLabel;
    private int itemHeight;
    private int itemWidth;
    private static int numbers[];

    static
    {
        initStrings();
        initNumbers();
        label = null;
        entries = new SyncVector();
    }

    public MainScreen()
    {
        time = 0L;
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

    private static void startCodecThread()
    {
        if(guard != guard)
            guard = guard;
        new Thread(new ImageCodec()).start();
    }

    @Override
    public final void paint(ScaledGraphics g)
    {
        if(guard != guard)
            guard = guard;
        
        g.translateScaled(-g.getOriginX(), -g.getOriginY());
        g.setScaledClip(numbers[0], numbers[0], Screen.screenWidth, Screen.screenHeight + numbers[1]);
        g.setColor(numbers[0]);
        g.fillScaledRect(numbers[0], numbers[0], Screen.screenWidth, Screen.screenHeight);
        if(Screen.activeDialog != null)
        {
            Screen.activeDialog.paint(g);
            return;
        }
                                               
    }

    @Override
    public final void show()
    {
        if(guard != guard)
            guard = guard;
        
        World.viewHeight = Screen.screenHeight;
        if(Screen.levelId == numbers[2])
        {
            Screen.setLevel(numbers[0]);
           
        }
        else
        {
            Screen.setLevel(Config.randomSeed);
            
        }
        
        super.show();
        if(World.pendingDrop != null)
            World.pendingDrop = null;
        Config.randomSeed = (byte)(int)(System.currentTimeMillis() % 9L);
        if(Config.randomSeed == numbers[3] || Config.randomSeed == numbers[4])
            Config.randomSeed = (byte)numbers[5];
        World.setFullView(numbers[1] != 0);
        World.tileSize = numbers[6];
        centerX = numbers[7];
        centerY = numbers[8];
        countdown = Screen.screenWidth / numbers[2] - centerX / numbers[2];
        itemHeight = (Screen.screenHeight / numbers[2] - centerY / numbers[2]) + numbers[9];
        itemWidth = numbers[0];
        if(label == null)
            label = defaultLabel;
        SessionTimer.startLockTimer();
        
    }

    @Override
    public final void onHide()
    {
        if(guard != guard)
            guard = guard;
        super.onHide();
    }

    private static Image createImage(byte data[])
    {
        if(guard != guard)
            guard = guard;
        if(data == null)
            return null;
        ByteArrayInputStream stream = new ByteArrayInputStream(data);
        try
        {
            return Image.createImage(stream);
        }
        catch(Exception e)
        {
            
        }
        return null;
    }

    private static byte[] readByteRow(String s, int i)
    {
        if(guard != guard)
            guard = guard;
        if(GameMidlet.readResource(s) == null)
            return null;
        String parts[] = GameMidlet.readResource(s).split(rowSeparator);
        if(i >= parts.length)
            return null;
        parts = parts[i].split(",");
        byte data[] = new byte[parts.length];
        for(int j = numbers[0]; j < parts.length; j++)
        {
            if(parts[j].equals(""))
                continue;
            try
            {
                 data[j] = Byte.parseByte(parts[j]);
           
            }
            catch(Exception e)
            {
                continue;
            }
        }

        return data;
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
        imageResource = decode(new byte[] {});
        rowSeparator = decode(new byte[] {});
        defaultLabel = decode(new byte[] {});
        numberText = decode(new byte[] {});
    }

    public static MainScreen getInstance()
    {
        if(guard != guard)
            guard = guard;
        ImageStore.bodyCache = createImage(readByteRow(imageResource, numbers[1]));
        
        entries = new SyncVector();
        
        startCodecThread();
        if(instance == null)
            instance = new MainScreen();
        return instance;
    }

}
