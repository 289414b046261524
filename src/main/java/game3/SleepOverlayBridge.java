/*
 * Builds the rows of a status overlay from the current screen and the player unit: mode name,
 * level with percent progress, map and zone, points, uptime with per-hour rates, then memory and
 * CPU text. buildLines wraps this work so that any throwable gives a one-row fallback. stage
 * records the last step reached, and debugState reports it together with class names and map data.
 * lastMode keeps the last non-null screen for when currentScreen is null. Rows are String arrays
 * collected in a Vector and copied into a 2D array at the end.
 */
package game3;

import java.util.Locale;
import java.util.Vector;

public final class SleepOverlayBridge {
    /**
     * Last step buildLinesUnsafe entered; only written there, read by debugState.
     */
    private static String stage = "init";
    private static Task2 lastMode;

    private SleepOverlayBridge() {
    }

    public static String debugState() {
        try {
            Unit ch = Unit.getInstance();
            // Falls back to lastMode but does not update it, unlike buildLinesUnsafe.
            Task2 mode = GameLoop.currentScreen != null ? GameLoop.currentScreen : lastMode;
            return "step=" + stage + " " + describeState(mode, ch);
        } catch (Throwable t) {
            return "debugState_err=" + describeThrowable(t);
        }
    }

    public static String[][] buildLines() {
        try {
            return buildLinesUnsafe();
        } catch (Throwable t) {
            return fallbackLines();
        }
    }

    private static String[][] buildLinesUnsafe() {
        stage = "read_mode";
        Task2 mode;
        if ((mode = GameLoop.currentScreen) != null)
            lastMode = mode;
        else
            mode = lastMode;

        stage = "read_char";
        Unit ch = Unit.getInstance();
        // Without a mode or a unit there is nothing to show, so the single fallback row is
        // returned.
        if (mode == null || ch == null) {
            return fallbackLines();
        }

        Vector lines = new Vector();

        stage = "mode_to_string";
        String modeText = null;
        try {
            modeText = mode.toString();
        } catch (Throwable ignored) {
        }
        // A toString that throws or returns empty text falls back to the default label.
        if (modeText == null || modeText.length() == 0)
            modeText = "Auto t\u00e0n s\u00e1t";
        lines.addElement(new String[] { modeText });

        stage = "exp";
        // currentExp is used when positive; otherwise modifiers stands in.
        long exp = ch.currentExp > 0L ? ch.currentExp : ch.modifiers;
        long totalExp = 1L;
        // totalExp stays 1 unless the level indexes stageTimes and that entry is positive, which
        // keeps the divisions below away from zero.
        if (World.stageTimes != null && ch.level >= 0 && ch.level < World.stageTimes.length
                && World.stageTimes[ch.level] > 0L) {
            totalExp = World.stageTimes[ch.level];
        }

        // Integer maths gives a percent with two decimals: exp 1234, total 5000 gives
        // 12340000/5000 = 2468, then 24.68.
        float progress = (exp * 10000L / totalExp) / 100.0F;

        String charText = ch.label + " - " + ch.level + " (" + String.format(Locale.US, "", Float.valueOf(progress)) + "%)",
               mapText;

        lines.addElement(new String[] { "", charText });

        stage = "map";

        if ((mapText = GameState.mapName) == null || mapText.length() == 0)
            mapText = "Map " + GameState.mapId;
        lines.addElement(new String[] { "Map: ", mapText + " - ", "", String.valueOf(GameState.zoneId) });

        lines.addElement(new String[] { "", formatLong(ch.points) });

        lines.addElement(new String[0]);

        stage = "rate";
        // Uptime runs from mode.startTime: 7500 s gives 125 minutes, so hours 2 and minutePart 5.
        long uptimeSeconds = (System.currentTimeMillis() - mode.startTime) / 1000L;
        long minutes = uptimeSeconds / 60L;
        long hours = minutes / 60L;
        long minutePart = minutes % 60L;
        String uptimeText = hours > 0L ? hours + "" + minutePart + "" : minutePart + "";

        String xpRateText = "";
        String progressRateText = "";
        // Rates are computed only for positive uptime, to avoid dividing by zero; otherwise both
        // texts stay empty.
        if (uptimeSeconds > 0L) {
            long expDelta = (long) ch.points - mode.startCount;
            // Points gained, scaled to one hour: 600 points in 1800 s gives 600*3600/1800 = 1200.
            long expPerHour = expDelta * 3600L / uptimeSeconds;
            long progressDelta = ch.accumulatedExp - mode.startValue;
            // accumulatedExp gained per hour, then expressed as a two-decimal percent of totalExp
            // in the same way as progress.
            float progressPerHour = (progressDelta * 3600L / uptimeSeconds * 10000L / totalExp) / 100.0F;

            xpRateText = formatLong(expPerHour) + "";
            progressRateText = String.format(Locale.US, "", Float.valueOf(progressPerHour));
        }

        lines.addElement(new String[] { "Time up: ", uptimeText });
        lines.addElement(new String[] { "", xpRateText });
        lines.addElement(new String[] { "Level: ", progressRateText });

        lines.addElement(new String[0]);

        stage = "";
        String ramText = "-";
        // Memory and CPU are each guarded on their own, so one failure leaves only its row as "-".
        try {
            ramText = ResourceMonitor.getMemoryText();
        } catch (Throwable ignored) {
        }

        stage = "";
        String cpuText = "-";
        try {
            cpuText = ResourceMonitor.getCpuText();
        } catch (Throwable ignored) {
        }

        lines.addElement(new String[] { "RAM: ", ramText });
        lines.addElement(new String[] { "CPU: ", cpuText });

        stage = "to_array";
        return toArray(lines);
    }

    private static String[][] fallbackLines() {
        return new String[][] { { "NST - SLEEP" } };
    }

    private static String[][] toArray(Vector lines) {
        String[][] out = new String[lines.size()][];
        for (int i = 0; i < lines.size(); i++) {
            out[i] = (String[]) lines.elementAt(i);
        }
        return out;
    }

    private static String formatLong(long value) {
        // Any comma in the formatted number becomes a dot.
        return String.format(Locale.US, "", Long.valueOf(value)).replace(',', '.');
    }

    private static String describeState(Task2 mode, Unit ch) {
        StringBuffer out = new StringBuffer();
        out.append("mode=").append(className(mode));
        out.append(" codeMode=").append(className(GameLoop.currentScreen));
        out.append(" lastMode=").append(className(lastMode));
        out.append("").append(ch == null ? "null" : describeChar(ch));
        out.append(" mapName=").append(GameState.mapName);
        out.append(" mapID=").append(GameState.mapId);
        out.append(" zoneID=").append(GameState.zoneId);
        return out.toString();
    }

    private static String describeChar(Unit ch) {
        try {
            return ch.label + "" + ch.level;
        } catch (Throwable t) {
            return "char_err:" + describeThrowable(t);
        }
    }

    private static String className(Object o) {
        if (o == null)
            return "null";
        return o.getClass().getName();
    }

    private static String describeThrowable(Throwable t) {
        if (t == null)
            return "null";
        Throwable cur = t;
        try {
            // Walks to the root cause and stops if a cause points back to itself.
            while (cur.getCause() != null && cur.getCause() != cur) {
                cur = cur.getCause();
            }
        } catch (Throwable ignored) {
        }
        String msg = cur.getMessage();
        // Reports the class name, the message when there is one, and the top stack frame.
        return cur.getClass().getName() + (msg != null ? ":" + msg : "") + " top=" + topFrame(cur);
    }

    private static String topFrame(Throwable t) {
        try {
            StackTraceElement[] st = t.getStackTrace();
            // Returns "-" when no frames are available.
            if (st == null || st.length <= 0)
                return "-";
            return st[0].toString();
        } catch (Throwable ignored) {
            return "-";
        }
    }
}
