/*
 * The MIDlet entry point. The constructor wires up the canvas, the network listener and a loading
 * screen. startApp then starts the worker and shows that canvas. Static helpers open a URL, read a
 * bundled text resource and save the roster arrays to the record store under "NJlink".
 */
package game5;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class GameMidlet extends MIDlet {

    public static byte defaultByte = 1;
    public static int defaultInt = 14444;

    public static GameMidlet instance;

    public static String emptyText = "";

    public static byte zeroByte = 0;

    public static String[] rosterNames;
    public static String[] rosterTitles;
    public static byte[] rosterLevels;
    public static int[] rosterIds;
    public static byte[] rosterExtra;
    public static short[] rosterScores;

    /**
     * The canvas must exist before startApp shows it, and instance must be set before openUrl can
     * use it.
     */
    public GameMidlet() {
        SessionManager.silenceOutput();
        GameCanvas.instance = new GameCanvas();
        NetworkClient.getInstance().setListener(Decoder.getInstance());
        instance = this;
        new MainCanvas().startThread();
        LoadingOverlay.status = 0;
        MainCanvas.currentScreen = new LoadingOverlay();
    }

    @Override
    protected void startApp() {
        GameLoop.startWorker();
        Display.getDisplay(this).setCurrent(GameCanvas.instance);
    }

    @Override
    protected void pauseApp() {
    }

    @Override
    protected void destroyApp(boolean unconditional) {
    }

    /**
     * Clears MainCanvas.running before ending the MIDlet.
     */
    public final void exitGame() {
        MainCanvas.running = false;
        System.gc();
        notifyDestroyed();
    }

    /**
     * An empty URL does nothing. A successful request also ends the MIDlet, and any exception is
     * ignored, leaving the app running.
     */
    public static void openUrl(String url) {
        if (!url.equals("")) {
            try {
                instance.platformRequest(url);
                instance.notifyDestroyed();
            } catch (Exception e) {
            }
        }
    }

    public static String readResourceText(String resourceName) {
        // The leading slash resolves the name from the jar root. A missing resource gives a null
        // stream, whose failure the catch turns into an empty string.
        InputStream in = "".getClass().getResourceAsStream(String.valueOf('/') + resourceName);
        try {
            byte[] data = new byte[in.available()];
            in.read(data);
            return new String(data, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Record layout: a count byte, then for each entry its name, title, score as a short, level
     * byte and id int. The rosterExtra array is not written. Only the low eight bits of the count
     * are stored, and every array must be at least as long as rosterNames.
     */
    public static void saveRoster() {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos1 = new DataOutputStream(baos);
        try {
            dos1.writeByte(rosterNames.length);
            for (int i = 0; i < rosterNames.length; i++) {
                dos1.writeUTF(rosterNames[i]);
                dos1.writeUTF(rosterTitles[i]);
                dos1.writeShort(rosterScores[i]);
                dos1.writeByte(rosterLevels[i]);
                dos1.writeInt(rosterIds[i]);
            }
            RMS.writeRecord("NJlink", baos.toByteArray());
            dos1.close();
            // Runs only if the write succeeded. Any failure is ignored.
            MainMenuScreen.restoreSelection();
        } catch (Exception e) {
        }
    }
}
