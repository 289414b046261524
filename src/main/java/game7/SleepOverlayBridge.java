/*
 * Builds the rows of a status overlay as a String[][], where each inner array is one row's pieces.
 * The rows cover the mode name, character level progress, map, experience, elapsed time, hourly
 * rates, and RAM and CPU text. A one-line debug summary is also built. buildLines delegates to
 * loadLines and falls back to a single fixed row on any Throwable. loadLines keeps the last
 * non-null GameLoop2.currentScreen in lastMode so rows can still be built when no screen is
 * current. It also records each step in stage, which debugState reports to show how far loading
 * got.
 */
package game7;

import java.util.Locale;
import java.util.Vector;

public final class SleepOverlayBridge {
    /**
     * Set by loadLines to the name of the step it reached last; the RAM and CPU steps set it to an
     * empty string.
     */
    private static String stage = "init";
    private static BaseTask lastMode;

    private SleepOverlayBridge() {
    }

    public static String[][] buildLines() {
        try {
            return loadLines();
        } catch (Throwable e) {
            return fallbackLines();
        }
    }

    /**
     * Never throws. A failure while describing state is turned into text through describeError.
     */
    public static String debugState() {
        try {
            Unit s = Unit.getInstance();
            BaseTask mode = GameLoop2.currentScreen != null ? GameLoop2.currentScreen : lastMode;
            return "step=" + stage + " " + describeState(mode, s);
        } catch (Throwable e) {
            return "debugState_err=" + describeError(e);
        }
    }

    private static String[][] loadLines() {
        stage = "read_mode";
        BaseTask mode = GameLoop2.currentScreen;
        if (mode != null) lastMode = mode;
        mode = lastMode;

        stage = "read_char";
        Unit s = Unit.getInstance();

        // Falls back when no screen has been seen yet or no unit instance exists.
        if (mode == null || s == null) {
            return fallbackLines();
        }

        Vector rows = new Vector();

        String modeName = null;
        stage = "mode_to_string";
        // A failing or empty toString falls back to the built-in mode name.
        try { modeName = mode.toString(); } catch (Throwable ignore) {}
        if (modeName == null || modeName.length() == 0) {
            modeName = "Auto t\u00e0n s\u00e1t";
        }
        rows.addElement(new String[] { modeName });

        // Character label, level and progress towards the next level.
        stage = "exp";
        // savedExp is used when positive, otherwise lastSeenTime.
        long exp = (s.savedExp > 0L) ? s.savedExp : s.lastSeenTime;
        // expNeed starts at 1 so the divisions below never divide by zero when the level is out of
        // range or the table entry is not positive.
        long expNeed = 1L;
        if (World.stageTimes != null && s.level >= 0 && s.level < World.stageTimes.length
                && World.stageTimes[s.level] > 0L) {
            expNeed = World.stageTimes[s.level];
        }
        // Integer math gives hundredths of a percent, and dividing by 100f turns that into a
        // percent; for example, exp 250 and expNeed 1000 give 2500, which becomes 25.0.
        float pctExp = (exp * 10000L / expNeed) / 100.0f;
        String slotLine = s.label + " - " + s.level + " (" + String.format(Locale.US, "", Float.valueOf(pctExp)) + "%)";
        rows.addElement(new String[] { "", slotLine });

        // Map name (or id when unnamed) and zone id.
        stage = "map";
        String mapName = Session.profileName;
        if (mapName == null || mapName.length() == 0) {
            mapName = "Map " + Session.mapId;
        }
        // The map row has four pieces: the label, the name with a separator, an empty piece and
        // the profile id.
        rows.addElement(new String[] { "Map: ", mapName + " - ", "", String.valueOf(Session.profileId) });

        // Total experience value.
        rows.addElement(new String[] { "", formatNumber(s.experience) });

        // Blank spacer line before the time / exp-per-hour / level block.
        rows.addElement(new String[0]);

        // Time up / exp-per-hour / level per hour.
        stage = "rate";
        // Whole seconds since the mode's startTime.
        long elapsedSec = (System.currentTimeMillis() - mode.startTime) / 1000L;
        String timeText = "";
        String expPerHourText = "";
        String levelPerHourText = "";
        long minutes = elapsedSec / 60L;
        long hh = minutes / 60L;
        long mm = minutes % 60L;
        // Hours show only once an hour has passed; for example, 3725 s gives 62 minutes, so hh is
        // 1 and mm is 2.
        timeText = (hh > 0L) ? (hh + "" + mm + "") : (mm + "");
        // Rates are computed only after at least one second, which avoids dividing by zero; before
        // that the texts stay empty.
        if (elapsedSec > 0L) {
            long expGain = ((long) s.experience) - mode.startExperience;
            // Gain scaled to an hour; for example, 1200 gained over 600 s gives 7200.
            long expPerHour = expGain * 3600L / elapsedSec;
            long goldGain = s.goldTotal - mode.goldStart;
            // Gold gained per hour is scaled against expNeed the same way as pctExp; for example,
            // 100 gold over 3600 s with expNeed 1000 gives 100 * 10000 / 1000 = 1000, which
            // becomes 10.0.
            float levelPerHour = (goldGain * 3600L / elapsedSec * 10000L / expNeed) / 100.0f;
            expPerHourText = formatNumber(expPerHour) + "";
            levelPerHourText = String.format(Locale.US, "", Float.valueOf(levelPerHour));
        }
        rows.addElement(new String[] { "Time up: ", timeText });
        rows.addElement(new String[] { "", expPerHourText });
        rows.addElement(new String[] { "Level: ", levelPerHourText });

        rows.addElement(new String[0]);

        // RAM / CPU text, "-" when unavailable.
        stage = "";
        String ramText = "-";
        // Each probe is guarded separately, so a failing one leaves "-" without affecting the
        // other.
        try { ramText = PerfMonitor.getMemoryText(); } catch (Throwable ignore) {}
        stage = "";
        String cpuText = "-";
        try { cpuText = PerfMonitor.getCpuText(); } catch (Throwable ignore) {}
        rows.addElement(new String[] { "RAM: ", ramText });
        rows.addElement(new String[] { "CPU: ", cpuText });

        stage = "to_array";
        return toArray(rows);
    }

    private static String[][] fallbackLines() {
        return new String[][] { new String[] { "NST - SLEEP" } };
    }

    /**
     * Copies the rows in insertion order into an array sized to the vector.
     */
    private static String[][] toArray(Vector rows) {
        String[][] out = new String[rows.size()][];
        for (int i = 0; i < rows.size(); i++) {
            out[i] = (String[]) rows.elementAt(i);
        }
        return out;
    }

    private static String formatNumber(long value) {
        // Commas in the formatted number are replaced with dots.
        return String.format(Locale.US, "", Long.valueOf(value)).replace(',', '.');
    }

    private static String describeState(BaseTask mode, Unit s) {
        StringBuffer sb = new StringBuffer();
        sb.append("mode=").append(className(mode));
        sb.append(" codeMode=").append(className(GameLoop2.currentScreen));
        sb.append(" lastMode=").append(className(lastMode));
        sb.append("").append(s == null ? "null" : describeCharacter(s));
        sb.append(" mapName=").append(Session.profileName);
        sb.append(" mapID=").append(Session.mapId);
        sb.append(" zoneID=").append(Session.profileId);
        return sb.toString();
    }

    private static String describeCharacter(Unit s) {
        try {
            return s.label + "" + s.level;
        } catch (Throwable e) {
            return "char_err:" + describeError(e);
        }
    }

    private static String className(Object o) {
        return o == null ? "null" : o.getClass().getName();
    }

    /**
     * Walks to the root cause, stopping at a self-referencing cause, and reports its class, its
     * message if any, and its top stack frame.
     */
    private static String describeError(Throwable e) {
        if (e == null) return "null";
        Throwable t = e;
        try {
            while (t.getCause() != null && t.getCause() != t) t = t.getCause();
        } catch (Throwable ignore) {}
        String msg = t.getMessage();
        return t.getClass().getName() + (msg != null ? ":" + msg : "") + " top=" + topFrame(t);
    }

    private static String topFrame(Throwable e) {
        try {
            StackTraceElement[] frames = e.getStackTrace();
            // Returns "-" when the throwable has no stack frames.
            if (frames == null || frames.length <= 0) return "-";
            return frames[0].toString();
        } catch (Throwable ignore) {
            return "-";
        }
    }
}
