/*
 * The MIDlet entry point. The constructor builds the canvas, attaches ImageLoader as the Config
 * listener, launches GameScreen and sets a loading scene; startApp starts the loop daemon and
 * shows the canvas. Static parallel arrays hold an NPC list that saveNetworkList serializes into
 * the "NJlink" record store entry. The static helpers openUrl and readResourceText depend on
 * instance or classpath resources.
 */
package game12;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;

import lib.Display;
import lib.MIDlet;

public class GameMidlet extends MIDlet {
	public static byte defaultByte;
	public static byte flagByte;
	public static GameMidlet instance;
	/**
	 * The five npc arrays are parallel: saveNetworkList reads each one at every index of npcNames,
	 * so the others must be at least as long.
	 */
	public static byte[] npcLevels;
	public static String[] npcNames;
	public static int[] npcScores;
	public static short[] npcIds;
	public static int port;
	public static byte[] rawData;
	public static String[] npcTitles;
	public static String pendingUrl;
	static {
		npcNames = null;
		npcTitles = null;
		npcIds = null;
		npcLevels = null;
		npcScores = null;
		defaultByte = 1;
		port = 14444;
		pendingUrl = "";
		flagByte = 0;
	}
	public GameMidlet() {
		AppCore.silenceOutput();
		GameCanvas.instance = new GameCanvas();
		Config.getInstance().setListener(ImageLoader.getInstance());
		// openUrl goes through instance, so it only works after this constructor has run.
		instance = this;
		new GameScreen().launch();
		LoadingScreen.unusedCounter = 0;
		GameScreen.currentScene = new LoadingScreen();
	}

	@Override
	protected void destroyApp(boolean unconditional) {
		
	}

	@Override
	protected void pauseApp() {
		
	}

	@Override
	protected void startApp() {
		GameLoop.startDaemon();
		Display.getDisplay(this).setCurrent(GameCanvas.instance);
	}

	public final void quitGame() {
		GameScreen.running = false;
		System.gc();
	  this.notifyDestroyed();
	}

	public static void openUrl(String url) {
		// An empty URL is ignored. If platformRequest throws, the exception is swallowed and the
		// app is not destroyed.
		if (!url.equals("")) {
			try {
				instance.platformRequest(url);
				instance.notifyDestroyed();
			} catch (Exception e) {}
		}
	}

	public static String readResourceText(String path) {
		InputStream is = "".getClass().getResourceAsStream("/" + path);
		String result;
		try {
			// Reads available() bytes in a single read. A missing resource leaves is null, whose
			// NullPointerException is caught, giving "".
			byte[] data = new byte[is.available()];
			is.read(data);
			result = new String(data, "UTF-8");
		} catch (Exception e) {
			result = "";
		}
		return result;
	}

	public static void saveNetworkList() {
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(os);
		try {
			// Layout per record: a count byte, then per entry a UTF name, UTF title, short id,
			// byte level and int score.
			dos.writeByte(npcNames.length);
			for (int i = 0; i < npcNames.length; i++) {
				dos.writeUTF(npcNames[i]);
				dos.writeUTF(npcTitles[i]);
				dos.writeShort(npcIds[i]);
				dos.writeByte(npcLevels[i]);
				dos.writeInt(npcScores[i]);
			}
			// Any exception skips the save and the reload silently.
			RMS.save("NJlink", os.toByteArray());
			dos.close();
			LevelMenu.loadSelection();
		} catch (Exception e) {}
	}

}
