/*
 * Builds the rows of text for a status overlay and a one-line diagnostic string. buildLines reads
 * the current task from GameController.currentScreen2, falling back to the last non-null task
 * seen, together with the Unit singleton. It then adds rows for the mode name, stage progress,
 * map, level, elapsed time, rates and memory and CPU readings. Any throwable gives a single-row
 * fallback instead. The step field records how far readLines got, and debugState reports it
 * together with class names and map identifiers.
 */
package game6;

import java.util.Locale;
import java.util.Vector;

public final class SleepOverlayBridge {
	private SleepOverlayBridge() {}

	private static Task lastMode;
	/**
	 * Updated at each stage of readLines and left at its last value if something throws, so
	 * debugState shows where a failure happened.
	 */
	private static String step = "init";

	public static String debugState() {
		try {
			Unit c = Unit.getInstance();
			Task m = (GameController.currentScreen2 != null) ? GameController.currentScreen2 : lastMode;
			return "step=" + step + " " + describeState(m, c);
		} catch (Throwable e) {
			return "debugState_err=" + describeThrowable(e);
		}
	}

	public static String[][] buildLines() {
		try {
			return readLines();
		} catch (Throwable e) {
			return fallbackLines();
		}
	}

	private static String[][] readLines() {
		step = "read_mode";
		Task activeMode = GameController.currentScreen2;
		if (activeMode != null) {
			// Remembering the last non-null mode keeps the overlay filled while currentScreen2 is
			// briefly null.
			lastMode = activeMode;
		} else {
			activeMode = lastMode;
		}
		step = "read_char";
		Unit c = Unit.getInstance();
		if (activeMode == null || c == null)
			return fallbackLines();

		Vector rows = new Vector();

		String modeText = null;
		step = "mode_to_string";
		try {
			modeText = activeMode.toString();
		} catch (Throwable e) {}
		if (modeText == null || modeText.length() == 0)
			modeText = "Auto t\u00e0n s\u00e1t";
		rows.addElement(new String[] {modeText});

		step = "exp";
		// Progress uses expTotal when it is positive and falls back to lastMoveTime otherwise.
		long pExp = (c.expTotal > 0L) ? c.expTotal : c.lastMoveTime;
		// Defaults to 1 so that the divisions below never divide by zero when the stage has no
		// positive entry.
		long mExp = 1L;
		if (Resources.stageTimes != null && c.stage >= 0 && c.stage < Resources.stageTimes.length
				&& Resources.stageTimes[c.stage] > 0L)
			mExp = Resources.stageTimes[c.stage];

		// The percentage keeps two decimals by integer-dividing by mExp after scaling by 10000,
		// then dividing by 100; for example, 250 of 1000 gives 2500 / 100.0 = 25.0.
		float finalExp = (float) (pExp * 10000L / mExp) / 100.0F;
		String expLineText = c.label + " - " + c.stage + " (" + String.format(Locale.US, "", new Object[] {Float.valueOf(finalExp)}) + "%)";
		rows.addElement(new String[] {"", expLineText});

		step = "map";
		String mapName = Game.profileName;
		if (mapName == null || mapName.length() == 0)
			mapName = "Map " + Game.mapId;
		rows.addElement(new String[] {"Map: ", mapName + " - ", "", String.valueOf(Game.profileId)});

		rows.addElement(new String[] {"", formatNumber(c.level)});

		// A row with no cells separates the groups of rows.
		rows.addElement(new String[0]);

		step = "rate";
		long seconds = (System.currentTimeMillis() - activeMode.startMillis) / 1000L;
		String timeUpText = "";
		String finalRate = "";
		String expRateMap = "";

		long minutes = seconds / 60L;
		long hours = minutes / 60L;
		// Hours are taken from the total minutes before the minutes are reduced; for example, 3725
		// s gives 62 minutes, then 1 hour and 2 minutes.
		minutes %= 60L;

		String timeStr = (hours > 0L) ? (hours + "" + minutes + "") : (minutes + "");
		timeUpText = timeStr;

		// Within the first second, seconds is 0 and both rate strings stay empty instead of
		// dividing by zero.
		if (seconds > 0L) {
			// Levels gained per hour; for example, 30 levels in 1800 s gives 30 * 3600 / 1800 =
			// 60.
			long level_h = ((long) c.level - activeMode.startLevel) * 3600L / seconds;
			// Experience gained per hour, expressed as a percentage of mExp with two decimals,
			// using the same scaling as the progress row.
			float exp_h = (float) ((c.expNow - activeMode.startExp) * 3600L / seconds * 10000L / mExp) / 100.0F;
			finalRate = formatNumber(level_h) + "";
			expRateMap = String.format(Locale.US, "", new Object[] {Float.valueOf(exp_h)});
		}

		rows.addElement(new String[] {"Time up: ", timeUpText});
		rows.addElement(new String[] {"", finalRate});
		rows.addElement(new String[] {"Level: ", expRateMap});

		rows.addElement(new String[0]);

		step = "";
		String memText = "-";
		// Each reading falls back to "-" on its own if its call throws.
		try { memText = SystemStats.getMemoryUsage(); } catch (Throwable ignored) {}
		step = "";
		String cpuText = "-";
		try { cpuText = SystemStats.getCpuUsage(); } catch (Throwable ignored) {}

		rows.addElement(new String[] {"RAM: ", memText});
		rows.addElement(new String[] {"CPU: ", cpuText});

		step = "to_array";
		return toArray(rows);
	}

	private static String[][] fallbackLines() {
		return new String[][] { {"NST - SLEEP"} };
	}

	private static String[][] toArray(Vector rows) {
		String[][] arr = new String[rows.size()][];
		for (int i = 0; i < rows.size(); i++)
			arr[i] = (String[]) rows.elementAt(i);
		return arr;
	}

	private static String formatNumber(long value) {
		// Commas in the formatted text are turned into dots.
		return String.format(Locale.US, "", new Object[] {Long.valueOf(value)}).replace(',', '.');
	}

	private static String describeState(Task activeMode, Unit c) {
		StringBuffer sb;
		(sb = new StringBuffer()).append("mode=").append(className(activeMode));
		sb.append(" codeMode=").append(className(GameController.currentScreen2));
		sb.append(" lastMode=").append(className(lastMode));
		sb.append("").append((c != null) ? describeChar(c) : "null");
		sb.append(" mapName=").append(Game.profileName);
		sb.append(" mapID=").append(Game.mapId);
		sb.append(" zoneID=").append(Game.profileId);
		return sb.toString();
	}

	private static String describeChar(Unit c) {
		try {
			return c.label + "" + c.stage;
		} catch (Throwable e) {
			return "char_err:" + describeThrowable(e);
		}
	}

	private static String className(Object o) {
		if (o == null)
			return "null";
		return o.getClass().getName();
	}

	private static String describeThrowable(Throwable e) {
		if (e == null) return "null";
		Throwable root = e;
		try {
			while (root.getCause() != null && root.getCause() != root) root = root.getCause();
		} catch (Throwable ignored) {}
		String msg = root.getMessage();
		return root.getClass().getName() + (msg != null ? (":" + msg) : "") + " top=" + topFrame(root);
	}

	private static String topFrame(Throwable root) {
		try {
			StackTraceElement[] stack = root.getStackTrace();
			// An empty or null stack trace is shown as "-".
			if (stack == null || stack.length <= 0) return "-";
			return stack[0].toString();
		} catch (Throwable e) {
			return "-";
		}
	}
}
