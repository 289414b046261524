package game18;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.io.Writer;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.Logger;

public class AppSession {
	private static Object lock;
	public static boolean runningA;
	public static volatile boolean startedA;
	public static Random random;
	private static volatile long startTime;
	public static volatile boolean stopped;
	public static volatile boolean suspended;
	public static boolean debugEnabled;
	public static boolean flagX;
	public static boolean flagY;
	public static volatile boolean logEnabled;
	private static String logDir;
	private static volatile Thread worker;
	private static String fallbackName;
	private static HashMap<Integer, Long> timestamps;
	private static long recentCount;
	private static long eventCount;
	private static int[] intConstants;

	private static String bannerPrefix;
	private static String bannerSeparator;
	private static String fileSuffix;
	private static String charsetName;
	private static String fallbackDirProperty;
	private static String enableLogPrefix;
	private static String disableLogPrefix;
	private static String stateLogPrefix;
	private static String fieldLabel;
	private static String flagSeparator;
	private static String flagPausedLabel;
	private static String resetLogPrefix;
	private static String resetLogMiddle;
	private static String resetLogSuffix;
	private static String stopLogPrefix;
	private static String resumeNotice;
	private static String resumeLogPrefix;
	private static String viewPresentLabel;
	private static String viewAbsentLabel;
	private static String flagKLabel;
	private static String autoModeLabel;
	private static String stateLabelTail;
	private static String stateLabelStopped;
	private static String stateLabelPaused;
	private static String stateLabelPending;
	private static String stateLabelIdle;
	private static String fallbackNameProperty;
	private static String defaultFileTag;
	private static String filterNeedle;
	private static String filterMarker;
	private static String logFileName;
	private static String logSeparator;
	private static String syncNotifyLabel;
	private static String waitLabelPrefix;
	private static String waitLabelSuffix;
	private static String elapsedLabel;
	private static String saveKey;
	private static String logDirProperty;
	private static String defaultLogDir;
	private static String intTableSource;

	public static void logEvent(Scene scene, Unit source, Unit target, int value, int extra, String text,
			String detail) {
	}

	public static void loadState() {
		if (RMS.loadRecord(saveKey) != null) {
			ByteArrayInputStream byteInput = new ByteArrayInputStream(RMS.loadRecord(saveKey));
			DataInputStream input = new DataInputStream(byteInput);

			try {
				Unit.autoLoot = input.readBoolean();
				Unit.idCounter = input.readInt();
				Unit.autoHeal = input.readBoolean();
				Unit.energyRegen = input.readInt();
				Unit.autoRun = input.readBoolean();
				Unit.symbolCount = input.readInt();
				Unit.autoWalk = input.readBoolean();
				Unit.flagD2 = input.readBoolean();
				Unit.flagB = input.readBoolean();
				Unit.bufferSize = input.readInt();
				Unit.paused = input.readBoolean();
				Unit.retryLimit = input.readInt();
				Unit.debugDraw = input.readBoolean();
				Unit.maxDepth = input.readInt();
				Unit.noUnderwater = input.readBoolean();
				Unit.extraCount = input.readInt();
				Unit.extraFlagG = input.readBoolean();
				Unit.fastForward = input.readBoolean();
				Unit.flagJ = input.readBoolean();
				Unit.flagBa = input.readBoolean();
				Unit.flagZ = input.readBoolean();
				Unit.flagK = input.readBoolean();
				Unit.flagW = input.readBoolean();
				Unit.flagY = input.readBoolean();
				Unit.autoSkill = input.readBoolean();
				Unit.flagT = input.readBoolean();
				Unit.flagU = input.readBoolean();
				Unit.debugEnabled = input.readBoolean();
				Unit.flagX = input.readBoolean();
				int count = input.readInt();
				if (GameLoop.idSlots.length < count) {
					GameLoop.idSlots = new short[10 * (count / 10 + 1)];
				}

				int index;
				for (index = 0; index < count; ++index) {
					GameLoop.idSlots[index] = input.readShort();
				}

				count = input.readInt();
				if (GameLoop.extraIdSlots.length < count) {
					GameLoop.extraIdSlots = new short[10 * (count / 10 + 1)];
				}

				for (index = 0; index < count; ++index) {
					GameLoop.extraIdSlots[index] = input.readShort();
				}

				Unit.extraFlagB = input.readBoolean();
				Unit.extraFlagC = input.readBoolean();
				Unit.flagR = input.readBoolean();
				Unit.extraFlagD = input.readBoolean();
				Unit.flagL = input.readBoolean();

				// Older saves end before these fields.
				try {
					Unit.flagI = input.readBoolean();
				} catch (EOFException e) {
					Unit.flagI = false;
				}

				try {
					Unit.extraFlagE = input.readBoolean();
					Unit.extraFlagF = input.readBoolean();
				} catch (EOFException e) {
					Unit.extraFlagE = false;
					Unit.extraFlagF = false;
				}

				byteInput.close();
				input.close();
			} catch (Exception e) {
			}

		}
	}

	// Returns true when the flag was disabled.
	public static boolean saveFlag(boolean enabled, String name, String key) {
		if (enabled) {
			RMS.saveValue(key, intConstants[2]);
			GameLoop.showMessage(enableLogPrefix.concat(String.valueOf(name)));
		} else {
			RMS.saveValue(key, 1);
			GameLoop.showMessage(disableLogPrefix.concat(String.valueOf(name)));
		}

		if (!enabled) {
			return true;
		}
		return false;
	}

	static {
		initStrings();
		initNumericTable();
		lock = new Object();
		runningA = false;
		startedA = false;
		random = new Random();
		startTime = 0L;
		stopped = false;
		suspended = false;
		debugEnabled = false;
		flagX = false;
		flagY = false;
		logEnabled = false;
		logDir = null != System.getProperty(logDirProperty) ? System.getProperty(logDirProperty) : defaultLogDir;
		new SynchronizedVector();
		fallbackName = null;
		new Vector<>();
		new Hashtable<>();
		new Hashtable<>();
		new Hashtable<>();
		timestamps = new HashMap<>();
		recentCount = 0L;
		eventCount = 0L;
		new Hashtable<>();
	}

	public static void reportTiming(int first, int second, int third, int fourth) {
	}

	public static void reportAction(int action, Unit source, Unit target, int value, int extra) {
	}

	public static String describeState(boolean enabled) {
		if (enabled) {
			return "";
		}
		return "";
	}

	public static void onTick(long time) {
	}

	public static void onPacket(Actor2 actor) {
	}

	private static void syncSelectedLabel() {
		try {
			Unit unit;
			if ((SelectMenu.selectedLabel == null || SelectMenu.selectedLabel.length() == 0)
					&& (unit = Unit.getInstance()) != null && unit.label != null && unit.label.length() > 0) {
				SelectMenu.selectedLabel = unit.label;
			}

		} catch (Exception e) {
		}
	}

	public static void onTimer(Actor2 actor, long time) {
	}

	public static void onMessage(String message) {
	}

	public static void resetSession(long delay) {
		log(resetLogPrefix + delay + resetLogMiddle + (delay + 2L) + resetLogSuffix + runningA);
		try {
			if (AutoController.getInstance() != null) {
				AutoController.getInstance().stop();
			}
		} catch (Throwable e) {
		}
		runningA = false;
		wakeWaiters();
		GameCanvas.countdown = (int) delay + intConstants[3];
		GameCanvas.restartTime = GameCanvas.tickTime = System.currentTimeMillis();
	}

	// Each group of four characters of the source string packs one int.
	private static void initNumericTable() {
		String source = intTableSource;
		int count = source.length() / 4;
		intConstants = new int[count];

		for (int i = 0; i < count; ++i) {
			intConstants[i] = source.charAt(i * 4) << 24
					| source.charAt(i * 4 + 1) << 16
					| source.charAt(i * 4 + 2) << 8
					| source.charAt(i * 4 + 3);
		}
	}

	private static String timestamp() {
		try {
			Calendar calendar = Calendar.getInstance();
			return twoDigits(calendar.get(intConstants[11])) + ":" + twoDigits(calendar.get(intConstants[12])) + ":"
					+ twoDigits(calendar.get(intConstants[13])) + " {" + getUserId() + "}";
		} catch (Throwable e) {
			return System.currentTimeMillis() + " {" + getUserId() + "}";
		}
	}

	private static String getUserId() {
		try {
			if (SelectMenu.selectedLabel != null && SelectMenu.selectedLabel.length() > 0) {
				return SelectMenu.selectedLabel;
			}
		} catch (Throwable e) {
		}
		try {
			Unit unit;
			if ((unit = Unit.getInstance()) != null && unit.label != null && unit.label.length() > 0) {
				return unit.label;
			}
		} catch (Throwable e) {
		}
		return getFallbackName();
	}

	// Filters messages; accepted ones are not written anywhere.
	public static void log(String message) {
		if (message == null) {
			return;
		}
		if (message.indexOf(filterNeedle) < 0) {
			return;
		}
		if (message.indexOf(filterMarker) >= 0) {
			return;
		}
	}

	public static void processEntities() {
		Game.setState(intConstants[15], 0, 0);
		ViewUpdater.update();
		if (Game.entities != null) {
			for (int i = 0; i < Game.entities.length; i++) {
				if (Game.entities[i].tile.id == intConstants[16]) {
					ActionQueue.getInstance().submit(Game.entities[i].actionId, Game.entities[i].actionArg, 1);
					ViewUpdater.update();
					Game.getInstance().refreshEntities();
				}
			}
		}
	}

	public static void onPair(Actor2 actor, Scene scene) {
	}

	private static String readProperty(String key) {
		try {
			String property;
			if ((property = System.getProperty(key)) == null) {
				return "";
			}
			return property;
		} catch (Throwable e) {
			return "";
		}
	}

	public static void onWarning(String message) {
	}

	public static void logLine(String message) {
		if (!logEnabled) {
			return;
		}
		try {
			writeLogFile(logFileName, timestamp() + logSeparator + System.currentTimeMillis() + " " + message + "\r\n");
		} catch (Throwable e) {
		}
	}

	public static void onConfigured(Actor2 actor, Scene scene, SynchronizedVector items) {
	}

	private static String getFallbackName() {
		if (fallbackName == null) {
			String value;
			fallbackName = (value = readProperty(fallbackNameProperty)) != null && value.length() != 0 ? value : "?";
		}

		return fallbackName;
	}

	public static int indexOfEntry(CellData entry) {
		try {
			if (entry != null && Sprite.sheets != null) {
				for (int i = 0; i < Sprite.sheets.length; ++i) {
					if (Sprite.sheets[i] == entry) {
						return i;
					}
				}
			}
		} catch (Throwable e) {
		}

		return intConstants[2];
	}

	public static Unit findByName(String name) {
		for (int i = 0; i < Game.players.size(); ++i) {
			Unit unit;
			if ((unit = (Unit) Game.players.elementAt(i)).label.equals(name)) {
				return unit;
			}
		}

		return null;
	}

	public static int parseIntSafe(String text) {
		try {
			return Integer.parseInt(text);
		} catch (Exception e) {
			return intConstants[2];
		}
	}

	public static boolean hasSlot(int slotId) {
		for (int i = 0; i < Game.candidates.size(); ++i) {
			Sprite2 candidate;
			if ((candidate = (Sprite2) Game.candidates.elementAt(i)) != null && candidate.tile.id == slotId) {
				return true;
			}
		}

		return false;
	}

	static void pause(long millis) {
		long start = System.currentTimeMillis();
		log(waitLabelPrefix + millis + waitLabelSuffix);
		synchronized (lock) {
			try {
				lock.wait(millis);
			} catch (Exception e) {
			}
		}

		log(waitLabelPrefix + millis + elapsedLabel + (System.currentTimeMillis() - start) + "");
	}

	public static void onSize(int width, int height) {
	}

	public static void onDelay(long delay) {
	}

	// The last two bytes hold a checksum of the decoded text.
	private static String decodeString(byte[] data) {
		int length = data.length - 2;
		byte[] decoded = new byte[length];
		byte[] key = {};
		for (int i = 0; i < length; i++) {
			decoded[i] = (byte) ((data[i] & 0xff ^ i * 13 & 0xff ^ key[i * 7 + 3 & 0xf] & 0xff) - (key[i & 0xf] & 0xff)
					& 0xff);
		}
		int checksum = 0;
		for (int i = 0; i < length; i++) {
			checksum = checksum * 31 + (decoded[i] & 0xff) & 0xffff;
		}
		if (checksum != ((data[length] & 0xff) << 8 | data[length + 1] & 0xff)) {
			return "";
		}
		try {
			return new String(decoded, 0, length, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	public static void resumeSession() {
		Notifier.show(resumeNotice);
		boolean startPending = GameLoop.activeView != null && Unit.flagK || GameLoop.autoMode;
		log(resumeLogPrefix + (GameLoop.activeView != null ? viewPresentLabel : viewAbsentLabel) + flagKLabel
				+ Unit.flagK + autoModeLabel + GameLoop.autoMode + flagSeparator + stopped + flagPausedLabel
				+ suspended + stateLabelTail
				+ (stopped ? stateLabelStopped
						: suspended ? stateLabelPaused : startPending ? stateLabelPending : stateLabelIdle));
		if (GameLoop.activeView instanceof OverlayView) {
			OverlayView.dismiss();
		}
		if (stopped) {
			return;
		}
		if (suspended) {
			GameCanvas.instance.resumeGame();
			return;
		}
		if (startPending) {
			startWorker();
			return;
		}
		GameCanvas.instance.resumeGame();
	}

	public static void onStatus(int status) {
	}

	private static String twoDigits(int value) {
		if (value < 10) {
			return "0".concat(String.valueOf(value));
		}
		return String.valueOf(value);
	}

	private static void initStrings() {
		byte[] data = new byte[]{
				(byte) '\u00af',
				(byte) '/',
				(byte) '\u00ae',
				(byte) '\u00a5',
				(byte) '7',
				(byte) 'c',
				(byte) '\u00c1',
				(byte) '\u00d2',
				(byte) '0',
				(byte) '\u00dd',
				(byte) '\u00b3',
				(byte) '`',
				(byte) '\u0091',
				(byte) '\u0000',
				(byte) '\u00a1',
				(byte) '}',
				(byte) 'S',
				(byte) '\u00ab',
				(byte) 'Z',
				(byte) 'b',
				(byte) '\u000f',
				(byte) '7',
				(byte) '\u0098',
				(byte) '\u00a2',
				(byte) '\u00b9',
				(byte) 'N'};
		bannerPrefix = decodeString(data);
		data = new byte[]{};
		bannerSeparator = decodeString(data);
		data = new byte[]{};
		fileSuffix = decodeString(data);
		data = new byte[]{};
		charsetName = decodeString(data);
		data = new byte[]{};
		fallbackDirProperty = decodeString(data);
		data = new byte[]{};
		enableLogPrefix = decodeString(data);
		data = new byte[]{};
		disableLogPrefix = decodeString(data);
		data = new byte[]{};
		stateLogPrefix = decodeString(data);
		data = new byte[]{};
		fieldLabel = decodeString(data);
		data = new byte[]{};
		flagSeparator = decodeString(data);
		data = new byte[]{};
		flagPausedLabel = decodeString(data);
		data = new byte[]{};
		resetLogPrefix = decodeString(data);
		data = new byte[]{};
		resetLogMiddle = decodeString(data);
		data = new byte[]{};
		resetLogSuffix = decodeString(data);
		data = new byte[]{
				(byte) '\u00af',
				(byte) '&',
				(byte) '\u0098',
				(byte) '\u00ac',
				(byte) '=',
				(byte) 't',
				(byte) '\u00f0',
				(byte) '\u0015',
				(byte) '\u0013',
				(byte) '\u0005',
				(byte) '\u0089',
				(byte) '8',
				(byte) '\u00e4',
				(byte) '\u0000',
				(byte) '\u00c5',
				(byte) '\u00a3',
				(byte) '\u0001',
				(byte) '\u00ab',
				(byte) 'H',
				(byte) '\u0083',
				(byte) '2',
				(byte) '\u00d2',
				(byte) 'A',
				(byte) 'p',
				(byte) '\b',
				(byte) '\u0003',
				(byte) ']',
				(byte) '\u00e3',
				(byte) '\u0010',
				(byte) '\u0015',
				(byte) '\u00e8',
				(byte) '\u00f2',
				(byte) '\u00c8',
				(byte) '\u00e5',
				(byte) 'y',
				(byte) '\u0092',
				(byte) '>',
				(byte) '8',
				(byte) '\u000b',
				(byte) 'N',
				(byte) '$',
				(byte) 'c',
				(byte) '9',
				(byte) '\u0092',
				(byte) '@',
				(byte) '.',
				(byte) ':',
				(byte) '\u00f1',
				(byte) '\u00a4',
				(byte) '\u000b',
				(byte) 'F',
				(byte) '\u000f',
				(byte) '\u009d',
				(byte) '\u00a1',
				(byte) 'U',
				(byte) '\u0011'};
		stopLogPrefix = decodeString(data);
		data = new byte[]{};
		resumeNotice = decodeString(data);
		data = new byte[]{
				(byte) '\u00af',
				(byte) '\'',
				(byte) '\u00a0',
				(byte) '\u00b1',
				(byte) '=',
				(byte) 'b',
				(byte) '\u00ce',
				(byte) '\u00e4',
				(byte) '8',
				(byte) '\u00d3',
				(byte) '\u00a8',
				(byte) '\u0000',
				(byte) '\u00b2',
				(byte) '\u00cf',
				(byte) '\u00c3',
				(byte) 'r',
				(byte) 'q',
				(byte) '\u0006',
				(byte) 'J',
				(byte) '\u009d',
				(byte) '8',
				(byte) '\u00d3',
				(byte) '\u0089',
				(byte) '\u007f',
				(byte) '\u001f',
				(byte) '\u00c6',
				(byte) '\u0097',
				(byte) '\u0095',
				(byte) '\u0084',
				(byte) '0',
				(byte) '\u00d9',
				(byte) '^',
				(byte) '\'',
				(byte) 'j',
				(byte) 'e',
				(byte) '\u00a3',
				(byte) '(',
				(byte) '<',
				(byte) '\u000f',
				(byte) '\u00ae',
				(byte) '8',
				(byte) '\u00bd',
				(byte) '\u0015',
				(byte) '\u00ad'};
		resumeLogPrefix = decodeString(data);
		data = new byte[]{};
		viewPresentLabel = decodeString(data);
		data = new byte[]{};
		viewAbsentLabel = decodeString(data);
		data = new byte[]{};
		flagKLabel = decodeString(data);
		data = new byte[]{};
		autoModeLabel = decodeString(data);
		data = new byte[]{};
		stateLabelTail = decodeString(data);
		data = new byte[]{};
		stateLabelStopped = decodeString(data);
		data = new byte[]{};
		stateLabelPaused = decodeString(data);
		data = new byte[]{};
		stateLabelPending = decodeString(data);
		data = new byte[]{};
		stateLabelIdle = decodeString(data);
		data = new byte[]{
				(byte) '\u00dd',
				(byte) '\u00c0',
				(byte) '\u00cb',
				(byte) '\u008c',
				(byte) 3,
				(byte) '\u0086',
				(byte) '\u00d9',
				(byte) 0,
				(byte) 23,
				(byte) 95};
		fallbackNameProperty = decodeString(data);
		data = new byte[]{};
		defaultFileTag = decodeString(data);
		data = new byte[]{};
		filterNeedle = decodeString(data);
		data = new byte[]{};
		filterMarker = decodeString(data);
		data = new byte[]{};
		logFileName = decodeString(data);
		data = new byte[]{};
		logSeparator = decodeString(data);
		data = new byte[]{};
		syncNotifyLabel = decodeString(data);
		data = new byte[]{};
		waitLabelPrefix = decodeString(data);
		data = new byte[]{};
		waitLabelSuffix = decodeString(data);
		data = new byte[]{};
		elapsedLabel = decodeString(data);
		data = new byte[]{};
		saveKey = decodeString(data);
		data = new byte[]{};
		logDirProperty = decodeString(data);
		data = new byte[]{};
		defaultLogDir = decodeString(data);
		data = new byte[]{};
		intTableSource = decodeString(data);
	}

	public static void wakeWaiters() {
		log(syncNotifyLabel);
		synchronized (lock) {
			lock.notifyAll();
		}
	}

	public static void resetPlayer(Unit target) {
		Unit.getInstance().nearestItem = null;
		Unit.getInstance().releaseOverlay();
		Unit.getInstance().effects = null;
		Unit.getInstance();
		Unit.dirtySelection = true;
		Unit.getInstance().target = target;
	}

	public static void redirectOutput() {
		try {
			OutputStream sink = new OutputStream() {
				@Override
				public void write(int value) {
				}

				@Override
				public void write(byte[] buffer, int offset, int length) {
				}
			};
			PrintStream stream = new PrintStream(sink);
			System.setOut(stream);
			System.setErr(stream);
		} catch (Throwable e) {
		}

		try {
			LogManager.getLogManager().reset();
			Logger.getLogger("").setLevel(Level.OFF);
		} catch (Throwable e) {
		}

		log(bannerPrefix + new Date() + bannerSeparator + logDir);
	}

	public static void recordTime(int id) {
		try {
			if (timestamps.size() > intConstants[14]) {
				timestamps.clear();
			}

			timestamps.put(Integer.valueOf(id), Long.valueOf(System.currentTimeMillis()));
		} catch (Throwable e) {
		}
	}

	static void startWorker() {
		log(stateLogPrefix + runningA + fieldLabel + GameCanvas.countdown + flagSeparator + stopped + flagPausedLabel
				+ suspended);
		if (!stopped) {
			if (!suspended) {
				syncSelectedLabel();
				if (GameCanvas.currentScreen != GameCanvas.dataStore) {
					GameCanvas.instance.saveGameState();
				}

				if (runningA) {
					wakeWaiters();
				} else {
					runningA = true;
					worker = new Thread(new Worker());
					worker.start();
				}
			}
		}
	}

	public static void saveState() {
		ByteArrayOutputStream byteOutput = new ByteArrayOutputStream();
		DataOutputStream output = new DataOutputStream(byteOutput);
		try {
			output.writeBoolean(Unit.autoLoot);
			output.writeInt(Unit.idCounter);
			output.writeBoolean(Unit.autoHeal);
			output.writeInt(Unit.energyRegen);
			output.writeBoolean(Unit.autoRun);
			output.writeInt(Unit.symbolCount);
			output.writeBoolean(Unit.autoWalk);
			output.writeBoolean(Unit.flagD2);
			output.writeBoolean(Unit.flagB);
			output.writeInt(Unit.bufferSize);
			output.writeBoolean(Unit.paused);
			output.writeInt(Unit.retryLimit);
			output.writeBoolean(Unit.debugDraw);
			output.writeInt(Unit.maxDepth);
			output.writeBoolean(Unit.noUnderwater);
			output.writeInt(Unit.extraCount);
			output.writeBoolean(Unit.extraFlagG);
			output.writeBoolean(Unit.fastForward);
			output.writeBoolean(Unit.flagJ);
			output.writeBoolean(Unit.flagBa);
			output.writeBoolean(Unit.flagZ);
			output.writeBoolean(Unit.flagK);
			output.writeBoolean(Unit.flagW);
			output.writeBoolean(Unit.flagY);
			output.writeBoolean(Unit.autoSkill);
			output.writeBoolean(Unit.flagT);
			output.writeBoolean(Unit.flagU);
			output.writeBoolean(Unit.debugEnabled);
			output.writeBoolean(Unit.flagX);
			// Only non-negative entries are stored.
			int count = 0;

			int index;
			for (index = 0; index < GameLoop.idSlots.length; ++index) {
				if (GameLoop.idSlots[index] >= 0) {
					++count;
				}
			}

			output.writeInt(count);

			for (index = 0; index < GameLoop.idSlots.length; ++index) {
				if (GameLoop.idSlots[index] >= 0) {
					output.writeShort(GameLoop.idSlots[index]);
				}
			}

			count = 0;

			for (index = 0; index < GameLoop.extraIdSlots.length; ++index) {
				if (GameLoop.extraIdSlots[index] >= 0) {
					++count;
				}
			}

			output.writeInt(count);

			for (index = 0; index < GameLoop.extraIdSlots.length; ++index) {
				if (GameLoop.extraIdSlots[index] >= 0) {
					output.writeShort(GameLoop.extraIdSlots[index]);
				}
			}

			output.writeBoolean(Unit.extraFlagB);
			output.writeBoolean(Unit.extraFlagC);
			output.writeBoolean(Unit.flagR);
			output.writeBoolean(Unit.extraFlagD);
			output.writeBoolean(Unit.flagL);
			output.writeBoolean(Unit.flagI);
			output.writeBoolean(Unit.extraFlagE);
			output.writeBoolean(Unit.extraFlagF);
			output.flush();
			byteOutput.flush();
			RMS.saveRecord(saveKey, byteOutput.toByteArray());
		} catch (Exception e) {
		}

	}

	public static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (Exception e) {
		}
	}

	public static void onLink(Actor2 first, Actor2 second, int kind) {
	}

	public static void onIdle() {
	}

	private static void writeLogFile(String name, String text) {
		String fileName = name + "_" + getFileTag() + fileSuffix;

		try {
			File directory;
			if (!(directory = new File(logDir)).exists()) {
				directory.mkdirs();
			}

			Writer writer = new OutputStreamWriter(
					new FileOutputStream(logDir + File.separator + fileName, true),
					charsetName);
			writer.write(text);
			writer.close();
		} catch (Throwable e) {
			try {
				Writer writer = new OutputStreamWriter(new FileOutputStream(
						System.getProperty(fallbackDirProperty) + File.separator + fileName, true), charsetName);
				writer.write(text);
				writer.close();
			} catch (Throwable e1) {
			}
		}
	}

	public static void countRecent(int id) {
		try {
			Long time;
			if ((time = (Long) timestamps.get(Integer.valueOf(id))) != null
					&& System.currentTimeMillis() - time.longValue() < 3000L) {
				++recentCount;
			}

		} catch (Throwable e) {
		}
	}

	public static void onRecord(int first, int second, int third, int fourth, int fifth, int sixth, Actor2 actor,
			boolean flag, long time) {
	}

	public static void onFocus(Unit unit) {
	}

	public static void onRoster(String name, Unit unit, Sprite sprite) {
	}

	public static void stopWorker() {
		log(stopLogPrefix + runningA);
		runningA = false;
		startedA = false;
		stopped = true;
		GameCanvas.pauseCount = 0;
		GameCanvas.clearDialog();
		Thread current;
		if ((current = worker) != null) {
			current.interrupt();
		}

		wakeWaiters();
	}

	// Keeps only the characters inside the three configured ranges.
	private static String getFileTag() {
		String source = getUserId();
		StringBuilder tag = new StringBuilder();

		for (int i = 0; i < source.length(); ++i) {
			char c;
			if ((c = source.charAt(i)) >= intConstants[4] && c <= intConstants[5]
					|| c >= intConstants[6] && c <= intConstants[7]
					|| c >= intConstants[8] && c <= intConstants[9]) {
				tag.append(c);
			}
		}

		return tag.length() > 0 ? tag.toString() : defaultFileTag;
	}

	public static void onBind(Unit unit, int slot) {
	}

	public static void incrementCounter() {
		++eventCount;
	}
}
