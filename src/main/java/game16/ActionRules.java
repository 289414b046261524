/*
 * Picks an integer action code for a Task and answers yes/no questions about it, using rules held
 * in the static array ruleTable. Class loading first decodes the label strings and the packed
 * table text, then unpacks that text into ruleTable; every method indexes ruleTable for its
 * thresholds, return codes and boolean results, so the table must be filled before any call.
 * getAction and getBlockReason walk ordered chains of checks, where the first match decides the
 * code. They call isActive, hasFlag, readStat, isKnownId and currentTurn, which read Task, Player
 * and Settings2 state. describe turns a code back into text.
 */
package game16;

public final class ActionRules {
   /**
    * The label fields hold the strings decoded in initLabels; describe returns the one whose
    * number matches the requested code.
    */
   private static String label47;
   private static String label21;
   /**
    * Packed text decoded in initLabels; initRuleTable reads it four characters per table entry.
    */
   private static String ruleTableSource;
   private static String label23;
   private static String label41;
   private static String label44;
   private static String label43;
   private static String label3;
   private static String label45;
   private static String label14;
   private static String label17;
   private static String label12;
   private static String label2;
   private static String label19;
   private static String label8;
   private static String label20;
   private static String label40;
   private static String label0;
   private static String label11;
   private static String label10;
   private static String label9;
   private static String label4;
   private static String label1;
   private static String label48;
   private static String label15;
   private static String label5;
   private static String label42;
   private static String label22;
   private static String label16;
   private static String label25;
   private static String label13;
   private static String label18;
   private static String label26;
   private static String label6;
   private static String label46;
   private static String label24;
   private static String label7;
   /**
    * Built once at class load and only read afterwards; thresholds, return codes and the values
    * behind each boolean result all come from here.
    */
   private static int[] ruleTable;
   private static int guard;

   static {
      // initLabels must run first because initRuleTable reads ruleTableSource, which stays null
      // until initLabels assigns it.
      initLabels();
      initRuleTable();
   }

   /**
    * Checks run in a fixed order and the first match wins. Reordering them changes which code a
    * task gets when several conditions hold at once.
    */
   public static int getAction(Task task, long now) {
      if (guard != guard) {
         int snapshot = guard;
      }

      // A null task or a task without state skips every rule and gets the code in the final else.
      if (task != null && task.state != null) {
         if (task.position > 0 && task.state.slot < ruleTable[18]) {
            return ruleTable[14];
         } else if (isKnownId(task.state.id)) {
            return ruleTable[0];
         } else if (task.verbose) {
            return ruleTable[19];
         } else if (now - task.lastRun < 5000L) {
            return ruleTable[20];
         } else {
            byte tier = task.state.tier;
            // This compares the state id against the current turn value minus an offset taken from
            // the table.
            if (tier == ruleTable[21] && task.state.id < currentTurn() - ruleTable[12]) {
               return ruleTable[1];
            } else if (tier >= ruleTable[15] && (tier < ruleTable[22] || tier > ruleTable[23])) {
               return ruleTable[17];
            } else if (tier >= ruleTable[15] || Player.noUnderwater) {
               if (!task.done) {
                  return ruleTable[27];
               } else if (hasFlag(task, ruleTable[28])) {
                  return ruleTable[15];
               } else if (tier >= ruleTable[22] && tier <= ruleTable[23]) {
                  // Inside the tier band, a nonzero weight picks one code and a zero weight picks
                  // another.
                  return task.weight != 0 ? ruleTable[16] : ruleTable[3];
               } else if (task.weight == ruleTable[20] && task.state.id <= ruleTable[25]) {
                  return ruleTable[4];
               } else if (readStat(task, ruleTable[14]) == 0) {
                  return ruleTable[5];
               } else if (tier == ruleTable[12]) {
                  if (hasFlag(task, ruleTable[13]) && hasFlag(task, ruleTable[12])) {
                     if (!hasFlag(task, ruleTable[26]) && !hasFlag(task, ruleTable[27])) {
                        return ruleTable[7];
                     } else {
                        return !hasFlag(task, ruleTable[15]) ? ruleTable[8] : ruleTable[17];
                     }
                  } else {
                     return ruleTable[6];
                  }
               } else if (hasFlag(task, ruleTable[1]) && hasFlag(task, ruleTable[2])) {
                  if (readStat(task, ruleTable[13]) < ruleTable[14]) {
                     return ruleTable[10];
                  } else {
                     return tier == ruleTable[26] && !hasFlag(task, ruleTable[7]) ? ruleTable[11] : ruleTable[17];
                  }
               } else {
                  return ruleTable[9];
               }
            } else {
               // Reached only for tiers below ruleTable[15] when Player.noUnderwater is false.
               return task.state.slot < ruleTable[24] && task.state.id <= ruleTable[25] ? ruleTable[2] : ruleTable[26];
            }
         }
      } else {
         return ruleTable[13];
      }
   }

   /**
    * Matches the id against Settings2.blockedIds. Entries of zero or less are skipped, so an id of
    * zero or below can never match.
    */
   public static boolean isKnownId(short id) {
      if (guard != guard) {
         int snapshot = guard;
      }

      short[] ids = Settings2.blockedIds;

      // The scan starts at the index held in ruleTable[13], not at a literal zero.
      for(int index = ruleTable[13]; index < ids.length; ++index) {
         if (ids[index] > 0 && id == ids[index]) {
            return ruleTable[12] != 0;
         }
      }

      return ruleTable[13] != 0;
   }

   /**
    * Requires a non-null state, a tier from 0 up to ruleTable[27] inclusive, and an id strictly
    * below ruleTable[25]. getAction tests the same id limit with <= instead.
    */
   public static boolean isActive(Task task) {
      if (guard != guard) {
         int snapshot = guard;
      }

      return task != null && task.state != null && task.state.tier >= 0 && task.state.tier <= ruleTable[27] && task.state.id < ruleTable[25] ? ruleTable[12] != 0 : ruleTable[13] != 0;
   }

   /**
    * True-side result only for the four codes ruleTable[14] to ruleTable[17], which getAction
    * returns from several branches.
    */
   public static boolean isRetreatKind(int kind) {
      if (guard != guard) {
         int snapshot = guard;
      }

      return kind != ruleTable[14] && kind != ruleTable[15] && kind != ruleTable[16] && kind != ruleTable[17] ? ruleTable[13] != 0 : ruleTable[12] != 0;
   }

   /**
    * Gives the true-side result when type equals any of ruleTable[0] through ruleTable[11], the
    * codes returned by getAction's known-id check and its later tier branches.
    */
   public static boolean isIdleType(int type) {
      if (guard != guard) {
         int snapshot = guard;
      }

      return type != ruleTable[0] && type != ruleTable[1] && type != ruleTable[2] && type != ruleTable[3] && type != ruleTable[4] && type != ruleTable[5] && type != ruleTable[6] && type != ruleTable[7] && type != ruleTable[8] && type != ruleTable[9] && type != ruleTable[10] && type != ruleTable[11] ? ruleTable[13] != 0 : ruleTable[12] != 0;
   }

   /**
    * Compares getMoveState against the code it returns for an active task whose position is zero
    * or less.
    */
   public static boolean isUnmoved(Task task) {
      if (guard != guard) {
         int snapshot = guard;
      }

      return getMoveState(task) == ruleTable[32] ? ruleTable[12] != 0 : ruleTable[13] != 0;
   }

   /**
    * Codes 0–26 and 40–48 map to label fields.
    */
   public static String describe(int code) {
      if (guard != guard) {
         int snapshot = guard;
      }

      switch(code) {
      case 0:
         return label0;
      case 1:
         return label1;
      case 2:
         return label2;
      case 3:
         return label3;
      case 4:
         return label4;
      case 5:
         return label5;
      case 6:
         return label6;
      case 7:
         return label7;
      case 8:
         return label8;
      case 9:
         return label9;
      case 10:
         return label10;
      case 11:
         return label11;
      case 12:
         return label12;
      case 13:
         return label13;
      case 14:
         return label14;
      case 15:
         return label15;
      case 16:
         return label16;
      case 17:
         return label17;
      case 18:
         return label18;
      case 19:
         return label19;
      case 20:
         return label20;
      case 21:
         return label21;
      case 22:
         return label22;
      case 23:
         return label23;
      case 24:
         return label24;
      case 25:
         return label25;
      case 26:
         return label26;
      case 27:
      case 28:
      case 29:
      case 30:
      case 31:
      case 32:
      case 33:
      case 34:
      case 35:
      case 36:
      case 37:
      case 38:
      case 39:
      default:
         // Codes 27–39 and every other unlisted code come back as their decimal text, so 33 yields
         // "33".
         return "".concat(String.valueOf(code));
      case 40:
         return label40;
      case 41:
         return label41;
      case 42:
         return label42;
      case 43:
         return label43;
      case 44:
         return label44;
      case 45:
         return label45;
      case 46:
         return label46;
      case 47:
         return label47;
      case 48:
         return label48;
      }
   }

   /**
    * Null task or state, inactive task, positive position and non-positive position each get their
    * own table entry.
    */
   public static int getMoveState(Task task) {
      if (guard != guard) {
         int snapshot = guard;
      }

      if (task != null && task.state != null) {
         return !isActive(task) ? ruleTable[30] : (task.position > 0 ? ruleTable[21] : ruleTable[32]);
      } else {
         return ruleTable[13];
      }
   }

   /**
    * Each entry takes four consecutive characters, shifted into bits 31–24, 23–16, 15–8 and 7–0.
    * Characters above 255 would overlap the neighbouring byte through the OR.
    */
   private static void initRuleTable() {
      if (guard != guard) {
         int snapshot = guard;
      }

      String source = ruleTableSource;
      // Leftover characters beyond a multiple of four are ignored, so 10 characters give 2
      // entries.
      int count = source.length() / 4;
      ruleTable = new int[count];

      for(int index = 0; index < count; ++index) {
         // For example, the characters 0, 0, 1, 2 pack to 1·256 + 2 = 258.
         ruleTable[index] = source.charAt(index * 4) << 24 | source.charAt(index * 4 + 1) << 16 | source.charAt(index * 4 + 2) << 8 | source.charAt(index * 4 + 3);
      }

   }

   /**
    * Player.useAltTime chooses whether the turn value comes from Player.altTime or from
    * Player.tickTime.
    */
   public static int currentTurn() {
      if (guard != guard) {
         int snapshot = guard;
      }

      return Player.useAltTime ? Player.altTime : Player.tickTime;
   }

   /**
    * Shares getAction's verbose and recent-run checks, but tests task.copied first and uses
    * isActive in place of the tier rules.
    */
   public static int getBlockReason(Task task, long now) {
      if (guard != guard) {
         int snapshot = guard;
      }

      if (task != null && task.state != null) {
         if (task.copied) {
            return ruleTable[29];
         } else if (task.verbose) {
            return ruleTable[19];
         } else if (now - task.lastRun < 5000L) {
            return ruleTable[20];
         } else if (!isActive(task)) {
            return ruleTable[30];
         } else if (!task.done) {
            return ruleTable[27];
         } else {
            return task.weight == ruleTable[20] ? ruleTable[4] : ruleTable[31];
         }
      } else {
         return ruleTable[13];
      }
   }

   /**
    * A null task gets the table default instead of a call to countEntries.
    */
   public static int readStat(Task task, int key) {
      if (guard != guard) {
         int snapshot = guard;
      }

      return task == null ? ruleTable[13] : task.countEntries(key);
   }

   /**
    * Null-safe: a null task takes the false-side table value.
    */
   public static boolean hasFlag(Task task, int flag) {
      if (guard != guard) {
         int snapshot = guard;
      }

      return task != null && task.hasEntry(flag) ? ruleTable[12] != 0 : ruleTable[13] != 0;
   }

   /**
    * The last two bytes of data carry a big-endian 16-bit checksum. The bytes before them are
    * unmixed by position and key, then checked against it.
    */
   private static String decodeLabel(byte[] data) {
      if (guard != guard) {
         int snapshot = guard;
      }

      int length = data.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = new byte[]{};

      int index;
      for(index = 0; index < length; ++index) {
         // Each byte is XORed with index·13 and with one key byte, then has another key byte
         // subtracted, all masked to 0–255.
         decoded[index] = (byte)((data[index] & 255 ^ index * 13 & 255 ^ key[index * 7 + 3 & 15] & 255) - (key[index & 15] & 255) & 255);
      }

      int checksum = 0;

      int pos;
      for(pos = 0; pos < length; ++pos) {
         // Rolling hash: times 31 plus the byte, kept to 16 bits by the mask.
         checksum = checksum * 31 + (decoded[pos] & 255) & '\uffff';
      }

      int expected = (data[length] & 255) << 8 | data[length + 1] & 255;
      // A checksum mismatch returns an empty string in place of the decoded text.
      if (checksum != expected) {
         return "";
      } else {
         try {
            // A decoding exception also falls back to the empty string.
            return new String(decoded, 0, length, "UTF-8");
         } catch (Exception e) {
            return "";
         }
      }
   }

   /**
    * ruleTableSource is assigned last here, and initRuleTable depends on it.
    */
   private static void initLabels() {
      if (guard != guard) {
         int snapshot = guard;
      }

      label0 = decodeLabel(new byte[]{});
      label1 = decodeLabel(new byte[]{});
      label2 = decodeLabel(new byte[]{});
      label3 = decodeLabel(new byte[]{});
      label4 = decodeLabel(new byte[]{});
      label5 = decodeLabel(new byte[]{});
      label6 = decodeLabel(new byte[]{});
      label7 = decodeLabel(new byte[]{});
      label8 = decodeLabel(new byte[]{});
      label9 = decodeLabel(new byte[]{});
      label10 = decodeLabel(new byte[]{});
      label11 = decodeLabel(new byte[]{});
      label12 = decodeLabel(new byte[]{});
      label13 = decodeLabel(new byte[]{});
      label14 = decodeLabel(new byte[]{});
      label15 = decodeLabel(new byte[]{});
      label16 = decodeLabel(new byte[]{});
      label17 = decodeLabel(new byte[]{});
      label18 = decodeLabel(new byte[]{});
      label19 = decodeLabel(new byte[]{});
      label20 = decodeLabel(new byte[]{});
      label21 = decodeLabel(new byte[]{});
      label22 = decodeLabel(new byte[]{});
      label23 = decodeLabel(new byte[]{});
      label24 = decodeLabel(new byte[]{});
      label25 = decodeLabel(new byte[]{});
      label26 = decodeLabel(new byte[]{});
      label40 = decodeLabel(new byte[]{});
      label41 = decodeLabel(new byte[]{});
      label42 = decodeLabel(new byte[]{});
      label43 = decodeLabel(new byte[]{});
      label44 = decodeLabel(new byte[]{});
      label45 = decodeLabel(new byte[]{});
      label46 = decodeLabel(new byte[]{});
      label47 = decodeLabel(new byte[]{});
      label48 = decodeLabel(new byte[]{});
      ruleTableSource = decodeLabel(new byte[]{});
   }
}
