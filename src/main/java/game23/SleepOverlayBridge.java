/*
 * Builds the rows of a sleep-mode status overlay from the current task, the Unit instance, Map
 * statics and SystemStats. The rows cover the task name, level and experience percentage, map,
 * elapsed time, hourly rates, RAM and CPU. stage records the last step readStatus reached, so
 * debugState can show where a failed build stopped. lastMode keeps the last non-null
 * GameLoop.connection, so the overlay still has a task when that field is null. buildLines catches
 * any Throwable and falls back to a single default row.
 */
package game23;

import java.util.Locale;
import java.util.Vector;

public final class SleepOverlayBridge {
	/**
	 * The most recent non-null GameLoop.connection, reused whenever the live value is null.
	 */
	private static BaseTask lastMode;
	private static String stage = "init";

	private SleepOverlayBridge() {
	}

	/**
	 * Gives a one-line diagnostic; a Throwable becomes a debugState_err string with its root cause
	 * and top frame.
	 */
	public static String debugState() {
		try {
			Unit m = Unit.getInstance();
			BaseTask curMode = GameLoop.connection;
			if (curMode == null) {
				curMode = lastMode;
			}
			return "step=" + stage + " "
					+ describeState(curMode, m);
		} catch (Throwable t) {
			return "debugState_err=" + describeThrowable(t);
		}
	}

	public static String[][] buildLines() {
		try {
			return readStatus();
		} catch (Throwable t) {
			return defaultLines();
		}
	}

	private static String[][] readStatus() {
		stage = "read_mode";
		BaseTask curMode = GameLoop.connection;
		if (curMode != null) {
			lastMode = curMode;
		} else {
			curMode = lastMode;
		}
		stage = "read_char";
		Unit m = Unit.getInstance();
		// Without both a task and a unit, only the default row is shown.
		if (curMode == null || m == null) {
			return defaultLines();
		}

		Vector rows = new Vector();
		stage = "mode_to_string";
		String modeName = null;
		try {
			modeName = curMode.toString();
		} catch (Throwable t) {
			modeName = null;
		}
		// A missing or empty task name falls back to a fixed label.
		if (modeName == null || modeName.length() == 0) {
			modeName = "Auto t\u00e0n s\u00e1t";
		}
		rows.addElement(new String[] { modeName });

		stage = "exp";
		// Uses expGain when it is positive, otherwise expTotal.
		long expGain = m.expGain > 0 ? m.expGain : m.expTotal;
		// Defaults to 1, so the divisions below never divide by zero when the table is missing,
		// the level is out of range or the entry is not positive.
		long stageExp = 1;
		if (World.stageTimes != null && m.level >= 0
				&& m.level < World.stageTimes.length
				&& World.stageTimes[m.level] > 0) {
			stageExp = World.stageTimes[m.level];
		}
		// Long division then a float divide keeps two decimals. With expGain 250 and stageExp
		// 1000, 250*10000/1000 = 2500, which becomes 25.0.
		float expPercent = expGain * 10000 / stageExp / 100.0F;
		String charLine = m.label + " - " + m.level + " ("
				+ String.format(Locale.US, "", Float.valueOf(expPercent))
				+ "%)";
		rows.addElement(new String[] { "", charLine });

		stage = "map";
		String mapName = Map.profileName;
		if (mapName == null || mapName.length() == 0) {
			mapName = "Map " + Map.mapId;
		}
		rows.addElement(new String[] { "Map: ",
				mapName + " - ", "", String.valueOf(Map.profileId) });
		rows.addElement(new String[] { "", formatTime(m.life) });
		// Empty arrays become blank separator rows between groups.
		rows.addElement(new String[0]);

		stage = "rate";
		long totalSeconds = (System.currentTimeMillis() - curMode.startTime) / 1000L;
		String timeStr = "";
		String lifeRateStr = "";
		String levelStr = "";
		// Splits elapsed seconds into hours and leftover minutes: 3725 s gives 62 minutes, which
		// is 1 hour and 2 minutes.
		long minutes = totalSeconds / 60L;
		long hours = minutes / 60L;
		minutes %= 60L;
		if (hours > 0L) {
			timeStr = hours + "" + minutes + "";
		} else {
			timeStr = minutes + "";
		}

		// Rates need a positive elapsed time, so within the first second both rate strings stay
		// empty.
		if (totalSeconds > 0L) {
			// Gain since the task started, scaled to one hour: 600 gained over 1800 s gives 1200.
			long lifePerHour = ((long) m.life - curMode.startLife) * 3600L / totalSeconds;
			float expPerHour = (m.score - curMode.startScore) * 3600L / totalSeconds
					* 10000 / stageExp / 100.0F;
			lifeRateStr = formatTime(lifePerHour) + "";
			levelStr = String.format(Locale.US, "", Float.valueOf(expPerHour));
		}
		rows.addElement(new String[] { "Time up: ", timeStr });
		rows.addElement(new String[] { "", lifeRateStr });
		rows.addElement(new String[] { "Level: ", levelStr });
		rows.addElement(new String[0]);

		stage = "";
		String ramUsage = "-";
		// Each stats call has its own guard, so one failure only turns its own value into a dash.
		try {
			ramUsage = SystemStats.getMemoryUsage();
		} catch (Throwable ignored) {
		}
		stage = "";
		String cpuUsage = "-";
		try {
			cpuUsage = SystemStats.getCpuUsage();
		} catch (Throwable ignored) {
		}
		rows.addElement(new String[] { "RAM: ", ramUsage });
		rows.addElement(new String[] { "CPU: ", cpuUsage });

		stage = "to_array";
		return toArray(rows);
	}

	private static String[][] defaultLines() {
		return new String[][] { { "NST - SLEEP" } };
	}

	/**
	 * Copies the Vector of rows, in order, into an array of String arrays.
	 */
	private static String[][] toArray(Vector rows) {
		String[][] result = new String[rows.size()][];
		for (int i = 0; i < rows.size(); i++) {
			result[i] = (String[]) rows.elementAt(i);
		}
		return result;
	}

	private static String formatTime(long value) {
		return String.format(Locale.US, "", Long.valueOf(value)).replace(',',
				'.');
	}

	private static String describeState(BaseTask curMode, Unit m) {
		StringBuffer sb = new StringBuffer();
		sb.append("mode=").append(describeClass(curMode));
		sb.append(" codeMode=").append(describeClass(GameLoop.connection));
		sb.append(" lastMode=").append(describeClass(lastMode));
		sb.append("");
		sb.append(m == null ? "null" : describeCharacter(m));
		sb.append(" mapName=").append(Map.profileName);
		sb.append(" mapID=").append(Map.mapId);
		sb.append(" zoneID=").append(Map.profileId);
		return sb.toString();
	}

	private static String describeCharacter(Unit m) {
		try {
			return m.label + "" + m.level;
		} catch (Throwable t) {
			return "char_err:" + describeThrowable(t);
		}
	}

	private static String describeClass(Object obj) {
		return obj == null ? "null" : obj.getClass().getName();
	}

	private static String describeThrowable(Throwable t) {
		if (t == null) {
			return "null";
		}
		Throwable cur = t;
		try {
			// Walks to the root cause; the self-reference check stops on a cause that points to
			// itself.
			while (cur.getCause() != null && cur.getCause() != cur) {
				cur = cur.getCause();
			}
		} catch (Throwable ignored) {
		}
		String msg = cur.getMessage();
		return cur.getClass().getName()
				+ (msg != null ? ":" + msg : "")
				+ " top=" + topFrame(cur);
	}

	private static String topFrame(Throwable t) {
		try {
			StackTraceElement[] frames = t.getStackTrace();
			// Returns a dash when the throwable has no stack frames.
			if (frames == null || frames.length <= 0) {
				return "-";
			}
			return frames[0].toString();
		} catch (Throwable ignored) {
			return "-";
		}
	}
}
