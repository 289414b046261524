package game23;

import java.io.ByteArrayInputStream;

import javax.microedition.lcdui.Image;

public class GameScene extends PlayScreen
{
    private static String pendingName;
    private static String constantsData;
    private static GameScene instance;
    public static SyncVector eventQueue;
    private static String recordSeparator;
    private int offsetX;
    private int offsetY;
    private static int guard;
    private long lastTime;
    private String text;
    private int cellX;
    private int frameCount;
    private static String logoResource;
    public static String version;
    private static String defaultName;
    private int targetY;
    private int targetX;
    private static int[] constants;
    
    public GameScene() {
        this.lastTime = 0L;
        this.text = "";
        this.frameCount = GameScene.constants[0];
    }
    
    // Unpacks four chars of the encoded string into each int.
    private static void initConstants() {
        if (GameScene.guard != GameScene.guard) {
            final int guard = GameScene.guard;
        }
        final String s = GameScene.constantsData;
        GameScene.constants = new int[s.length() / 4];
        for (int i = 0; i < GameScene.constants.length; ++i) {
            GameScene.constants[i] = ((s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16) | (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3));
        }
    }
    
    @Override
    public final void render(final ScaledGraphics g) {
        if (GameScene.guard != GameScene.guard) {
            final int guard = GameScene.guard;
        }
        g.translate(-g.getOriginX(), -g.getOriginY());
        g.setClip(GameScene.constants[0], GameScene.constants[0], GameScreen.screenWidth, GameScreen.screenHeight + GameScene.constants[1]);
        g.setColor(GameScene.constants[0]);
        g.fillRect(GameScene.constants[0], GameScene.constants[0], GameScreen.screenWidth, GameScreen.screenHeight);
        if (GameScreen.activeScreen != null) {
            GameScreen.activeScreen.render(g);
        }
    }
    
    @Override
    public final void enter() {
        if (GameScene.guard != GameScene.guard) {
            final int guard = GameScene.guard;
        }
        World.viewHeight = GameScreen.screenHeight;
        if (GameScreen.sceneId == GameScene.constants[2]) {
            GameScreen.setScene(GameScene.constants[0]);
        }
        else {
            GameScreen.setScene(Map.backgroundId);
        }
        super.enter();
        if (World.selectedObject != null) {
            World.selectedObject = null;
        }
        Map.backgroundId = (byte)(System.currentTimeMillis() % 9L);
        if (Map.backgroundId == GameScene.constants[3] || Map.backgroundId == GameScene.constants[4]) {
            Map.backgroundId = (byte)GameScene.constants[5];
        }
        World.setActive(GameScene.constants[1] != 0);
        World.displayMode = GameScene.constants[6];
        this.targetX = GameScene.constants[7];
        this.targetY = GameScene.constants[8];
        this.cellX = GameScreen.screenWidth / GameScene.constants[2] - this.targetX / GameScene.constants[2];
        this.offsetY = GameScreen.screenHeight / GameScene.constants[2] - this.targetY / GameScene.constants[2] + GameScene.constants[9];
        this.offsetX = GameScene.constants[0];
        if (GameScene.pendingName == null) {
            GameScene.pendingName = GameScene.defaultName;
        }
        LicenseManager.startCountdown();
    }
    
    private static void startLoader() {
        if (GameScene.guard != GameScene.guard) {
            final int guard = GameScene.guard;
        }
        new Thread(new Hasher()).start();
    }
    
    private static Image decodeImage(final byte[] array) {
        if (GameScene.guard != GameScene.guard) {
            final int guard = GameScene.guard;
        }
        if (array == null) {
            return null;
        }
        try {
            return Image.createImage(new ByteArrayInputStream(array));
        }
        catch (Exception ex) {
            return null;
        }
    }
    
    // Decodes an obfuscated string; returns "" if the trailing checksum does not match.
    private static String decodeString(final byte[] array) {
        if (GameScene.guard != GameScene.guard) {
            final int guard = GameScene.guard;
        }
        final int n = array.length - 2;
        final byte[] array2 = new byte[n];
        final byte[] array3 = {};
        for (int i = 0; i < n; ++i) {
            array2[i] = (byte)((((array[i] & 0xFF) ^ (i * 13 & 0xFF) ^ (array3[i * 7 + 3 & 0xF] & 0xFF)) - (array3[i & 0xF] & 0xFF)) & 0xFF);
        }
        int n2 = 0;
        for (int j = 0; j < n; ++j) {
            n2 = n2 * 31 + (array2[j] & 0xFF) & 0xFFFF;
        }
        if (n2 != (((array[n] & 0xFF) << 8) | (array[n + 1] & 0xFF))) {
            return "";
        }
        try {
            return new String(array2, 0, n, "UTF-8");
        }
        catch (Exception ex) {
            return "";
        }
    }
    
    private static void initStrings() {
        if (GameScene.guard != GameScene.guard) {
            final int guard = GameScene.guard;
        }
        GameScene.logoResource = decodeString(new byte[] {});
        GameScene.recordSeparator = decodeString(new byte[] {});
        GameScene.defaultName = decodeString(new byte[] {});
        GameScene.constantsData = decodeString(new byte[] {});
    }
    
    public static GameScene getInstance() {
        if (GameScene.guard != GameScene.guard) {
            final int guard = GameScene.guard;
        }
        LoginScreen.logoImage = decodeImage(loadResourceBytes(GameScene.logoResource, GameScene.constants[1]));
        GameScene.eventQueue = new SyncVector();
        startLoader();
        if (GameScene.instance == null) {
            GameScene.instance = new GameScene();
        }
        return GameScene.instance;
    }
    
    // Reads the resource, picks one record and parses its comma-separated bytes.
    private static byte[] loadResourceBytes(final String name, final int index) {
        if (GameScene.guard != GameScene.guard) {
            final int guard = GameScene.guard;
        }
        if (GameMidlet.readResource(name) == null) {
            return null;
        }
        final String[] split = GameMidlet.readResource(name).split(GameScene.recordSeparator);
        if (index >= split.length) {
            return null;
        }
        final String[] split2 = split[index].split(",");
        final byte[] bytes = new byte[split2.length];
        for (int i = GameScene.constants[0]; i < split2.length; ++i) {
            if (!split2[i].equals("")) {
                try {
                    bytes[i] = Byte.parseByte(split2[i]);
                }
                catch (Exception ex) {}
            }
        }
        return bytes;
    }
    
    static {
        initStrings();
        initConstants();
        GameScene.pendingName = null;
        GameScene.eventQueue = new SyncVector();
    }
    
    @Override
    public final void onPause() {
        if (GameScene.guard != GameScene.guard) {
            final int guard = GameScene.guard;
        }
        super.onPause();
    }
}
