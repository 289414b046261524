/*
 * Starts the application and holds its shared static state. The constructor creates the canvas,
 * sets the network listener, starts a GameScreen and puts up a splash screen; startApp then starts
 * the controller and shows that canvas. names, descriptions, levels, kinds and values are parallel
 * arrays indexed together, and saveNameList writes them into one record.
 */
package app.game;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;

import lib.Display;
import lib.MIDlet;

public class GameMidlet extends MIDlet {
   /**
    * Set in the constructor; openUrl relies on it, so it only works after the MIDlet has been
    * built.
    */
   public static GameMidlet instance;
   public static int serverPort = 14444;
   public static byte mode = 0;
   public static String[] names;
   public static String[] descriptions;
   public static short[] levels;
   public static byte[] kinds;
   public static int[] values;
   public static byte[] extraData;
   public static byte speedLevel = 1;
   public static String urlPrefix = "";

   public GameMidlet() {
      DebugLog.redirectOutput();
      GameCanvas.instance = new GameCanvas();
      NetworkConnection.getInstance().setListener(ImageDecoder.createListener());
      instance = this;
      new GameScreen().start7();
      SplashScreen.lastCount = 0;
      GameScreen.currentScreen = new SplashScreen();
   }

   @Override
   protected void startApp() {
      GameController.startGame();
      Display.getDisplay(this).setCurrent(GameCanvas.instance);
   }

   @Override
   protected void pauseApp() {
   }

   @Override
   protected void destroyApp(boolean unconditional) {
   }

   public final void exitGame() {
      GameScreen.running = false;
      System.gc();
      this.notifyDestroyed();
   }

   public static void openUrl(String url) {
      // An empty URL does nothing.
      if (!url.equals("")) {
         try {
            // If the request throws, the exception is swallowed and the app keeps running.
            instance.platformRequest(url);
            instance.notifyDestroyed();
         } catch (Exception e) {
         }
      }
   }

   public static String readResource(String name) {
      // The leading "/" makes the name absolute from the resource root. A missing resource gives a
      // null stream, which throws below and yields "".
      InputStream stream = "".getClass().getResourceAsStream("/".concat(String.valueOf(name)));

      String text;
      try {
         // The whole resource is read in one read, sized by what available() reports.
         byte[] buffer = new byte[stream.available()];
         stream.read(buffer);
         text = new String(buffer, "UTF-8");
      } catch (Exception e) {
         text = "";
      }

      return text;
   }

   public static void saveNameList() {
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      DataOutputStream out = new DataOutputStream(bytes);

      try {
         // Only the low 8 bits of the count are stored, so 300 names would record 44. Each name
         // must have matching entries in the other four arrays.
         out.writeByte(names.length);

         for (int i = 0; i < names.length; ++i) {
            out.writeUTF(names[i]);
            out.writeUTF(descriptions[i]);
            out.writeShort(levels[i]);
            out.writeByte(kinds[i]);
            out.writeInt(values[i]);
         }

         // restoreSelection runs only if the write succeeds; any exception skips the rest
         // silently.
         RecordStore2.writeRecord("NJlink", bytes.toByteArray());
         out.close();
         MenuScreen2.restoreSelection();
      } catch (Exception e) {
      }
   }
}
