/*
 * Builds a status readout for the running farm mode as rows of string cells, plus a one-line debug
 * description. buildLines calls buildReadout and falls back to a single row when anything is
 * thrown, so callers always get an array. buildReadout sets the shared stage field before each
 * step, so debugState can report how far the last build got. It also keeps the last non-null
 * ModeManager.current in lastMode and uses it while the current mode is null. The rows show the
 * player name with level and experience percent, the map, the score, run time, hourly rates, and
 * memory and CPU text.
 */
package game21;

import java.util.Locale;
import java.util.Vector;

public final class SleepOverlayBridge {
    /**
     * Names the step that buildReadout last began; it is static, so it outlives each call.
     */
    private static String stage = "init";
    /**
     * Last non-null mode that buildReadout saw, so the readout can still be drawn while
     * ModeManager.current is null.
     */
    private static FarmMode lastMode;

    private SleepOverlayBridge() {
    }

    public static String debugState() {
        try {
            Player ch = Player.current();
            // Only reads lastMode; unlike buildReadout, this never updates it.
            FarmMode mode = ModeManager.current != null
                    ? ModeManager.current
                    : lastMode;
            return "step=" + stage + " " + describeState(mode, ch);
        } catch (Throwable t) {
            // Every Throwable is caught, so a failure is reported as text instead of propagating.
            return "debugState_err=" + describeError(t);
        }
    }

    public static String[][] buildLines() {
        try {
            return buildReadout();
        } catch (Throwable t) {
            // Catching Throwable also covers errors, so the overlay falls back to one row instead
            // of failing.
            return fallbackLines();
        }
    }

    private static String[][] buildReadout() {
        stage = "read_mode";
        FarmMode mode = ModeManager.current;
        if (mode != null) {
            lastMode = mode;
        } else {
            mode = lastMode;
        }
        stage = "read_char";
        Player ch = Player.current();
        if (mode == null || ch == null) {
            // Without both a mode and a player there is nothing to show, so the caller gets the
            // one-row fallback.
            return fallbackLines();
        }

        Vector out = new Vector();
        String farmLabel = null;
        stage = "mode_to_string";
        try {
            // A failing toString is ignored and replaced by the default label below.
            farmLabel = mode.toString();
        } catch (Throwable t) {
        }
        if (farmLabel == null || farmLabel.length() == 0) {
            farmLabel = "Auto tàn sát";
        }
        out.addElement(new String[] { farmLabel });

        stage = "exp";
        // expGain is used when it is positive, otherwise expBase.
        long curExp = ch.expGain > 0 ? ch.expGain : ch.expBase;
        // Starts at 1 so the divisions below never divide by zero when the level has no positive
        // entry in World.stageTimes.
        long lvlExp = 1;
        if (World.stageTimes != null
                && ch.level >= 0
                && ch.level < World.stageTimes.length
                && World.stageTimes[ch.level] > 0) {
            lvlExp = World.stageTimes[ch.level];
        }
        // Percent with two decimals from long math: curExp 2500 and lvlExp 10000 give
        // 2500*10000/10000 = 2500, and 2500/100f = 25.0.
        float expPct = (float) (curExp * 10000 / lvlExp) / 100f;
        String playerText = ch.name + " - " + ch.level + " (" + String.format(Locale.US, "", new Object[] { new Float(expPct) }) + "%)";
        out.addElement(new String[] { "", playerText });

        stage = "map";
        String mapText = Config.profileName;
        if (mapText == null || mapText.length() == 0) {
            mapText = "Map " + Config.mapId;
        }
        // Four cells: a label, the map text, an empty cell and the profile id.
        out.addElement(new String[] { "Map: ", mapText + " - ", "", String.valueOf(Config.profileId) });
        out.addElement(new String[] { "", formatNumber(ch.score) });
        // An empty row separates groups of rows.
        out.addElement(new String[0]);

        stage = "rate";
        // Whole seconds since mode.startTime, which is treated as milliseconds.
        long runSec = (System.currentTimeMillis() - mode.startTime) / 1000L;
        String potionText = "";
        String expText = "";
        // Example: runSec 4000 gives min 66 and hour 1, and the modulo then makes min 6.
        long min = runSec / 60L;
        long hour = min / 60L;
        min %= 60L;
        String timeText = hour > 0
                ? hour + "" + min + ""
                : min + "";
        // Rates are computed only after at least one second has passed, which avoids dividing by
        // zero; before that both texts stay empty.
        if (runSec > 0) {
            // Score gained, scaled to an hour: 150 gained over 1800 s gives 150*3600/1800 = 300.
            long potionsPerHour = ((long) ch.score - mode.startScore) * 3600L / runSec;
            // Experience per hour as a percent of lvlExp, truncated at each integer step: a gain
            // of 500 over 3600 s with lvlExp 10000 gives 500, then 500*10000/10000 = 500, and
            // 500/100f = 5.0.
            float expPerHour = (float) ((ch.expEnd - mode.startExp) * 3600L / runSec * 10000L / lvlExp)
                    / 100f;
            potionText = formatNumber(potionsPerHour) + "";
            expText = String.format(Locale.US, "", new Object[] { new Float(expPerHour) });
        }
        out.addElement(new String[] { "Time up: ", timeText });
        out.addElement(new String[] { "", potionText });
        out.addElement(new String[] { "Level: ", expText });
        out.addElement(new String[0]);

        stage = "";

        String ramText = "-";
        // Each lookup is guarded on its own, so a failure leaves "-" in that row only.
        try {
            ramText = MemoryMonitor.getMemoryUsage();
        } catch (Throwable t) {
        }
        stage = "";

        String cpuText = "-";
        try {
            cpuText = MemoryMonitor.getCpuUsage();
        } catch (Throwable t) {
        }
        out.addElement(new String[] { "RAM: ", ramText });
        out.addElement(new String[] { "CPU: ", cpuText });
        stage = "to_array";
        return toArray(out);
    }

    private static String[][] fallbackLines() {
        return new String[][] { { "NST - SLEEP" } };
    }

    /**
     * Copies the rows in order; every element must be a String[] or the cast throws.
     */
    private static String[][] toArray(Vector out) {
        String[][] result = new String[out.size()][];
        for (int i = 0; i < out.size(); i++) {
            result[i] = (String[]) out.elementAt(i);
        }
        return result;
    }

    private static String formatNumber(long value) {
        // Any commas in the formatted text become dots.
        return String.format(Locale.US, "", new Object[] { new Long(value) }).replace(',', '.');
    }

    private static String describeState(FarmMode mode, Player ch) {
        StringBuffer sb = new StringBuffer();
        sb.append("mode=").append(typeName(mode));
        sb.append(" codeMode=").append(typeName(ModeManager.current));
        sb.append(" lastMode=").append(typeName(lastMode));
        // A null player is printed as "null" instead of calling describeCharacter.
        sb.append("")
                .append(ch == null
                        ? "null"
                        : describeCharacter(ch));
        sb.append(" mapName=").append(Config.profileName);
        sb.append(" mapID=").append(Config.mapId);
        sb.append(" zoneID=").append(Config.profileId);
        return sb.toString();
    }

    private static String describeCharacter(Player ch) {
        try {
            return ch.name + "" + ch.level;
        } catch (Throwable t) {
            return "char_err:" + describeError(t);
        }
    }

    /**
     * Gives the fully qualified class name, or "null".
     */
    private static String typeName(Object value) {
        return value == null
                ? "null"
                : value.getClass().getName();
    }

    /**
     * Follows getCause to the innermost cause, stopping at a cause that points to itself, and
     * reports its class, its message when there is one, and its first stack frame.
     */
    private static String describeError(Throwable t) {
        if (t == null) {
            return "null";
        }
        Throwable root = t;
        try {
            while (root.getCause() != null && root.getCause() != root) {
                root = root.getCause();
            }
        } catch (Throwable c) {
        }
        String msg = root.getMessage();
        String text = root.getClass().getName()
                + ((msg != null)
                        ? ":" + msg
                        : "")
                + " top="
                + topFrame(root);
        return text;
    }

    /**
     * Gives "-" when the stack trace is empty, null or cannot be read.
     */
    private static String topFrame(Throwable t) {
        try {
            StackTraceElement[] frames = t.getStackTrace();
            if (frames == null || frames.length <= 0) {
                return "-";
            }
            return frames[0].toString();
        } catch (Throwable ignored) {
        }
        return "-";
    }
}
