/*
 * Serves as the application entry. The constructor builds the main screen, connects the image
 * decoder as the config listener, records the static instance, starts the canvas thread and shows
 * a splash screen. startApp starts the controller thread and shows the main screen. Static helpers
 * open a URL through the platform, read a bundled resource as UTF-8 text, and serialize the
 * parallel save arrays into a record store.
 */
package game20;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;

import lib.Display;
import lib.MIDlet;

public class GameMidlet extends MIDlet {

    /**
     * The save arrays are parallel per record, and saveRecords reads saveNames.length entries from
     * each of them.
     */
    public static byte[] saveData;
    
    public static int[] saveBonuses; 
    public static byte[] saveFlags; 
    public static short[] saveScores; 
    public static String[] saveNames; 
    public static String[] saveLevels; 
    public static byte saveVersion = 1;
    public static byte mode;
    public static int maxSaveSlots = 14444;

    public static GameMidlet instance;
    public static String lastUrl = "";

    public GameMidlet() {
        SessionManager.silenceOutput();
        Screens.mainScreen = new Screens();
        ConfigState.getInstance().setListener(ImageDecoder.getInstance());
        // openUrl calls through this static instance.
        GameMidlet.instance = this;
        new GameCanvas().startThread();
        SplashScreen.frameCounter = 0;
        GameCanvas.currentScreen = new SplashScreen();
    }

    @Override
    protected void destroyApp(boolean unconditional) {
    }

    @Override
    protected void pauseApp() {
    }

    @Override
    protected void startApp() {
        GameController.startThread();
        Display.getDisplay(this).setCurrent(Screens.mainScreen);
    }

    public final void shutdown() {
        GameCanvas.running = false;
        System.gc();
        this.notifyDestroyed();
    }

    public static void openUrl(String url) {
        // An empty URL does nothing. Otherwise the app is destroyed after the platform request,
        // and any exception is swallowed so the app keeps running.
        if(!url.equals(""))
            try {
                instance.platformRequest(url);
                instance.notifyDestroyed();
             }
        catch (Exception e){}
    }

   public static String readResource(String fileName) {
      // The leading slash makes the path absolute. A missing resource yields a null stream, which
      // throws inside the try and so gives "".
      InputStream in = "".getClass().getResourceAsStream("/".concat(String.valueOf(fileName)));
      String data;
      try {
         byte[] buffer = new byte[in.available()];
         in.read(buffer);
         data = new String(buffer, "UTF-8");
      } catch (Exception e) {
         data = "";
      }

      return data;
   }

    public static void saveRecords() {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        try {
            // The record count is written as one byte (its low eight bits). Each record then holds
            // name, level, score as a short, flag as a byte and bonus as an int.
            dos.writeByte(saveNames.length);
            for(int i=0; i<saveNames.length; i++) {

                dos.writeUTF(saveNames[i]);
                dos.writeUTF(saveLevels[i]);
                dos.writeShort(saveScores[i]);
                dos.writeByte(saveFlags[i]);
                dos.writeInt(saveBonuses[i]);
            }
            // After the store write, the selection is restored; any exception silently skips the
            // remaining steps.
            RMS.write("NJlink", baos.toByteArray());
            dos.close();
            SaveSlotMenu.restoreSelection();
        } catch (Exception e) {}
    }
}
