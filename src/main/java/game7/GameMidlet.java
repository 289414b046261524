/*
 * Boots the application and holds shared link data. The constructor creates the canvas, wires
 * audio, starts the screen thread and shows the intro. startApp then starts the GameLoop2 thread
 * and puts the canvas on the display. The static arrays form parallel link records that
 * saveEntries writes to record storage.
 */
package game7;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;

import lib.Display;
import lib.MIDlet;

public class GameMidlet extends MIDlet {
    public static GameMidlet instance;
    public static byte startLevel = 1;
    public static int port = 14444;

    /**
     * keys, values, levels, flags and counts are parallel arrays indexed together. saveEntries
     * loops over keys.length, so the others must be at least that long.
     */
    public static String[] keys;
    public static String[] values;
    public static byte[] flags;
    public static short[] levels;
    public static int[] counts;
    public static String lastUrl = "";
    public static byte[] extra;
    public static byte flag = 0;

    public GameMidlet() {
        SessionManager.redirectOutput();
        GameCanvas.instance = new GameCanvas();
        final Audio audio = Audio.getInstance();
        audio.setListener(ImageDecoder.getInstance());
        GameMidlet.instance = this;
        // The screen thread is started before activeScreen is set, so its first frames may run
        // without the intro.
        new GameCanvasScreen().startThread();
        IntroScreen.counter = 0;
        GameCanvasScreen.activeScreen = new IntroScreen();
    }

    @Override
    protected void destroyApp(final boolean unconditional) {
    }

    @Override
    protected void pauseApp() {
    }

    @Override
    protected void startApp() {
        GameLoop2.startThread();
        Display.getDisplay(this).setCurrent(GameCanvas.instance);
    }

    public final void exitGame() {
        GameCanvasScreen.running = false;
        System.gc();
        this.notifyDestroyed();
    }

    /**
     * An empty URL is ignored. Otherwise the platform is asked to open it and the app is
     * destroyed, and any failure is swallowed.
     */
    public static void openUrl(final String url) {
        if (!url.equals("")) {
            try {
                GameMidlet.instance.platformRequest(url);
                GameMidlet.instance.notifyDestroyed();
            } catch (final Exception e) {
            }
        }
    }

    public static String readResourceText(final String name) {
        // The resource is read with a single read sized by available(). A missing resource makes
        // in null, and the resulting exception inside the try returns "".
        final InputStream in = (new String()).getClass().getResourceAsStream("/".concat(String.valueOf(name)));
        try {
            final byte[] data = new byte[in.available()];
            in.read(data);
            return new String(data, "UTF-8");
        } catch (final Exception e) {
            return "";
        }
    }

    public static void saveEntries() {
        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        final DataOutputStream dos = new DataOutputStream(baos);
        try {
            // Record layout: a one-byte count, then for each entry a UTF key, a UTF value, a short
            // level, a byte flag and an int count.
            dos.writeByte(GameMidlet.keys.length);
            for (int i = 0; i < GameMidlet.keys.length; ++i) {
                dos.writeUTF(GameMidlet.keys[i]);
                dos.writeUTF(GameMidlet.values[i]);
                dos.writeShort(GameMidlet.levels[i]);
                dos.writeByte(GameMidlet.flags[i]);
                dos.writeInt(GameMidlet.counts[i]);
            }
            RMS.save("NJlink", baos.toByteArray());
            dos.close();
            // The selected level is reloaded only after a successful save, because an exception
            // skips it.
            LevelMenuScreen.loadSelectedLevel();
        } catch (final Exception ex) {
        }
    }
}
