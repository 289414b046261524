/*
 * Draws lines of the in-game stats overlay and returns the y of the last line drawn, so a caller
 * can stack more text below. It first counts live entries of GameState.sprites into three groups
 * and draws them on one line. If the player has a leader, it then adds three lines: the summed
 * score of matching active slots, the leader's hit counts, and the time left on the first matching
 * entry of the leader's enemyList. Each line moves y down 12; with a null g or sprite list nothing
 * is drawn and y comes back unchanged.
 */
package game5;

final class StatsOverlay {
   private static String encodedIntTable;
   private static String encodedHitsPrefix;
   private static String encodedSpentPrefix;
   private static String encodedTimePrefix;
   private static String encodedTeamPrefix;
   private static String encodedSeparator;
   private static int[] constTable;
   private static int opaqueGuard;

   public static int drawStats(ScaledGraphics g, int x, int y) {
      if(opaqueGuard != opaqueGuard) {
         opaqueGuard = ~opaqueGuard;
      }

      // All three counters start at constTable[0].
      int totalCount = constTable[0];
      int blueCount = constTable[0];
      int redCount = constTable[0];
      SyncVector units = GameState.sprites;
      if(g != null && units != null) {
         // size is re-read each pass, and getStatAt turns a missing or mistyped element into null,
         // so a list changing mid-loop is skipped over, not thrown on.
         for(int i = constTable[0]; i < units.size(); ++i) {
            Sprite2 entry;
            // Only entries with health above 0 and a state other than 0 and constTable[1] are
            // counted.
            if((entry = getStatAt(units, i)) != null && entry.health > 0 && entry.state != 0 && entry.state != constTable[1]) {
               // Group 0 feeds totalCount; it is not a sum of the other groups, and each entry
               // lands in at most one counter.
               if(entry.group == 0) {
                  ++totalCount;
               } else if(entry.group == constTable[1]) {
                  ++blueCount;
               } else if(entry.group == constTable[2]) {
                  ++redCount;
               }
            }
         }

         StringBuffer teamBuf;
         (teamBuf = new StringBuffer(encodedTeamPrefix)).append(totalCount).append(encodedSeparator);
         teamBuf.append(blueCount).append(encodedSeparator);
         teamBuf.append(redCount);
         // y is advanced before drawing, so the first line sits 12 below the y passed in.
         y += 12;
         BitmapFont.menuFont.drawStringOutlined(g, teamBuf.toString(), x, y, constTable[0], BitmapFont.footerFont);
         Unit player = Unit.getInstance();
         // The player's leader decides whether the three lines below are drawn at all.
         Unit unit = player == null?null:player.leader;
         if(unit != null) {
            int totalSpent = constTable[0];
            if(player.activeSlots != null) {
               for(int i = constTable[0]; i < player.activeSlots.length; ++i) {
                  Slot2 itemSlot;
                  // Only slots whose def.typeId equals constTable[3] add their score.
                  if((itemSlot = player.activeSlots[i]) != null && itemSlot.def != null && itemSlot.def.typeId == constTable[3]) {
                     totalSpent += itemSlot.score;
                  }
               }
            }

            int remainingSeconds = constTable[0];
            // Whole seconds since the epoch, truncated to int.
            int currentTime = (int)(System.currentTimeMillis() / 1000L);
            if(unit.enemyList != null) {
               for(int i = constTable[0]; i < unit.enemyList.size(); ++i) {
                  Frame entry;
                  if((entry = (Frame)unit.enemyList.elementAt(i)) != null && entry.part != null && entry.part.high == 0) {
                     // An index below constTable[4] is taken as elapsed seconds and rewritten as a
                     // start time, so later calls reuse it. With index 30 and currentTime 1000,
                     // index becomes 970 and the time left is duration minus 30.
                     if(entry.index < constTable[4]) {
                        entry.index = currentTime - entry.index;
                     }

                     remainingSeconds = entry.duration - (currentTime - entry.index);
                     // A negative time left is shown as constTable[0].
                     if(remainingSeconds < 0) {
                        remainingSeconds = constTable[0];
                     }
                     // Only the first matching entry sets the time.
                     break;
                  }
               }
            }

            y += 12;
            BitmapFont.mediumFont.drawString(g, encodedSpentPrefix.concat(String.valueOf(totalSpent)), x, y, constTable[0]);
            y += 12;
            // Shows currentHits, a slash, then currX.
            BitmapFont.mediumFont.drawString(g, new StringBuilder(encodedHitsPrefix).append(unit.currentHits).append("/").append(unit.currX).toString(), x, y, constTable[0]);
            y += 12;
            BitmapFont.mediumFont.drawString(g, new StringBuilder(encodedTimePrefix).append(StringUtil2.formatTime(remainingSeconds)).toString(), x, y, constTable[0]);
         }
      }

      return y;
   }

   private static Sprite2 getStatAt(SyncVector sprites, int index) {
      if(opaqueGuard != opaqueGuard) {
         opaqueGuard = ~opaqueGuard;
      }

      try {
         // Any RuntimeException, such as an index past the end or a failed cast, gives null, which
         // the caller skips.
         return (Sprite2)sprites.elementAt(index);
      } catch (RuntimeException var3) {
         return null;
      }
   }

   static {
      // initStrings must run first, because initIntTable reads encodedIntTable.
      initStrings();
      initIntTable();
   }

   private static void initStrings() {
      if(opaqueGuard != opaqueGuard) {
         opaqueGuard = ~opaqueGuard;
      }

      encodedTeamPrefix = decodeString(new byte[0]);
      encodedSeparator = decodeString(new byte[0]);
      encodedSpentPrefix = decodeString(new byte[0]);
      encodedHitsPrefix = decodeString(new byte[0]);
      encodedTimePrefix = decodeString(new byte[0]);
      encodedIntTable = decodeString(new byte[0]);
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

      // The stored checksum is read high byte first and must equal the 16-bit hash of the decoded
      // bytes.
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

   // Unpacks four characters of the decoded table string into each int.
   private static void initIntTable() {
      if(opaqueGuard != opaqueGuard) {
         opaqueGuard = ~opaqueGuard;
      }

      String table = encodedIntTable;
      // A table length that is not a multiple of four drops the leftover chars.
      int capacity = table.length() / 4;
      constTable = new int[capacity];

      for(int i = 0; i < capacity; ++i) {
         constTable[i] = table.charAt(i * 4) << 24 | table.charAt(i * 4 + 1) << 16 | table.charAt(i * 4 + 2) << 8 | table.charAt(i * 4 + 3);
      }

   }
}
