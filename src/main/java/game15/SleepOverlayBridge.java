/*
 * Builds the text rows for a sleep overlay from the current game screen, the player actor, map
 * globals and memory and CPU readings, together with a one-line debug summary. collectLines
 * gathers each row in turn and records its progress in stage, so debugState can report the last
 * step reached. buildLines and debugState both catch every Throwable and fall back to a fixed row
 * or an error string. The last non-null screen is kept in lastMode so the overlay still has data
 * when GameLoop.currentScreen is null.
 */
package game15;

import java.util.Locale;
import java.util.Vector;

/**
 * Builds the text lines shown by the sleep overlay, plus a debug summary of its state.
 */
public final class SleepOverlayBridge {
    /**
     * The last non-null GameLoop.currentScreen that collectLines saw, used whenever the current
     * screen is null.
     */
    private static BaseTask lastMode;
    /**
     * Name of the step collectLines last reached, reported by debugState to show where a failure
     * happened.
     */
    private static String stage = "init";

    private SleepOverlayBridge() {
    }

    /**
     * Describes the current screen, or lastMode when the current screen is null, prefixed with the
     * stage. Any Throwable is turned into a debugState_err string with its root cause.
     */
    public static String debugState() {
        Actor player;
        try {
            player = Actor.getInstance();
            return new StringBuilder("step=").append(stage).append(" ").append(describeState(GameLoop.currentScreen != null ? GameLoop.currentScreen : lastMode, player)).toString();
        } catch (Throwable error) {
            return new StringBuilder("debugState_err=").append(describeThrowable(error)).toString();
        }
    }

    /**
     * Never throws. Any failure while gathering rows yields the single fallback row.
     */
    public static String[][] buildLines() {
        try {
            return collectLines();
        } catch (Throwable error) {
            return fallbackLines();
        }
    }

    private static String[][] collectLines() {
        stage = "read_mode";
        BaseTask mode;
        if ((mode = GameLoop.currentScreen) != null) {
            lastMode = mode;
        } else {
            mode = lastMode;
        }

        stage = "read_char";
        Actor player = Actor.getInstance();

        String remainingHours;
        long remainingMinutes;

        long actualLimit;
        long exp;
        // Without a screen or a player there is nothing to report, so only the fallback row is
        // returned.
        if (mode == null || player == null) {
            return fallbackLines();
        }

        Vector lines = new Vector();
        String modeSummary;
        // Used as the heading when the screen's toString throws or returns null or empty.
        String auto = "Auto tàn sát";

        stage = "mode_to_string";
        try {
            modeSummary = mode.toString();
        } catch (Throwable error) {
            modeSummary = null;
        }

        if (modeSummary == null || modeSummary.length() == 0) {
            modeSummary = auto;
        }

        // Each row is an array of text segments, and an empty array acts as a spacer row.
        lines.addElement(new String[]{modeSummary});

        stage = "exp";
        // A non-positive levelExp falls back to baseExp.
        if ((exp = player.levelExp) <= 0L) {
            exp = player.baseExp;
        }

        actualLimit = 1L;
        // The limit is taken from World.stageTimes only for a level inside the array, and it is at
        // least 1 so the divisions below never divide by zero.
        if (World.stageTimes != null && player.level >= 0 && player.level < World.stageTimes.length) {
            actualLimit = World.stageTimes[player.level];
            if (actualLimit <= 0L) {
                actualLimit = 1L;
            }
        }

        // The percentage is computed as exp*10000/limit/100, giving two decimals: exp 250 with
        // limit 1000 gives 2500000/1000 = 2500, which becomes 25.0.
        String expLine = player.label + " - " + player.level + " (" + String.format(Locale.US, "", Float.valueOf(exp * 10000L / actualLimit / 100.0F)) + "%)";
        lines.addElement(new String[]{"", expLine});
        stage = "map";

        String mapName;
        if ((mapName = Level2.mapName) == null || mapName.length() == 0) {
            // A missing map name is replaced with "Map " and the map id.
            mapName = "Map " + Level2.mapId;
        }

        lines.addElement(new String[]{"Map: ", mapName + " - ", "", String.valueOf(Level2.zoneId)});

        long zeny = player.ammo2;
        lines.addElement(new String[]{"", formatNumber(zeny)});
        lines.addElement(new String[0]);

        stage = "rate";
        // Elapsed seconds since the screen's startTime. For example, 3725 s gives 62 minutes,
        // which is 1 hour with a remainder of 2 minutes.
        long durationSeconds = (System.currentTimeMillis() - mode.startTime) / 1000L;
        String durationLabel = "";
        String rateLabel = "";
        long durationMinutes = durationSeconds / 60L;
        long durationHours = durationMinutes / 60L;
        remainingMinutes = durationMinutes % 60L;
        if (durationHours > 0L) {
            remainingHours = durationHours + "" + remainingMinutes + "";
        } else {
            remainingHours = remainingMinutes + "";
        }

        // Rates are computed only after at least one second, so an elapsed time of zero leaves
        // both labels empty instead of dividing by zero.
        if (durationSeconds > 0L) {
            // Gain since the start, scaled to one hour: a gain of 500 over 1800 s gives
            // 500*3600/1800 = 1000.
            durationLabel = formatNumber(((long) player.ammo2 - mode.startAmmo) * 3600L / durationSeconds) + "";
            // Exp gained per hour, expressed as a two-decimal percentage of the level limit in the
            // same way as the exp line.
            rateLabel = String.format(Locale.US, "", Float.valueOf((player.totalExp - mode.startExp) * 3600L / durationSeconds * 10000L / actualLimit / 100.0F));
        }

        lines.addElement(new String[]{"Time up: ", remainingHours});
        lines.addElement(new String[]{"", durationLabel});
        lines.addElement(new String[]{"Level: ", rateLabel});
        lines.addElement(new String[0]);

        String ram = "-";
        String cpu;
        stage = "";
        try {
            // Keeps the "-" placeholder if the memory reading throws.
            ram = MemoryMonitor.getMemoryText();
        } catch (Throwable error) {
            // use fallback placeholder
        }

        cpu = "-";
        stage = "";
        try {
            cpu = MemoryMonitor.getCpuText();
        } catch (Throwable error) {
            // use fallback placeholder
        }

        lines.addElement(new String[]{"RAM: ", ram});
        lines.addElement(new String[]{"CPU: ", cpu});
        stage = "to_array";
        return toArray(lines);
    }

    private static String[][] fallbackLines() {
        return new String[][]{{"NST - SLEEP"}};
    }

    /**
     * Copies the collected rows in their original order. Every element must be a String array,
     * which collectLines guarantees.
     */
    private static String[][] toArray(Vector vector) {
        String[][] rows = new String[vector.size()][];
        for (int i = 0; i < rows.length; ++i) {
            rows[i] = (String[]) vector.elementAt(i);
        }

        return rows;
    }

    private static String formatNumber(long value) {
        // Formats with US conventions and then turns every comma into a dot.
        return String.format(Locale.US, "", Long.valueOf(value)).replace(',', '.');
    }

    private static String describeState(BaseTask mode, Actor player) {
        StringBuffer buffer = new StringBuffer();
        buffer.append("mode=").append(typeName(mode));
        buffer.append(" codeMode=").append(typeName(GameLoop.currentScreen));
        buffer.append(" lastMode=").append(typeName(lastMode));
        // Reports the player as "null" when there is none, and otherwise gives the label and
        // level.
        buffer.append("").append(player == null ? "null" : describeCharacter(player));
        buffer.append(" mapName=").append(Level2.mapName);
        buffer.append(" mapID=").append(Level2.mapId);
        buffer.append(" zoneID=").append(Level2.zoneId);
        return buffer.toString();
    }

    private static String describeCharacter(Actor player) {
        try {
            return player.label + "" + player.level;
        } catch (Throwable error) {
            return "char_err:" + describeThrowable(error);
        }
    }

    private static String typeName(Object value) {
        if (value == null) {
            return "null";
        } else {
            return value.getClass().getName();
        }
    }

    private static String describeThrowable(Throwable error) {
        if (error == null) {
            return "null";
        } else {
            Throwable root = error;
            try {
                // Follows getCause until it is null or a throwable names itself as its own cause.
                // A failure during the walk keeps the deepest cause reached so far.
                for (; root.getCause() != null && root.getCause() != root; root = root.getCause()) {
                    // walk to the root cause
                }
            } catch (Throwable ignored) {
            }
            String message = root.getMessage();
            // Gives the root's class name, then ":" and the message when there is one, then its
            // top stack frame.
            return root.getClass().getName() + (message != null ? ":" + message : "") + " top=" + topFrame(root);
        }
    }

    private static String topFrame(Throwable error) {
        try {
            StackTraceElement[] stackTrace = error.getStackTrace();
            // Returns "-" when the trace is null or empty, or when reading it throws.
            return stackTrace != null && stackTrace.length > 0 ? stackTrace[0].toString() : "-";
        } catch (Throwable ignored) {
            return "-";
        }
    }
}
