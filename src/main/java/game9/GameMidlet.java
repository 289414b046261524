/*
 * Application entry point. The constructor builds the canvases, starts the main canvas thread and
 * shows a loading overlay; startApp makes sure the controller thread runs and then shows the game
 * canvas. Static parallel arrays hold a list of links, which saveLinks writes to the record store.
 */
package game9;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;

import lib.Display;
import lib.MIDlet;

public class GameMidlet
  extends MIDlet
{
  public static GameMidlet instance;
  public static String[] linkNames;
  public static short[] linkIds;
  public static int[] linkStamps;
  public static byte[] linkTypes;
  public static String[] linkUrls;
  public static byte[] cache;
  public static byte mode = 1;
  public static int magicNumber = 14444;
  public static String statusText = "";
  public static byte sortMode = 0;
  
  @Override
  protected void destroyApp(boolean paramBoolean)
  {
  }
  
  @Override
  protected void pauseApp()
  {
  }
  
  @Override
  protected void startApp()
  {
    GameController.ensureThreadRunning();
    Display.getDisplay(this).setCurrent(GameCanvas.current);
  }
  
  public final void exitGame()
  {
    MainCanvas.running = false;
    System.gc();
    notifyDestroyed();
  }
  
  public static void openUrl(String url) {
      // An empty URL does nothing. Otherwise the app asks the platform to open the URL and then
      // ends itself, and any failure is ignored.
      if (!url.equals("")) try {
          instance.platformRequest(url);
          instance.notifyDestroyed();
      } catch (Exception e) {
      }
  }
  
  public GameMidlet() {
    SessionManager.silenceOutput();
    GameCanvas.current = new GameCanvas();
    Connection.getInstance().setListener(KeyNormalizer.getInstance());
    instance = this;
    MainCanvas mainCanvas = new MainCanvas();
    mainCanvas.startThread();
    LoadingOverlay.sharedCounter = 0;
    MainCanvas.currentScreen = new LoadingOverlay();
  }
  
  public static String readResource(String name)
  {
    InputStream stream = "".getClass().getResourceAsStream("/" + name);
    try
    {
      // Reads the amount available() reports in a single read; a missing resource or a read error
      // yields an empty string.
      byte[] bytes = new byte[stream.available()];
      stream.read(bytes);
      return new String(bytes, "UTF-8");
    }
    catch (Exception e) {}
    return "";
  }
  
  public static void saveLinks()
  {
    ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
    DataOutputStream dataStream = new DataOutputStream(byteStream);
    try
    {
      // Record layout is a one-byte count, then for each link its name, URL, short id, type byte
      // and int stamp. The other arrays must be at least as long as linkNames.
      dataStream.writeByte(linkNames.length);
      for (int i = 0; i < linkNames.length; i++)
      {
        dataStream.writeUTF(linkNames[i]);
        dataStream.writeUTF(linkUrls[i]);
        dataStream.writeShort(linkIds[i]);
        dataStream.writeByte(linkTypes[i]);
        dataStream.writeInt(linkStamps[i]);
      }
      RMS.save("NJlink", byteStream.toByteArray());
      dataStream.close();
      // Runs only when the save finished without an exception.
      MainMenuScreen.restoreSelection();
    }
    catch (Exception e) {}
  }
}
