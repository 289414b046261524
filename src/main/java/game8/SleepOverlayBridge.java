/*
 * Builds the text rows of a status overlay from the current Task, the Player singleton, World and
 * World2 map data, and ResourceMonitor readings. It also offers a debugState string for diagnosis.
 * buildLines calls readLines and returns a single fallback row on any Throwable. readLines updates
 * the static stage before each step, so debugState can report how far the last build got. lastMode
 * remembers the last non-null GameController.currentScreen, so the overlay keeps showing data
 * while the current screen is null.
 */
package game8;

import java.util.Locale;
import java.util.Vector;

public final class SleepOverlayBridge {
    private static Task lastMode;
    private static String stage = "init";

    private SleepOverlayBridge() {
    }

    public static String debugState() {
        try {
            Player player = Player.getInstance();
            // Uses the same fallback to lastMode as readLines, so the report describes the mode
            // the overlay would show.
            Task current = GameController.currentScreen != null ? GameController.currentScreen : lastMode;
            return "step=" + stage + " " + describeState(current, player);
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
        stage = "read_mode";
        Task mode = GameController.currentScreen;
        // Caching here is what lets later calls survive a temporarily null currentScreen.
        if (mode != null) {
            lastMode = mode;
        } else {
            mode = lastMode;
        }
        stage = "read_char";
        Player c = Player.getInstance();
        if (mode == null || c == null) {
            return fallbackLines();
        }

        Vector lines = new Vector();

        String modeName = null;
        stage = "mode_to_string";
        try {
            modeName = mode.toString();
        } catch (Throwable ignored) {
        }
        // A toString that throws, returns null or returns an empty string is replaced by a fixed
        // default label.
        if (modeName == null || modeName.length() == 0) {
            modeName = "Auto t\u00E0n s\u00E1t";
        }
        lines.addElement(new String[]{modeName});

        stage = "exp";
        // Prefers expCurrent when positive, otherwise uses expStored.
        long expCurrent = c.expCurrent > 0 ? c.expCurrent : c.expStored;
        long expNext = 1;
        // expNext stays 1 when the table is missing, the level is out of range or the entry is not
        // positive, which also keeps the divisions below from dividing by zero.
        if (World.stageTimes != null && c.level >= 0 && c.level < World.stageTimes.length
                && World.stageTimes[c.level] > 0) {
            expNext = World.stageTimes[c.level];
        }
        // Integer division truncates the percentage to two decimals. For example, expCurrent 1234
        // and expNext 10000 give 12340000 / 10000 = 1234, which becomes 12.34.
        float expPercent = expCurrent * 10000 / expNext / 100.0f;
        String charText = c.name + " - " + c.level + " (" + String.format(Locale.US, "", expPercent) + "%)";
        lines.addElement(new String[]{"", charText});

        stage = "map";
        String mapName = World2.profileName;
        if (mapName == null || mapName.length() == 0) {
            mapName = "Map " + World2.mapId;
        }
        lines.addElement(new String[]{"Map: ", mapName + " - ", "", String.valueOf(World2.profileId)});
        lines.addElement(new String[]{"", formatLong(c.combatTimer)});
        lines.addElement(new String[0]);

        stage = "rate";
        long elapsedSec = (System.currentTimeMillis() - mode.startedAt) / 1000;
        String rate = "";
        String rateExp = "";
        // For example, 7500 s elapsed gives 125 minutes, shown as hour 2 and remainder 5.
        long uptimeMin = elapsedSec / 60;
        long uptimeHour = uptimeMin / 60;
        long uptimeMinRemain = uptimeMin % 60;
        String uptime = uptimeHour > 0
                ? uptimeHour + "" + uptimeMinRemain + ""
                : uptimeMinRemain + "";
        // Rates are skipped during the first second, when elapsedSec is 0, so they stay empty
        // instead of dividing by zero.
        if (elapsedSec > 0) {
            // Scales the gain since the mode started to a per-hour figure. For example, a gain of
            // 50 over 1800 s gives 50 * 3600 / 1800 = 100.
            long phutTick = ((long) c.combatTimer - mode.startCombat) * 3600 / elapsedSec;
            long expPerHour = (c.totalGained - mode.startGained) * 3600L / elapsedSec;
            rate = formatLong(phutTick) + "";
            rateExp = String.format(Locale.US, "", expPerHour * 10000 / expNext / 100.0f);
        }
        lines.addElement(new String[]{"Time up: ", uptime});
        lines.addElement(new String[]{"", rate});
        lines.addElement(new String[]{"Level: ", rateExp});
        lines.addElement(new String[0]);

        stage = "";
        String ram = "-";
        // A failing memory or CPU probe leaves "-" in its row instead of aborting the whole
        // overlay.
        try {
            ram = ResourceMonitor.getMemoryUsage();
        } catch (Throwable ignored) {
        }
        stage = "";
        String cpu = "-";
        try {
            cpu = ResourceMonitor.getCpuLoad();
        } catch (Throwable ignored) {
        }
        lines.addElement(new String[]{"RAM: ", ram});
        lines.addElement(new String[]{"CPU: ", cpu});

        stage = "to_array";
        return toArray(lines);
    }

    private static String[][] fallbackLines() {
        return new String[][]{{"NST - SLEEP"}};
    }

    private static String[][] toArray(Vector lines) {
        // Copies the Vector into a jagged array, keeping row order and each row's length,
        // including the empty separator rows.
        String[][] out = new String[lines.size()][];
        for (int i = 0; i < lines.size(); i++) {
            out[i] = (String[]) lines.elementAt(i);
        }
        return out;
    }

    private static String formatLong(long value) {
        return String.format(Locale.US, "", value).replace(',', '.');
    }

    private static String describeState(Task mode, Player player) {
        StringBuffer b = new StringBuffer();
        b.append("mode=").append(className(mode));
        b.append(" codeMode=").append(className(GameController.currentScreen));
        b.append(" lastMode=").append(className(lastMode));
        b.append("").append(player == null ? "null" : describeCharacter(player));
        b.append(" mapName=").append(World2.profileName);
        b.append(" mapID=").append(World2.mapId);
        b.append(" zoneID=").append(World2.profileId);
        return b.toString();
    }

    private static String describeCharacter(Player c) {
        try {
            return c.name + "" + c.level;
        } catch (Throwable e) {
            return "char_err:" + describeThrowable(e);
        }
    }

    private static String className(Object value) {
        return value == null ? "null" : value.getClass().getName();
    }

    /**
     * Walks getCause to the innermost exception, stopping when a cause points to itself, and
     * reports its class, message and first stack frame.
     */
    private static String describeThrowable(Throwable t) {
        if (t == null) {
            return "null";
        }

        Throwable root = t;
        try {
            while (root.getCause() != null && root.getCause() != root) {
                root = root.getCause();
            }
        } catch (Throwable ignored) {
        }

        String msg = root.getMessage();

        return root.getClass().getName()
                + (msg != null ? ":" + msg : "")
                + " top=" + topFrame(root);
    }

    /**
     * Returns "-" when the stack trace is null or empty, or when reading it throws.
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
