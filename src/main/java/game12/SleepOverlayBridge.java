/*
 * Builds the text rows of a sleep-mode status overlay and a one-line debug string from static game
 * state. buildLines calls collectLines, which writes its progress into stage before each read and
 * keeps the last non-null screen in lastMode, so rows can still be built when
 * GameLoop.currentScreen is null. Rows are String arrays gathered in a Vector and copied out by
 * toArray. Any Throwable, or a missing screen or character, gives the single placeholder row.
 * debugState reports stage plus class names, character and map fields, so after a failure it shows
 * how far collection got.
 */
package game12;

import java.util.Locale;
import java.util.Vector;

public final class SleepOverlayBridge {
 /**
  * Last non-null screen seen by collectLines; used whenever GameLoop.currentScreen is null.
  */
 private static BotTask lastMode;
 /**
  * Name of the step collectLines reached last; debugState prints it.
  */
 private static java.lang.String stage = "init";

 private SleepOverlayBridge() {
 }

 public static java.lang.String debugState() {
  try {
   Unit character = Unit.getInstance();
   // Reads lastMode but never updates it; only collectLines does.
   BotTask mode = GameLoop.currentScreen != null ? GameLoop.currentScreen : lastMode;
   StringBuffer buffer = new StringBuffer();
   buffer.append("step=").append(stage).append(" ").append(describeState(mode, character));
   return buffer.toString();
  } catch (Throwable e) {
   StringBuffer buffer = new StringBuffer();
   buffer.append("debugState_err=").append(describeError(e));
   return buffer.toString();
  }
 }

 public static java.lang.String[][] buildLines() {
  try {
   return collectLines();
  } catch (Throwable e) {
   return fallbackLines();
  }
 }

 private static java.lang.String[][] collectLines() {
  stage = "read_mode";
  BotTask mode = GameLoop.currentScreen;
  if (mode != null) {
   lastMode = mode;
  } else {
   mode = lastMode;
  }

  stage = "read_char";
  Unit character = Unit.getInstance();
  // Without both a screen and a character only the placeholder row is returned.
  if (mode != null && character != null) {
   Vector lines = new Vector();
   stage = "mode_to_string";
   java.lang.String modeName = null;

   try {
    modeName = mode.toString();
   } catch (Throwable e) {
    modeName = null;
   }

   // A null, empty or throwing toString falls back to the fixed Vietnamese title.
   if (modeName == null || modeName.length() == 0) {
    modeName = "Auto t\u00e0n s\u00e1t";
   }

   lines.addElement(new java.lang.String[]{modeName});
   stage = "exp";
   // Uses ageEpoch when it is positive, otherwise accumFrames.
   long experience = character.ageEpoch > 0L ? character.ageEpoch : character.accumFrames;
   long levelExp = 1L;
   // levelExp stays 1 unless beamEnd is a valid index into World.stageTimes with a positive entry,
   // which keeps the divisions below from dividing by zero.
   if (World.stageTimes != null && character.beamEnd >= 0 && character.beamEnd < World.stageTimes.length && World.stageTimes[character.beamEnd] > 0L) {
    levelExp = World.stageTimes[character.beamEnd];
   }

   // Percent to two decimals by integer math: experience 1 and levelExp 3 give 10000/3 = 3333,
   // then 33.33.
   float percent = (float)(experience * 10000L / levelExp) / 100.0F;
   java.lang.String expLine = character.label + " - " + character.beamEnd + " (" + String.format(Locale.US, "", percent) + "%)";
   lines.addElement(new java.lang.String[]{"", expLine});
   stage = "map";
   java.lang.String mapName = TileMap.mapName;
   if (mapName == null || mapName.length() == 0) {
    StringBuffer buffer = new StringBuffer();
    buffer.append("Map ").append(TileMap.mapId);
    mapName = buffer.toString();
   }

   lines.addElement(new java.lang.String[]{"Map: ", mapName + " - ", "", java.lang.String.valueOf(TileMap.zoneId)});
   lines.addElement(new java.lang.String[]{"", formatNumber(character.bumpQuota)});
   lines.addElement(new java.lang.String[0]);
   stage = "rate";
   long now = System.currentTimeMillis();
   long elapsedSeconds = (now - mode.startTime) / 1000L;
   java.lang.String quotaRateText = "";
   java.lang.String levelRateText = "";
   // Example: 3725 seconds give 62 minutes, so hours is 1 and minutes is 2.
   long totalMinutes = elapsedSeconds / 60L;
   long hours = totalMinutes / 60L;
   long minutes = totalMinutes % 60L;
   java.lang.String uptime;
   if (hours > 0L) {
    StringBuffer buffer = new StringBuffer();
    buffer.append(hours).append("");
    uptime = buffer.append(minutes).append("").toString();
   } else {
    StringBuffer buffer = new StringBuffer();
    uptime = buffer.append(minutes).append("").toString();
   }

   // Rates need a positive elapsed time; at zero both rate texts stay empty.
   if (elapsedSeconds > 0L) {
    // Gain since the task's baseline, scaled to one hour: 500 gained over 1800 s gives
    // 500*3600/1800 = 1000.
    long quotaPerHour = ((long)character.bumpQuota - mode.baseQuota) * 3600L / elapsedSeconds;
    long expPerHour = (character.ageDelta - mode.baseAge) * 3600L / elapsedSeconds;
    float levelPercentPerHour = (float)(expPerHour * 10000L / levelExp) / 100.0F;
    StringBuffer buffer = new StringBuffer();
    quotaRateText = buffer.append(formatNumber(quotaPerHour)).append("").toString();
    levelRateText = String.format(Locale.US, "", levelPercentPerHour);
   }

   lines.addElement(new java.lang.String[]{"Time up: ", uptime});
   lines.addElement(new java.lang.String[]{"", quotaRateText});
   lines.addElement(new java.lang.String[]{"Level: ", levelRateText});
   lines.addElement(new java.lang.String[0]);
   stage = "";
   java.lang.String ram = "-";

   // A failing stats call leaves "-" in place instead of losing the whole overlay.
   try {
    ram = SystemStats.getMemoryUsage();
   } catch (Throwable e) {
   }

   stage = "";
   java.lang.String cpu = "-";

   try {
    cpu = SystemStats.getCpuLoad();
   } catch (Throwable e) {
   }

   lines.addElement(new java.lang.String[]{"RAM: ", ram});
   lines.addElement(new java.lang.String[]{"CPU: ", cpu});
   stage = "to_array";
   return toArray(lines);
  } else {
   return fallbackLines();
  }
 }

 private static java.lang.String[][] fallbackLines() {
  return new java.lang.String[][]{{"NST - SLEEP"}};
 }

 private static java.lang.String[][] toArray(Vector lines) {
  // Rows keep their own lengths, including the zero-length ones added above.
  java.lang.String[][] result = new java.lang.String[lines.size()][];

  for(int i = 0; i < lines.size(); ++i) {
   result[i] = (java.lang.String[])lines.elementAt(i);
  }

  return result;
 }

 private static java.lang.String formatNumber(long value) {
  // Any ',' in the formatted text is turned into '.'.
  java.lang.String formatted = String.format(Locale.US, "", value);
  return formatted.replace(',', '.');
 }

 private static java.lang.String describeState(BotTask mode, Unit character) {
  StringBuffer buffer = new StringBuffer();
  buffer.append("mode=").append(describeClass(mode));
  buffer.append(" codeMode=").append(describeClass(GameLoop.currentScreen));
  buffer.append(" lastMode=").append(describeClass(lastMode));
  buffer.append("");
  buffer.append(character == null ? "null" : describeCharacter(character));
  buffer.append(" mapName=").append(TileMap.mapName);
  buffer.append(" mapID=").append(TileMap.mapId);
  buffer.append(" zoneID=").append(TileMap.zoneId);
  return buffer.toString();
 }

 private static java.lang.String describeCharacter(Unit character) {
  try {
   StringBuffer buffer = new StringBuffer();
   buffer.append(character.label).append("")
           .append(character.beamEnd);
   return buffer.toString();
  } catch (Throwable e) {
   StringBuffer buffer = new StringBuffer();
   buffer.append("char_err:").append(describeError(e));
   return buffer.toString();
  }
 }

 private static java.lang.String describeClass(Object value) {
  return value == null ? "null" : value.getClass().getName();
 }

 private static java.lang.String describeError(Throwable error) {
  if (error == null) {
   return "null";
  } else {
   // walk down to the root cause, stopping at self-referencing causes
   Throwable root = error;

   try {
    // Stops at the first cause that is null or the throwable itself, so a self-cause does not loop
    // forever.
    while(root.getCause() != null && root.getCause() != root) {
     root = root.getCause();
    }
   } catch (Throwable e) {
   }

   java.lang.String message = root.getMessage();
   StringBuffer buffer = new StringBuffer();
   // Produces "class:message top=frame", leaving out ":message" when the message is null.
   buffer.append(root.getClass().getName()).append(message != null ? ":".concat(message) : "").append(" top=").append(topStackFrame(root));
   return buffer.toString();
  }
 }

 private static java.lang.String topStackFrame(Throwable error) {
  try {
   StackTraceElement[] stackTrace = error.getStackTrace();
   // Element 0 is the most recent frame; an empty trace or a failure reading it gives "-".
   if (stackTrace != null && stackTrace.length > 0) {
    return stackTrace[0].toString();
   }
  } catch (Throwable e) {
  }

  return "-";
 }
}
