/*
 * Entry point for the app. The constructor redirects output, creates the main TouchCanvas, sets
 * the cache listener, stores the static instance and starts the GameCanvas thread on a
 * SplashScreen. startApp then starts GameLoop and shows the TouchCanvas. Static helpers open a
 * URL, read a bundled resource as UTF-8 text and save the server list to RMS.
 */
package game18;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;

import lib.Display;
import lib.MIDlet;

public class GameMidlet extends MIDlet {

    /**
     * Assigned in the constructor; openUrl calls through it, and a null here is absorbed by
     * openUrl's catch.
     */
    public static GameMidlet instance;

    public GameMidlet() {
        AppSession.redirectOutput();
        TouchCanvas.mainScreen = new TouchCanvas();
        Cache.getInstance().setListener(BlockedWords.createDecoder());
        instance = this;
        GameCanvas gameCanvas = new GameCanvas();
        gameCanvas.startThread();
        // The frame counter is reset before the splash screen is created.
        SplashScreen.frameIndex = 0;
        GameCanvas.currentScreen = new SplashScreen();
    }

    // -----------------------------------------------------------------------
    // Lifecycle
    // -----------------------------------------------------------------------
    @Override
    protected void startApp() {
        GameLoop.startThread();
        Display.getDisplay(this).setCurrent(TouchCanvas.mainScreen);
    }

    @Override
    protected void pauseApp() {}

    @Override
    protected void destroyApp(boolean unconditional) {}

    public void exitApp() {
        // Clearing running before notifyDestroyed lets the canvas thread see the stop.
        GameCanvas.running = false;
        System.gc();
        notifyDestroyed();
    }

    public static void openUrl(String url) {
        // Empty URLs are ignored; after a platform request the app is destroyed, and any failure
        // is silently swallowed.
        if (url.equals("")) return;
        try {
            instance.platformRequest(url);
            instance.notifyDestroyed();
        } catch (Exception e) {}
    }

    public static String readResource(String name) {
        String loaded;
        // The leading "/" makes the lookup absolute from the classpath root; a missing resource
        // fails inside the try and yields "".
        InputStream is = "".getClass().getResourceAsStream("/" + name);
        try {
            byte[] data = new byte[is.available()];
            is.read(data);
            loaded = new String(data, "UTF-8");
        } catch (Exception e) {
            loaded = "";
        }
        return loaded;
    }

    public static String[] serverNames; public static String[] serverHosts; public static short[] serverPorts; public static byte[] serverFlags; public static int[] serverIds;
    public static byte[] extraBytes;

    public static int port = 14444; public static byte flagByte = (byte)1; public static byte zeroByte = (byte)0; public static String emptyText = "";

    /**
     * Record layout: a count byte, then per server a UTF name, a UTF host, a short port, a byte
     * flag and an int id. All arrays need at least serverNames.length entries. writeByte keeps
     * only the low 8 bits of the count. Any failure skips both the save and restoreLevel.
     */
    public static void saveServerList() {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        try {
            dos.writeByte(serverNames.length);
            for (int i = 0; i < serverNames.length; i++) {
                dos.writeUTF(serverNames[i]);
                dos.writeUTF(serverHosts[i]);
                dos.writeShort(serverPorts[i]);
                dos.writeByte(serverFlags[i]);
                dos.writeInt(serverIds[i]);
            }
            RMS.save("NJlink", baos.toByteArray());
            dos.close();
            LevelSelectScreen.restoreLevel();
        } catch (Exception e) {}
    }
}
