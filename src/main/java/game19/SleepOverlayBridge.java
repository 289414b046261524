/*
 * Builds the text rows of a status overlay from game state: a scene label, a progress percentage,
 * the map, a counter, uptime, per-hour rates, and memory and CPU readings. Each row is a string
 * array, and an empty array marks a spacer row. buildLines never throws: on any failure it returns
 * a single fallback row. The static stage field records the last step reached, and debugState
 * reports it together with the scene, the player and the map fields, so a failed build can be
 * traced.
 */
package game19;

import java.util.Locale;
import java.util.Vector;

public final class SleepOverlayBridge {
    private SleepOverlayBridge() {
    }

    /**
     * buildRows sets this before each of its steps and debugState reads it. It keeps its last
     * value after a failure.
     */
    private static String stage = "init";

    /**
     * Holds the last scene that was not null. Both buildRows and debugState use it when
     * GameLoop.currentScene is null.
     */
    private static BaseTask lastMode;

    public static String[][] buildLines() {
        try {
            return buildRows();
        } catch (Throwable ignored) {
            return fallbackRows();
        }
    }

    private static String[][] buildRows() {
        stage = "read_mode";
        BaseTask mode = GameLoop.currentScene;
        if (mode != null) {
            lastMode = mode;
        } else {
            mode = lastMode;
        }
        stage = "read_char";
        Unit player = Unit.getInstance();
        // Without a scene or a player nothing can be measured, so only the fallback row is
        // returned.
        if (mode == null || player == null) {
            return fallbackRows();
        }

        Vector rows = new Vector();
        stage = "mode_to_string";
        String autoLabel = null;
        try {
            autoLabel = mode.toString();
        } catch (Throwable ignored) {
        }
        if (autoLabel == null || autoLabel.length() == 0) {
            autoLabel = "Auto tàn sát";
        }
        rows.addElement(new String[]{autoLabel});
        stage = "exp";
        // experience is used when it is positive. Otherwise frameStamp is used in its place.
        long exp = player.experience > 0L
                ? player.experience
                : player.frameStamp;
        // expMax stays 1 unless stageTimes has a positive entry at stageIndex, so the divisions
        // below never divide by zero.
        long expMax = 1L;
        if (World.stageTimes != null
                && player.stageIndex >= 0 && player.stageIndex < World.stageTimes.length
                && World.stageTimes[player.stageIndex] > 0L) {
            expMax = World.stageTimes[player.stageIndex];
        }
        // Multiplying by 10000 and then dividing by 100 keeps two decimals. For example, exp 250
        // of expMax 1000 gives 2500 / 100 = 25.0.
        float pct = (exp * 10000L / expMax) / 100.0f;
        String expLine = player.label + " - " + player.stageIndex
                + " (" + String.format(Locale.US, "", pct) + "%)";
        rows.addElement(new String[]{"", expLine});
        stage = "map";
        String mapText = Flags.profileName;
        if (mapText == null || mapText.length() == 0) {
            mapText = "Map " + Flags.mapId;
        }
        rows.addElement(new String[]{"Map: ", mapText + " - ", "", String.valueOf(Flags.profileId)});
        rows.addElement(new String[]{"", formatNumber(player.lastHitTick)});
        rows.addElement(new String[0]);
        stage = "rate";
        // This is the time elapsed since the scene's startTime. For example, 5,400,000 ms becomes
        // 5400 s and then 90 min, which gives hours 1 and minutes 30.
        long elapsedMs = System.currentTimeMillis() - mode.startTime;
        long elapsedSec = elapsedMs / 1000L;
        long elapsedMin = elapsedSec / 60L;
        long hours = elapsedMin / 60L;
        long minutes = elapsedMin % 60L;
        String uptime = hours > 0L ? (hours + "" + minutes + "") : (minutes + "");
        String kdhText = "";
        String lvlText = "";
        // The rates are computed only once at least one second has passed, which avoids dividing
        // by zero. Before that, both texts stay empty.
        if (elapsedSec > 0L) {
            // The counter gain is scaled to one hour. For example, a gain of 50 over 1800 s gives
            // 50 * 3600 / 1800 = 100.
            long killGain = ((long) player.lastHitTick - mode.startValue) * 3600L / elapsedSec;
            long expGain = player.totalCount - mode.startCount;
            // The count gain per hour is expressed as a percentage of expMax with two decimals,
            // using the same scaling as pct.
            float lvlHour = (expGain * 3600L / elapsedSec) * 10000L / expMax / 100.0f;
            kdhText = formatNumber(killGain) + "";
            lvlText = String.format(Locale.US, "", lvlHour);
        }
        rows.addElement(new String[]{"Time up: ", uptime});
        rows.addElement(new String[]{"", kdhText});
        rows.addElement(new String[]{"Level: ", lvlText});
        rows.addElement(new String[0]);
        stage = "";
        String ram = "-";
        // RAM and CPU are read in separate try blocks, so if one reading fails it shows "-" and
        // the other reading and the earlier rows are kept.
        try {
            ram = ResourceMonitor.getMemoryUsage();
        } catch (Throwable ignored) {
        }
        stage = "";
        String cpu = "-";
        try {
            cpu = ResourceMonitor.getCpuUsage();
        } catch (Throwable ignored) {
        }
        rows.addElement(new String[]{"RAM: ", ram});
        rows.addElement(new String[]{"CPU: ", cpu});
        stage = "to_array";
        return toRows(rows);
    }

    private static String[][] fallbackRows() {
        return new String[][]{new String[]{"NST - SLEEP"}};
    }

    private static String[][] toRows(Vector input) {
        // Copies the Vector's elements in order. Each element must be a String array, or the cast
        // throws.
        String[][] rows = new String[input.size()][];
        for (int i = 0; i < input.size(); i++) {
            rows[i] = (String[]) input.elementAt(i);
        }
        return rows;
    }

    private static String formatNumber(long value) {
        // Replaces any comma in the formatted text with a dot.
        return String.format(Locale.US, "", value).replace(',', '.');
    }

    public static String debugState() {
        try {
            Unit player = Unit.getInstance();
            // Uses the same scene fallback as buildRows, so the report matches the scene the build
            // would have used.
            BaseTask mode = GameLoop.currentScene != null ? GameLoop.currentScene : lastMode;
            return "step=" + stage + " " + describeState(mode, player);
        } catch (Throwable t) {
            // If describing the state fails, that error is itself described and returned, not
            // thrown.
            return "debugState_err=" + describeError(t);
        }
    }

    private static String describeState(BaseTask mode, Unit player) {
        StringBuffer sb = new StringBuffer();
        sb.append("mode=").append(typeName(mode));
        sb.append(" codeMode=").append(typeName(GameLoop.currentScene));
        sb.append(" lastMode=").append(typeName(lastMode));
        sb.append("");
        sb.append(player == null ? "null" : describeCharacter(player));
        sb.append(" mapName=").append(Flags.profileName);
        sb.append(" mapID=").append(Flags.mapId);
        sb.append(" zoneID=").append(Flags.profileId);
        return sb.toString();
    }

    private static String describeCharacter(Unit player) {
        try {
            return player.label + "" + player.stageIndex;
        } catch (Throwable t) {
            return "char_err:" + describeError(t);
        }
    }

    private static String typeName(Object o) {
        if (o == null) {
            return "null";
        }
        return o.getClass().getName();
    }

    private static String describeError(Throwable t) {
        if (t == null) {
            return "null";
        }
        Throwable top = t;
        try {
            // Follows the cause chain down to its root. The self-reference check stops a cause
            // that points to itself from looping forever.
            while (top.getCause() != null && top.getCause() != top) {
                top = top.getCause();
            }
        } catch (Throwable ignored) {
        }
        String msg = top.getMessage();
        StringBuffer sb = new StringBuffer();
        sb.append(top.getClass().getName());
        if (msg != null) {
            sb.append(":").append(msg);
        }
        // Only the first stack frame of the root cause is kept, which keeps each report short.
        sb.append(" top=").append(topFrame(top));
        return sb.toString();
    }

    private static String topFrame(Throwable t) {
        // Any failure while reading the stack trace yields "-".
        try {
            return topFrame0(t);
        } catch (Throwable ignored) {
            return "-";
        }
    }

    private static String topFrame0(Throwable t) {
        StackTraceElement[] frames = t.getStackTrace();
        if (frames == null || frames.length <= 0) {
            return "-";
        }
        return frames[0].toString();
    }
}
