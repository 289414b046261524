/*
 * Builds the rows of text for an on-screen status panel from the current task, the player Unit and
 * GameState, and builds a one-line debug summary. buildLines calls buildRows, which reads the
 * mode, computes level-progress percentages, elapsed time and hourly rates, and appends memory and
 * CPU text. Any throwable is turned into a single fallback row. The stage field records the last
 * step reached, so debugState can show where a build stopped.
 */
package game14;

import java.util.Locale;
import java.util.Vector;

/**
 * Bridge cho overlay info khi bot dang sleep.
 */
public final class SleepOverlayBridge {

    /**
     * buildRows sets this before each step and never resets it, so after a failure it names the
     * step that threw. Some steps set it to an empty string.
     */
    private static String stage = "init";

    // Mode cuoi cung doc duoc, dung lai khi GameLoop.currentState null
    private static BaseTask lastMode;

    private SleepOverlayBridge() {}

    public static String debugState() {
        try {
            Unit ch = Unit.getInstance();
            // Uses the same fallback to lastMode as buildRows but never updates the cache itself.
            BaseTask mode = GameLoop.currentState != null ? GameLoop.currentState : lastMode;
            return "step=" + stage + " " + describeState(mode, ch);
        } catch (Throwable t) {
            return "debugState_err=" + describeError(t);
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
        stage = "read_mode";
        // Cache mode de reuse khi GameLoop.currentState null
        BaseTask mode = GameLoop.currentState;
        if (mode != null) lastMode = mode;
        else mode = lastMode;

        stage = "read_char";
        Unit ch = Unit.getInstance();
        // A missing mode or unit gives the fallback row instead of a partial panel.
        if (mode == null || ch == null) return fallbackRows();

        Vector rows = new Vector();

        // [MODE] ten mode, fallback khi null/empty
        stage = "mode_to_string";
        String fc = null;
        try { fc = mode.toString(); } catch (Throwable ignored) {}
        if (fc == null || fc.length() == 0) fc = "Auto tàn sát";
        rows.addElement(new String[] { fc });

        // [CHAR] ten, level va % exp cua level hien tai
        stage = "exp";
        // expCurrent is used when it is positive; otherwise expTotal is used.
        long expCur = ch.expCurrent > 0 ? ch.expCurrent : ch.expTotal;
        // lvlExp is the stageTimes entry for the current level, or 1 when the table is null, the
        // level is out of range, or the entry is not positive. This keeps the divisions below from
        // dividing by zero.
        long lvlExp = (LevelData.stageTimes != null
            && ch.level >= 0 && ch.level < LevelData.stageTimes.length
            && LevelData.stageTimes[ch.level] > 0)
            ? LevelData.stageTimes[ch.level] : 1L;
        // The value keeps two decimals through integer math: expCur 2500 and lvlExp 10000 give
        // 2500*10000/10000 = 2500, which becomes 25.0 after dividing by 100.
        float pctExp = (float) (expCur * 10000L / lvlExp) / 100.0f;
        String charLine = ch.label + " - " + ch.level + " (" + String.format(Locale.US, "", pctExp) + "%)";
        rows.addElement(new String[] { "", charLine });
        stage = "map";
        String mapLabel = (GameState.profileName != null && GameState.profileName.length() > 0)
            ? GameState.profileName : ("Map " + GameState.mapId);
        rows.addElement(new String[] { "Map: ", mapLabel + " - ", "", String.valueOf(GameState.profileId) });
        rows.addElement(new String[] { "", formatNumber(ch.hitCount) });
        rows.addElement(new String[0]);

        // [TIME] elapsed hours + minutes + speed + exp/h
        stage = "rate";
        long elapsedSec = (System.currentTimeMillis() - mode.startTime) / 1000L;
        String rateTxt = "";
        String expTxt = "";
        // For example, elapsedSec 3725 gives totalMin 62, so h is 1 and m is 2.
        long totalMin = elapsedSec / 60L;
        long h = totalMin / 60L;
        long m = totalMin % 60L;
        String upTxt = h > 0 ? (h + "" + m + "") : (m + "");
        // Within the first second of the mode both rate texts stay empty, which avoids dividing by
        // zero.
        if (elapsedSec > 0) {
            // hits/h tinh tu luc bat dau mode
            long hitsPerHour = ((long) ch.hitCount - mode.startHits) * 3600L / elapsedSec;
            // % exp cua level nhan duoc moi gio
            float expPerHour = (float) ((ch.expValue - mode.startExp) * 3600L / elapsedSec * 10000L / lvlExp) / 100.0f;
            // Rates are measured from the mode's starting counters. 120 hits over 1800 s give
            // 120*3600/1800 = 240 per hour. A gain of 500 exp over 1800 s is 1000 per hour, and
            // with lvlExp 10000 that becomes 1000*10000/10000/100 = 10.0 percent of a level per
            // hour.
            rateTxt = formatNumber(hitsPerHour) + "";
            expTxt = String.format(Locale.US, "", expPerHour);
        }
        rows.addElement(new String[] { "Time up: ", upTxt });
        rows.addElement(new String[] { "", rateTxt });
        rows.addElement(new String[] { "Level: ", expTxt });
        rows.addElement(new String[0]);

        // [SYS] RAM + CPU
        stage = "";
        String memTxt = "-";
        // A failure in SystemMonitor leaves "-" in that row and does not abort the panel.
        try {
            memTxt = SystemMonitor.getMemoryText();
        } catch (Throwable ignored) {}
        stage = "";
        String cpuTxt = "-";
        try {
            cpuTxt = SystemMonitor.getCpuText();
        } catch (Throwable ignored) {}
        rows.addElement(new String[] { "RAM: ", memTxt });
        rows.addElement(new String[] { "CPU: ", cpuTxt });

        stage = "to_array";
        return toArray(rows);
    }

    // Format number, thay dau phay bang dau cham
    private static String formatNumber(long n) {
        return String.format(Locale.US, "", n).replace(',', '.');
    }

    private static String[][] fallbackRows() {
        return new String[][] { { "NST - SLEEP" } };
    }

    private static String[][] toArray(Vector rows) {
        String[][] arr = new String[rows.size()][];
        for (int i = 0; i < rows.size(); i++) arr[i] = (String[]) rows.elementAt(i);
        return arr;
    }

    private static String describeState(BaseTask mode, Unit ch) {
        StringBuffer sb = new StringBuffer();
        sb.append("mode=").append(classNameOf(mode));
        sb.append(" codeMode=").append(classNameOf(GameLoop.currentState));
        sb.append(" lastMode=").append(classNameOf(lastMode));
        sb.append("").append(ch == null ? "null" : describeChar(ch));
        sb.append(" mapName=").append(GameState.profileName);
        sb.append(" mapID=").append(GameState.mapId);
        sb.append(" zoneID=").append(GameState.profileId);
        return sb.toString();
    }

    private static String describeChar(Unit ch) {
        try {
            return ch.label + "" + ch.level;
        } catch (Throwable t) {
            return "char_err:" + describeError(t);
        }
    }

    private static String classNameOf(Object o) {
        return o == null ? "null" : o.getClass().getName();
    }

    /**
     * Follows getCause down to the root cause and stops if a cause refers to itself. It then
     * reports the root's class name, its message when present, and its top stack frame.
     */
    private static String describeError(Throwable t) {
        if (t == null) return "null";
        Throwable cur = t;
        try {
            while (cur.getCause() != null && cur.getCause() != cur) cur = cur.getCause();
        } catch (Throwable ignored) {}
        String msg = cur.getMessage();
        return cur.getClass().getName()
                + (msg != null ? ":" + msg : "")
                + " top=" + topFrame(cur);
    }

    private static String topFrame(Throwable t) {
        try {
            StackTraceElement[] st = t.getStackTrace();
            // With no stack trace available, "-" is returned.
            if (st == null || st.length <= 0) return "-";
            return st[0].toString();
        } catch (Throwable ignored) {
            return "-";
        }
    }
}
