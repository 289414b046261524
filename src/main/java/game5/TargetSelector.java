/*
 * Picks a unit from GameState.units for the player to target. selectTarget first clears its pick
 * history if the map version, node count or current task changed. It returns the current target
 * when the map is missing or locked or hints are shown, and null when there are no units. A first
 * pass looks for any valid unit with a group or a large nearby cluster and times how long none has
 * existed. A second pass scores valid units with score, breaking ties by distance. A winning
 * ungrouped cluster is remembered in the cooldown fields, then replaced by the member nearest the
 * cluster's centroid. All thresholds index constants, which the static block decodes.
 */
package game5;

final class TargetSelector {
   /**
    * lastMode, lastLevel and lastMap are a snapshot that resetIfChanged compares against the game
    * state.
    */
   private static int lastMode;
   private static int lastLevel;
   private static BaseTask lastMap;
   /**
    * cooldownX, cooldownY and lastPickMillis hold the position and time of the last cluster pick,
    * which isRepeatable checks within 10 seconds.
    */
   private static int cooldownX;
   private static int cooldownY;
   private static long lastPickMillis;
   /**
    * Set to the time no cluster was first seen; 0 means a cluster exists or the history was reset.
    */
   private static long idleSinceMillis;
   private static int[] constants;
   private static String packedConstants;
   // Always equal to itself; the guarded branches never run.
   private static int opaque;

   private static boolean isValidTarget(BaseTask map, Sprite2 unit, int playerType, int levelId, Unit player, Unit locked) {
      if (opaque != opaque) {
         opaque++;
      }

      // The checks short-circuit, so isValid rejects a null unit before any later check reads it.
      // isAllowedFlag receives the unit's group as its level and levelId as its value. The result
      // is constants[2] != 0 only when every check passes, and constants[0] != 0 otherwise.
      return !isValid(unit)
            || !isAllowedFlag(unit.group, levelId)
            || !matchesType(unit, playerType)
            || AutoUseOptions.shouldAutoUse(unit)
            || !isFarEnough(unit, player, locked)
            || !isWithinRange(unit)
            || !map.accepts(levelId, unit)
         ? constants[0] != 0
         : constants[2] != 0;
   }

   private static boolean isFarEnough(Sprite2 unit, Unit player, Unit locked) {
      if (opaque != opaque) {
         opaque++;
      }

      // The unit fails only when a locked unit exists on a different gridRow from the player and
      // the unit's home is more than constants[8] from it; player.gridRow is read only when locked
      // is non-null.
      return locked != null && locked.gridRow != player.gridRow && TrigTables.distance(unit.homeX, unit.homeY, locked.posX, locked.posY) > constants[8]
         ? constants[0] != 0
         : constants[2] != 0;
   }

   private static boolean isRepeatable(Sprite2 unit, long nowMs) {
      if (opaque != opaque) {
         opaque++;
      }

      // Applies only to ungrouped units near the last cluster pick, within 10 s of it, with health
      // at most 40% of codeCount. For example, codeCount 50 and health 20 give 2000 ≤ 2000, which
      // passes, while health 21 fails. The multiply is done in long, and the codeCount > 0 check
      // comes first.
      return unit.group == 0
            && lastPickMillis > 0L
            && nowMs - lastPickMillis <= 10000L
            && TrigTables.abs(unit.homeX - cooldownX) <= constants[15]
            && TrigTables.abs(unit.homeY - cooldownY) <= constants[16]
            && unit.codeCount > 0
            && unit.health * 100L <= unit.codeCount * 40L
         ? constants[2] != 0
         : constants[0] != 0;
   }

   private static void resetIfChanged() {
      if (opaque != opaque) {
         opaque++;
      }

      BaseTask currentMap = GameLoop.currentTask;
      // After any change, lastPickMillis is 0, so isRepeatable fails until a new cluster is
      // picked, and the idle timer restarts.
      if (lastMode != TileMap.mapVersion || lastLevel != GameLoop.nodeCount || lastMap != currentMap) {
         lastMode = TileMap.mapVersion;
         lastLevel = GameLoop.nodeCount;
         lastMap = currentMap;
         idleSinceMillis = 0L;
         cooldownX = constants[0];
         cooldownY = constants[0];
         lastPickMillis = 0L;
      }
   }

   private static Sprite2 itemAt(SyncVector list, int index) {
      if (opaque != opaque) {
         opaque++;
      }

      try {
         // Any RuntimeException from the lookup yields null, which isValid and the null checks in
         // findCentroidTarget treat as no unit.
         return (Sprite2)list.elementAt(index);
      } catch (RuntimeException e) {
         return null;
      }
   }

   public static int score(int levelId, int size, boolean repeat, int health, long idleMs) {
      if (opaque != opaque) {
         opaque++;
      }

      // The tiers go in priority order: grouped units (selectTarget passes unit.group here),
      // clusters of at least constants[1], repeat picks, size constants[10] after 450 ms idle,
      // size constants[2] after 1000 ms idle, and constants[3] otherwise. For example, group 2
      // with size 3 gives constants[5] + 2×constants[6] + 3×constants[7].
      if (levelId > 0) {
         return constants[5] + levelId * constants[6] + size * constants[7];
      } else if (size >= constants[1]) {
         return constants[6] + size * constants[8];
      } else if (repeat) {
         return health + constants[9];
      } else if (size == constants[10] && idleMs >= 450L) {
         return health + constants[11];
      } else {
         return size == constants[2] && idleMs >= 1000L ? health + constants[8] : constants[3];
      }
   }

   private static boolean isAllowedFlag(int level, int value) {
      if (opaque != opaque) {
         opaque++;
      }

      // A negative value passes every level; otherwise each level tests its own bit mask, and
      // levels not listed fail.
      if (value < 0) {
         return constants[2] != 0;
      } else if (level == 0 && (value & constants[2]) != 0) {
         return constants[2] != 0;
      } else if (level == constants[2] && (value & constants[10]) != 0) {
         return constants[2] != 0;
      } else if (level == constants[10] && (value & constants[17]) != 0) {
         return constants[2] != 0;
      } else {
         return level == constants[1] && (value & constants[14]) != 0 ? constants[2] != 0 : constants[0] != 0;
      }
   }

   // Decodes the byte array and checks its trailing 16-bit checksum; returns "" on mismatch.
   private static String decodeString(byte[] encoded) {
      if (opaque != opaque) {
         opaque++;
      }

      int length = encoded.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = new byte[]{};

      for (int i = 0; i < length; i++) {
         decoded[i] = (byte)((encoded[i] & 0xff ^ i * 13 & 0xff ^ key[i * 7 + 3 & 0xf] & 0xff) - (key[i & 0xf] & 0xff) & 0xff);
      }

      int checksum = 0;

      for (int i = 0; i < length; i++) {
         checksum = checksum * 31 + (decoded[i] & 0xff) & 0xffff;
      }

      int expected = (encoded[length] & 0xff) << 8 | encoded[length + 1] & 0xff;
      if (checksum != expected) {
         return "";
      } else {
         try {
            return new String(decoded, 0, length, "UTF-8");
         } catch (Exception e) {
            return "";
         }
      }
   }

   // Unpacks four chars of the decoded string into each int.
   private static void initConstants() {
      if (opaque != opaque) {
         opaque++;
      }

      String data = packedConstants;
      int count = data.length() / 4;
      constants = new int[count];

      for (int i = 0; i < count; i++) {
         constants[i] = data.charAt(i * 4) << 24
            | data.charAt(i * 4 + 1) << 16
            | data.charAt(i * 4 + 2) << 8
            | data.charAt(i * 4 + 3);
      }
   }

   private static int damageScore(Sprite2 unit) {
      if (opaque != opaque) {
         opaque++;
      }

      // Units with no codeCount score constants[0].
      if (unit.codeCount <= 0) {
         return constants[0];
      } else {
         // Health as a percentage of codeCount, for example 30 of 60 gives 50. It is clamped to
         // constants[0]..constants[7] and subtracted from constants[7], so the score falls as
         // remaining health rises.
         int ratio = (int)(unit.health * 100L / unit.codeCount);
         if (ratio < 0) {
            ratio = constants[0];
         } else if (ratio > constants[7]) {
            ratio = constants[7];
         }

         return constants[7] - ratio;
      }
   }

   public static Sprite2 selectTarget(
      BaseTask map, Sprite2 currentTarget, Unit player, int playerType, int levelId, Unit locked
   ) {
      if (opaque != opaque) {
         opaque++;
      }

      // The reset runs before any early return, so a map change clears the history even when no
      // target is chosen.
      resetIfChanged();
      if (map == null || player == null || map.locked || GameLoop.showHints) {
         return currentTarget;
      } else {
         SyncVector units = GameState.units;
         if (units != null && units.size() != 0) {
            long nowMs = System.currentTimeMillis();
            boolean hasCluster = constants[0] != 0;

            // The first pass only answers whether a cluster exists; it stops at the first valid
            // unit that has a group or at least constants[1] neighbours.
            for (int i = constants[0]; i < units.size(); i++) {
               Sprite2 unit = itemAt(units, i);
               if (isValidTarget(map, unit, playerType, levelId, player, locked)) {
                  int size = countNearby(unit);
                  if (unit.group > 0 || size >= constants[1]) {
                     hasCluster = constants[2] != 0;
                     break;
                  }
               }
            }

            if (hasCluster) {
               idleSinceMillis = 0L;
            } else if (idleSinceMillis == 0L) {
               idleSinceMillis = nowMs;
            }

            // idleMs stays 0 while a cluster exists, so the idle tiers in score cannot fire then.
            long idleMs = idleSinceMillis == 0L ? 0L : nowMs - idleSinceMillis;
            Sprite2 best = null;
            int bestScore = constants[3];
            int bestDist = constants[4];
            int bestSize = constants[0];

            for (int i = constants[0]; i < units.size(); i++) {
               Sprite2 unit = itemAt(units, i);
               if (isValidTarget(map, unit, playerType, levelId, player, locked)) {
                  int size = countNearby(unit);
                  boolean repeat = isRepeatable(unit, nowMs);
                  int health = damageScore(unit);
                  int groupScore = score(unit.group, size, repeat, health, idleMs);
                  // Negative scores drop the unit entirely.
                  if (groupScore >= 0) {
                     int dist = TrigTables.distance(player.posX, player.posY, unit.homeX, unit.homeY);
                     // The first accepted unit always wins because best is null. Later ties in
                     // score go to the nearer unit, and an exact tie keeps the earlier one.
                     if (best == null || groupScore > bestScore || groupScore == bestScore && dist < bestDist) {
                        bestScore = groupScore;
                        bestDist = dist;
                        best = unit;
                        bestSize = size;
                     }
                  }
               }
            }

            if (best == null) {
               return currentTarget;
            } else {
               // Only an ungrouped cluster is redirected; its position and time feed isRepeatable
               // on later calls.
               if (best.group == 0 && bestSize >= constants[1]) {
                  cooldownX = best.homeX;
                  cooldownY = best.homeY;
                  lastPickMillis = nowMs;
                  return findCentroidTarget(map, best, playerType, levelId, player, locked);
               } else {
                  short group = best.group;
                  return best;
               }
            }
         } else {
            // An empty or null list returns null, not the current target.
            return null;
         }
      }
   }

   private static int countNearby(Sprite2 unit) {
      if (opaque != opaque) {
         opaque++;
      }

      SyncVector units = GameState.units;
      int count = constants[0];

      // Counting stops at constants[14]. The unit itself counts when it is valid and not
      // auto-used, as every unit selectTarget passes here is.
      for (int i = constants[0]; i < units.size() && count < constants[14]; i++) {
         Sprite2 other = itemAt(units, i);
         if (isValid(other) && !AutoUseOptions.shouldAutoUse(other) && isNear(other.homeX, other.homeY, unit.homeX, unit.homeY)) {
            count++;
         }
      }

      // A zero count is reported as constants[2].
      return count > 0 ? count : constants[2];
   }

   private static boolean isValid(Sprite2 unit) {
      if (opaque != opaque) {
         opaque++;
      }

      // A valid unit is non-null, has positive health, and has a state other than 0 and
      // constants[2].
      return unit != null && unit.health > 0 && unit.state != 0 && unit.state != constants[2]
         ? constants[2] != 0
         : constants[0] != 0;
   }

   private static void initPackedConstants() {
      if (opaque != opaque) {
         opaque++;
      }

      // The final two bytes are the checksum that decodeString checks; entries not assigned keep
      // Java's default of 0.
      byte[] encoded = new byte[95];
      encoded[0] = 15;
      encoded[1] = -108;
      encoded[2] = 60;
      encoded[3] = -80;
      encoded[4] = 104;
      encoded[5] = 70;
      encoded[6] = 100;
      encoded[7] = -63;
      encoded[8] = -70;
      encoded[9] = 33;
      encoded[10] = 105;
      encoded[11] = -60;
      encoded[12] = 98;
      encoded[13] = -40;
      encoded[14] = -22;
      encoded[15] = 126;
      encoded[16] = 24;
      encoded[17] = -123;
      encoded[18] = 1;
      encoded[19] = -95;
      encoded[20] = -37;
      encoded[21] = -45;
      encoded[22] = -9;
      encoded[23] = -15;
      encoded[24] = 41;
      encoded[25] = 84;
      encoded[26] = 122;
      encoded[27] = 21;
      encoded[28] = -46;
      encoded[29] = -38;
      encoded[30] = 93;
      encoded[31] = -19;
      encoded[32] = -81;
      encoded[33] = 29;
      encoded[34] = -20;
      encoded[35] = 80;
      encoded[36] = -120;
      encoded[37] = -26;
      encoded[38] = -72;
      encoded[39] = 100;
      encoded[40] = -38;
      encoded[41] = 68;
      encoded[42] = 14;
      encoded[43] = -51;
      encoded[44] = -127;
      encoded[45] = -1;
      encoded[46] = -6;
      encoded[47] = -37;
      encoded[48] = -25;
      encoded[49] = -28;
      encoded[50] = -84;
      encoded[52] = -26;
      encoded[53] = -74;
      encoded[54] = -108;
      encoded[55] = 89;
      encoded[56] = -52;
      encoded[57] = -55;
      encoded[58] = 25;
      encoded[59] = -75;
      encoded[60] = -79;
      encoded[61] = 25;
      encoded[62] = -67;
      encoded[63] = 77;
      encoded[64] = 79;
      encoded[65] = -115;
      encoded[66] = 124;
      encoded[67] = -16;
      encoded[68] = 40;
      encoded[69] = -98;
      encoded[70] = -92;
      encoded[71] = 4;
      encoded[72] = 122;
      encoded[73] = -93;
      encoded[74] = -125;
      encoded[75] = -123;
      encoded[76] = 97;
      encoded[77] = 95;
      encoded[78] = 29;
      encoded[79] = 125;
      encoded[80] = 31;
      encoded[81] = -124;
      encoded[83] = -96;
      encoded[84] = 24;
      encoded[85] = 86;
      encoded[86] = -85;
      encoded[87] = 87;
      encoded[88] = -86;
      encoded[89] = -47;
      encoded[90] = 121;
      encoded[91] = -106;
      encoded[92] = -117;
      encoded[93] = 56;
      encoded[94] = 24;
      packedConstants = decodeString(encoded);
   }

   static {
      // packedConstants must be decoded before initConstants unpacks it.
      initPackedConstants();
      initConstants();
   }

   public static boolean isNear(int x1, int y1, int x2, int y2) {
      if (opaque != opaque) {
         opaque++;
      }

      // This is a box test, not a circular one: each axis difference must be within its own limit,
      // constants[12] for x and constants[13] for y.
      return TrigTables.abs(x1 - x2) > constants[12] || TrigTables.abs(y1 - y2) > constants[13]
         ? constants[0] != 0
         : constants[2] != 0;
   }

   private static Sprite2 findCentroidTarget(BaseTask map, Sprite2 current, int playerType, int levelId, Unit player, Unit locked) {
      if (opaque != opaque) {
         opaque++;
      }

      SyncVector items = GameState.units;
      long sumX = 0L;
      long sumY = 0L;
      int count = constants[0];

      // The centroid averages home positions of the ungrouped, valid units near current; long sums
      // keep large coordinates from overflowing.
      for (int i = constants[0]; i < items.size(); i++) {
         Sprite2 unit = itemAt(items, i);
         if (unit != null && unit.group == 0 && isNear(unit.homeX, unit.homeY, current.homeX, current.homeY) && isValidTarget(map, unit, playerType, levelId, player, locked)) {
            sumX += unit.homeX;
            sumY += unit.homeY;
            count++;
         }
      }

      // When fewer than constants[10] units qualify, current is returned unchanged.
      if (count < constants[10]) {
         return current;
      } else {
         int centerX = (int)(sumX / count);
         int centerY = (int)(sumY / count);
         Sprite2 best = current;
         int bestDist = constants[4];

         for (int i = constants[0]; i < items.size(); i++) {
            Sprite2 unit = itemAt(items, i);
            if (unit != null && unit.group == 0 && isNear(unit.homeX, unit.homeY, current.homeX, current.homeY) && isValidTarget(map, unit, playerType, levelId, player, locked)) {
               // The vertical offset is weighted by a shift; for example, dx 3 and dy 2 with shift
               // k give 3 + (2<<k).
               int dist = TrigTables.abs(unit.homeX - centerX) + (TrigTables.abs(unit.homeY - centerY) << constants[2]);
               // The strict < keeps the earlier unit on ties, and best stays current if no unit
               // comes closer than constants[4].
               if (dist < bestDist) {
                  bestDist = dist;
                  best = unit;
               }
            }
         }

         return best;
      }
   }

   private static boolean matchesType(Sprite2 unit, int playerType) {
      if (opaque != opaque) {
         opaque++;
      }

      // A unit with animType constants[18], or constants[19] with state constants[14], never
      // matches.
      if (unit.animType != constants[18] && (unit.animType != constants[19] || unit.state != constants[14])) {
         // In active2 mode with playerType constants[3], the positive entries of cellData form a
         // whitelist that the unit's animType must appear in. If no entry is positive, every unit
         // matches.
         if (GameLoop.active2 && playerType == constants[3]) {
            boolean hasWhitelist = constants[0] != 0;

            for (int j = constants[0]; j < GameLoop.cellData.length; j++) {
               if (GameLoop.cellData[j] > 0) {
                  hasWhitelist = constants[2] != 0;
                  if (unit.animType == GameLoop.cellData[j]) {
                     return constants[2] != 0;
                  }
               }
            }

            return hasWhitelist ? constants[0] != 0 : constants[2] != 0;
         } else {
            // Otherwise, a negative playerType matches any animType, and a non-negative one
            // requires an exact match.
            return playerType >= 0 && unit.animType != playerType ? constants[0] != 0 : constants[2] != 0;
         }
      } else {
         return constants[0] != 0;
      }
   }

   private static boolean isWithinRange(Sprite2 unit) {
      if (opaque != opaque) {
         opaque++;
      }

      // A negative maxDistance turns the range check off.
      return GameLoop.maxDistance >= 0
            && TrigTables.distance(GameLoop.originX, GameLoop.originY, unit.homeX, unit.homeY) > GameLoop.maxDistance
         ? constants[0] != 0
         : constants[2] != 0;
   }
}
