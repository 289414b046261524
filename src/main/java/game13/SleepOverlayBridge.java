/*
 * Builds the rows of a status overlay shown while a mode is active, plus a one-line debug summary
 * of the same state. buildLines calls readRows, which remembers the last non-null
 * Settings2.activity in lastMode so the rows still build after the activity clears. It returns one
 * title row when no mode or player exists or anything throws. step records the stage readRows last
 * reached, so debugState can show where a build stopped. Each row is an array of text fragments,
 * with empty arrays between groups.
 */
package game13;

import java.util.Locale;
import java.util.Vector;

public final class SleepOverlayBridge {

    /**
     * The last non-null mode readRows saw, also used by debugState when Settings2.activity is
     * null.
     */
    private static BaseState lastMode;
    /**
     * Name of the stage readRows last entered, which keeps that value if a later stage throws.
     */
    private static String step = "init";

    private SleepOverlayBridge() {
    }

    /**
     * Unlike readRows, this does not update lastMode, and any Throwable becomes a debugState_err
     * text naming the root cause.
     */
    public static String debugState() {
        String out;
        try {
            Player p = Player.current();
            BaseState mode = Settings2.activity != null
                    ? Settings2.activity
                    : lastMode;
            out = "step=" + step + " " + describeState(mode, p);
        } catch (Throwable t) {
            out = "debugState_err=" + describeError(t);
        }
        return out;
    }

    public static String[][] buildLines() {
        String[][] out;
        try {
            // Catching Throwable rather than Exception also turns errors such as
            // NoClassDefFoundError into the fallback row.
            out = readRows();
        } catch (Throwable t) {
            out = fallbackLines();
        }
        return out;
    }

    private static String[][] readRows() {
        step = "read_mode";
        BaseState mode2 = Settings2.activity;
        if (mode2 != null) {
            lastMode = mode2;
        } else {
            mode2 = lastMode;
        }

        step = "read_char";
        Player p2 = Player.current();
        // Without a mode there is no start time, and without a player there are no stats, so only
        // the title row is shown.
        if (mode2 == null || p2 == null) {
            return fallbackLines();
        }

        Vector rows = new Vector();

        step = "mode_to_string";
        String mode = null;
        try {
            // toString is guarded, and a null or empty result uses the fixed default label.
            mode = mode2.toString();
        } catch (Throwable t) {
        }
        if (mode == null || mode.length() == 0) {
            mode = "Auto tàn sát";
        }
        rows.addElement(new String[]{mode});

        step = "exp";
        // Experience that is zero or negative falls back to baseExperience.
        long currentExp = p2.experience > 0 ? p2.experience : p2.baseExperience;
        // expTotal starts at 1 so the divisions below never divide by zero when the level has no
        // positive World.stageTimes entry.
        long expTotal = 1;
        if (World.stageTimes != null
                && p2.level >= 0
                && p2.level < World.stageTimes.length
                && World.stageTimes[p2.level] > 0) {
            expTotal = World.stageTimes[p2.level];
        }
        // Percent to two decimals: 1234 of 10000 gives 1234 * 10000 / 10000 = 1234, and / 100f
        // gives 12.34, with integer division cutting off further places.
        float expPercent = currentExp * 10000L / expTotal / 100f;
        String charLine = p2.name
                + " - "
                + p2.level
                + " ("
                + String.format(Locale.US, "", new Object[]{Float.valueOf(expPercent)})
                + "%)";
        rows.addElement(new String[]{"", charLine});

        step = "map";
        String mapName = Config7.profileName;
        if (mapName == null || mapName.length() == 0) {
            // Without a profile name the row uses "Map " followed by the numeric map id.
            mapName = "Map " + Config7.mapId;
        }
        rows.addElement(new String[]{
            "Map: ",
            mapName + " - ",
            "",
            String.valueOf(Config7.profileId)
        });

        rows.addElement(new String[]{"", formatNumber((long) p2.gold)});
        rows.addElement(new String[0]);

        step = "rate";
        // Elapsed time since the mode's startTime: 7,380,000 ms gives 7380 s and 123 minutes,
        // which splits into 2 hours and 3 minutes.
        long runSeconds = (System.currentTimeMillis() - mode2.startTime) / 1000L;
        long runMinutes = runSeconds / 60L;
        long runMinute = runMinutes % 60L;
        String runTime = runMinutes / 60L > 0L
                ? (runMinutes / 60L) + "" + runMinute + ""
                : runMinute + "";
        String perHour = "";
        String expPerHour = "";
        // Rates are computed only when runSeconds is positive, so the divisions never divide by
        // zero, and otherwise they stay empty.
        if (runSeconds > 0L) {
            // Gold gained since start, scaled to an hour: 500 gold over 1800 s gives 500 * 3600 /
            // 1800 = 1000.
            long goldPerHour = ((long) p2.gold - mode2.startGold) * 3600L / runSeconds;
            long expDelta = p2.xp - mode2.startXp;
            // Experience per hour as a percent of the level total, using the same two-decimal
            // truncation as expPercent.
            float xpPerHourPercent = expDelta * 3600L / runSeconds * 10000L / expTotal / 100f;
            perHour = formatNumber(goldPerHour) + "";
            expPerHour = String.format(Locale.US, "", new Object[]{Float.valueOf(xpPerHourPercent)});
        }
        rows.addElement(new String[]{"Time up: ", runTime});
        rows.addElement(new String[]{"", perHour});
        rows.addElement(new String[]{"Level: ", expPerHour});
        rows.addElement(new String[0]);

        step = "";
        String ram = "-";
        // Memory and CPU texts are optional, and a failure keeps the "-" default.
        try {
            ram = SystemInfo.getMemoryText();
        } catch (Throwable t) {
        }

        step = "";
        String cpu = "-";
        try {
            cpu = SystemInfo.getCpuText();
        } catch (Throwable t) {
        }

        rows.addElement(new String[]{"RAM: ", ram});
        rows.addElement(new String[]{"CPU: ", cpu});

        step = "to_array";
        return toArray(rows);
    }

    /**
     * A single title row, used when state is missing or building throws.
     */
    private static String[][] fallbackLines() {
        return new String[][]{
            {"NST - SLEEP"}
        };
    }

    /**
     * Copies the Vector into a jagged array, keeping each row's own array and order.
     */
    private static String[][] toArray(Vector rows) {
        String[][] out = new String[rows.size()][];
        for (int i = 0; i < rows.size(); i++) {
            out[i] = (String[]) rows.elementAt(i);
        }
        return out;
    }

    /**
     * Every comma in the formatted text becomes a dot.
     */
    private static String formatNumber(long value) {
        return String.format(Locale.US, "", new Object[]{Long.valueOf(value)})
                .replace(',', '.');
    }

    /**
     * Class names come from className, so null modes print "null" instead of throwing.
     */
    private static String describeState(BaseState mode2, Player p2) {
        StringBuffer out = new StringBuffer();
        out.append("mode=").append(className(mode2));
        out.append(" codeMode=").append(className(Settings2.activity));
        out.append(" lastMode=").append(className(lastMode));
        out.append("");
        out.append(p2 == null ? "null" : describeChar(p2));
        out.append(" mapName=").append(Config7.profileName);
        out.append(" mapID=").append(Config7.mapId);
        out.append(" zoneID=").append(Config7.profileId);
        return out.toString();
    }

    private static String describeChar(Player p2) {
        try {
            return p2.name + "" + p2.level;
        } catch (Throwable t) {
            return "char_err:" + describeError(t);
        }
    }

    private static String className(Object o) {
        if (o == null) {
            return "null";
        }
        return o.getClass().getName();
    }

    /**
     * Walks getCause to the innermost cause and reports its class, message if any, and top stack
     * frame.
     */
    private static String describeError(Throwable t) {
        if (t == null) {
            return "null";
        }
        Throwable root = t;
        try {
            // Stopping when a cause is itself prevents an endless loop on self-referencing causes.
            while (root.getCause() != null && root.getCause() != root) {
                root = root.getCause();
            }
        } catch (Throwable ignore) {
        }
        String msg = root.getMessage();
        String out = root.getClass().getName();
        if (msg != null) {
            out += ":" + msg;
        }
        return out + " top=" + topFrame(root);
    }

    /**
     * Returns "-" when no frames are recorded or reading them throws.
     */
    private static String topFrame(Throwable t) {
        try {
            StackTraceElement[] frames = t.getStackTrace();
            if (frames == null || frames.length <= 0) {
                return "-";
            }
            return frames[0].toString();
        } catch (Throwable ignore) {
            return "-";
        }
    }
}
