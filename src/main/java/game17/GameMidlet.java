/*
 * Serves as the MIDlet entry point. The constructor builds the main screen, connects Connection to
 * MessageHandler, starts a Clock and puts up the splash screen, and startApp then starts the
 * StringTable worker and shows the main screen. Static helpers open a URL through the platform,
 * read a bundled resource as UTF-8 text, and write five parallel record arrays to the RMS store.
 */
package game17;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;

import lib.Display;
import lib.MIDlet;

public class GameMidlet extends MIDlet {
    @Override
    protected void pauseApp() {
    }

    public static GameMidlet instance;
    public static byte difficulty = 1;
    public static byte mode = 0;
    public static int appId = 14444;
    public static String baseUrl = "";
    public static String[] recordNames;
    public static String[] recordValues;
    public static short[] recordShorts;
    public static byte[] recordBytes;
    public static int[] recordInts;
    public static byte[] recordData;

    public GameMidlet() {
        AppMain.silenceOutput();
        Screens.mainScreen = new Screens();
        Connection.getInstance().setHandler(MessageHandler.getInstance());
        // openUrl reaches the MIDlet through this field, so it needs the constructor to have run
        // first.
        instance = this;

        new Clock().launch();

        SplashScreen.pendingCount = 0;
        Clock.currentScreen = new SplashScreen();
    }

    @Override
    protected void destroyApp(boolean b) {
    }

    @Override
    protected void startApp() {
        StringTable.startWorker();
        Display.getDisplay(this).setCurrent(Screens.mainScreen);
    }

    public final void quitGame() {
        Clock.running = false;
        System.gc();
        notifyDestroyed();
    }

    public static void openUrl(String url) {
        // An empty URL does nothing; when platformRequest throws, notifyDestroyed is skipped and
        // the exception is swallowed, so the app keeps running.
        if (!url.equals("")) {
            try {
                instance.platformRequest(url);
                instance.notifyDestroyed();
            } catch (Exception ex) {
            }
        }
    }

    public static String readResourceText(String name) {
        // The leading slash resolves the name from the jar root; a missing resource gives a null
        // stream, and the resulting exception is caught and returns an empty string.
        InputStream input = "".getClass().getResourceAsStream("/" + name);
        String text;

        try {
            byte[] buffer = new byte[input.available()];
            input.read(buffer);
            text = new String(buffer, "UTF-8");
        } catch (Exception ex) {
            text = "";
        }

        return text;
    }

    public static void saveRecords() {
        ByteArrayOutputStream recordStream = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(recordStream);

        try {
            // The count is written as a single byte, and each entry then holds name, value, short,
            // byte and int in that order; arrays shorter than recordNames abort the save silently.
            out.writeByte(recordNames.length);

            for (int i = 0; i < recordNames.length; i++) {
                out.writeUTF(recordNames[i]);
                out.writeUTF(recordValues[i]);
                out.writeShort(recordShorts[i]);
                out.writeByte(recordBytes[i]);
                out.writeInt(recordInts[i]);
            }

            RMS.saveRecord("NJlink", recordStream.toByteArray());
            out.close();
            MainMenuScreen.restoreSelection();
        } catch (Exception ex) {
        }
    }
}
