/*
 * Chooses which unit a player should target from World.units. findTarget scans the units twice.
 * The first pass looks for any candidate that has a projectile type or a dense neighbourhood, and
 * this starts or clears an idle clock. The second pass scores each candidate and keeps the
 * highest, breaking ties by distance to the player. When the winner is an untyped unit in a dense
 * group, its spot and time are remembered and findNearestToCenter swaps it for the group member
 * nearest the centroid. Static fields carry this memory between calls, and resetIfChanged clears
 * them.
 */
package game8;

final class PathFinder {

   public static Unit findTarget(final Task task,
                                 final Unit defaultTarget,
                                 final Player player,
                                 final int filter,
                                 final int type,
                                 final Player skipPlayer) {
      
      // This runs first so that memory left from another screen, level or world state never feeds
      // the idle clock or the recent-hit bonus.
      resetIfChanged();
      // A missing task or player, a finished task, or an enabled GameController returns the
      // caller's default unchanged.
      if (task == null || player == null || task.finished || GameController.enabled)
         return defaultTarget;
      
      final ObjectList units;
      // An absent or empty unit list returns null, not defaultTarget.
      if ((units = World.units) == null || units.size() == 0)
         return null;
      
      final long now = System.currentTimeMillis();
      
      boolean hasHeavyCluster = C[0] != 0;
      
      // The first pass stops at the first candidate that has a projectile type or a neighbour
      // count of at least C[1].
      for (int i = C[0]; i < units.size(); i++) {
         final Unit u;
         if (!isCandidate(task, u = nodeAt(units, i), filter, type, player, skipPlayer)) continue;
         final int density = countNearby(u);
         if (u.projectileType > 0 || density >= C[1]) {
            hasHeavyCluster = C[2] != 0;
            break;
         }
      }
      
      // idleSince marks the start of a run of quiet scans. Finding a group or a projectile clears
      // it, and the first quiet scan stamps the current time, so idleElapsed grows only across
      // consecutive quiet calls.
      if (hasHeavyCluster)
         idleSince = 0L;
      else if (idleSince == 0L)
         idleSince = now;
      
      final long idleElapsed = idleSince == 0 ? 0 : now - idleSince;
      
      Unit best = null;
      int bestScore = C[3];
      int bestDist = C[4];
      int bestDensity = C[0];
      
      for (int j = C[0]; j < units.size(); j++) {
         final Unit u = nodeAt(units, j);
         if (!isCandidate(task, u, filter, type, player, skipPlayer)) continue;
         
         final int density = countNearby(u);
         final boolean rapid = isNearStart(u, now);
         // The score uses only the unit's own data plus idleElapsed, so the same unit can score
         // higher on later calls as the quiet time grows.
         final int s = score(u.projectileType, density, rapid, damageScore(u), idleElapsed);
         // negative scores exclude the unit
         if (s < 0) continue;
         
         final int d = TrigTables.distance(player.posX, player.posY, u.homeX, u.floorY);
         // The higher score wins, and on an equal score the unit nearer the player's position
         // wins. The comparisons are strict, so the first unit seen keeps a full tie.
         if (best == null || s > bestScore || (s == bestScore && d < bestDist)) {
            best = u;
            bestScore = s;
            bestDist = d;
            bestDensity = density;
         }
      }
      
      if (best == null) return defaultTarget;
      
      final short bestType = best.projectileType;
      // Only an untyped unit with at least C[1] neighbours triggers recentering. Its position and
      // time feed isNearStart on later calls.
      if (bestType == 0 && bestDensity >= C[1]) {
         lastX = best.homeX;
         lastY = best.floorY;
         lastHitTime = now;
         return findNearestToCenter(task, best, filter, type, player, skipPlayer);
      }
      
      return best;
   }


   /**
    * Counts attackable, unfiltered units inside the isNear box around unit, including unit itself
    * when it qualifies, and stops once the count reaches C[14]. A count of zero is reported as
    * C[2]. World.units is not null-checked here; findTarget has checked it before calling.
    */
   private static int countNearby(final Unit unit) {
      
      final ObjectList units = World.units;
      int count = C[0];
      
      for (int i = C[0]; i < units.size(); i++) {
         if (count >= C[14]) break;
         final Unit u = nodeAt(units, i);
         if (isAttackable(u) && !SettingsForm6.matchesFilter(u) && isNear(u.homeX, u.floorY, unit.homeX, unit.floorY))
            count++;
      }
      
      return count > 0 ? count : C[2];
   }


   // Picks the nearby unit closest to the centre of the cluster around centerUnit.
   private static Unit findNearestToCenter(final Task task,
                                           final Unit centerUnit,
                                           final int filter,
                                           final int type,
                                           final Player player,
                                           final Player skipPlayer) {
      
      // The positions are summed in long, so adding many large coordinates cannot overflow before
      // the division.
      final ObjectList units = World.units;
      long sx = 0;
      long sy = 0;
      int count = C[0];
      
      for (int i = C[0]; i < units.size(); i++) {
         final Unit u;
         if ((u = nodeAt(units, i)) == null) continue;
         if (u.projectileType != 0) continue;
         if (!isNear(u.homeX, u.floorY, centerUnit.homeX, centerUnit.floorY)) continue;
         if (!isCandidate(task, u, filter, type, player, skipPlayer)) continue;
         sx += u.homeX;
         sy += u.floorY;
         count++;
      }
      
      // With fewer than C[10] members there is no centre to use, so centerUnit itself is returned.
      if (count < C[10])
         return centerUnit;
      
      final int cx = (int) (sx / count);
      final int cy = (int) (sy / count);
      
      Unit closest = centerUnit;
      int bestDist = C[4];
      
      for (int i = C[0]; i < units.size(); i++) {
         final Unit u;
         if ((u = nodeAt(units, i)) == null || u.projectileType != 0) continue;
         if (!isNear(u.homeX, u.floorY, centerUnit.homeX, centerUnit.floorY)) continue;
         if (!isCandidate(task, u, filter, type, player, skipPlayer)) continue;
         // The distance to the centroid adds the horizontal offset to the vertical offset shifted
         // left by C[2]. centerUnit remains the answer unless some member comes in under the C[4]
         // starting value.
         final int d = TrigTables.abs(u.homeX - cx) + (TrigTables.abs(u.floorY - cy) << C[2]);
         if (d < bestDist) {
            bestDist = d;
            closest = u;
         }
      }
      
      return closest;
   }


   /**
    * The checks run from cheapest to costliest. Each failing check returns the C[0] answer at
    * once, so task.accepts runs only for units that pass every other test. The first pass and the
    * scoring pass therefore agree on which units count.
    */
   private static boolean isCandidate(final Task task,
                                      final Unit unit,
                                      final int filter,
                                      final int dir,
                                      final Player player,
                                      final Player skipPlayer) {
      
      if (!isAttackable(unit)) return C[0] != 0;
      if (!isValidDirection(unit.projectileType, dir)) return C[0] != 0;
      if (!matchesType(unit, filter)) return C[0] != 0;
      if (SettingsForm6.matchesFilter(unit)) return C[0] != 0;
      if (!isOutsideRange(unit, player, skipPlayer)) return C[0] != 0;
      if (!isWithinLimit(unit)) return C[0] != 0;
      return task.accepts(dir, unit) ? C[2] != 0 : C[0] != 0;
   }


   public static boolean isNear(final int x1, final int y1, final int x2, final int y2) {
      
      // This is an axis-aligned box test, ends included: the x offset must be at most C[12] and
      // the y offset at most C[13].
      if (TrigTables.abs(x1 - x2) <= C[12] && TrigTables.abs(y1 - y2) <= C[13])
         return C[2] != 0;
      else
         return C[0] != 0;
   }


   /**
    * The cases are tried in fixed order: typed projectiles, then dense groups, then units near the
    * last hit, then lone units scored by missing damage. A lone unit qualifies after 450 ms of
    * quiet at density C[10], or after 1000 ms at density C[2]. For example, at 600 ms only the
    * C[10] case passes. Anything else gets C[3], which is the value findTarget starts bestScore
    * at.
    */
   public static int score(final int projectileType,
                           final int density,
                           final boolean rapidAttacker,
                           final int damage,
                           final long idleMillis) {
      
      if (projectileType > 0)
         return C[5] + projectileType * C[6] + density * C[7];
      
      if (density >= C[1])
         return C[6] + density * C[8];
      
      if (rapidAttacker)
         return damage + C[9];
      
      if (density == C[10] && idleMillis >= 450L)
         return damage + C[11];
      
      if (density == C[2] && idleMillis >= 1000L)
         return damage + C[8];
      
      return C[3];
   }


   private static boolean isAttackable(final Unit unit) {
      
      // Null units, units whose attackCounter is zero or below, and units in state 0 or C[2] all
      // get the C[0] answer.
      if (unit == null || unit.attackCounter <= 0 || unit.state == 0 || unit.state == C[2])
         return C[0] != 0;
      else
         return C[2] != 0;
   }


   private static boolean isOutsideRange(final Unit unit,
                                         final Player player,
                                         final Player skipPlayer) {
      
      // With no second player, or when skipPlayer has the same clientId as player, every unit gets
      // the C[2] answer. Otherwise units farther than C[8] from skipPlayer get the C[0] answer.
      if (skipPlayer == null || skipPlayer.clientId == player.clientId)
         return C[2] != 0;
      
      final int dist = TrigTables.distance(unit.homeX, unit.floorY, skipPlayer.posX, skipPlayer.posY);
      
      if (dist > C[8])
         return C[0] != 0;
      else
         return C[2] != 0;
   }


   private static boolean matchesType(final Unit unit, final int filter) {
      // Kind C[18], and kind C[19] while in state C[14], return the C[0] answer before the filter
      // is even looked at.
      if (unit.kind == C[18] || (unit.kind == C[19] && unit.state == C[14]))
         return C[0] != 0;
      
      // In the locked mode with filter C[3], the unit's kind must equal a positive slot id. If no
      // slot id is positive, any kind gets the C[2] answer. Outside this mode, a negative filter
      // matches every kind and a non-negative one needs an exact match.
      if (GameController.isLocked && filter == C[3]) {
         boolean hasLocked = C[0] != 0;
         for (int i = C[0]; i < GameController.slotIds.length; i++) {
            if (GameController.slotIds[i] > 0) {
               hasLocked = C[2] != 0;
               if (unit.kind == GameController.slotIds[i])
                  return C[2] != 0;
            }
         }
         return !hasLocked ? C[2] != 0 : C[0] != 0;
      }
      else if (filter < 0 || unit.kind == filter)
         return C[2] != 0;
      else
         return C[0] != 0;
   }


   private static boolean isNearStart(final Unit unit, final long currentTime) {
      
      // Gives the C[2] answer only for an untyped unit within C[15] by C[16] of the last recentred
      // hit, at most 10000 ms after that hit, and with attackCounter at most 40 percent of
      // maxAttackCounter. For example, 40 of 100 qualifies and 41 does not. The products are taken
      // in long, so they cannot overflow.
      return unit.projectileType == 0 &&
             lastHitTime > 0L &&
             currentTime - lastHitTime <= 10000L &&
             TrigTables.abs(unit.homeX - lastX) <= C[15] &&
             TrigTables.abs(unit.floorY - lastY) <= C[16] &&
             unit.maxAttackCounter > 0 &&
             unit.attackCounter * 100L <= unit.maxAttackCounter * 40L ? C[2] != 0 : C[0] != 0;
   }


   private static int damageScore(final Unit unit) {
      
      if (unit.maxAttackCounter <= 0)
         return C[0];
      
      // With attackCounter 30 and maxAttackCounter 120, pct is 25, which is clamped to the range 0
      // to C[7]; the result is C[7] minus 25. A unit with no positive maximum gets C[0].
      int pct = (int) (unit.attackCounter * 100L / unit.maxAttackCounter);
      if (pct < 0)
         pct = C[0];
      else if (pct > C[7])
         pct = C[7];
      
      return C[7] - pct;
   }


   private static boolean isValidDirection(final int type, final int dir) {
      
      // dir is a mask: a negative dir admits every type. Types 0, C[2], C[10] and C[1] need the
      // mask part C[2], C[10], C[17] or C[14] respectively, and any other type gets the C[0]
      // answer.
      if (dir < 0)
         return C[2] != 0;
      if (type == 0 && (dir & C[2]) != 0)
         return C[2] != 0;
      if (type == C[2] && (dir & C[10]) != 0)
         return C[2] != 0;
      if (type == C[10] && (dir & C[17]) != 0)
         return C[2] != 0;
      if (type == C[1] && (dir & C[14]) != 0)
         return C[2] != 0;
      
      return C[0] != 0;
   }


   private static boolean isWithinLimit(final Unit unit) {
      // A negative savedRange switches this limit off. Otherwise the unit must lie within
      // savedRange of the saved point, with the boundary included.
      return GameController.savedRange < 0 || TrigTables.distance(GameController.savedX, GameController.savedY, unit.homeX, unit.floorY) <= GameController.savedRange ? C[2] != 0 : C[0] != 0;
   }


   private static void resetIfChanged() {
      final Task currentMap = GameController.currentScreen;
      // The current screen is compared by reference. Any change in state, change count or screen
      // clears the idle clock and the last-hit memory.
      if (cachedState != World2.state ||
         cachedLevel != GameController.changeCount ||
         cachedMap != currentMap) {
         cachedState = World2.state;
         cachedLevel = GameController.changeCount;
         cachedMap = currentMap;
         idleSince = 0L;
         lastX = C[0];
         lastY = C[0];
         lastHitTime = 0L;
      }
   }


   private static Unit nodeAt(final ObjectList units, final int index) {
      // A runtime failure, such as a failed cast to Unit, becomes null. Every caller treats null
      // as a non-candidate, through isAttackable or an explicit check.
      try {
         return (Unit) units.elementAt(index);
      } catch (RuntimeException e) {
         return null;
      }
   }


   /**
    * Reverses a per-byte transform that mixes each byte's position with key bytes. It then checks
    * the result against a 16-bit checksum stored big-endian in the last two bytes, and any
    * mismatch or encoding failure yields an empty string.
    */
   private static String decodeString(byte[] enc) {
      int n = enc.length - 2;
      byte[] dec = new byte[n];
      byte[] key = {};
      for (int i = 0; i < n; i++) {
         dec[i] = (byte) ((enc[i] & 0xFF ^ i * 13 & 0xFF ^ key[i * 7 + 3 & 0xF] & 0xFF) - (key[i & 0xF] & 0xFF) & 0xFF);
      }
      int sum = 0;
      for (int i = 0; i < n; i++) {
         // The checksum multiplies by 31, adds the byte, and keeps the low 16 bits at each step.
         sum = sum * 31 + (dec[i] & 0xFF) & 0xFFFF;
      }
      if (sum != ((enc[n] & 0xFF) << 8 | enc[n + 1] & 0xFF)) {
         return "";
      }
      try {
         return new String(dec, 0, n, "UTF-8");
      } catch (Exception e) {
         return "";
      }
   }
   /**
    * Each group of four chars becomes one int, with the first char highest. Chars beyond a
    * multiple of four are ignored, so 10 chars give 2 ints.
    */
   private static void initConstants() {
      String packed = packedData;
      int count = packed.length() / 4;
      C = new int[count];
      for (int i = 0; i < count; i++) {
         C[i] = (packed.charAt(i * 4) << 24)
              | (packed.charAt(i * 4 + 1) << 16)
              | (packed.charAt(i * 4 + 2) << 8)
              | packed.charAt(i * 4 + 3);
      }
   }
   /**
    * Fills in the encoded bytes and stores the decoded text for initConstants.
    */
   private static void initPackedData() {
      byte[] enc = new byte[95];
      enc[0] = (byte) 15;  enc[1] = (byte) 148;  enc[2] = (byte) 60;  enc[3] = (byte) 176;  enc[4] = (byte) 104;  enc[5] = (byte) 70; 
      enc[6] = (byte) 100;  enc[7] = (byte) 193;  enc[8] = (byte) 186;  enc[9] = (byte) 33;  enc[10] = (byte) 105;  enc[11] = (byte) 196; 
      enc[12] = (byte) 98;  enc[13] = (byte) 216;  enc[14] = (byte) 234;  enc[15] = (byte) 126;  enc[16] = (byte) 24;  enc[17] = (byte) 133; 
      enc[18] = (byte) 1;  enc[19] = (byte) 161;  enc[20] = (byte) 219;  enc[21] = (byte) 211;  enc[22] = (byte) 247;  enc[23] = (byte) 241; 
      enc[24] = (byte) 41;  enc[25] = (byte) 84;  enc[26] = (byte) 122;  enc[27] = (byte) 21;  enc[28] = (byte) 210;  enc[29] = (byte) 218; 
      enc[30] = (byte) 93;  enc[31] = (byte) 237;  enc[32] = (byte) 175;  enc[33] = (byte) 29;  enc[34] = (byte) 236;  enc[35] = (byte) 80; 
      enc[36] = (byte) 136;  enc[37] = (byte) 230;  enc[38] = (byte) 184;  enc[39] = (byte) 100;  enc[40] = (byte) 218;  enc[41] = (byte) 68; 
      enc[42] = (byte) 14;  enc[43] = (byte) 205;  enc[44] = (byte) 129;  enc[45] = (byte) 255;  enc[46] = (byte) 250;  enc[47] = (byte) 219; 
      enc[48] = (byte) 231;  enc[49] = (byte) 228;  enc[50] = (byte) 172;  enc[52] = (byte) 230;  enc[53] = (byte) 182;  enc[54] = (byte) 148; 
      enc[55] = (byte) 89;  enc[56] = (byte) 204;  enc[57] = (byte) 201;  enc[58] = (byte) 25;  enc[59] = (byte) 181;  enc[60] = (byte) 177; 
      enc[61] = (byte) 25;  enc[62] = (byte) 189;  enc[63] = (byte) 77;  enc[64] = (byte) 79;  enc[65] = (byte) 141;  enc[66] = (byte) 124; 
      enc[67] = (byte) 240;  enc[68] = (byte) 40;  enc[69] = (byte) 158;  enc[70] = (byte) 164;  enc[71] = (byte) 4;  enc[72] = (byte) 122; 
      enc[73] = (byte) 163;  enc[74] = (byte) 131;  enc[75] = (byte) 133;  enc[76] = (byte) 97;  enc[77] = (byte) 95;  enc[78] = (byte) 29; 
      enc[79] = (byte) 125;  enc[80] = (byte) 31;  enc[81] = (byte) 132;  enc[83] = (byte) 160;  enc[84] = (byte) 24;  enc[85] = (byte) 86; 
      enc[86] = (byte) 171;  enc[87] = (byte) 87;  enc[88] = (byte) 170;  enc[89] = (byte) 209;  enc[90] = (byte) 121;  enc[91] = (byte) 150; 
      enc[92] = (byte) 139;  enc[93] = (byte) 56;  enc[94] = (byte) 24; 
      packedData = decodeString(enc);
   }
   /**
    * Stays zero until a recentred hit happens and after each reset; isNearStart requires it to be
    * positive.
    */
   private static long lastHitTime;
   private static int lastX;
   private static int lastY;
   /**
    * Snapshot that resetIfChanged compares against the live values to detect a new world state,
    * change count or screen.
    */
   private static int cachedState;
   private static int cachedLevel;
   private static Task cachedMap;
   /**
    * Zero while a group or projectile unit is present; otherwise it holds the time of the first
    * quiet scan in the current run.
    */
   private static long idleSince;
   private static String packedData;
   private static int[] C; // loaded in static {} from decrypted string

   static {
      // The fields above carry no initializers, so the values set here stay put. initPackedData
      // must come before initConstants.
      initPackedData();
      initConstants();
   }
}
