/*
 * Produces rows of text for a sleep-mode status overlay. The rows show the current task title,
 * level and experience progress, map and zone, money, elapsed time, hourly money and experience
 * rates, and memory and CPU readings. buildLines never throws: any failure yields the single
 * fallback row. The stage field records the last step reached, so debugState can report where
 * building stopped. lastMode keeps the most recent non-null GameLoop.activeScreen, so the overlay
 * still works while no screen is active.
 */
package game16;

import java.util.Locale;
import java.util.Vector;

public final class SleepOverlayBridge {
    /**
     * Updated only by buildOverlayLines; debugState reads it but never writes it.
     */
    private static Task lastMode;
    private static String stage = "init";

    private SleepOverlayBridge() {
    }

    public static String debugState() {
        try {
            Unit character = Unit.create();
            Task mode = GameLoop.activeScreen != null ? GameLoop.activeScreen : lastMode;
            return "step=" + stage
                    + " " + describeState(mode, character);
        } catch (Throwable t) {
            // Any Throwable, errors included, is turned into text so the debug call itself never
            // fails.
            return "debugState_err=" + describeError(t);
        }
    }

    public static String[][] buildLines() {
        try {
            return buildOverlayLines();
        } catch (Throwable t) {
            return fallbackLines();
        }
    }

    // Each row is a list of text segments; an empty row is a spacer.
    private static String[][] buildOverlayLines() {
        stage = "read_mode";
        Task mode;
        if ((mode = GameLoop.activeScreen) != null) {
            lastMode = mode;
        } else {
            mode = lastMode;
        }
        stage = "read_char";
        Unit character = Unit.create();
        // Without both a task and a character there is nothing to report, so the fallback row is
        // returned.
        if (mode != null && character != null) {
            Vector lines = new Vector();
            String title = null;
            stage = "mode_to_string";
            try {
                // toString may throw or return empty; both cases fall back to the fixed title
                // below.
                title = mode.toString();
            } catch (Throwable ignored) {
            }
            if (title == null || title.length() == 0) {
                title = "Auto t\u00e0n s\u00e1t";
            }
            lines.addElement(new String[]{title});
            stage = "exp";
            long exp = character.exp > 0L ? character.exp : character.baseExp;
            // Defaults to 1 so the divisions below never divide by zero when the table is missing,
            // the index is out of range or the entry is not positive.
            long expForLevel = 1L;
            if (ExpTable.requiredExp != null && character.stageIndex >= 0
                    && character.stageIndex < ExpTable.requiredExp.length
                    && ExpTable.requiredExp[character.stageIndex] > 0L) {
                expForLevel = ExpTable.requiredExp[character.stageIndex];
            }
            // The integer math keeps two decimals: exp 2500 of 10000 gives 2500*10000/10000 =
            // 2500, then /100.0 = 25.0.
            float expPercent = exp * 10000L / expForLevel / 100.0F;
            String levelLine = character.label + " - " + character.stageIndex + " ("
                    + String.format(Locale.US, "", Float.valueOf(expPercent)) + "%)";
            lines.addElement(new String[]{"", levelLine});
            stage = "map";
            String mapName;
            if ((mapName = Config.mapName) == null || mapName.length() == 0) {
                mapName = "Map " + Config.mapId;
            }
            lines.addElement(new String[]{"Map: ", mapName + " - ", "", String.valueOf(Config.zoneId)});
            lines.addElement(new String[]{"", formatNumber(character.money)});
            lines.addElement(new String[0]);
            stage = "rate";
            // Rates are measured against the task's own startTime, startMoney and startExp.
            long elapsedSeconds = (System.currentTimeMillis() - mode.startTime) / 1000L;
            String moneyRate = "";
            String expRate = "";
            // For example, 7500 seconds gives 125 minutes, split into 2 hours and 5 minutes.
            long minutes = elapsedSeconds / 60L;
            long hours = minutes / 60L;
            long restMinutes = minutes % 60L;
            String upTime = hours > 0L ? hours + "" + restMinutes + "" : restMinutes + "";
            // Rates stay empty during the first second, which also avoids dividing by zero.
            if (elapsedSeconds > 0L) {
                // Money gained times 3600 divided by elapsed seconds: 1000 gained in 1800 s gives
                // 2000 per hour.
                long moneyPerHour = ((long) character.money - mode.startMoney) * 3600L / elapsedSeconds;
                // Hourly experience gain is scaled like expPercent, as a percentage of the current
                // level's requirement.
                float expPerHour = (character.totalExp - mode.startExp) * 3600L / elapsedSeconds * 10000L / expForLevel
                        / 100.0F;
                moneyRate = formatNumber(moneyPerHour) + "";
                expRate = String.format(Locale.US, "", Float.valueOf(expPerHour));
            }
            lines.addElement(new String[]{"Time up: ", upTime});
            lines.addElement(new String[]{"", moneyRate});
            lines.addElement(new String[]{"Level: ", expRate});
            lines.addElement(new String[0]);
            stage = "";
            String memory = "-";
            // The device readings are optional; a failure leaves "-" in place of the value.
            try {
                memory = DeviceStats.memoryUsage();
            } catch (Throwable ignored) {
            }
            stage = "";
            String cpu = "-";
            try {
                cpu = DeviceStats.cpuUsage();
            } catch (Throwable ignored) {
            }
            lines.addElement(new String[]{"RAM: ", memory});
            lines.addElement(new String[]{"CPU: ", cpu});
            stage = "to_array";
            return toArray(lines);
        }
        return fallbackLines();
    }

    private static String[][] fallbackLines() {
        return new String[][]{{"NST - SLEEP"}};
    }

    private static String[][] toArray(Vector lines) {
        String[][] result = new String[lines.size()][];
        for (int i = 0; i < lines.size(); i++) {
            result[i] = (String[]) lines.elementAt(i);
        }
        return result;
    }

    private static String formatNumber(long value) {
        return String.format(Locale.US, "", Long.valueOf(value)).replace(',', '.');
    }

    private static String describeState(Task mode, Unit character) {
        StringBuffer sb = new StringBuffer();
        sb.append("mode=").append(classNameOf(mode));
        sb.append(" codeMode=").append(classNameOf(GameLoop.activeScreen));
        sb.append(" lastMode=").append(classNameOf(lastMode));
        sb.append("").append(character == null ? "null" : describeCharacter(character));
        sb.append(" mapName=").append(Config.mapName);
        sb.append(" mapID=").append(Config.mapId);
        sb.append(" zoneID=").append(Config.zoneId);
        return sb.toString();
    }

    private static String describeCharacter(Unit character) {
        try {
            return character.label + "" + character.stageIndex;
        } catch (Throwable t) {
            return "char_err:" + describeError(t);
        }
    }

    private static String classNameOf(Object object) {
        return object == null ? "null" : object.getClass().getName();
    }

    private static String describeError(Throwable t) {
        if (t == null) return "null";
        Throwable cur = t;
        try {
            // Walks to the root cause; the self-reference check stops the loop on an exception
            // that names itself as its cause.
            while (cur.getCause() != null && cur.getCause() != cur) {
                cur = cur.getCause();
            }
        } catch (Throwable ignored) {
        }
        String msg = cur.getMessage();
        return cur.getClass().getName() + (msg != null ? ":" + msg : "") + " top=" + topStackFrame(cur);
    }

    private static String topStackFrame(Throwable t) {
        try {
            StackTraceElement[] frames = t.getStackTrace();
            // Returns "-" when no stack frames are available, and otherwise only the innermost
            // frame.
            if (frames == null || frames.length <= 0) return "-";
            return frames[0].toString();
        } catch (Throwable ignored) {
            return "-";
        }
    }
}
