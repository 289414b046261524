/*
 * MIDlet entry point that sets up the game and offers a few static helpers. The constructor builds
 * the canvas listener, wires the config listener, starts the screen thread and shows a loading
 * overlay. startApp then starts the daemon thread and puts that canvas on the display. The helpers
 * open a URL and then exit, read a bundled text resource as UTF-8, and write the parallel record
 * arrays to the "NJlink" record store.
 */
package game13;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;

import lib.Display;
import lib.MIDlet;

public class GameMidlet extends MIDlet {
    @Override
    protected void destroyApp(final boolean unconditional) {
    }

    @Override
    protected void pauseApp() {
    }

    @Override
    protected void startApp() {
        GameEngine.startDaemonThread();
        // Shows the listener created in the constructor.
        Display.getDisplay(this).setCurrent(GameCanvas.listener);
    }

    public GameMidlet() {
        SessionManager.silenceOutput();
        GameCanvas.listener = new GameCanvas();
        Config.getInstance().setListener(ImageLoader.getInstance());
        GameMidlet.instance = this;
        new GameScreen().startThread();
        LoadingOverlay.counter = 0;
        GameScreen.currentScreen = new LoadingOverlay();
    }

    public final void exitGame() {
        // The screen loop flag is cleared before the platform is told the MIDlet is done.
        GameScreen.running = false;
        System.gc();
        this.notifyDestroyed();
    }

    public static void openUrl(final String str) {
        // An empty string is ignored. The app exits only when platformRequest returns without
        // throwing, and any exception is swallowed.
        if (!str.equals("")) {
            try {
                GameMidlet.instance.platformRequest(str);
                GameMidlet.instance.notifyDestroyed();
            }
            catch (Exception ex) {}
        }
    }

    public static String readResourceText(final String s) {
        // The leading slash resolves the name from the root of the classpath.
        final InputStream resourceAsStream = "".getClass().getResourceAsStream(new StringBuilder().append("/").append(s).toString());
        String string = "";
        try {
            // A missing resource gives a null stream, and the resulting exception is caught, so
            // the method returns an empty string. Only available() bytes are read, in a single
            // read call.
            final byte[] bytes = new byte[resourceAsStream.available()];
            resourceAsStream.read(bytes);
            string = new String(bytes, "UTF-8");
        }
        catch (Exception ex) {}
        return string;
    }

    public static void saveRecords() {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        final DataOutputStream str = new DataOutputStream(out);
        try {
            // Layout: a count byte, then for each entry a UTF name, a UTF value, a short, a byte
            // and an int. Every array needs at least recordNames.length entries, and writeByte
            // keeps only the low 8 bits of the count, so 256 is written as 0.
            str.writeByte(GameMidlet.recordNames.length);
            for (int index = 0; index < GameMidlet.recordNames.length; ++index) {
                str.writeUTF(GameMidlet.recordNames[index]);
                str.writeUTF(GameMidlet.recordValues[index]);
                str.writeShort(GameMidlet.recordShorts[index]);
                str.writeByte(GameMidlet.recordBytes[index]);
                str.writeInt(GameMidlet.recordInts[index]);
            }
            // The record is saved, then the stream is closed and the level reloaded; any exception
            // silently skips whatever steps remain.
            RMS.saveRecord("NJlink", out.toByteArray());
            str.close();
            LevelSelect.loadLevel();
        }
        catch (Exception ex) {}
    }

    public static byte defaultFlag = 1;

    public static int defaultCode = 14444;

    public static String pendingUrl = "";

    public static GameMidlet instance;

    public static byte mode = 0;

    public static String[] recordNames;

    public static String[] recordValues;

    public static short[] recordShorts;

    public static byte[] recordBytes;

    public static int[] recordInts;

    public static byte[] dataBuffer;
}
