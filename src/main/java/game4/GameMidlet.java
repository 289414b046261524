package game4;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;

import lib.Display;
import lib.MIDlet;

public class GameMidlet extends MIDlet {
   public static byte[] rawBytes;
   public static byte fieldByte = 1;
   public static short[] shortArray;
   public static byte flagByte = 0;
   public static byte[] byteArray;
   public static int fieldInt = 14444;
   public static int[] intArray;
   public static String fieldString = "";
   public static String[] nameArray;
   public static String[] valueArray;
   public static GameMidlet instance;

   @Override
   protected void startApp() {
      GameController.onAppStart();
      Display.getDisplay(this).setCurrent(Screens.mainScreen);
   }

   public void quitGame() {
      GameScreen.running = false;
      System.gc();
      this.notifyDestroyed();
   }

   public GameMidlet() {
      SessionManager.initialize();
      Screens.mainScreen = new Screens();
      ServerLink.getInstance().setListener(ImageDecoder.getInstance());
      instance = this;
      new GameScreen().startLoop();
      LoadingScreen.counter = 0;
      GameScreen.currentScreen = new LoadingScreen();
   }

   @Override
   protected void destroyApp(boolean unconditional) {
   }

   @Override
   protected void pauseApp() {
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

   public static String readResourceText(String path) {
      InputStream is = "".getClass().getResourceAsStream("/" + path);

      String text;
      try {
         byte[] buf = new byte[is.available()];
         is.read(buf);
         text = new String(buf, "UTF-8");
      } catch (Exception e) {
         text = "";
      }

      return text;
   }

   public static void saveRecords() {
      ByteArrayOutputStream bis = new ByteArrayOutputStream();
      DataOutputStream dos = new DataOutputStream(bis);

      try {
         int i = 0;
         dos.writeByte(nameArray.length);

         for (; i < nameArray.length; i++) {
            dos.writeUTF(nameArray[i]);
            dos.writeUTF(valueArray[i]);
            dos.writeShort(shortArray[i]);
            dos.writeByte(byteArray[i]);
            dos.writeInt(intArray[i]);
         }

         RecordStore2.write("NJlink", bis.toByteArray());
         dos.close();
         MenuScreen2.loadSelection();
      } catch (Exception e) {
      }
   }
}
