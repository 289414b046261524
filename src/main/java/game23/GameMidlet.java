/*
 * Starts the application. The constructor creates the play canvas, links Config to Hasher, starts
 * the GameScreen thread and shows a LoadingScreen. startApp then starts the GameLoop worker and
 * puts the canvas on the display. Static helpers read text resources, open a platform URL and then
 * exit, and write the item tables to a record store. openUrl relies on instance, which only the
 * constructor sets.
 */
package game23;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;

import lib.Display;
import lib.MIDlet;

public class GameMidlet extends MIDlet {
	public static byte flag = 1;

	public static int sessionId = 14444;

	public static String baseUrl = "";

	public static GameMidlet instance;

	public static byte debugFlag = 0;

	public static String[] itemNames;

	public static String[] itemDescs;

	public static short[] itemIds;

	public static byte[] itemTypes;

	public static int[] itemCounts;

	public static byte[] recordBytes;

	public GameMidlet() {
		GameState.redirectOutput();
		PlayCanvas.instance = new PlayCanvas();
		Config.getInstance().setListener(Hasher.getInstance());
		instance = this;
		new GameScreen().startThread();
		LoadingScreen.delay = 0;
		GameScreen.currentScreen = new LoadingScreen();
	}

	@Override
	protected void destroyApp(boolean arg0) {
	}

	@Override
	protected void pauseApp() {
	}

	@Override
	protected void startApp() {
		GameLoop.startWorker();
		Display display = Display.getDisplay(this);
		display.setCurrent(PlayCanvas.instance);
	}

	public final void exitGame() {
		GameScreen.running = false;
		System.gc();
		notifyDestroyed();
	}

	public static void openUrl(String url) {
		// An empty URL is ignored. On success the MIDlet destroys itself right after the request,
		// and errors are swallowed.
		if (!url.equals("")) {
			try {
				instance.platformRequest(url);
				instance.notifyDestroyed();
			} catch (Exception e) {
			}
		}
	}

	public static String readResource(String path) {
		// The path is resolved from the class path root, and any failure, including a missing
		// resource, returns an empty string. A single read fills a buffer sized by available().
		InputStream ins = "".getClass().getResourceAsStream("/" + path);
		String res = "";
		try {
			byte[] buffer = new byte[ins.available()];
			ins.read(buffer);
			res = new String(buffer, "UTF-8");
		} catch (Exception e) {
		}
		return res;
	}

	public static void saveItemList() {
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
		try {
			// The count is written as one byte, keeping only its low eight bits. Each entry is
			// name, description, short id, type byte and int count, so all five arrays need at
			// least itemNames.length entries.
			dataOutputStream.writeByte(itemNames.length);
			for (int i = 0; i < itemNames.length; i++) {
				dataOutputStream.writeUTF(itemNames[i]);
				dataOutputStream.writeUTF(itemDescs[i]);
				dataOutputStream.writeShort(itemIds[i]);
				dataOutputStream.writeByte(itemTypes[i]);
				dataOutputStream.writeInt(itemCounts[i]);
			}
			// The bytes are stored under the record name NJlink before the stream closes; any
			// exception skips restoreSelection.
			RMS.saveRecord("NJlink", byteArrayOutputStream.toByteArray());
			dataOutputStream.close();
			LevelSelectScreen.restoreSelection();
		} catch (Exception e) {
		}
	}
}
