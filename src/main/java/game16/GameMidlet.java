/*
 * Serves as the application entry point: the constructor builds the canvases, wires the command
 * listener and shows a loading overlay, and startApp then starts the game loop and puts the canvas
 * on the display. The other methods are static helpers on shared state: item data lives in five
 * parallel arrays that saveItems writes to the record store, and instance, set in the constructor,
 * is what openUrl and exitGame use to reach the platform.
 */
package game16;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;

import lib.Display;
import lib.MIDlet;

public class GameMidlet extends MIDlet {
    public static String[] itemNames;
    public static String[] itemLabels;
    public static short[] itemCounts;
    public static byte[] itemLevels;
    public static int[] itemValues;
    public static GameMidlet instance;

    public static String basePath;

    public static int defaultSeed;
    public static byte saveSlot;
    public static byte[] extraData;
    public static byte saveFormat;

    static {
        saveFormat = 1;
        defaultSeed = 14444;
        basePath = "";
        saveSlot = 0;
    }

    @Override
    protected void pauseApp() {
    }

    public GameMidlet() {
        GameCore.suppressOutput();
        MainCanvas2.instance = new MainCanvas2();
        CommandQueue.getInstance().setListener(KeyNormalizer.getInstance());
        instance = this;
        // MainCanvas is started in the constructor, before startApp shows anything.
        new MainCanvas().start();
        LoadingOverlay.score = 0;
        MainCanvas.activeScreen = new LoadingOverlay();
    }

    @Override
    protected void startApp() {
        GameLoop.start2();
        Display.getDisplay(this).setCurrent(MainCanvas2.instance);
    }

    @Override
    protected void destroyApp(boolean unconditional) {
    }

    public final void exitGame() {
        // Clearing the running flag comes before notifyDestroyed so MainCanvas can see the exit.
        MainCanvas.running = false;
        System.gc();
        notifyDestroyed();
    }

    public static void openUrl(String url) {
        // An empty URL is ignored; after a successful request the app destroys itself, and any
        // exception is swallowed, leaving the app running.
        if (!url.equals("")) {
            try {
                instance.platformRequest(url);
                instance.notifyDestroyed();
            } catch (Exception ignored) {
            }
        }
    }

    public static String readResourceText(String name) {
        // A missing resource gives a null stream whose first use throws inside the try, so the
        // method returns "" instead of failing; the text is read with one read call sized by
        // available().
        InputStream stream = "".getClass().getResourceAsStream("/" + name);
        String text;

        try {
            byte[] bytes = new byte[stream.available()];
            stream.read(bytes);
            text = new String(bytes, "UTF-8");
        } catch (Exception ignored) {
            text = "";
        }

        return text;
    }

    public static void saveItems() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);

        try {
            // Layout: a count byte, then per item a UTF name, UTF label, short count, byte level
            // and int value; writeByte keeps only the low 8 bits of the length, and the other four
            // arrays must be at least as long as itemNames.
            out.writeByte(itemNames.length);
            for (int i = 0; i < itemNames.length; i++) {
                out.writeUTF(itemNames[i]);
                out.writeUTF(itemLabels[i]);
                out.writeShort(itemCounts[i]);
                out.writeByte(itemLevels[i]);
                out.writeInt(itemValues[i]);
            }

            RMS.save("NJlink", bytes.toByteArray());
            out.close();
            // Reached only if writing and saving raised nothing; any exception skips it silently.
            GameMenuScreen.restoreSelection();
        } catch (Exception ignored) {
        }
    }
}
