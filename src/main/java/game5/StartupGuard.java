/*
 * Reads launch settings from system properties once, in loadSettings, and uses them to drive the
 * client without input. applyProfile fills in the player name and code and stores them with RMS on
 * the save screen. applySelection picks the first filled entry on the level-select screen.
 * checkIdleTimeout runs a GameLoop action once the player has stayed in a GameState for the
 * configured time. Each public method returns early until its screen is current. It then sets its
 * own flag from constTable[0] before acting, which with a nonzero entry limits it to one run.
 */
package game5;

public final class StartupGuard {
   private static String encodedIdProperty;
   private static String encodedKeyProperty;
   private static String encodedSelectKey;
   private static String encodedFlagProperty;
   private static String encodedTimeoutKey;
   private static String encodedIdKey;
   private static String encodedSecondaryKey;
   private static String encodedIdleAction;
   private static String encodedIntTable;
   private static int[] constTable;
   private static int opaqueGuard;
   /**
    * Set before the properties are read, so a failure partway through is not retried.
    */
   private static boolean initDone;
   private static boolean enabled;
   private static boolean propertyFlag;
   /**
    * Defaults to 10000 ms. A valid timeout property, given in seconds, replaces it.
    */
   private static long timeoutMs;
   private static String profileId;
   private static String profileKey;
   private static String selectedName;
   private static boolean profileApplied;
   private static boolean slotSelected;
   private static boolean idleDone;
   /**
    * Zero means the idle timer has not started. It is reset whenever the game screen is left or
    * the player has no label.
    */
   private static long idleStartMs;

   private static void loadSettings() {
      if(opaqueGuard != opaqueGuard) {
         opaqueGuard = ~opaqueGuard;
      }

      if(!initDone) {
         initDone = constTable[0] != 0;

         try {
            profileId = System.getProperty(encodedIdProperty);
            profileKey = System.getProperty(encodedKeyProperty);
            selectedName = System.getProperty(encodedSelectKey);
            // The flag is on only when the property is exactly "1".
            propertyFlag = "1".equals(System.getProperty(encodedFlagProperty));

            try {
               String timeout = System.getProperty(encodedTimeoutKey);
               if(timeout != null && timeout.length() > 0) {
                  // Surrounding spaces are trimmed, so " 30 " gives 30000 ms. A negative value
                  // keeps the default. Non-numeric text throws, the exception is swallowed, and
                  // the default stays.
                  long seconds = Long.parseLong(timeout.trim());
                  if(seconds >= 0L) {
                     timeoutMs = seconds * 1000L;
                  }
               }
            } catch (Throwable var3) {
               ;
            }
         } catch (Throwable var4) {
            // Any failure while reading properties clears profileId, which steers enabled to the
            // constTable[1] branch.
            profileId = null;
         }

         // enabled takes bit 0 of constTable[0] when an id is non-empty and a key is present, and
         // bit 0 of constTable[1] otherwise.
         enabled = profileId != null && profileId.length() > 0 && profileKey != null?(constTable[0] & 1) != 0:(constTable[1] & 1) != 0;
      }

   }

   public static void applySelection() {
      if(opaqueGuard != opaqueGuard) {
         opaqueGuard = ~opaqueGuard;
      }

      if(!slotSelected) {
         loadSettings();
         if(enabled) {
            if(!SessionManager.startedFlag) {
               LevelSelectScreen screen = LevelSelectScreen.getInstance();
               if(MainCanvas.currentScreen == screen && screen.names != null) {
                  // If no name is non-null, index keeps this starting value. The check below then
                  // stops when that value is negative.
                  int index = constTable[3];

                  for(int i = constTable[1]; i < screen.names.length; ++i) {
                     if(screen.names[i] != null) {
                        index = i;
                        break;
                     }
                  }

                  if(index < 0) {
                     // The flag is set even when nothing was found, so the search is not repeated
                     // on later calls.
                     slotSelected = constTable[0] != 0;
                     return;
                  }

                  slotSelected = constTable[0] != 0;

                  try {
                     // The selection is stored before the command, so the command acts on it. A
                     // throw is ignored, and the flag is already set, so it is not retried.
                     screen.selected = index;
                     screen.handleCommand(constTable[4], null);
                  } catch (Throwable var4) {
                     ;
                  }
               }
            }
         }
      }
   }

   public static void applyProfile() {
      if(opaqueGuard != opaqueGuard) {
         opaqueGuard = ~opaqueGuard;
      }

      if(!profileApplied) {
         loadSettings();
         if(enabled) {
            // Needs a loaded roster, a save manager and the midlet instance before it checks the
            // screen.
            if(GameMidlet.rosterNames != null && GameMidlet.rosterNames.length != 0) {
               if(MainCanvas.saveManager != null && GameMidlet.instance != null) {
                  if(MainCanvas.currentScreen == MainCanvas.saveManager) {
                     profileApplied = constTable[0] != 0;

                     try {
                        MainMenuScreen.playerName = profileId;
                        MainMenuScreen.playerCode = profileKey;
                        MainMenuScreen.pendingName = "";
                        MainMenuScreen.pendingCode = "";
                        // Both values go to RMS under the keys decoded into encodedIdKey and
                        // encodedSecondaryKey.
                        RMS.write(encodedIdKey, profileId);
                        RMS.write(encodedSecondaryKey, profileKey);
                        // The first exact match of selectedName is selected. A null roster entry
                        // throws, and the catch below then skips the handleCommand call.
                        if(selectedName != null && selectedName.length() > 0 && GameMidlet.rosterNames != null) {
                           for(int i = constTable[1]; i < GameMidlet.rosterNames.length; ++i) {
                              if(GameMidlet.rosterNames[i].equals(selectedName)) {
                                 MainMenuScreen.selectLevel(i);
                                 break;
                              }
                           }
                        }

                        // The command is sent last, after the name, code and level are in place.
                        MainCanvas.saveManager.handleCommand(constTable[2], null);
                     } catch (Throwable var2) {
                        ;
                     }

                  }
               }
            }
         }
      }
   }

   public static void checkIdleTimeout() {
      if(opaqueGuard != opaqueGuard) {
         opaqueGuard = ~opaqueGuard;
      }

      if(!idleDone) {
         loadSettings();
         if(enabled && propertyFlag) {
            // Leaving the game screen restarts the timer from zero.
            if(!(MainCanvas.currentScreen instanceof GameState)) {
               idleStartMs = 0L;
            } else {
               Unit player = Unit.getInstance();
               if(player != null && player.label != null) {
                  long now = System.currentTimeMillis();
                  // The first qualifying call only starts the timer; the action runs on a later
                  // call. With the default 10000 ms and a start at 5000, it fires on the first
                  // call with now at 15000 or more.
                  if(idleStartMs == 0L) {
                     idleStartMs = now;
                  } else {
                     if(now - idleStartMs >= timeoutMs) {
                        // The flag is set before the action, so a throwing action does not run
                        // again.
                        idleDone = constTable[0] != 0;

                        try {
                           GameLoop.runSafely(encodedIdleAction);
                        } catch (Throwable var4) {
                           ;
                        }

                     }
                  }
               } else {
                  idleStartMs = 0L;
               }
            }
         }
      }
   }

   static {
      initStrings();
      initIntTable();
      // Every flag starts from constTable[1], so these lines must follow initIntTable.
      initDone = constTable[1] != 0;
      enabled = constTable[1] != 0;
      propertyFlag = constTable[1] != 0;
      timeoutMs = 10000L;
      profileApplied = constTable[1] != 0;
      slotSelected = constTable[1] != 0;
      idleDone = constTable[1] != 0;
      idleStartMs = 0L;
   }

   private static void initStrings() {
      if(opaqueGuard != opaqueGuard) {
         opaqueGuard = ~opaqueGuard;
      }

      encodedIdProperty = decodeString(new byte[0]);
      encodedKeyProperty = decodeString(new byte[0]);
      encodedSelectKey = decodeString(new byte[0]);
      encodedFlagProperty = decodeString(new byte[0]);
      encodedTimeoutKey = decodeString(new byte[0]);
      encodedIdKey = decodeString(new byte[0]);
      encodedSecondaryKey = decodeString(new byte[0]);
      encodedIdleAction = decodeString(new byte[0]);
      encodedIntTable = decodeString(new byte[0]);
   }

   // Unpacks four characters of the decoded table string into each int.
   private static void initIntTable() {
      if(opaqueGuard != opaqueGuard) {
         opaqueGuard = ~opaqueGuard;
      }

      String table = encodedIntTable;
      int capacity = table.length() / 4;
      constTable = new int[capacity];

      for(int i = 0; i < capacity; ++i) {
         constTable[i] = table.charAt(i * 4) << 24 | table.charAt(i * 4 + 1) << 16 | table.charAt(i * 4 + 2) << 8 | table.charAt(i * 4 + 3);
      }

   }

   // Decodes an obfuscated string; the last two bytes hold a checksum, a mismatch yields "".
   private static String decodeString(byte[] raw) {
      if(opaqueGuard != opaqueGuard) {
         opaqueGuard = ~opaqueGuard;
      }

      int dataLen = raw.length - 2;
      byte[] decoded = new byte[dataLen];
      byte[] key = new byte[0];

      for(int j = 0; j < dataLen; ++j) {
         byte currentByte = raw[j];
         currentByte = (byte)(currentByte & 255 ^ j * 13 & 255 ^ key[j * 7 + 3 & 15] & 255);
         currentByte = (byte)((currentByte & 255) - (key[j & 15] & 255) & 255);
         decoded[j] = currentByte;
      }

      int sum = 0;

      for(int k = 0; k < dataLen; ++k) {
         sum = sum * 31 + (decoded[k] & 255) & '\uffff';
      }

      int expectedSum = (raw[dataLen] & 255) << 8 | raw[dataLen + 1] & 255;
      if(sum != expectedSum) {
         return "";
      }

      try {
         return new String(decoded, 0, dataLen, "UTF-8");
      } catch (Exception e) {
         return "";
      }
   }
}
