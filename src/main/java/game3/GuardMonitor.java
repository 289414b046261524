/*
 * Reads a group of JVM system properties once and uses them to drive three automatic actions for
 * outside callers: picking an entry on the level select screen, storing saved name and code
 * settings on the progress store scene, and calling GameLoop with an exit text once the player has
 * stayed in the world past a time limit. Each public method first calls loadSystemProperties and
 * does nothing unless the computed active flag is true. Each also has its own done flag, which it
 * sets from an int table entry just before acting, and while that flag reads true the method
 * returns at once.
 */
package game3;

public final class GuardMonitor {
   private static int opaqueGuard;
   private static int[] intTable;
   private static String intTableSource;
   private static String debugProperty;
   private static String urlProperty;
   private static String versionProperty;
   private static String titleProperty;
   private static boolean propsLoaded;
   private static boolean active;
   private static boolean idleEnabled;
   private static long idleTimeoutMillis;
   private static String appUrl;
   private static String appVersion;
   private static String selectedTitle;
   private static boolean autoSelectDone;
   private static boolean settingsSynced;
   private static boolean idleExitDone;
   private static long idleSince;
   private static String urlKey;
   private static String versionKey;
   private static String timeoutProperty;
   private static String exitReason;

   static {
      // initStrings must run first, because initIntTable reads intTableSource, which only
      // initStrings assigns.
      initStrings();
      initIntTable();
      propsLoaded = intTable[1] != 0;
      active = intTable[1] != 0;
      idleEnabled = intTable[1] != 0;
      // Default idle limit of 10000 ms (10 s), kept when the timeout property is missing, empty,
      // negative or not a number.
      idleTimeoutMillis = 10000L;
      settingsSynced = intTable[1] != 0;
      autoSelectDone = intTable[1] != 0;
      idleExitDone = intTable[1] != 0;
      // Zero means no idle period is being timed yet; checkIdleTimeout stores its first timestamp
      // here.
      idleSince = 0L;
   }

   /**
    * Reads all properties only while propsLoaded is false, and sets that flag from intTable[0]
    * before reading. idleEnabled is true only when the debug property is exactly "1".
    */
   private static void loadSystemProperties() {
      if (opaqueGuard != opaqueGuard) {
         int guard = opaqueGuard;
      }
      if (!propsLoaded) {
         propsLoaded = intTable[0] != 0;

         try {
            appUrl = System.getProperty(urlProperty);
            appVersion = System.getProperty(versionProperty);
            selectedTitle = System.getProperty(titleProperty);
            idleEnabled = "1".equals(System.getProperty(debugProperty));

            try {
               String timeout = System.getProperty(timeoutProperty);
               long seconds;
               // Example: " 30 " trims to 30, giving 30000 ms. "-5" keeps the earlier limit. "abc"
               // makes parseLong throw, and the inner catch keeps the limit while leaving the
               // values read above in place.
               if (timeout != null && timeout.length() > 0 && (seconds = Long.parseLong(timeout.trim())) >= 0L) {
                  idleTimeoutMillis = seconds * 1000L;
               }
            } catch (Throwable ignored) {
               ;
            }
         } catch (Throwable e) {
            appUrl = null;
         }

         // With a non-empty URL and a non-null version, active takes the low bit of intTable[0].
         // Otherwise it takes the low bit of intTable[1], so a URL without a version counts the
         // same as no URL.
         active = appUrl != null && appUrl.length() > 0 && appVersion != null ? (intTable[0] & 1) != 0 : (intTable[1] & 1) != 0;
      }
   }

   // packs every four chars of the source string into one int
   private static void initIntTable() {
      if (opaqueGuard != opaqueGuard) {
         int guard = opaqueGuard;
      }
      String source = intTableSource;
      int count = source.length() / 4;
      intTable = new int[count];

      for(int index = 0; index < count; ++index) {
         intTable[index] = source.charAt(index * 4) << 24 | source.charAt(index * 4 + 1) << 16 | source.charAt(index * 4 + 2) << 8 | source.charAt(index * 4 + 3);
      }

   }

   private static void initStrings() {
      if (opaqueGuard != opaqueGuard) {
         int guard = opaqueGuard;
      }
      urlProperty = decodeConfigString(new byte[]{});
      versionProperty = decodeConfigString(new byte[]{});
      titleProperty = decodeConfigString(new byte[]{});
      debugProperty = decodeConfigString(new byte[]{});
      timeoutProperty = decodeConfigString(new byte[]{});
      urlKey = decodeConfigString(new byte[]{});
      versionKey = decodeConfigString(new byte[]{});
      exitReason = decodeConfigString(new byte[]{});
      intTableSource = decodeConfigString(new byte[]{});
   }

   public static void autoSelectItem() {
      if (opaqueGuard != opaqueGuard) {
         int guard = opaqueGuard;
      }
      if (!autoSelectDone) {
         loadSystemProperties();
         if (active) {
            // Returns without setting autoSelectDone, so the selection is tried again on a later
            // call.
            if (AppMain.isRunning) {
               return;
            }

            LevelSelectScreen2 screen = LevelSelectScreen2.getInstance();
            // Acts only when the singleton level select screen is current and its titles are
            // loaded; otherwise the attempt stays pending.
            if (GameScreen.currentScene == screen && screen.titles != null) {
               // Starts at intTable[3] and keeps that value if no non-null title exists from index
               // intTable[1] onward.
               int selected = intTable[3];

               for(int index = intTable[1]; index < screen.titles.length; ++index) {
                  if (screen.titles[index] != null) {
                     selected = index;
                     break;
                  }
               }

               // A negative result marks the attempt done without selecting anything.
               if (selected < 0) {
                  autoSelectDone = intTable[0] != 0;
                  return;
               }

               // The flag is set before the screen call, so an exception inside onMessage is
               // swallowed and not retried.
               autoSelectDone = intTable[0] != 0;

               try {
                  // selectedIndex is written before the message so the screen handles the chosen
                  // entry.
                  screen.selectedIndex = selected;
                  screen.onMessage(intTable[4], (Object)null);
               } catch (Throwable ignored) {
                  ;
               }
            }
         }

      }
   }

   // the trailing two bytes hold a checksum of the decoded text
   private static String decodeConfigString(byte[] data) {
      if (opaqueGuard != opaqueGuard) {
         int guard = opaqueGuard;
      }
      // The output is two bytes shorter than the input, because the last two bytes are compared,
      // not decoded.
      int length = data.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = new byte[]{};

      for(int index = 0; index < length; ++index) {
         // Each byte is XORed with index*13 and with the key byte at (index*7+3)&15, then has the
         // key byte at index&15 subtracted, all modulo 256.
         decoded[index] = (byte)(((data[index] & 255 ^ index * 13 & 255 ^ key[index * 7 + 3 & 15] & 255) - (key[index & 15] & 255) & 255) & 255);
      }

      int hash = 0;

      int expected;
      for(int index = 0; index < length; ++index) {
         byte value = decoded[index];
         // The running hash multiplies by 31 and keeps 16 bits; for example, decoded bytes 1 and 2
         // give 1*31+2 = 33.
         hash = (hash = hash * 31 + (value & 255)) & '\uffff';
      }

      // The last two input bytes are read big-endian as the expected hash.
      expected = (data[length] & 255) << 8 | data[length + 1] & 255;
      if (hash != expected) {
         // A mismatch yields an empty string instead of throwing.
         return "";
      } else {
         try {
            return new String(decoded, 0, length, "UTF-8");
         } catch (Exception e) {
            return "";
         }
      }
   }

   public static void syncSettings() {
      if (opaqueGuard != opaqueGuard) {
         int guard = opaqueGuard;
      }
      if (!settingsSynced) {
         loadSystemProperties();
         if (active) {
            // Each missing prerequisite returns before settingsSynced is set, so the sync is
            // retried on a later call.
            if (GameMidlet.names == null || GameMidlet.names.length == 0) {
               return;
            }

            if (GameScreen.progressStore == null) {
               return;
            }

            if (GameMidlet.instance == null) {
               return;
            }

            if (GameScreen.currentScene != GameScreen.progressStore) {
               return;
            }

            settingsSynced = intTable[0] != 0;

            try {
               // Copies the URL and version into the saved name and code, clears the pending
               // values, and then stores both through RMS under urlKey and versionKey.
               MenuScreen2.savedName = appUrl;
               MenuScreen2.savedCode = appVersion;
               MenuScreen2.pendingName = "";
               MenuScreen2.pendingCode = "";
               RMS.put(urlKey, appUrl);
               RMS.put(versionKey, appVersion);
               // Chooses the slot of the first name equal to the title, searching from
               // intTable[1]; with no match the slot is left as it was.
               if (selectedTitle != null && selectedTitle.length() > 0 && GameMidlet.names != null) {
                  for(int index = intTable[1]; index < GameMidlet.names.length; ++index) {
                     if (GameMidlet.names[index].equals(selectedTitle)) {
                        MenuScreen2.chooseSlot(index);
                        break;
                     }
                  }
               }

               // Tells the progress store with message code intTable[2], after the settings above
               // are written.
               GameScreen.progressStore.onMessage(intTable[2], (Object)null);
            } catch (Throwable ignored) {
               ;
            }

         }
      }
   }

   public static void checkIdleTimeout() {
      if (opaqueGuard != opaqueGuard) {
         int guard = opaqueGuard;
      }
      if (!idleExitDone) {
         loadSystemProperties();
         if (active) {
            if (!idleEnabled) {
               return;
            }

            // Leaving the world resets the timer, so only continuous time in the world counts.
            if (!(GameScreen.currentScene instanceof World)) {
               idleSince = 0L;
               return;
            }

            Unit player;
            if ((player = Unit.getInstance()) == null || player.label == null) {
               idleSince = 0L;
               return;
            }

            long now = System.currentTimeMillis();
            // The first qualifying call only records the start time.
            if (idleSince == 0L) {
               idleSince = now;
               return;
            }

            // Example: with idleSince at 1000 and a limit of 10000, the exit fires on the first
            // call where now is at least 11000.
            if (now - idleSince < idleTimeoutMillis) {
               return;
            }

            // Set before the exit call, so a throwing processSafely is not repeated.
            idleExitDone = intTable[0] != 0;

            try {
               GameLoop.processSafely(exitReason);
            } catch (Throwable ignored) {
               ;
            }

         }
      }
   }
}
