package game8;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;

import lib.Display;
import lib.MIDlet;

public class GameMidlet extends MIDlet {
    public static byte mode = 1;
    public static String lastUrl = "";
    public static GameMidlet instance;
    public static byte flags = 0;
    public static int port = 14444;
    public static String[] routeNames;
    public static String[] routeTargets;
    public static short[] routeCosts;
    public static byte[] routeTypes;
    public static int[] routeIds;
    public static byte[] routeData;

    public GameMidlet() {
        DataReader.disable();
        GameCanvas.instance = new GameCanvas();
        ServerConnection.getInstance().setListener(ImageDecoder.create());
        GameMidlet.instance =this;

        new Clock().startThread();
        LoadingIndicator.offsetY4 = 0;
        Clock.currentScreen = new LoadingIndicator();
    }

    protected void destroyApp(final boolean b) {
    }

    protected void startApp() {
        GameController.ensureWorkerRunning();
        Display.getDisplay(this).setCurrent(GameCanvas.instance);
    }

    protected void pauseApp() {
    }

    public final void exitGame() {
        Clock.running = false;
        System.gc();
        notifyDestroyed();
    }

    public static void openUrl(final String s) {
        if (!s.equals("")) {
            try {
                GameMidlet.instance.platformRequest(s);
                GameMidlet.instance.notifyDestroyed();
            }
            catch (Exception ex) {
            }
        }
    }

    public static String readResource(final String str) {
        final InputStream resourceAsStream = "".getClass().getResourceAsStream("/" + str);
        String s;
        try {
            final byte[] b = new byte[resourceAsStream.available()];
            resourceAsStream.read(b);
            s = new String(b, "UTF-8");
        }
        catch (Exception ex) {
            s = "";
        }
        return s;
    }

    public static void saveRoutes() {
        final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        final DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
        try {
            dataOutputStream.writeByte(GameMidlet.routeNames.length);
            for (int i = 0; i < GameMidlet.routeNames.length; ++i) {
                dataOutputStream.writeUTF(GameMidlet.routeNames[i]);
                dataOutputStream.writeUTF(GameMidlet.routeTargets[i]);
                dataOutputStream.writeShort((int) GameMidlet.routeCosts[i]);
                dataOutputStream.writeByte((int) GameMidlet.routeTypes[i]);
                dataOutputStream.writeInt(GameMidlet.routeIds[i]);
            }
            RMS.save("NJlink", byteArrayOutputStream.toByteArray());
            dataOutputStream.close();
            LevelMenuScreen.loadSavedLevel();
        }
        catch (Exception ex) {
        }
    }
}
