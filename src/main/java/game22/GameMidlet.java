/*
 * Entry point of the MIDlet: the constructor wires the canvas, the network listener and the screen
 * thread and shows a loading screen, startApp starts the controller thread and displays the
 * canvas, and quit stops the screen loop. Static parallel arrays hold per-record fields that
 * saveRecords writes to the record store, and small helpers open a URL or read a bundled text
 * resource.
 */
package game22;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;

import lib.Display;
import lib.MIDlet;

public class GameMidlet extends MIDlet {
   public static byte modeFlag = 1;
   public static int buildCode = 14444;
   public static String statusText = "";
   public static GameMidlet instance;
   public static byte difficulty;
   public static String[] names;
   public static String[] descriptions;
   public static short[] costs;
   public static byte[] levels;
   public static int[] scores;
   public static byte[] rawData;

   public GameMidlet() {
      GameCore.redirectOutput();
      GameCanvas.instance = new GameCanvas();
      Connection2.getInstance().setListener(Codec.getInstance());
      // instance is set before the screen thread starts, and openUrl depends on it.
      instance = this;
      (new GameScreen()).startThread();
      LoadingScreen.flags = 0;
      GameScreen.currentScreen = new LoadingScreen();
   }

   protected void destroyApp(boolean unconditional) {
   }

   protected void pauseApp() {
   }

   protected void startApp() {
      GameController.startThread();
      Display.getDisplay(this).setCurrent(GameCanvas.instance);
   }

   public final void quit() {
      GameScreen.running = false;
      System.gc();
      this.notifyDestroyed();
   }

   public static void openUrl(String url) {
      // An empty URL is ignored; after a successful request the app destroys itself, and any error
      // is swallowed.
      if (!url.equals("")) {
         try {
            instance.platformRequest(url);
            instance.notifyDestroyed();
         } catch (Exception ex) {
         }
      }
   }

   public static String readResource(String name) {
      InputStream stream = "".getClass().getResourceAsStream("/" + name);

      try {
         // Reads available() bytes with one read call; a missing resource yields a null stream,
         // whose exception is caught, returning "".
         byte[] data = new byte[stream.available()];
         stream.read(data);
         return new String(data, "UTF-8");
      } catch (Exception ex) {
         return "";
      }
   }

   public static void saveRecords() {
      ByteArrayOutputStream buffer = new ByteArrayOutputStream();
      DataOutputStream out = new DataOutputStream(buffer);

      try {
         // Layout: a count byte, then per record name and description as UTF, cost as short, level
         // as byte and score as int; the count keeps only its low eight bits, and the other arrays
         // must be at least as long as names.
         out.writeByte(names.length);

         for (int i = 0; i < names.length; i++) {
            out.writeUTF(names[i]);
            out.writeUTF(descriptions[i]);
            out.writeShort(costs[i]);
            out.writeByte(levels[i]);
            out.writeInt(scores[i]);
         }

         RecordStore2.write("NJlink", buffer.toByteArray());
         out.close();
         // The selection is reloaded after the write; any failure skips it silently.
         LoginScreen.loadSelection();
      } catch (Exception ex) {
      }
   }
}
