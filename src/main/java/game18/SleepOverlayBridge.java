/*
 * Builds the text rows of a status overlay covering the current mode, the player unit, the map and
 * the device. buildLines wraps buildTable and returns a single fixed row on any Throwable.
 * buildTable writes each step's name to stage as it goes, so debugState can later report where the
 * last build stopped. The last non-null GameLoop.currentScreen is kept in lastMode and used while
 * no screen is current.
 */
package game18;

import java.util.Locale;
import java.util.Vector;

public final class SleepOverlayBridge {
    /**
     * Name of the step buildTable last entered, read by debugState to locate a failure.
     */
    private static String stage = "init";
    private static BaseTask lastMode;

    private SleepOverlayBridge() {
    }

    public static String debugState() {
        try {
            Unit c = Unit.getInstance();
            // Falls back to the cached mode, so a report made while no screen is current still
            // names one.
            BaseTask m = GameLoop.currentScreen != null ? GameLoop.currentScreen : lastMode;
            return "step=" + stage + " " + describeState(m, c);
        } catch (Throwable t) {
            return "debugState_err=" + describeThrowable(t);
        }
    }

    public static String[][] buildLines() {
        try {
            return buildTable();
        } catch (Throwable t) {
            return fallbackLines();
        }
    }

    private static String[][] buildTable() {
        stage = "read_mode";
        BaseTask m = GameLoop.currentScreen;
        if (m != null) {
            lastMode = m;
        } else {
            m = lastMode;
        }

        stage = "read_char";
        Unit c = Unit.getInstance();
        // Without both a mode and a unit there is nothing to show, so the fixed row is returned.
        if (m == null || c == null) {
            return fallbackLines();
        }

        // Each element is a String[] of text segments for one row; an empty array marks a spacer
        // row.
        Vector lines = new Vector();

        String modeText = null;
        stage = "mode_to_string";
        try {
            modeText = m.toString();
        } catch (Throwable ignored) {
        }
        // A mode whose toString throws, returns null or is empty is shown under a fixed label.
        if (modeText == null || modeText.length() == 0) {
            modeText = "Auto t\u00e0n s\u00e1t";
        }
        lines.addElement(new String[]{modeText});

        stage = "exp";
        // Session experience is used when positive, otherwise total experience.
        long exp = c.sessionExp > 0L ? c.sessionExp : c.totalExp;
        // needExp stays 1 unless stageTimes has a positive entry at stageIndex, which keeps the
        // divisions below from dividing by zero.
        long needExp = 1L;
        if (Game.stageTimes != null && c.stageIndex >= 0 && c.stageIndex < Game.stageTimes.length) {
            if (Game.stageTimes[c.stageIndex] > 0L) {
                needExp = Game.stageTimes[c.stageIndex];
            }
        }
        // Integer math keeps two decimals: exp 1 of 3 gives 10000/3 = 3333, then 33.33; exp 2500
        // of 10000 gives 25.0.
        float expPercent = (exp * 10000L) / needExp / 100.0f;
        String expText = c.label + " - " + c.stageIndex + " (" + java.lang.String.format(Locale.US, "", Float.valueOf(expPercent)) + "%)";
        lines.addElement(new String[]{"", expText});

        stage = "map";
        String mapName = TileMap.mapName;
        // A missing or empty map name is replaced by the map id.
        if (mapName == null || mapName.length() == 0) {
            mapName = "Map " + TileMap.mapId;
        }
        lines.addElement(new String[]{"Map: ", mapName + " - ", "", String.valueOf(TileMap.zoneId)});
        lines.addElement(new String[]{"", formatLong(c.cooldown2)});

        // Spacer
        lines.addElement(new String[0]);

        stage = "rate";
        long nowMode = System.currentTimeMillis();
        // Whole seconds elapsed since the mode's startTime.
        long elapsedSec = (nowMode - m.startTime) / 1000L;

        long focusSecGained = 0L;
        String focusPerHour = "";
        String levelPerHour = "";
        
        // Uptime: hours and minutes once an hour has passed, otherwise minutes only
        long totalMinutes = elapsedSec / 60L;
        // For 4000 s this gives 66 minutes, so 1 hour and 6 minutes.
        long hours = totalMinutes / 60L;
        long minutes = totalMinutes % 60L;
        String uptimeStr = hours > 0 ? hours + "" + minutes + "" : minutes + "";

        float levelUpRate = 0f;
        // Rates need a positive elapsed time; before the first full second both per-hour texts
        // stay empty.
        if (elapsedSec > 0L) {
            focusSecGained = (long) c.cooldown2 - m.startValue;
            // Gain scaled to one hour: 120 gained over 600 s gives 120*3600/600 = 720.
            long focusRate = (focusSecGained * 3600L) / elapsedSec;
            // Count gained per hour, turned into a percent of needExp with two decimals by the
            // same 10000/100 scaling as the experience row.
            levelUpRate = (c.totalCount - m.startCount) * 3600L / elapsedSec * 10000L / needExp / 100.0f;
            focusPerHour = formatLong(focusRate) + "";
            levelPerHour = java.lang.String.format(Locale.US, "", Float.valueOf(levelUpRate));
        }
        lines.addElement(new String[]{"Time up: ", uptimeStr});
        lines.addElement(new String[]{"", focusPerHour});
        lines.addElement(new String[]{"Level: ", levelPerHour});

        // Spacer
        lines.addElement(new String[0]);

        stage = "";
        String ramText = "-";
        // RAM and CPU are read in separate try blocks, so one failing leaves its text as "-"
        // without losing the other.
        try {
            ramText = SystemMonitor.getMemoryText();
        } catch (Throwable ignored) {
        }
        stage = "";
        String cpuText = "-";
        try {
            cpuText = SystemMonitor.getCpuText();
        } catch (Throwable ignored) {
        }
        lines.addElement(new String[]{"RAM: ", ramText});
        lines.addElement(new String[]{"CPU: ", cpuText});

        stage = "to_array";
        return toArray(lines);
    }

    private static String[][] fallbackLines() {
        return new String[][]{{"NST - SLEEP"}};
    }

    private static String[][] toArray(Vector v) {
        String[][] arr = new String[v.size()][];
        for (int i = 0; i < v.size(); i++) {
            arr[i] = (String[]) v.elementAt(i);
        }
        return arr;
    }

    private static String formatLong(long value) {
        return java.lang.String.format(Locale.US, "", Long.valueOf(value)).replace(',', '.');
    }

    private static String describeState(BaseTask m, Unit c) {
        StringBuffer sb = new StringBuffer();
        sb.append("mode=").append(className(m));
        sb.append(" codeMode=").append(className(GameLoop.currentScreen));
        sb.append(" lastMode=").append(className(lastMode));
        sb.append("").append(c == null ? "null" : describeChar(c));
        sb.append(" mapName=").append(TileMap.mapName);
        sb.append(" mapID=").append(TileMap.mapId);
        sb.append(" zoneID=").append(TileMap.zoneId);
        return sb.toString();
    }

    private static String describeChar(Unit c) {
        try {
            return c.label + "" + c.stageIndex;
        } catch (Throwable t) {
            return "char_err:" + describeThrowable(t);
        }
    }

    private static String className(Object o) {
        return o == null ? "null" : o.getClass().getName();
    }

    private static String describeThrowable(Throwable t) {
        if (t == null) {
            return "null";
        }
        Throwable c = t;
        try {
            // Follows getCause to the root, stopping at a cause that points to itself.
            while (c.getCause() != null && c.getCause() != c) {
                c = c.getCause();
            }
        } catch (Throwable ignored) {
        }
        String msg = c.getMessage();
        // Result reads class name, then ":message" when present, then the first stack frame.
        return c.getClass().getName() + (msg != null ? ":" + msg : "") + " top=" + topFrame(c);
    }

    private static String topFrame(Throwable t) {
        try {
            StackTraceElement[] st = t.getStackTrace();
            // A null or empty stack trace, or an error while reading it, gives "-".
            if (st == null || st.length <= 0) {
                return "-";
            }
            return st[0].toString();
        } catch (Throwable ignored) {
            return "-";
        }
    }

}
