package game6;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;

import lib.Display;
import lib.MIDlet;

public class GameMidlet extends MIDlet {
   public static byte mode = 0;
   public static int serverPort = 14444;
   public static byte difficulty = 1;
   public static byte[] data;
   public static String[] names;
   public static String[] labels;
   public static short[] levels;
   public static int[] scores;
   public static byte[] flags;
   public static String version = "";
   public static GameMidlet instance;

   public GameMidlet() {
      SessionManager.silenceOutput();
      GameCanvas.instance = new GameCanvas();
      NetworkConnection.getInstance().setListener(ImageDecoder.createListener());
      instance = this;
      new GameView().startThread();
      LoadingScreen.frameCount = 0;
      GameView.currentScreen = new LoadingScreen();
   }

   protected void destroyApp(boolean unconditional) {
   }

   public final void exitGame() {
      GameView.running = false;
      System.gc();
      this.notifyDestroyed();
   }

   protected void pauseApp() {
   }

   protected void startApp() {
      GameController.startWorker();
      Display.getDisplay(this).setCurrent(GameCanvas.instance);
   }

   public static void openUrl(String url) {
      if (!url.equals("")) {
         try {
            instance.platformRequest(url);
            instance.notifyDestroyed();
         } catch (Exception e) {
         }

      }
   }

   public static String readResource(String name) {
      InputStream is = "".getClass().getResourceAsStream("/" + name);

      try {
         byte[] data = new byte[is.available()];
         is.read(data);
         return new String(data, "UTF-8");
      } catch (Exception e) {
         return "";
      }
   }

   public static void saveRecords() {
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      DataOutputStream dos = new DataOutputStream(baos);

      try {
         dos.writeByte(names.length);

         for(int i = 0; i < names.length; ++i) {
            dos.writeUTF(names[i]);
            dos.writeUTF(labels[i]);
            dos.writeShort(levels[i]);
            dos.writeByte(flags[i]);
            dos.writeInt(scores[i]);
         }

         RMS.write("NJlink", baos.toByteArray());
         dos.close();
         SaveSlotScreen.loadSavedSlot();
      } catch (Exception e) {
      }

   }
}
