package game3;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;

import lib.Display;
import lib.MIDlet;

public class GameMidlet extends MIDlet {
    public static byte version = (byte) 1;
    public GameMidlet() {
        AppMain.silenceOutput();
        GameCanvas.instance = new GameCanvas();
        Analytics.getInstance().setListener(ImageDecoder.getInstance());
        instance = this;
        new GameScreen().startThread();
        LoadingOverlay.pendingCount = 0;
        GameScreen.currentScene = new LoadingOverlay();
    }

    @Override
    protected void destroyApp(boolean unconditional) {
    }

    @Override
    protected void pauseApp() {
    }

    @Override
    protected void startApp() {
        GameLoop.startThread();
        Display.getDisplay(this).setCurrent(GameCanvas.instance);
    }

    public final void quit() {
        GameScreen.running = false;
        System.gc();
        notifyDestroyed();
    }

    // Reads a bundled resource as UTF-8 text; returns "" on any failure.
    public static String readResource(String fileName) {
        InputStream in = "".getClass().getResourceAsStream("/".concat(String.valueOf(fileName)));
        String res;
        try {
            byte[] data = new byte[in.available()];
            in.read(data);
            res = new String(data, "UTF-8");
        } catch (Exception e) {
            res = "";
        }
        return res;
    }

    public static int id = 14444;

    public static String title = "";
    public static GameMidlet instance;
    public static byte mode = (byte) 0;

    public static String[] urls;
    public static short[] scores;
    public static byte[] levels;
    public static int[] times;
    public static byte[] extra;
    public static String[] names = null;

    public static void openUrl(String link) {
        if (!link.equals("")) {
            try {
                instance.platformRequest(link);
                instance.notifyDestroyed();
            } catch (Exception ex) {
            }
        }
    }

    public static void saveLinks() {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);
        try {
            dos.writeByte(names.length);
            for (int i = 0; i < names.length; i++) {
                dos.writeUTF(names[i]);
                dos.writeUTF(urls[i]);
                dos.writeShort(scores[i]);
                dos.writeByte(levels[i]);
                dos.writeInt(times[i]);
            }
            RMS.save("NJlink", bos.toByteArray());
            dos.close();
            MenuScreen2.loadSelection();
        } catch (Exception ex) {
        }
    }
}
