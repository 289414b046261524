/*
 * Serves as the application entry point. Construction builds the canvas, the network listener and
 * the clock thread, and starting the app begins command processing and shows the canvas. Static
 * helpers leave the app, open a URL, read bundled text resources and save the item list to a
 * record store. The instance field set by the constructor is what openUrl uses.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;

import lib.Display;
import lib.MIDlet;

public class GameMidlet extends MIDlet {

    public static String homeUrl = "";

    public static GameMidlet instance;

    public static int buildNumber = 14444;

    /**
     * itemNames, itemValues, itemLevels, itemCounts and itemScores are parallel arrays:
     * saveNetList reads entry i of each for every i below itemNames.length.
     */
    public static String[] itemNames;

    public static String[] itemValues;

    public static short[] itemLevels;

    public static byte[] itemCounts;

    public static int[] itemScores;

    public static byte[] cachedData;
    public static byte difficulty = 1;

    public static byte recordFlags = 0;

    /**
     * The canvas and listener are created before the clock thread starts, and the loading counter
     * is reset before the loading screen is built.
     */
    public GameMidlet() {
        AppCore.silenceOutput();
        GameCanvas.instance = new GameCanvas();
        GameConnection.getInstance().setListener(Handler.getInstance());
        instance = this;
        new Clock().startThread();
        AnimatedLoadingScreen.tickCount = 0;
        Clock.currentGameScreen = new AnimatedLoadingScreen();
    }

    public final void exitGame() {
        // Clearing Clock.running stops the clock loop before the app reports itself destroyed.
        Clock.running = false;
        System.gc();
        notifyDestroyed();
    }

    @Override
    protected void destroyApp(boolean unconditional) {
    }

    @Override
    protected void pauseApp() {
    }

    @Override
    protected void startApp() {
        // Runs on each start call, so command processing is started before the canvas is shown.
        CommandProcessor.start();
        Display.getDisplay(this).setCurrent(GameCanvas.instance);
    }

    public static void openUrl(String url) {
        // An empty URL does nothing. A failed request is swallowed and notifyDestroyed is skipped,
        // so the app keeps running.
        if(!url.equals("")) {
            try {
                GameMidlet.instance.platformRequest(url);
                GameMidlet.instance.notifyDestroyed();
            }
            catch(Exception e) {
                return;
            }
        }
    }

    public static String readResource(String name) {
        // A missing resource gives a null stream, and the resulting exception inside the try
        // returns an empty string.
        InputStream stream = "".getClass().getResourceAsStream("/" + name);
        try {
            byte[] data = new byte[stream.available()];
            stream.read(data);
            return new String(data, "UTF-8");
        }
        catch(Exception e) {
            return "";
        }
    }

    public static void saveNetList() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        try {
            // The entry count is written as one byte, so only its low 8 bits are stored.
            out.writeByte(GameMidlet.itemNames.length);
            int index;
            for(index = 0; index < GameMidlet.itemNames.length; ++index) {
                out.writeUTF(GameMidlet.itemNames[index]);
                out.writeUTF(GameMidlet.itemValues[index]);
                out.writeShort(GameMidlet.itemLevels[index]);
                out.writeByte(GameMidlet.itemCounts[index]);
                out.writeInt(GameMidlet.itemScores[index]);
            }

            // An exception anywhere in writing or saving skips loadSelectedLevel, and no error is
            // reported.
            RecordStore2.save("NJlink", bytes.toByteArray());
            out.close();
            StageSelectScreen.loadSelectedLevel();
        }
        catch(Exception e) {
        }
    }
}
