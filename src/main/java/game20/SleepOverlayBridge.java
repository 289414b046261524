/*
 * Builds the rows of text for a sleep-mode overlay from the current screen, the player unit, the
 * map and memory figures, and also gives a one-line debug summary. buildLines calls readRows and
 * falls back to a single default row on any throwable. readRows records its current step in stage
 * so debugState can report how far it got. lastMode keeps the last non-null screen, so rows and
 * debug output survive a moment with no current screen.
 */
package game20;

import java.util.Locale;
import java.util.Vector;

public final class SleepOverlayBridge {
    /**
     * Holds the last non-null GameController.currentScreen seen by readRows; debugState reads it
     * but never updates it.
     */
    private static BaseTask lastMode;
    /**
     * Names the step readRows is in, which debugState shows to locate a failure.
     */
    private static String stage = "init";

    private SleepOverlayBridge() {
    }

    public static String debugState() {
        try {
            Unit ch = Unit.getInstance();
            // Uses the same fallback as readRows, but does not refresh lastMode.
            BaseTask mode = (GameController.currentScreen != null) ? GameController.currentScreen : lastMode;
            return "step=" + stage + " " + describeState(mode, ch);
        } catch (Throwable t) {
            return "debugState_err=" + describeThrowable(t);
        }
    }

    public static String[][] buildLines() {
        try {
            return readRows();
        } catch (Throwable t) {
            return defaultRows();
        }
    }

    private static String[][] readRows() {
        stage = "read_mode";
        BaseTask mode = GameController.currentScreen;
        // Caching the screen here lets later calls keep showing it after currentScreen turns null.
        if (mode != null) {
            lastMode = mode;
        } else {
            mode = lastMode;
        }
        stage = "read_char";
        Unit ch = Unit.getInstance();
        // Without both a screen and a unit nothing can be computed, so only the default row is
        // returned.
        if (mode == null || ch == null) {
            return defaultRows();
        }

        Vector rows = new Vector();
        String modeName = null;
        stage = "mode_to_string";
        try {
            modeName = mode.toString();
        } catch (Throwable ignored) {
        }
        if (modeName == null || modeName.length() == 0) {
            modeName = "Auto tàn sát";
        }
        rows.addElement(new String[]{modeName});

        stage = "exp";
        // Gained experience is shown when positive, otherwise the total.
        long xpValue = (ch.xpGained > 0L) ? ch.xpGained : ch.xpTotal;
        long expBase = 1L;
        // expBase stays 1 unless stageTimes has a positive entry for this level, which avoids
        // dividing by zero or indexing out of range.
        if (GameState.stageTimes != null && ch.level >= 0 && ch.level < GameState.stageTimes.length && GameState.stageTimes[ch.level] > 0L) {
            expBase = GameState.stageTimes[ch.level];
        }
        // Scaling by 10000 and then dividing by 100 keeps two decimals: 250 over a base of 1000
        // gives 2500 / 100 = 25.0.
        float expPercent = (float) (xpValue * 10000L / expBase) / 100.0f;
        String expText = ch.label + " - " + ch.level + " (" + String.format(Locale.US, "", new Object[]{new Float(expPercent)}) + "%)";
        rows.addElement(new String[]{"", expText});

        stage = "map";
        String mapName = Level2.profileName;
        if (mapName == null || mapName.length() == 0) {
            mapName = "Map " + Level2.mapId;
        }
        rows.addElement(new String[]{"Map: ", mapName + " - ", "", String.valueOf(Level2.profileId)});
        rows.addElement(new String[]{"", formatLong((long) ch.hitCount)});
        // An empty array row serves as a blank separator.
        rows.addElement(new String[0]);

        stage = "rate";
        // Elapsed time runs from mode.startTime: 4500 seconds give 75 minutes, split as 1 hour and
        // 15 minutes.
        long elapsedSec = (System.currentTimeMillis() - mode.startTime) / 1000L;
        long totalMinutes = elapsedSec / 60L;
        long hours = totalMinutes / 60L;
        long minutes = totalMinutes % 60L;
        String timeText = hours > 0L ? hours + "" + minutes + "" : minutes + "";
        String goldRate = "";
        String expRate = "";
        // Rates need a positive elapsed time; during the first second they stay empty strings.
        if (elapsedSec > 0L) {
            long goldGain = (long) ch.hitCount - mode.startGold;
            long xpGain = ch.score - mode.startScore;
            // Gains are scaled to one hour: 500 gold over 1800 seconds gives 500*3600/1800 = 1000
            // per hour.
            long goldPerHour = goldGain * 3600L / elapsedSec;
            long xpPerHour = xpGain * 3600L / elapsedSec;
            float expRatePercent = (float) (xpPerHour * 10000L / expBase) / 100.0f;
            goldRate = formatLong(goldPerHour) + "";
            expRate = String.format(Locale.US, "", new Object[]{new Float(expRatePercent)});
        }
        rows.addElement(new String[]{"Time up: ", timeText});
        rows.addElement(new String[]{"", goldRate});
        rows.addElement(new String[]{"Level: ", expRate});
        rows.addElement(new String[0]);

        stage = "";
        // Each metric read is guarded separately, so a failing RAM or CPU call leaves "-" without
        // dropping the other rows.
        String ramText = "-";
        try {
            ramText = MemoryStats.getMemoryText();
        } catch (Throwable ignored) {
        }
        stage = "";
        String cpuText = "-";
        try {
            cpuText = MemoryStats.getCpuText();
        } catch (Throwable ignored) {
        }
        rows.addElement(new String[]{"RAM: ", ramText});
        rows.addElement(new String[]{"CPU: ", cpuText});

        stage = "to_array";
        return toRows(rows);
    }

    private static String[][] defaultRows() {
        return new String[][]{{"NST - SLEEP"}};
    }

    private static String[][] toRows(Vector rows) {
        // Copies the Vector's rows in order into a jagged array; each row keeps its own length,
        // from zero to four cells.
        String[][] out = new String[rows.size()][];
        for (int i = 0; i < rows.size(); i++) {
            out[i] = (String[]) rows.elementAt(i);
        }
        return out;
    }

    private static String formatLong(long value) {
        // Commas in the formatted result are turned into dots.
        return String.format(Locale.US, "", new Object[]{new Long(value)}).replace(',', '.');
    }

    private static String describeState(BaseTask mode, Unit ch) {
        StringBuffer out = new StringBuffer();
        out.append("mode=").append(describeClass(mode));
        out.append(" codeMode=").append(describeClass(GameController.currentScreen));
        out.append(" lastMode=").append(describeClass(lastMode));
        out.append("").append(ch == null ? "null" : describeCharacter(ch));
        out.append(" mapName=").append(Level2.profileName);
        out.append(" mapID=").append(Level2.mapId);
        out.append(" zoneID=").append(Level2.profileId);
        return out.toString();
    }

    private static String describeCharacter(Unit ch) {
        try {
            return ch.label + "" + ch.level;
        } catch (Throwable t) {
            return "char_err:" + describeThrowable(t);
        }
    }

    private static String describeClass(Object o) {
        if (o == null) {
            return "null";
        }
        return o.getClass().getName();
    }

    private static String describeThrowable(Throwable t) {
        if (t == null) {
            return "null";
        }
        Throwable last = t;
        try {
            // Walks to the deepest cause so the report shows the root failure, stopping if a
            // throwable names itself as its own cause.
            while (last.getCause() != null && last.getCause() != last) {
                last = last.getCause();
            }
        } catch (Throwable ignored) {
        }
        String message = last.getMessage();
        return last.getClass().getName() + (message != null ? ":" + message : "") + " top=" + topFrame(last);
    }

    private static String topFrame(Throwable t) {
        try {
            StackTraceElement[] frames = t.getStackTrace();
            // A missing or empty stack trace yields "-".
            if (frames == null || frames.length <= 0) {
                return "-";
            }
            return frames[0].toString();
        } catch (Throwable ignored) {
            return "-";
        }
    }
}
