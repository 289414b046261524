/*
 * Builds rows of text for a sleep-mode status overlay from game state. The rows cover the current
 * screen, the character's level progress, the map, charges, rates since the screen started, and
 * RAM and CPU text. buildRows records each step in stepName and remembers the last non-null screen
 * in currentMode. debugState reads both to describe where things stand, and any Throwable during
 * building yields the one-row fallback instead.
 */
package game9;

import java.util.Locale;
import java.util.Vector;

public final class SleepOverlayBridge {
	private static Task2 currentMode;
	private static String stepName = "init";

	private SleepOverlayBridge() {
	}

	/**
	 * Uses the live screen when one is set, otherwise the remembered one, so it can be called
	 * before or between overlay builds.
	 */
	public static String debugState() {
		try {
			Creature creature = Creature.getInstance();
			Task2 activeMode = GameController.currentScreen != null ? GameController.currentScreen : currentMode;
			return "step=" + stepName + " " + describeState(activeMode, creature);
		} catch (Throwable t) {
			return "debugState_err=" + describeThrowable(t);
		}
	}

	public static String[][] buildLines() {
		try {
			return buildRows();
		} catch (Throwable t) {
			return fallbackRows();
		}
	}

	private static String[][] buildRows() {
		stepName = "read_mode";
		Task2 mode = GameController.currentScreen;
		if (mode != null) {
			currentMode = mode;
		} else {
			mode = currentMode;
		}

		stepName = "read_char";
		Creature creature = Creature.getInstance();
		if (mode == null || creature == null) {
			return fallbackRows();
		}

		Vector out = new Vector();
		stepName = "mode_to_string";
		String modeName = null;
		try {
			modeName = mode.toString();
		} catch (Throwable t) {
		}
		if (modeName == null || modeName.length() == 0) {
			modeName = "Auto t\u00e0n s\u00e1t";
		}
		out.addElement(new String[] { modeName });

		stepName = "exp";
		// Falls back to stamp when exp is zero or less. levelMax stays 1 unless the stage indexes
		// a positive entry of Game.stageTimes, which keeps the divisions below from dividing by
		// zero.
		long levelStage = creature.exp > 0L ? creature.exp : creature.stamp;
		long levelMax = 1L;
		if (Game.stageTimes != null && creature.stage >= 0 && creature.stage < Game.stageTimes.length && Game.stageTimes[creature.stage] > 0L) {
			levelMax = Game.stageTimes[creature.stage];
		}
		// Gives the percent to two decimals: 2500 of 10000 gives 2500*10000/10000 = 2500, which
		// becomes 25.0 after dividing by 100.
		float levelPercent = (float) (levelStage * 10000L / levelMax);
		levelPercent /= 100.0F;
		String levelText = creature.name + " - " + creature.stage + " (" + String.format(Locale.US, "", Float.valueOf(levelPercent))
				+ "%)";
		out.addElement(new String[] { "", levelText });

		stepName = "map";
		String mapName = Map.profileName;
		if (mapName == null || mapName.length() == 0) {
			mapName = "" + "Map " + "" + Map.mapId;
		}

		out.addElement(new String[] { "Map: ", mapName + " - ", "", String.valueOf(Map.profileId) });
		out.addElement(new String[] { "", formatLong(creature.charges) });
		out.addElement(new String[0]);

		stepName = "rate";
		// Elapsed time since mode.startMillis. For example, 5400 s gives 90 minutes, split into 1
		// hour and 30 minutes, and the hour part is shown only when it is non-zero.
		long timeUpSeconds = (System.currentTimeMillis() - mode.startMillis) / 1000L;
		long timeUpMinutes = timeUpSeconds / 60L;
		long hours = timeUpMinutes / 60L;
		long minutes = timeUpMinutes % 60L;
		String timeUpText = hours > 0L ? "" + hours + "" + minutes + "" : "" + minutes + "";

		long chargesPerHour = 0L;
		float levelPerHour = 0.0F;
		String chargesPerHourText = "";
		String levelPerHourText = "";
		// Rates are computed only after a full second has passed, so the divisor is never zero.
		// For example, 500 charges gained over 1800 s gives 500*3600/1800 = 1000 per hour. 1000
		// exp over 1800 s against a levelMax of 100000 gives 2000*10000/100000 = 200, shown as
		// 2.0.
		if (timeUpSeconds > 0L) {
			chargesPerHour = ((long) creature.charges - mode.startCharges) * 3600L / timeUpSeconds;
			levelPerHour = (float) (((creature.expTotal - mode.startExp) * 3600L / timeUpSeconds) * 10000L / levelMax);
			levelPerHour /= 100.0F;
			chargesPerHourText = formatLong(chargesPerHour) + "";
			levelPerHourText = String.format(Locale.US, "", Float.valueOf(levelPerHour));
		}
		out.addElement(new String[] { "Time up: ", timeUpText });
		out.addElement(new String[] { "", chargesPerHourText });
		out.addElement(new String[] { "Level: ", levelPerHourText });
		out.addElement(new String[0]);

		stepName = "";
		String ramText = "-";
		// The memory and CPU lookups fail independently, and a failed one leaves "-" in place.
		try {
			ramText = SystemStats.getMemoryText();
		} catch (Throwable t) {
		}

		stepName = "";
		String cpuText = "-";
		try {
			cpuText = SystemStats.getCpuText();
		} catch (Throwable t) {
		}

		out.addElement(new String[] { "RAM: ", ramText });
		out.addElement(new String[] { "CPU: ", cpuText });

		stepName = "to_array";
		return toArray(out);
	}

	private static String[][] fallbackRows() {
		return new String[][] { { "" + "NST - " + "" + "SLEEP" } };
	}

	/**
	 * Copies the Vector's String[] entries in order, and the empty String[0] entries added by
	 * buildRows stay empty rows here.
	 */
	private static String[][] toArray(Vector out) {
		String[][] rows = new String[out.size()][];
		for (int i = 0; i < out.size(); i++) {
			rows[i] = (String[]) out.elementAt(i);
		}
		return rows;
	}

	private static String formatLong(long value) {
		return String.format(Locale.US, "", Long.valueOf(value)).replace(',', '.');
	}

	private static String describeState(Task2 mode, Creature creature) {
		StringBuffer sb = new StringBuffer();
		sb.append("mode=").append(className(mode));
		sb.append(" codeMode=").append(className(GameController.currentScreen));
		sb.append(" lastMode=").append(className(currentMode));
		sb.append("").append(creature == null ? "null" : describeCharacter(creature));
		sb.append(" mapName=").append(Map.profileName);
		sb.append(" mapID=").append(Map.mapId);
		sb.append(" zoneID=").append(Map.profileId);
		return sb.toString();
	}

	private static String describeCharacter(Creature creature) {
		try {
			return creature.name + "" + creature.stage;
		} catch (Throwable t) {
			return "" + "char_err:" + "" + describeThrowable(t);
		}
	}

	private static String className(Object obj) {
		if (obj == null) {
			return "null";
		}
		return obj.getClass().getName();
	}

	private static String describeThrowable(Throwable t) {
		if (t == null) {
			return "null";
		}

		// Follows getCause to the innermost cause and stops at a self-referencing cause, so the
		// walk cannot loop forever.
		Throwable root = t;
		try {
			while (root.getCause() != null && root.getCause() != root) {
				root = root.getCause();
			}
		} catch (Throwable ignored) {
		}

		String msg = root.getMessage();
		StringBuffer sb = new StringBuffer();
		sb.append(root.getClass().getName());
		if (msg != null) {
			sb.append("" + ":" + "").append(msg);
		}
		sb.append("" + " top=" + "").append(topFrame(root));
		return sb.toString();
	}

	/**
	 * Returns "-" when no stack frames are available or reading them throws.
	 */
	private static String topFrame(Throwable t) {
		try {
			StackTraceElement[] frames = t.getStackTrace();
			if (frames == null || frames.length <= 0) {
				return "-";
			}
			return frames[0].toString();
		} catch (Throwable ignored) {
			return "-";
		}
	}
}
