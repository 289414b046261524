/*
 * Picks which entry of World.units a unit should aim at for a task. findBestTarget first clears
 * remembered state when the mode, level or screen changes. It then times how long no candidate
 * with moves or a dense group has appeared, and scores every eligible candidate with computeScore,
 * giving ties to the nearer one. A winner with no moves inside a dense group is swapped for the
 * member nearest the group's centre, and its spot and time are kept for shouldRetreat on later
 * calls.
 */
package game10;

final class TargetSelector {
   private static int guard;
   /**
    * Set to the time a scan first found no priority candidate. Zero means none is pending.
    */
   private static long noTargetSince;
   private static int lastLevelId;
   private static int lastModeId;
   private static int[] keys;
   private static String encodedText;
   /**
    * Together with lastY and retreatTime, this records the last group pick. shouldRetreat compares
    * against it and resetIfChanged clears it.
    */
   private static int lastX;
   private static BaseTask lastMap;
   private static long retreatTime;
   private static int lastY;

   static {
      initEncodedText();
      initKeys();
   }

   /**
    * The checks short-circuit left to right. isActive comes first because it is the only check
    * that tolerates a null entry from getEntry. isMoveAllowed receives the candidate's columnWidth
    * as its first argument and the caller's moves as the mask.
    */
   private static boolean canTarget(BaseTask task, AnimationState state, int type, int moves, Unit unit, Unit other) {
      if(guard != guard) {
         ;
      }

      return isActive(state) && isMoveAllowed(state.columnWidth, moves) && isAcceptableType(state, type) && !SettingsForm5.isFiltered(state) && isClearOfOthers(state, unit, other) && isWithinLimit(state) && task.accepts(moves, state)?keys[2] != 0:keys[0] != 0;
   }

   private static boolean isClearOfOthers(AnimationState state, Unit unit, Unit other) {
      if(guard != guard) {
         ;
      }

      // Passes when there is no other unit, when both units share a spawnIndex, or when the
      // candidate lies within keys[8] of the other unit.
      return other == null || other.spawnIndex == unit.spawnIndex || FixedMath.distance(state.extra, state.floorY, other.posX, other.posY) <= keys[8]?keys[2] != 0:keys[0] != 0;
   }

   private static boolean shouldRetreat(AnimationState state, long now) {
      if(guard != guard) {
         ;
      }

      // This gives the keys[2] result only when all of these hold: columnWidth is zero, a retreat
      // time was recorded within the last 10 seconds, the candidate is within keys[15]
      // horizontally and keys[16] vertically of the remembered spot, indexIn is positive, and
      // health is at most 40 percent of indexIn. For indexIn 200, health 80 gives 8000, which is
      // not above 8000, so it qualifies; health 81 does not.
      return state.columnWidth != 0 || retreatTime <= 0L || now - retreatTime > 10000L || FixedMath.absolute(state.extra - lastX) > keys[15] || FixedMath.absolute(state.floorY - lastY) > keys[16] || state.indexIn <= 0 || state.health * 100L > (long)state.indexIn * 40L?keys[0] != 0:keys[2] != 0;
   }

   private static void resetIfChanged() {
      if(guard != guard) {
         ;
      }

      BaseTask screen = GameLoop.currentScreen;
      // A new mode, level count or screen makes the remembered timing and position stale, so they
      // are cleared.
      if(lastModeId != Physics.modeId || lastLevelId != GameLoop.count || lastMap != screen) {
         lastModeId = Physics.modeId;
         lastLevelId = GameLoop.count;
         lastMap = screen;
         noTargetSince = 0L;
         lastX = keys[0];
         lastY = keys[0];
         retreatTime = 0L;
      }

   }

   private static AnimationState getEntry(SyncVector units, int index) {
      if(guard != guard) {
         ;
      }

      // Any runtime failure, such as an index out of range, becomes null, which isActive then
      // rejects.
      try {
         return (AnimationState)units.elementAt(index);
      } catch (RuntimeException e) {
         return null;
      }
   }

   public static int computeScore(int moves, int nearby, boolean retreat, int healthScore, long waited) {
      if(guard != guard) {
         ;
      }

      // The cases are tried in order. A candidate with moves scores from keys[5] upward, scaled by
      // moves and group size. Otherwise a group of at least keys[1] scores. Otherwise a retreat
      // case adds to healthScore. Otherwise groups of exactly keys[10] score after 450 ms of
      // waiting, and groups of keys[2] after 1000 ms. Anything else gets keys[3]. The caller
      // discards negative scores.
      return moves > 0?keys[5] + moves * keys[6] + nearby * keys[7]:(nearby >= keys[1]?keys[6] + nearby * keys[8]:(retreat?healthScore + keys[9]:(nearby == keys[10] && waited >= 450L?healthScore + keys[11]:(nearby == keys[2] && waited >= 1000L?healthScore + keys[8]:keys[3]))));
   }

   private static boolean isMoveAllowed(int moves, int mask) {
      if(guard != guard) {
         ;
      }

      // A negative mask decides the result outright. Otherwise the moves values 0, keys[2],
      // keys[10] and keys[1] are each tested with a bitwise AND against their own mask value:
      // keys[2], keys[10], keys[17] and keys[14] respectively.
      return mask >= 0 && (moves != 0 || (mask & keys[2]) == 0) && (moves != keys[2] || (mask & keys[10]) == 0) && (moves != keys[10] || (mask & keys[17]) == 0) && (moves != keys[1] || (mask & keys[14]) == 0)?keys[0] != 0:keys[2] != 0;
   }

   // Decodes a byte array and verifies its trailing 16-bit checksum
   private static String decodeString(byte[] data) {
      if(guard != guard) {
         ;
      }

      // The last two bytes hold the checksum, read big-endian. Only the bytes before them are
      // payload.
      int length = data.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = new byte[]{};
      for(int i = 0; i < length; ++i) {
         decoded[i] = (byte)(((data[i] & 255) ^ i * 13 & 255 ^ key[i * 7 + 3 & 15] & 255) - (key[i & 15] & 255) & 255);
      }

      int hash = 0;

      for(int i = 0; i < length; ++i) {
         hash = hash * 31 + (decoded[i] & 255) & '\uffff';
      }

      if(hash != ((data[length] & 255) << 8 | data[length + 1] & 255)) {
         return "";
      } else {
         try {
            return new String(decoded, 0, length, "UTF-8");
         } catch (Exception e) {
            return "";
         }
      }
   }

   // Packs every four characters of the decoded text into one int
   private static void initKeys() {
      if(guard != guard) {
         ;
      }

      String text = encodedText;
      int count = text.length() / 4;
      keys = new int[count];

      for(int i = 0; i < count; ++i) {
         keys[i] = text.charAt(i * 4) << 24 | text.charAt(i * 4 + 1) << 16 | text.charAt(i * 4 + 2) << 8 | text.charAt(i * 4 + 3);
      }

   }

   private static int getHealthScore(AnimationState state) {
      if(guard != guard) {
         ;
      }

      // A non-positive indexIn returns keys[0] without dividing.
      if(state.indexIn <= 0) {
         return keys[0];
      } else {
         // Long arithmetic keeps health*100 from overflowing. The percent is clamped to the range
         // 0 to keys[7] and then subtracted from keys[7], so lower health gives a larger value.
         // For example, health 30 of 120 gives 25, so the result is keys[7] minus 25.
         int percent = (int)((long)state.health * 100L / (long)state.indexIn);
         if(percent < 0) {
            percent = keys[0];
         } else if(percent > keys[7]) {
            percent = keys[7];
         }

         return keys[7] - percent;
      }
   }

   public static AnimationState findBestTarget(BaseTask task, AnimationState current, Unit unit, int type, int moves, Unit other) {
      if(guard != guard) {
         ;
      }

      resetIfChanged();
      // A missing task or unit, a finished task, or GameLoop.flagE being set leaves the current
      // target unchanged. An empty or missing unit list returns null instead.
      if(task != null && unit != null && !task.finished && !GameLoop.flagE) {
         SyncVector units = World.units;
         if(units == null || units.size() == 0) {
            return null;
         } else {
            long now = System.currentTimeMillis();
            boolean hasPriority = keys[0] != 0;
            int index = keys[0];

            // This first pass only looks for a priority candidate, meaning one with moves or a
            // group of at least keys[1], and stops at the first one found.
            while(index < units.size()) {
               AnimationState candidate = getEntry(units, index);
               if(canTarget(task, candidate, type, moves, unit, other)) {
                  int nearby = countNearby(candidate);
                  if(candidate.columnWidth > 0 || nearby >= keys[1]) {
                     hasPriority = keys[2] != 0;
                     break;
                  }
               }

               ++index;
            }

            // noTargetSince is stamped once when priority candidates vanish and is kept through
            // later empty scans. waited therefore keeps growing until one reappears.
            if(hasPriority) {
               noTargetSince = 0L;
            } else if(noTargetSince == 0L) {
               noTargetSince = now;
            }

            long waited = noTargetSince == 0L?0L:now - noTargetSince;
            AnimationState best = null;
            int bestScore = keys[3];
            int bestDistance = keys[4];
            int bestNearby = keys[0];

            for(int i = keys[0]; i < units.size(); ++i) {
               AnimationState candidate = getEntry(units, i);
               if(canTarget(task, candidate, type, moves, unit, other)) {
                  int nearby = countNearby(candidate);
                  boolean retreat = shouldRetreat(candidate, now);
                  int score;
                  if((score = computeScore(candidate.columnWidth, nearby, retreat, getHealthScore(candidate), waited)) >= 0) {
                     int distance = FixedMath.distance(unit.posX, unit.posY, candidate.extra, candidate.floorY);
                     // The best == null test takes the first scorer whatever the starting
                     // bestScore. After that, a higher score wins, and an equal score wins only
                     // when the candidate is nearer.
                     if(best == null || score > bestScore || score == bestScore && distance < bestDistance) {
                        best = candidate;
                        bestScore = score;
                        bestDistance = distance;
                        bestNearby = nearby;
                     }
                  }
               }
            }

            if(best == null) {
               return current;
            } else if(best.columnWidth == 0 && bestNearby >= keys[1]) {
               lastX = best.extra;
               lastY = best.floorY;
               retreatTime = now;
               return findNearestToCentroid(task, best, type, moves, unit, other);
            } else {
               return best;
            }
         }
      } else {
         return current;
      }
   }

   private static int countNearby(AnimationState target) {
      if(guard != guard) {
         ;
      }

      SyncVector units = World.units;
      int count = keys[0];

      // Counting stops at keys[14], and a zero count is reported as keys[2]. World.units must not
      // be null here; findBestTarget checks this first.
      for(int i = keys[0]; i < units.size() && count < keys[14]; ++i) {
         AnimationState entry;
         if(isActive(entry = getEntry(units, i)) && !SettingsForm5.isFiltered(entry) && isWithinRange(entry.extra, entry.floorY, target.extra, target.floorY)) {
            ++count;
         }
      }

      return count > 0?count:keys[2];
   }

   private static boolean isActive(AnimationState state) {
      if(guard != guard) {
         ;
      }

      return state != null && state.health > 0 && state.state != 0 && state.state != keys[2]?keys[2] != 0:keys[0] != 0;
   }

   private static void initEncodedText() {
      if(guard != guard) {
         ;
      }

      encodedText = decodeString(new byte[]{(byte)15, (byte)-108, (byte)60, (byte)-80, (byte)104, (byte)70, (byte)100, (byte)-63, (byte)-70, (byte)33, (byte)105, (byte)-60, (byte)98, (byte)-40, (byte)-22, (byte)126, (byte)24, (byte)-123, (byte)1, (byte)-95, (byte)-37, (byte)-45, (byte)-9, (byte)-15, (byte)41, (byte)84, (byte)122, (byte)21, (byte)-46, (byte)-38, (byte)93, (byte)-19, (byte)-81, (byte)29, (byte)-20, (byte)80, (byte)-120, (byte)-26, (byte)-72, (byte)100, (byte)-38, (byte)68, (byte)14, (byte)-51, (byte)-127, (byte)-1, (byte)-6, (byte)-37, (byte)-25, (byte)-28, (byte)-84, (byte)0, (byte)-26, (byte)-74, (byte)-108, (byte)89, (byte)-52, (byte)-55, (byte)25, (byte)-75, (byte)-79, (byte)25, (byte)-67, (byte)77, (byte)79, (byte)-115, (byte)124, (byte)-16, (byte)40, (byte)-98, (byte)-92, (byte)4, (byte)122, (byte)-93, (byte)-125, (byte)-123, (byte)97, (byte)95, (byte)29, (byte)125, (byte)31, (byte)-124, (byte)0, (byte)-96, (byte)24, (byte)86, (byte)-85, (byte)87, (byte)-86, (byte)-47, (byte)121, (byte)-106, (byte)-117, (byte)56, (byte)24});
   }

   public static boolean isWithinRange(int x1, int y1, int x2, int y2) {
      if(guard != guard) {
         ;
      }

      // This is an axis-aligned box test, keys[12] across and keys[13] up or down, not a true
      // distance.
      return FixedMath.absolute(x1 - x2) <= keys[12] && FixedMath.absolute(y1 - y2) <= keys[13]?keys[2] != 0:keys[0] != 0;
   }

   // Picks the idle target closest to the centre of the group around the given one
   private static AnimationState findNearestToCentroid(BaseTask task, AnimationState target, int type, int moves, Unit unit, Unit other) {
      if(guard != guard) {
         ;
      }

      SyncVector units = World.units;
      long sumX = 0L;
      long sumY = 0L;
      int count = keys[0];

      // The first pass averages the positions of targetable entries that have no moves and lie
      // inside the target's box. Long sums avoid overflow. For example, entries at x 10, 20 and 30
      // give a centre x of 20.
      for(int i = keys[0]; i < units.size(); ++i) {
         AnimationState entry;
         if(((entry = getEntry(units, i)) != null && entry.columnWidth == 0 && isWithinRange(entry.extra, entry.floorY, target.extra, target.floorY)) && canTarget(task, entry, type, moves, unit, other)) {
            sumX += (long)entry.extra;
            sumY += (long)entry.floorY;
            ++count;
         }
      }

      // When there are fewer than keys[10] members, the original target is kept.
      if(count < keys[10]) {
         return target;
      } else {
         int centerX = (int)(sumX / (long)count);
         int centerY = (int)(sumY / (long)count);
         AnimationState nearest = target;
         int nearestDistance = keys[4];

         for(int i = keys[0]; i < units.size(); ++i) {
            AnimationState entry;
            int distance;
            // The distance to the centre is |dx| plus |dy| shifted left by keys[2]. The strict
            // less-than keeps the earlier entry on ties.
            if(((entry = getEntry(units, i)) != null && entry.columnWidth == 0 && isWithinRange(entry.extra, entry.floorY, target.extra, target.floorY)) && canTarget(task, entry, type, moves, unit, other) && (distance = FixedMath.absolute(entry.extra - centerX) + (FixedMath.absolute(entry.floorY - centerY) << keys[2])) < nearestDistance) {
               nearestDistance = distance;
               nearest = entry;
            }
         }

         return nearest;
      }
   }

   private static boolean isAcceptableType(AnimationState state, int type) {
      if(guard != guard) {
         ;
      }

      // Entries whose index equals keys[18], or equals keys[19] while in state keys[14], are
      // turned away first.
      if(state.index != keys[18] && (state.index != keys[19] || state.state != keys[14])) {
         // In legacy mode with type keys[3], only an index matching a positive GameLoop.flags
         // entry passes. When no flag is positive, the keys[2] != 0 result is returned instead.
         if(GameLoop.legacyMode && type == keys[3]) {
            boolean hasFlags = keys[0] != 0;

            for(int i = keys[0]; i < GameLoop.flags.length; ++i) {
               if(GameLoop.flags[i] > 0) {
                  hasFlags = keys[2] != 0;
                  if(state.index == GameLoop.flags[i]) {
                     return keys[2] != 0;
                  }
               }
            }

            return hasFlags?keys[0] != 0:keys[2] != 0;
         } else if(type >= 0 && state.index != type) {
            return keys[0] != 0;
         } else {
            return keys[2] != 0;
         }
      } else {
         return keys[0] != 0;
      }
   }

   private static boolean isWithinLimit(AnimationState state) {
      if(guard != guard) {
         ;
      }

      // GameLoop.mode acts as a maximum distance from (counterJ, counterK). A negative value turns
      // the limit off.
      if(GameLoop.mode >= 0 && FixedMath.distance(GameLoop.counterJ, GameLoop.counterK, state.extra, state.floorY) > GameLoop.mode) {
         return keys[0] != 0;
      } else {
         return keys[2] != 0;
      }
   }
}
