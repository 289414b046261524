/*
 * Builds the text rows of a status overlay: mode name, hero level progress, map, kill count,
 * elapsed time, hourly kill and level rates, and RAM and CPU readings. collectLines stores a step
 * name in stage before each phase, so debugState can report where the last build got to. It also
 * caches GameLoop.head in lastMode, so rows can still be built while the head is null. buildLines
 * returns a single fixed row on any Throwable. Each row is a String array, and empty arrays act as
 * blank separators.
 */
package game2;

import java.util.Locale;
import java.util.Vector;

public final class SleepOverlayBridge {
	private static Task2 lastMode;
	/**
	 * Holds the last phase collectLines entered. A failure does not reset it, which lets
	 * debugState show where the build stopped.
	 */
	private static String stage = "init";

	private SleepOverlayBridge() {
	}

	public static String debugState() {
		try {
			Unit h = Unit.getInstance();
			Task2 m = GameLoop.head != null ? GameLoop.head : lastMode;
			return "step=" + stage + " " + describeState(m, h);
		} catch (Throwable error) {
			return "debugState_err=" + describeError(error);
		}
	}

	public static String[][] buildLines() {
		try {
			return collectLines();
		} catch (Throwable error) {
			return fallbackLines();
		}
	}

	private static String[][] collectLines() {
		stage = "read_mode";
		Task2 mode = GameLoop.head;
		if (mode != null)
			lastMode = mode;
		else
			mode = lastMode;
		stage = "read_char";
		Unit hero = Unit.getInstance();
		// With no mode or no hero there are no stats to build, so only the fixed row is returned.
		if (mode == null || hero == null)
			return fallbackLines();
		Vector rows = new Vector();
		stage = "mode_to_string";
		String modeName = null;

		try {
			modeName = mode.toString();
		} catch (Throwable ignored) {
			modeName = null;
		}

		if (modeName == null || modeName.length() == 0)
			modeName = "Auto tàn sát";
		rows.addElement(new String[] { modeName });
		stage = "exp";
		long currentExp = hero.experience > 0L ? hero.experience : hero.timestamp;
		long needExp = 1L;
		// needExp stays 1 unless stageTimes has a positive entry for this level. This keeps the
		// divisions below from dividing by zero.
		if (World.stageTimes != null && hero.level >= 0 && hero.level < World.stageTimes.length
				&& World.stageTimes[hero.level] > 0L)
			needExp = World.stageTimes[hero.level];
		// Gives a percent truncated to 0.01: 2500 of 10000 gives 2500*10000/10000 = 2500, then
		// 25.0.
		float levelPercent = currentExp * 10000L / needExp / 100.0F;
		String levelLine = hero.displayName + " - " + hero.level + " (" + String.format(Locale.US, "", new Object[] {
				Float.valueOf(levelPercent) }) + "%)";
		rows.addElement(new String[] { "", levelLine });
		stage = "map";
		String mapName = Player.profileName;
		if (mapName == null || mapName.length() == 0)
			mapName = "Map " + Player.mapNumber;
		rows.addElement(new String[] { "Map: ", mapName + " - ", "", String.valueOf(Player.profileId) });
		rows.addElement(new String[] { "", formatNumber(hero.killCount) });
		rows.addElement(new String[0]);
		stage = "rate";
		// Times count whole seconds since mode.startedAt. For example, 5430 s gives 90 minutes,
		// which splits into 1 hour and 30 minutes.
		long elapsed = (System.currentTimeMillis() - mode.startedAt) / 1000L;
		String aKillText = "";
		String levelRateText = "";
		long elapsedMinutes = elapsed / 60L;
		long timeUpValue = elapsedMinutes / 60L;
		long timeUpMinutes = elapsedMinutes % 60L;
		String timeUpText = timeUpValue > 0L ? timeUpValue + "" + timeUpMinutes + "" : timeUpMinutes + "";
		// Runs only once at least one second has passed, so the rate texts stay empty before that.
		// Gains are scaled to an hour: 120 kills in 5430 s gives 120*3600/5430 = 79, truncated.
		if (elapsed > 0L) {
			long aHourKill = ((long) hero.killCount - mode.startCount) * 3600L / elapsed;
			long gainedExp = (hero.totalExp - mode.startExp) * 3600L / elapsed;
			float hourLevelPercent = gainedExp * 10000L / needExp / 100.0F;
			aKillText = formatNumber(aHourKill) + "";
			levelRateText = String.format(Locale.US, "", new Object[] { Float.valueOf(hourLevelPercent) });
		}
		rows.addElement(new String[] { "Time up: ", timeUpText });
		rows.addElement(new String[] { "", aKillText });
		rows.addElement(new String[] { "Level: ", levelRateText });
		rows.addElement(new String[0]);
		stage = "";
		String ramHtml = "-";
		// Each system reading is caught on its own, so a failure shows '-' and the other rows are
		// kept.
		try {
			ramHtml = SystemStats.getMemoryUsage();
		} catch (Throwable ignored) {
			ramHtml = "-";
		}

		stage = "";
		String cpuHtml = "-";
		try {
			cpuHtml = SystemStats.getCpuUsage();
		} catch (Throwable ignored) {
			cpuHtml = "-";
		}

		rows.addElement(new String[] { "RAM: ", ramHtml });
		rows.addElement(new String[] { "CPU: ", cpuHtml });
		stage = "to_array";
		return toArray(rows);
	}

	private static String[][] fallbackLines() {
		return new String[][] { { "NST - SLEEP" } };
	}

	private static String[][] toArray(Vector rows) {
		String[][] result = new String[rows.size()][];

		for (int index = 0; index < rows.size(); index++)
			result[index] = (String[]) rows.elementAt(index);

		return result;
	}

	/**
	 * Swaps every ',' for '.' in the formatted text.
	 */
	private static String formatNumber(long value) {
		return String.format(Locale.US, "", new Object[] { Long.valueOf(value) }).replace(',', '.');
	}

	private static String describeState(Task2 mode, Unit hero) {
		StringBuffer out = new StringBuffer();
		out.append("mode=").append(className(mode));
		out.append(" codeMode=").append(className(GameLoop.head));
		out.append(" lastMode=").append(className(lastMode));
		out.append("").append(hero == null ? "null" : describeCharacter(hero));
		out.append(" mapName=").append(Player.profileName);
		out.append(" mapID=").append(Player.mapNumber);
		out.append(" zoneID=").append(Player.profileId);
		return out.toString();
	}

	private static String describeCharacter(Unit hero) {
		try {
			return hero.displayName + "" + hero.level;
		} catch (Throwable error) {
			return "char_err:" + describeError(error);
		}
	}

	private static String className(Object value) {
		return value == null ? "null" : value.getClass().getName();
	}

	/**
	 * Follows getCause down to the deepest cause, stopping where a cause points at itself. It
	 * reports that cause's class, its message if any, and its first stack frame.
	 */
	private static String describeError(Throwable error) {
		if (error == null)
			return "null";

		Throwable root = error;

		try {
			while (root.getCause() != null && root.getCause() != root)
				root = root.getCause();
		} catch (Throwable ignored) {
		}

		String message = root.getMessage();
		return root.getClass().getName() + (message != null ? ":" + message : "") + " top=" + topFrame(root);
	}

	private static String topFrame(Throwable error) {
		try {
			StackTraceElement[] frames = error.getStackTrace();
			return frames != null && frames.length > 0 ? frames[0].toString() : "-";
		} catch (Throwable ignored) {
			return "-";
		}
	}
}
