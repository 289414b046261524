/*
 * Builds the text rows for a sleep-mode status overlay and a one-line debug string. buildRows
 * reads the current screen, falling back to the last one seen, and reads the player's Unit, then
 * assembles rows for location, experience, map, elapsed time, hourly rates, RAM and CPU. It
 * records its progress in stage so debugState can report where a build stopped. Any Throwable
 * during the build yields a single fallback row instead.
 */
package game10;

import java.util.Locale;
import java.util.Vector;

public final class SleepOverlayBridge {
    /**
     * Name of the last step buildRows reached; debugState reports it, which helps locate a failure
     * after the fallback was shown.
     */
    private static String stage = "init";
    /**
     * Last non-null GameLoop.currentScreen seen by buildRows, used when the current screen is
     * null.
     */
    private static BaseTask lastMode;

    private SleepOverlayBridge() {
    }

    /**
     * Never updates lastMode; only buildRows does, so before the first build a null current screen
     * is reported as null.
     */
    public static String debugState() {
        try {
            Unit char0 = Unit.getInstance();
            BaseTask mode = GameLoop.currentScreen != null ? GameLoop.currentScreen : lastMode;
            return "step=" + stage + " " + describeState(mode, char0);
        } catch(Throwable e) {
            return "debugState_err=" + describeThrowable(e);
        }
    }

    /**
     * Catches every Throwable, so callers always get an array, at worst the single fallback row.
     */
    public static String[][] buildLines() {
        try {
            return buildRows();
        } catch(Throwable e) {
            return fallbackRows();
        }
    }

    private static String[][] buildRows() {
        stage = "read_mode";
        BaseTask mode;
        if((mode = GameLoop.currentScreen) != null) lastMode = mode;
        else mode = lastMode;

        stage = "read_char";
        Unit char0 = Unit.getInstance();
        // Without both a mode and a character there is nothing to measure, so only the fallback
        // row is returned.
        if(mode == null || char0 == null) return fallbackRows();

        Vector rows = new Vector();
        String loc = null;

        stage = "mode_to_string";
        try { loc = mode.toString(); } catch(Throwable e) {}
        // A mode whose toString fails or returns null or empty is shown under the fixed default
        // label.
        if(loc == null || loc.length() == 0) loc = "Auto tàn sát";
        rows.addElement(new String[]{loc});

        stage = "exp";
        // expGain is preferred when positive; otherwise expTotal is shown.
        long expNow = char0.expGain > 0L ? char0.expGain : char0.expTotal;
        long expMax = 1L;
        // expMax stays 1 when the level is outside stageTimes or its entry is not positive, which
        // keeps the divisions below from dividing by zero.
        if(World.stageTimes != null && char0.level >= 0 && char0.level < World.stageTimes.length) {
            if(World.stageTimes[char0.level] > 0L) expMax = World.stageTimes[char0.level];

        }
        // Percent with two decimals via integer math, e.g. expNow 2500 and expMax 10000 give
        // 2500*10000/10000 = 2500, then 25.00.
        float expPer = (float)(expNow * 10000L / expMax) / 100.0f;
        String expLabel = char0.label + " - " + char0.level + " (" + String.format(Locale.US, "", new Object[]{Float.valueOf(expPer)}) + "%)";

        rows.addElement(new String[]{
            "",
            expLabel
        });

        stage = "map";
        String mapLabel = Physics.profileName;
        if(mapLabel == null || mapLabel.length() == 0) mapLabel = "Map " + Physics.mapNumber;

        rows.addElement(new String[]{
            "Map: ",
            mapLabel + " - ",
            "",
            String.valueOf(Physics.profileId)
        });

        rows.addElement(new String[]{
            "",
            formatLong(char0.colorIndex)
        });

        // Empty arrays act as blank spacer rows between groups.
        rows.addElement(new String[0]);

        stage = "rate";
        // Whole seconds since the mode started, truncated.
        long elapsed = (System.currentTimeMillis() - mode.startTime) / 1000L;
        String upLabel = "";
        String upValue = "";
        long minutes = elapsed / 60L;
        long hours = minutes / 60L;
        // e.g. 3725 s gives 62 minutes, so 1 hour and 2 remaining minutes.
        long remainingMinutes = minutes % 60L;

        String timeLabel = hours > 0L ? hours + "" + remainingMinutes + "" : remainingMinutes + "";

        // Rates are only computed after at least one second; before that the rate labels stay
        // empty.
        if(elapsed > 0L) {
            long colorDelta = (long)(char0.colorIndex) - mode.startValue;
            // Scaled to an hourly rate by multiplying by 3600 before dividing by elapsed seconds,
            // e.g. a gain of 50 over 600 s gives 50*3600/600 = 300.
            long colorPerSecond = colorDelta * 3600L / elapsed;
            long levelDelta = char0.currentValue - mode.startLevel;
            long levelPerSecond = levelDelta * 3600L / elapsed;
            // The hourly level gain is expressed as a percent of expMax with two decimals, using
            // the same scaling as the experience row.
            float levelPer = (float)(levelPerSecond * 10000L / expMax) / 100.0f;
            upLabel = formatLong(colorPerSecond) + "";
            upValue = String.format(Locale.US, "", new Object[]{Float.valueOf(levelPer)});
        }

        rows.addElement(new String[]{
            "Time up: ",
            timeLabel
        });
        rows.addElement(new String[]{
            "",
            upLabel
        });
        rows.addElement(new String[]{
            "Level: ",
            upValue
        });

        rows.addElement(new String[0]);
        stage = "";
        String ram = "-";
        // A monitor failure leaves the placeholder "-" rather than aborting the overlay.
        try { ram = MemoryCpuMonitor.getMemoryText(); } catch(Throwable e) {}

        stage = "";
        String cpu = "-";
        try { cpu = MemoryCpuMonitor.getCpuText(); } catch(Throwable e) {}

        rows.addElement(new String[]{
            "RAM: ",
            ram
        });
        rows.addElement(new String[]{
            "CPU: ",
            cpu
        });

        stage = "to_array";
        return toArray(rows);
    }

    private static String[][] fallbackRows() {
        return new String[][]{{ "NST - SLEEP" }};
    }

    /**
     * Each element must be a String[]; the cast assumes buildRows only adds such rows.
     */
    private static String[][] toArray(Vector v) {
        String[][] out = new String[v.size()][];
        for(int i = 0; i < v.size(); i++) out[i] = (String[])v.elementAt(i);
        return out;
    }

    private static String formatLong(long value) {
        // Any comma in the formatted text becomes a period.
        return String.format(Locale.US, "", new Object[]{value}).replace(',', '.');
    }

    private static String describeState(BaseTask mode, Unit char0) {
        StringBuffer sb;
        (sb = new StringBuffer()).append("mode=").append(className(mode));
        sb.append(" codeMode=").append(className(GameLoop.currentScreen));
        sb.append(" lastMode=").append(className(lastMode));
        sb.append("").append(char0 == null ? "null" : describeCharacter(char0));
        sb.append(" mapName=").append(Physics.profileName);
        sb.append(" mapID=").append(Physics.mapNumber);
        sb.append(" zoneID=").append(Physics.profileId);
        return sb.toString();
    }

    private static String describeCharacter(Unit char0) {
        try {
            return char0.label + "" + char0.level;
        } catch(Throwable e) {
            return "char_err:" + describeThrowable(e);
        }
    }

    private static String className(Object obj) {
        return obj == null ? "null" : obj.getClass().getName();
    }

    private static String describeThrowable(Throwable t) {
        if(t == null) return "null";
        Throwable cur = t;
        try {
            // walk down to the root cause
            while(cur.getCause() != null && cur.getCause() != cur) cur = cur.getCause();

        } catch(Throwable e) {}

        String msg = cur.getMessage();
        // Gives class name, then ":message" only when a message exists, then the first stack
        // frame.
        return cur.getClass().getName() + (msg != null ? ":".concat(String.valueOf(msg)) : "") + " top=" + topFrame(cur);
    }

    private static String topFrame(Throwable t) {
        try {
            StackTraceElement[] stack;
            // A missing or empty stack trace is shown as "-".
            if((stack = t.getStackTrace()) == null || stack.length <= 0) return "-";

            return stack[0].toString();
        } catch(Throwable e) {
            return "-";
        }
    }
}
