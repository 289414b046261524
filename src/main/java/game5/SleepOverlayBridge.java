/*
 * Produces the overlay rows and a debug summary without ever letting an error reach the caller.
 * buildLines delegates to buildOverlayRows and falls back to a single title row on any Throwable.
 * As buildOverlayRows runs, it writes its current step into stage, so debugState can report where
 * it stopped. lastMode remembers the last non-null GameLoop.currentTask, so the overlay stays
 * filled while no task is current.
 */
package game5;

import java.util.Locale;
import java.util.Vector;

/**
 * Builds the text rows of the auto-sleep overlay and a debug description of its state.
 */
public final class SleepOverlayBridge {
    /**
     * stage holds the last step buildOverlayRows reached; after a full build it reads to_array.
     */
    private static String stage = "init";
    private static BaseTask lastMode;

    private SleepOverlayBridge() {
    }

    public static String debugState() {
        try {
            Unit current = Unit.getInstance();
            // When no task is current, the task remembered by the last build is described instead.
            BaseTask mode = GameLoop.currentTask != null ? GameLoop.currentTask : lastMode;
            return "step=" + stage + " " + describeState(mode, current);
        } catch (Throwable t) {
            // Any failure while describing the state becomes text, so this method never throws.
            return "debugState_err=" + describeThrowable(t);
        }
    }

    public static String[][] buildLines() {
        try {
            return buildOverlayRows();
        } catch (Throwable t) {
            return defaultLines();
        }
    }

    private static String[][] buildOverlayRows() {
        stage = "read_mode";
        BaseTask mode = GameLoop.currentTask;
        if (mode != null) {
            lastMode = mode;
        } else {
            mode = lastMode;
        }

        stage = "read_char";
        Unit player = Unit.getInstance();
        // Without a task or a player, only the default title row is shown.
        if (mode == null || player == null) {
            return defaultLines();
        }

        Vector rows = new Vector();
        stage = "mode_to_string";
        String modeName = null;
        try {
            modeName = mode.toString();
        } catch (Throwable ignored) {
            modeName = null;
        }
        // A toString that is null, empty or throws is replaced by a fixed title.
        if (modeName == null || modeName.length() == 0) {
            modeName = "Auto t\u00e0n s\u00e1t";
        }
        rows.addElement(new String[]{modeName});

        stage = "exp";
        // primaryTime is used when it is positive; otherwise fallbackTime is used.
        long sleepExp = player.primaryTime > 0L ? player.primaryTime : player.fallbackTime;
        long stageExp = 1L;
        // stageExp stays 1 when the table is missing, the index is out of range or the entry is
        // not positive, so the divisions below never hit zero.
        if (GameState.stageTimes != null && player.stageIndex >= 0 && player.stageIndex < GameState.stageTimes.length
                && GameState.stageTimes[player.stageIndex] > 0L) {
            stageExp = GameState.stageTimes[player.stageIndex];
        }
        // Scaling by 10000 and then dividing by 100.0 keeps two decimals. 2500 of 10000 gives
        // 2500, then 25.0 percent.
        float progress = (float) (sleepExp * 10000L / stageExp) / 100.0F;
        String progressText = player.label + " - " + player.stageIndex + " ("
                + String.format(Locale.US, "", Float.valueOf(progress)) + "%)";
        rows.addElement(new String[]{"", progressText});

        stage = "map";
        String mapName = TileMap.mapName;
        if (mapName == null || mapName.length() == 0) {
            mapName = "Map " + TileMap.mapId;
        }
        rows.addElement(new String[]{"Map: ", mapName + " - ", "", String.valueOf(TileMap.profileId)});
        rows.addElement(new String[]{"", formatNumber(player.ammo)});
        // An empty row works as a spacer.
        rows.addElement(new String[0]);

        stage = "rate";
        // Whole seconds since the task recorded its start time.
        long elapsedSeconds = (System.currentTimeMillis() - mode.startTime) / 1000L;
        String expPerHour = "";
        String expPercentPerHour = "";
        long minutes = elapsedSeconds / 60L;
        long hours = minutes / 60L;
        minutes %= 60L;
        // Hours are shown only once one has passed. 3725 s gives 62 minutes, which becomes 1 hour
        // and 2 minutes.
        String elapsedText = hours > 0L ? hours + "" + minutes + "" : minutes + "";
        // Rates stay empty until at least one second has passed, which avoids a division by zero.
        if (elapsedSeconds > 0L) {
            // Gain since the start, scaled to an hour. 500 gained over 1800 s gives 500*3600/1800
            // = 1000.
            long expGainedPerHour = ((long) player.ammo - mode.startAmmo) * 3600L / elapsedSeconds;
            long progressGainedPerHour = (player.progress - mode.startProgress) * 3600L / elapsedSeconds;
            // The hourly progress goes through the same two-decimal percentage scaling against
            // stageExp.
            float progressPercentPerHour = (float) (progressGainedPerHour * 10000L / stageExp) / 100.0F;
            expPerHour = formatNumber(expGainedPerHour) + "";
            expPercentPerHour = String.format(Locale.US, "", Float.valueOf(progressPercentPerHour));
        }
        rows.addElement(new String[]{"Time up: ", elapsedText});
        rows.addElement(new String[]{"", expPerHour});
        rows.addElement(new String[]{"Level: ", expPercentPerHour});
        rows.addElement(new String[0]);

        stage = "";
        String memory = "-";
        // A memory or CPU lookup that throws leaves a dash instead of failing the whole overlay.
        try {
            memory = MemoryStats.getMemoryText();
        } catch (Throwable ignored) {
        }
        stage = "";
        String cpu = "-";
        try {
            cpu = MemoryStats.getCpuText();
        } catch (Throwable ignored) {
        }
        rows.addElement(new String[]{"RAM: ", memory});
        rows.addElement(new String[]{"CPU: ", cpu});

        stage = "to_array";
        return toArray(rows);
    }

    private static String[][] defaultLines() {
        return new String[][]{{"NST - SLEEP"}};
    }

    private static String[][] toArray(Vector rows) {
        // Each element is cast to a String array, so any other element type throws, and buildLines
        // turns that into the default row.
        String[][] out = new String[rows.size()][];
        for (int i = 0; i < rows.size(); i++) {
            out[i] = (String[]) rows.elementAt(i);
        }
        return out;
    }

    private static String formatNumber(long value) {
        // Any comma in the formatted text becomes a dot.
        return String.format(Locale.US, "", Long.valueOf(value)).replace(',', '.');
    }

    private static String describeState(BaseTask mode, Unit character) {
        StringBuffer state = new StringBuffer();
        state.append("mode=").append(classNameOf(mode));
        state.append(" codeMode=").append(classNameOf(GameLoop.currentTask));
        state.append(" lastMode=").append(classNameOf(lastMode));
        // A missing character is shown as null instead of being described.
        state.append("").append(character == null ? "null" : describeCharacter(character));
        state.append(" mapName=").append(TileMap.mapName);
        state.append(" mapID=").append(TileMap.mapId);
        state.append(" zoneID=").append(TileMap.profileId);
        return state.toString();
    }

    private static String describeCharacter(Unit character) {
        try {
            // Reading the character's fields can throw; the error is reported inline instead.
            return character.label + "" + character.stageIndex;
        } catch (Throwable t) {
            return "char_err:" + describeThrowable(t);
        }
    }

    private static String classNameOf(Object value) {
        if (value == null) {
            return "null";
        }
        return value.getClass().getName();
    }

    private static String describeThrowable(Throwable t) {
        if (t == null) {
            return "null";
        }
        Throwable root = t;
        try {
            // Walks to the innermost cause, stopping when a cause is null or refers to itself.
            while (root.getCause() != null && root.getCause() != root) {
                root = root.getCause();
            }
        } catch (Throwable ignored) {
        }
        String msg = root.getMessage();
        // Gives the class name, an optional message after a colon, and the top stack frame.
        return root.getClass().getName() + (msg != null ? ":" + msg : "") + " top=" + topFrameOf(root);
    }

    private static String topFrameOf(Throwable t) {
        try {
            StackTraceElement[] stack = t.getStackTrace();
            if (stack != null && stack.length > 0) {
                return stack[0].toString();
            }
        } catch (Throwable ignored) {
        }
        // A dash stands for an empty or unreadable stack trace.
        return "-";
    }
}
