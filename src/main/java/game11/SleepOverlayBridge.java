/*
 * Builds the text rows for a status overlay shown while a task runs, plus a one-line debug
 * description of the same state. buildRows takes the task from GameLoop.currentScreen, or the last
 * one seen, with the Actor singleton, World and Collision, and assembles mode, level progress,
 * map, elapsed time, hourly gains and RAM and CPU text. The stage field records the last step
 * reached, so debugState can show where building stopped; neither public method lets a Throwable
 * escape.
 */
package game11;

import java.util.Locale;
import java.util.Vector;

public final class SleepOverlayBridge {
    /**
     * Last non-null GameLoop.currentScreen, used while the screen is null so the overlay keeps
     * showing the previous task.
     */
    private static BaseTask lastMode;
    private static String stage = "init";


    private SleepOverlayBridge() {
    }

    public static String debugState() {
        try {
            Actor actor = Actor.getInstance();
            return "step=" + stage + " "
                    + describeState(GameLoop.currentScreen != null ? GameLoop.currentScreen : lastMode, actor);
        } catch (Throwable t) {
            return "debugState_err=" + describeError(t);
        }
    }

    /**
     * Any Throwable while building falls back to the single "NST - SLEEP" row, so callers always
     * get at least one row.
     */
    public static String[][] buildLines() {
        try {
            return buildRows();
        } catch (Throwable t) {
            return fallbackRows();
        }
    }

    private static String[][] buildRows() {
        BaseTask task;
        stage = "read_mode";
        if ((task = GameLoop.currentScreen) != null) {
            lastMode = task;
        } else {
            task = lastMode;
        }

        Actor actor;
        stage = "read_char";
        actor = Actor.getInstance();
        // With no task or no actor the fallback row is returned instead of partial stats.
        if (task == null || actor == null) {
            return fallbackRows();
        }

        Vector rows = new Vector();
        stage = "mode_to_string";
        String mode;
        try {
            mode = task.toString();
        } catch (Throwable t) {
            mode = null;
        }
        // A task whose toString throws, returns null or is empty is shown under the fixed default
        // mode name.
        if (mode == null || mode.length() == 0) {
            mode = "Auto t\u00e0n s\u00e1t";
        }
        rows.addElement(new String[]{mode});

        stage = "exp";
        // xpGained is preferred when positive; otherwise elapsedTicks is used as progress.
        long exp = actor.xpGained > 0L ? actor.xpGained : actor.elapsedTicks;
        long need = 1L;
        // need stays 1 unless the level indexes a positive stageTimes entry, which keeps the
        // divisions below from dividing by zero.
        if (World.stageTimes != null && actor.level >= 0 && actor.level < World.stageTimes.length
                && World.stageTimes[actor.level] > 0L) {
            need = World.stageTimes[actor.level];
        }
        // Scales to hundredths of a percent before dividing: exp 2500 and need 10000 give
        // 2500*10000/10000 = 2500, then 25.0.
        float expPct = (float) (exp * 10000L / need) / 100.0F;
        String levelLine = actor.label + " - " + actor.level
                + " (" + String.format(Locale.US, "", new Float(expPct)) + "%)";
        rows.addElement(new String[]{"", levelLine});

        stage = "map";
        String mapName = Collision.profileName;
        if (mapName == null || mapName.length() == 0) {
            mapName = "Map " + Collision.mapId;
        }
        rows.addElement(new String[]{"Map: ", mapName + " - ", "", String.valueOf(Collision.profileId)});
        rows.addElement(new String[]{"", formatNumber(actor.framesPerCycle)});
        rows.addElement(new String[0]);

        String timeUp = "";
        long elapsedSec;
        long elapsedMin;
        long elapsedHour;
        long restMinutes;
        stage = "rate";
        // Elapsed time since task.startTime, split into whole hours and leftover minutes: 7500 s
        // is 125 min, so 2 h and 5 min.
        elapsedSec = (System.currentTimeMillis() - task.startTime) / 1000L;
        elapsedMin = elapsedSec / 60L;
        elapsedHour = elapsedMin / 60L;
        restMinutes = elapsedMin % 60L;
        timeUp = elapsedHour > 0L ? elapsedHour + "" + restMinutes + ""
                : restMinutes + "";
        String hourlyFrames = "";
        String hourlyLevel = "";
        // Hourly rates stay empty during the first second to avoid dividing by zero.
        if (elapsedSec > 0L) {
            long frameGain = (long) actor.framesPerCycle - task.startFrames;
            // Extrapolates the gain to an hour: 600 frames in 1800 s gives 600*3600/1800 = 1200.
            long hourFrames = frameGain * 3600L / elapsedSec;
            long levelGain = actor.points - task.startPoints;
            // Integer division happens before scaling by need, so the hourly gain is truncated
            // first.
            float perHourPct = (float) (levelGain * 3600L / elapsedSec * 10000L / need) / 100.0F;
            hourlyFrames = formatNumber(hourFrames) + "";
            hourlyLevel = String.format(Locale.US, "", new Float(perHourPct));
        }

        rows.addElement(new String[]{"Time up: ", timeUp});
        rows.addElement(new String[]{"", hourlyFrames});
        rows.addElement(new String[]{"Level: ", hourlyLevel});
        rows.addElement(new String[0]);

        stage = "";
        String mem = "-";
        // Memory and CPU are read separately, so a failure in one keeps the other; each falls back
        // to "-".
        try {
            mem = SystemStats.getMemoryText();
        } catch (Throwable t) {
        }

        stage = "";
        String cpu = "-";
        try {
            cpu = SystemStats.getCpuText();
        } catch (Throwable t) {
        }

        rows.addElement(new String[]{"RAM: ", mem});
        rows.addElement(new String[]{"CPU: ", cpu});

        stage = "to_array";
        return toArray(rows);
    }

    private static String[][] fallbackRows() {
        return new String[][]{
                new String[]{"NST - SLEEP"}
        };
    }

    /**
     * Copies the vector's rows in order; empty arrays stay as blank separator rows.
     */
    private static String[][] toArray(Vector vector) {
        String[][] result = new String[vector.size()][];

        for (int i = 0; i < vector.size(); i++) {
            result[i] = (String[]) vector.elementAt(i);
        }

        return result;
    }

    private static String formatNumber(long value) {
        // Any comma in the formatted text is turned into a dot.
        return String.format(Locale.US, "", new Long(value)).replace(',', '.');
    }

    /**
     * Reports the passed task, the live screen and the cached lastMode separately, each as a class
     * name or "null".
     */
    private static String describeState(BaseTask task, Actor actor) {
        String _mode = typeName(task);
        String _codeMode = typeName(GameLoop.currentScreen);
        String _lastMode = typeName(lastMode);
        String _char = actor == null ? "null" : describeChar(actor);
        String _mapName = String.valueOf(Collision.profileName);
        int _mapId = Collision.mapId;
        int _zoneId = Collision.profileId;
        StringBuffer sb = new StringBuffer();

        sb.append("mode=").append(_mode);
        sb.append(" codeMode=").append(_codeMode);
        sb.append(" lastMode=").append(_lastMode);
        sb.append("").append(_char);
        sb.append(" mapName=").append(_mapName);
        sb.append(" mapID=").append(_mapId);
        sb.append(" zoneID=").append(_zoneId);

        return sb.toString();
    }

    private static String describeChar(Actor actor) {
        try {
            return actor.label + "" + actor.level;
        } catch (Throwable t) {
            return "char_err:" + describeError(t);
        }
    }

    private static String typeName(Object value) {
        if (value == null) {
            return "null";
        }
        return value.getClass().getName();
    }

    private static String describeError(Throwable t) {
        Throwable root;

        if (t == null) {
            return "null";
        }

        root = t;
        try {
            // Follows getCause to the innermost cause, stopping at a cause that refers to itself.
            while (root.getCause() != null && root.getCause() != root) {
                root = root.getCause();
            }
        } catch (Throwable ignored) {
        }

        {
            String msg = root.getMessage();
            return root.getClass().getName()
                    + (msg != null ? ":".concat(String.valueOf(msg)) : "")
                    + " top=" + topFrame(root);
        }
    }

    private static String topFrame(Throwable t) {
        try {
            StackTraceElement[] st = t.getStackTrace();
            if (st == null || st.length <= 0) {
                return "-";
            }
            return st[0].toString();
        } catch (Throwable ignored) {
            return "-";
        }
    }
}
