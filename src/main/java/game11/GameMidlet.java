/*
 * MIDlet entry point. Construction sets up logging, the play canvas, the network listener and a
 * game-canvas thread that shows a loading screen, and startApp starts the game loop and shows the
 * play canvas. Static helpers quit, open a URL, read a bundled resource as UTF-8, and save the
 * parallel link arrays to a record store.
 */
package game11;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;

import lib.Display;
import lib.MIDlet;

public class GameMidlet extends MIDlet {
   public static byte flagOff = 0;

   public static byte defaultFlag = 1;

   public static int defaultPort = 14444;

   public static String[] linkTitles;

   public static String[] linkUrls;

   public static byte[] linkData;

   public static int[] linkValues;

   public static short[] linkTypes;

   public static byte[] linkFlags;

   public static String emptyText = "";

   public static GameMidlet instance;

   public GameMidlet() {
      // Logging is set up before anything else is created.
      DebugLog.init();
      PlayCanvas.instance = new PlayCanvas();
      NetworkClient.getInstance().setListener(ImageCodec.create());
      // openLink calls methods on this static reference.
      instance = this;

      GameCanvas gameCanvas = new GameCanvas();
      gameCanvas.startThread();

      LoadingIndicator.spareCounter = 0;

      GameCanvas.currentScreen = new LoadingIndicator();
   }

   @Override
   protected void destroyApp(boolean flag) {}

   @Override
   protected void pauseApp() {}

   @Override
   protected void startApp() {
      GameLoop.startThread();
      Display.getDisplay(this).setCurrent(PlayCanvas.instance);
   }

   public final void quitGame() {
      // Clears GameCanvas.running before the platform is asked to destroy the MIDlet.
      GameCanvas.running = false;
      System.gc();
      notifyDestroyed();
   }

   public static void openLink(String url) {
      // An empty URL does nothing.
      if (!url.equals("")) {
         try {
            instance.platformRequest(url);
            // Exits only after platformRequest succeeds; on an exception the app keeps running.
            instance.notifyDestroyed();
         } catch (Exception e) {
            return;
         }
      }
   }

   public static String readResource(String fileName) {
      // The leading slash resolves the name from the classpath root.
      InputStream is = "".getClass().getResourceAsStream("/".concat(String.valueOf(fileName)));
      try {
         // The buffer is sized by available() and filled by one read; a missing resource gives a
         // null stream, so the exception is caught and "" returned.
         byte[] buffer = new byte[is.available()];
         is.read(buffer);
         String string = new String(buffer, "UTF-8");
         return string;
      } catch (Exception e) {
         return "";
      }
   }

   public static void saveLinks() {
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      DataOutputStream dos = new DataOutputStream(baos);
      try {
         // writeByte stores only the low 8 bits of the count.
         dos.writeByte(linkTitles.length);
         // linkUrls, linkTypes, linkFlags and linkValues must each be at least as long as
         // linkTitles.
         for (int i = 0; i < linkTitles.length; i++) {
            dos.writeUTF(linkTitles[i]);
            dos.writeUTF(linkUrls[i]);
            dos.writeShort(linkTypes[i]);
            dos.writeByte(linkFlags[i]);
            dos.writeInt(linkValues[i]);
         }
         RecordStore2.write("NJlink", baos.toByteArray());
         dos.close();

         // Reached only after the record write succeeded.
         ChapterMenu.restoreSelection();
      } catch (Exception e) {
         return;
      }
   }
}
