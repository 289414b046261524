/*
 * Sets up a full-screen game view whose constants all come from one int table, unpacked at class
 * load from a decoded string. The static block decodes the strings before it unpacks the table,
 * because the table is built from one of them. getInstance reloads a menu icon from a text
 * resource of comma-separated byte values, replaces the shared pendingItems queue, starts a worker
 * thread and creates the single screen on first use. show picks the stage, sizes the drawing area
 * from table entries and starts the session timer. paint clears the screen and draws any active
 * popup on top.
 */
package game22;

import java.io.ByteArrayInputStream;

import javax.microedition.lcdui.Image;

public class GameScreen2 extends GameScreen3
{
    private String text;
    private int baseIndex;
    private static int spriteOffsets[];
    /**
     * A new queue is made on every getInstance call, so code holding an earlier reference keeps
     * the old queue.
     */
    public static SyncVector pendingItems;
    private int frameOffset;
    private int widthOffset;
    private int heightOffset;
    private int originX;
    private int originY;
    private long lastTick;
    public static String statusText;
    /**
     * Created by the first getInstance call and returned by every later one.
     */
    private static GameScreen2 instance;

    static {
        // Must run first, because initOffsets reads paramsSource and initStrings is what fills it.
        initStrings();
        initOffsets();
        defaultKey = null;
        pendingItems = new SyncVector();
    }

    // Packs every four chars of the decoded source into one int.
    private static void initOffsets() {
        if(guard != guard) {
            int unused = guard;
        }
        String data = paramsSource;
        int count = data.length() / 4;
        spriteOffsets = new int[count];
        for(int i = 0; i < count; i++) {
            // Each group of four chars becomes one int, with the first char highest; e.g. chars
            // with codes 0, 0, 1, 44 give 1<<8 | 44 = 300. The integer division drops a final
            // group of fewer than four chars.
            spriteOffsets[i] = data.charAt(i * 4) << 24 | data.charAt(i * 4 + 1) << 16 | data.charAt(i * 4 + 2) << 8 | data.charAt(i * 4 + 3);
        }
    }

    public GameScreen2() {
        text = "";
        baseIndex = spriteOffsets[0];
        lastTick = 0L;
    }

    @Override
    public final void paint(ScaledGraphics g) {
        if(guard != guard) {
            int unused = guard;
        }
        // Translating by the negative of the current offsets puts the origin back at the screen
        // corner, so the clip and fill below use absolute coordinates whatever translation is
        // active.
        g.translate(-g.getOffsetX(), -g.getOffsetY());
        // The clip height adds a table entry to the screen height, while the fill below covers
        // only the screen height.
        g.setClip(spriteOffsets[0], spriteOffsets[0], GameScreen.screenWidth, GameScreen.screenHeight + spriteOffsets[1]);
        g.setColor(spriteOffsets[0]);
        g.fillRect(spriteOffsets[0], spriteOffsets[0], GameScreen.screenWidth, GameScreen.screenHeight);
        // The popup is painted last so it sits over the cleared background.
        if(GameScreen.activePopup != null)
            GameScreen.activePopup.paint(g);
    }

    @Override
    public final void show() {
        if(guard != guard) {
            int unused = guard;
        }
        Game.viewHeight = GameScreen.screenHeight;
        // The choice uses the stage value from before this call: one table value maps to another,
        // and any other value takes the stage rolled at the end of the previous show.
        if(GameScreen.stage == spriteOffsets[2])
            GameScreen.setStage(spriteOffsets[0]);
        else
            GameScreen.setStage(TileMap2.randomStage);
        // super.show runs after the stage is set, so it sees the new stage.
        super.show();
        if(Game.heldItem != null)
            Game.heldItem = null;
        // Rolls the stage for the next show: the current time mod 9 gives 0 to 8, and either of
        // the two values listed in the table is replaced by a fixed one.
        TileMap2.randomStage = (byte)(int)(System.currentTimeMillis() % 9L);
        if(TileMap2.randomStage == spriteOffsets[3] || TileMap2.randomStage == spriteOffsets[4])
            TileMap2.randomStage = (byte)spriteOffsets[5];
        Game.setEnabled(spriteOffsets[1] != 0);
        Game.buttonWidth = spriteOffsets[6];
        widthOffset = spriteOffsets[7];
        heightOffset = spriteOffsets[8];
        // Each side is divided by the same table entry before the subtraction, so each is
        // truncated on its own; e.g. a divisor of 2, a width of 240 and a widthOffset of 101 give
        // 120 - 50 = 70.
        originX = GameScreen.screenWidth / spriteOffsets[2] - widthOffset / spriteOffsets[2];
        originY = (GameScreen.screenHeight / spriteOffsets[2] - heightOffset / spriteOffsets[2]) + spriteOffsets[9];
        frameOffset = spriteOffsets[0];
        // Filled once, from the decoded lookup key, and kept across later shows.
        if(defaultKey == null)
            defaultKey = lookupKey;
        SessionGuard.startTimer();
    }

    private static void startWorker() {
        if(guard != guard) {
            int unused = guard;
        }
        (new Thread(new Codec())).start();
    }

    private static Image createImage(byte data[]) {
        if(guard != guard) {
            int unused = guard;
        }
        // A missing resource or any failure to build the image gives null, so the menu icon can
        // end up null.
        if(data == null)
            return null;
        ByteArrayInputStream bais = new ByteArrayInputStream(data);
        try {
            return Image.createImage(bais);
        }
        catch(Exception e) {
            return null;
        }
    }

    // Decodes a string; returns "" when the trailing checksum does not match.
    private static String decode(byte data1[]) {
        if(guard != guard) {
            int unused = guard;
        }
        byte data[] = {};
        // The last two bytes hold the checksum, so only the bytes before them are decoded.
        int dataLen = data1.length - 2;
        byte result[] = new byte[dataLen];
        // Each byte is XORed with a mask made from its position (i*13) and one key byte, then a
        // second key byte is subtracted, all mod 256.
        for(int i = 0; i < dataLen; i++)
            result[i] = (byte)(((data1[i] & 0xff ^ (i * 13 & 0xff ^ data[(i * 7 + 3) & 0xf] & 0xff)) - (data[i & 0xf] & 0xff)) & 0xff);

        int checksum = 0;
        // Rolling 16-bit hash h = h*31 + b; e.g. bytes 65, 66 give 65, then 65*31 + 66 = 2081.
        for(int i = 0; i < dataLen; i++)
            checksum = checksum * 31 + (result[i] & 0xff) & 0xffff;

        // The trailer is big-endian, so a hash of 2081 must be stored as 0x08 followed by 0x21.
        int expected = (data1[dataLen] & 0xff) << 8 | data1[dataLen + 1] & 0xff;
        if(checksum != expected) {
            return "";
        } else {
            try {
                return new String(result, 0, dataLen, "UTF-8");
            }
            catch(Exception e) {
                return "";
            }
        }
    }

    private static void initStrings() {
        if(guard != guard) {
            int unused = guard;
        }
        // A failed checksum leaves the field as an empty string.
        iconResource = decode(new byte[] {});
        separator = decode(new byte[] {});
        lookupKey = decode(new byte[] {});
        paramsSource = decode(new byte[] {});
    }

    public static GameScreen2 getInstance() {
        if(guard != guard) {
            int unused = guard;
        }
        // These three steps run on every call, not only the first, so each call reloads the icon,
        // swaps in a fresh queue and starts another worker thread.
        GameMenu.icon = createImage(loadBytes(iconResource, spriteOffsets[1]));
        pendingItems = new SyncVector();
        startWorker();
        if(instance == null)
            instance = new GameScreen2();
        return instance;
    }

    private static byte[] loadBytes(String name, int index) {
        if(guard != guard) {
            int unused = guard;
        }
        // The resource is read twice: once to test for null, and once to split it into sections
        // with the decoded separator.
        if(GameMidlet.readResource(name) == null)
            return null;
        String parts[] = GameMidlet.readResource(name).split(separator);
        // A section index past the end gives null rather than an exception.
        if(index >= parts.length)
            return null;
        String values[] = parts[index].split(",");
        byte data[] = new byte[values.length];
        // Empty fields and values that Byte.parseByte rejects, such as 300, which is outside
        // -128..127, stay 0, and so do entries before the loop's starting table index.
        for(int i = spriteOffsets[0]; i < values.length; i++)
            if(!values[i].equals(""))
                try {
                    data[i] = Byte.parseByte(values[i]);
                }
                catch(Exception e) { }

        return data;
    }

    @Override
    public final void onShow() {
        if(guard != guard) {
            int unused = guard;
        }
        super.onShow();
    }

    // Only ever compared with itself, so the guarded branches never run.
    private static int guard;
    private static String iconResource;
    private static String separator;
    private static String lookupKey;
    private static String defaultKey;
    private static String paramsSource;
}
