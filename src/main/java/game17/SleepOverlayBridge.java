/*
 * Produces the rows of text for a sleep-mode overlay and a one-line debug summary. It reads the
 * running task from StringTable.currentTask, the character from Unit.getInstance(), map data from
 * Collision, stage thresholds from Session.stageTimes and load figures from PerfMonitor. Each row
 * is a String[] of cells, and an empty array marks a separator. buildLines returns a single
 * fallback row on any Throwable, while stage records the last step buildRows reached so debugState
 * can report it. lastMode keeps the most recent non-null task so rows can still be built while
 * currentTask is null.
 */
package game17;

import java.util.Locale;
import java.util.Vector;

/**
 * Builds the text lines and debug state shown by the sleep overlay.
 */
public final class SleepOverlayBridge {

    private SleepOverlayBridge() {}
    /**
     * Last non-null task seen by buildRows; debugState reads it but does not update it.
     */
    private static Task2 lastMode;
    /**
     * Progress marker set before each step of buildRows and left at its last value if that step
     * throws.
     */
    private static String stage = "init";

    public static String debugState() {
        try {
            Unit h = Unit.getInstance();
            Task2 m = StringTable.currentTask != null ? StringTable.currentTask : lastMode;
            String out = "step=" + stage + " " + describeState(m, h);
            return out;
        } catch (Throwable e) {
            // Failures come back as text naming the root cause and its top frame, rather than
            // being thrown.
            return "debugState_err=" + describeError(e);
        }
    }

    /** Dòng cho overlay: skill / nhân vật / map. */
    public static String[][] buildLines() {
        try {
            return buildRows();
        } catch (Throwable e) {
            return fallbackRows();
        }
    }

    private static String[][] buildRows() {
        stage = "read_mode";
        Task2 mode = StringTable.currentTask;
        if (mode != null) lastMode = mode;
        else mode = lastMode;
        stage = "read_char";
        Unit h = Unit.getInstance();
        // Without a task or a character there is nothing to measure, so the fallback row is shown.
        if (mode == null || h == null) return fallbackRows();
        Vector rows = new Vector();

        String skillText = null;
        stage = "mode_to_string";
        try { skillText = mode.toString(); } catch (Throwable e) { skillText = null; }
        if (skillText == null || skillText.length() == 0) skillText = "Auto t\u00e0n s\u00e1t";
        rows.addElement(new String[] { skillText });

        stage = "exp";
        // experience is used when positive; otherwise flags is shown instead.
        long exp = h.experience > 0L ? h.experience : h.flags;
        long denom = 1L;
        // denom stays 1 unless stageIndex is in range and its stage time is positive, which keeps
        // the division below from hitting zero.
        if (Session.stageTimes != null && h.stageIndex >= 0
                && h.stageIndex < Session.stageTimes.length
                && Session.stageTimes[h.stageIndex] > 0L) {
            denom = Session.stageTimes[h.stageIndex];
        }
        // Two-decimal percent via integers: exp 2500 over denom 10000 gives 2500*10000/10000 =
        // 2500, and dividing by 100f gives 25.0.
        float expPct = (float) (exp * 10000L / denom) / 100f;
        String expText = h.label + " - " + h.stageIndex + " ("
                + String.format(Locale.US, "", Float.valueOf(expPct)) + "%)";
        rows.addElement(new String[] { "", expText });

        stage = "map";
        String mapName = Collision.profileName;
        if (mapName == null || mapName.length() == 0) mapName = "Map " + Collision.mapId;
        rows.addElement(new String[] { "Map: ", mapName + " - ", "", String.valueOf(Collision.profileId) });
        rows.addElement(new String[] { "", formatNumber(h.maxHealth) });
        rows.addElement(new String[] { });

        stage = "rate";
        long nowMs = System.currentTimeMillis();
        long elapsedSec = (nowMs - mode.startTime) / 1000L;
        String expRate = "";
        String levelRate = "";
        long mins = elapsedSec / 60L;
        long hours = mins / 60L;
        // For 5000 elapsed seconds: mins is 83, hours 1 and minsRem 23.
        long minsRem = mins % 60L;
        String timeText = hours > 0L
                ? hours + "" + minsRem + ""
                : minsRem + "";
        // Within the first second elapsedSec is 0, so the rates stay empty instead of dividing by
        // zero.
        if (elapsedSec > 0L) {
            // Gain per hour is scaled by 3600 over elapsed seconds: a rise of 600 over 1800
            // seconds gives 600*3600/1800 = 1200.
            long expPerHour = ((long) h.maxHealth - mode.startValue) * 3600L / elapsedSec;
            long levelPerHour = (h.kills - mode.startKills) * 3600L / elapsedSec;
            float levelPct = (float) (levelPerHour * 10000L / denom) / 100f;
            expRate = formatNumber(expPerHour) + "";
            levelRate = String.format(Locale.US, "", Float.valueOf(levelPct));
        }
        rows.addElement(new String[] { "Time up: ", timeText });
        rows.addElement(new String[] { "", expRate });
        rows.addElement(new String[] { "Level: ", levelRate });
        rows.addElement(new String[] { });
        stage = "";
        String ramText = "-";
        // A monitor failure leaves the cell as "-" instead of aborting the whole overlay.
        try { ramText = PerfMonitor.getMemoryText(); } catch (Throwable e) {}
        stage = "";
        String cpuText = "-";
        try { cpuText = PerfMonitor.getCpuText(); } catch (Throwable e) {}
        rows.addElement(new String[] { "RAM: ", ramText });
        rows.addElement(new String[] { "CPU: ", cpuText });

        stage = "to_array";
        return toRows(rows);
    }

    private static String[][] fallbackRows() {
        return new String[][] { new String[] { "NST - SLEEP" } };
    }

    private static String[][] toRows(Vector rows) {
        String[][] out = new String[rows.size()][];
        // Each element must be a String[]; anything else throws ClassCastException, which
        // buildLines turns into the fallback row.
        for (int i = 0; i < rows.size(); i++) {
            out[i] = (String[]) rows.elementAt(i);
        }
        return out;
    }

    private static String formatNumber(long value) {
        String out = String.format(Locale.US, "", Long.valueOf(value));
        // Commas in the formatted text become dots.
        return out.replace(',', '.');
    }

    private static String describeState(Task2 m, Unit h) {
        StringBuffer sb = new StringBuffer();
        sb.append("mode=").append(classNameOf(m));
        sb.append(" codeMode=").append(classNameOf(StringTable.currentTask));
        sb.append(" lastMode=").append(classNameOf(lastMode));
        sb.append("").append(h == null ? "null" : describeCharacter(h));
        sb.append(" mapName=").append(Collision.profileName);
        sb.append(" mapID=").append(Collision.mapId);
        sb.append(" zoneID=").append(Collision.profileId);
        return sb.toString();
    }

    private static String describeCharacter(Unit h) {
        try {
            return h.label + "" + h.stageIndex;
        } catch (Throwable e) {
            return "char_err:" + describeError(e);
        }
    }

    private static String classNameOf(Object o) {
        if (o == null) return "null";
        return o.getClass().getName();
    }

    private static String describeError(Throwable e) {
        if (e == null) return "null";
        Throwable cur = e;
        try {
            // Follows getCause to the root; the self-reference check stops a cause that points at
            // itself from looping forever.
            while (cur.getCause() != null && cur.getCause() != cur) {
                cur = cur.getCause();
            }
        } catch (Throwable ignored) {}
        String msg = cur.getMessage();
        return cur.getClass().getName()
                + (msg != null ? ":" + msg : "")
                + " top=" + topFrame(cur);
    }

    private static String topFrame(Throwable e) {
        try {
            StackTraceElement[] frames = e.getStackTrace();
            // A missing or empty stack trace is shown as "-".
            if (frames == null || frames.length <= 0) return "-";
            return frames[0].toString();
        } catch (Throwable ignored) {
            return "-";
        }
    }
}
