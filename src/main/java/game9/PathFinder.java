/*
 * Chooses which actor a task should go for next from World.actors. findTarget passes each actor
 * through isEligible, a chain of liveness, direction-mask, type, threshold, reachability, range
 * and task checks. It scores the survivors by movement, crowding, nearness to the last pick and
 * idle time, keeps the highest score and breaks ties by distance to the player. A stationary,
 * crowded winner is swapped for the group member nearest the group's centre. Static fields
 * remember the last grouped pick and when idling began, and refreshCache wipes them whenever the
 * level version, settings change count or activity changes.
 */
package game9;

final class PathFinder {
   private static int[] constants;
   /**
    * Position and time of the last grouped pick; lastTime 0 means no pick is remembered.
    */
   private static int lastX;
   private static int lastY;
   private static long lastTime;
   private static int cachedVersion;
   private static int cachedMode;
   private static game9.Task2 cachedSource;
   /**
    * Time at which no busy candidate was first seen; it is 0 while a candidate is busy or after a
    * reset.
    */
   private static long idleStart;
   private static String encodedText;
   private static int opaqueFlag = 0;

   static {
      initEncodedText();
      initConstants();
   }

   private static boolean isEligible(game9.Task2 task, game9.Actor actor, int type, int mask, game9.Player player, game9.Player other) {
      if(opaqueFlag != opaqueFlag) {
         int ignored = opaqueFlag;
      }

      // The checks run in this order, and the first failing one returns the constants[0] result.
      // Only an actor that passes all seven gets the constants[2] result. isValid comes first, so
      // the later checks never receive a null actor.
      return !isValid(actor)?constants[0] != 0:(!isMoveAllowed(actor.dirY, mask)?constants[0] != 0:(!matchesType(actor, type)?constants[0] != 0:(game9.SettingsForm8.isBelowThreshold(actor)?constants[0] != 0:(!isReachable(actor, player, other)?constants[0] != 0:(!withinRange(actor)?constants[0] != 0:(!task.accepts(mask, actor)?constants[0] != 0:constants[2] != 0))))));
   }

   private static boolean isMoveAllowed(int direction, int mask) {
      if(opaqueFlag != opaqueFlag) {
         int ignored = opaqueFlag;
      }

      // A non-negative mask whose bit for the actor's direction is clear gives the constants[0]
      // result. A negative mask, or a set bit, gives constants[2]. The pairs are: direction 0 with
      // bit constants[2], constants[2] with constants[10], constants[10] with constants[17], and
      // constants[1] with constants[14]. Example: mask 0 has no bits set, so it gives constants[0]
      // for any direction.
      return mask >= 0 && (direction != 0 || (mask & constants[2]) == 0) && (direction != constants[2] || (mask & constants[10]) == 0) && (direction != constants[10] || (mask & constants[17]) == 0) && (direction != constants[1] || (mask & constants[14]) == 0)?constants[0] != 0:constants[2] != 0;
   }

   private static boolean isReachable(game9.Actor actor, game9.Player player, game9.Player other) {
      if(opaqueFlag != opaqueFlag) {
         int ignored = opaqueFlag;
      }

      // This check only applies when a second player stands on a different groundY than the first.
      // The actor must then lie within constants[8] of that second player. With no second player,
      // the result is always constants[2].
      if(other != null && other.groundY != player.groundY && game9.MathUtil.distance(actor.homeX, actor.facing, other.posX, other.posY) > constants[8]) {
         return constants[0] != 0;
      } else {
         return constants[2] != 0;
      }
   }

   private static boolean matchesType(game9.Actor actor, int type) {
      if(opaqueFlag != opaqueFlag) {
         int ignored = opaqueFlag;
      }

      // An errorCount of constants[18], or of constants[19] while state is constants[14], gives
      // constants[0] at once.
      if(actor.errorCount != constants[18] && (actor.errorCount != constants[19] || actor.state != constants[14])) {
         // With sound enabled and type equal to constants[3], the positive entries of
         // Settings2.values form an allow-list: the actor matches if its errorCount equals one of
         // them. If no entry is positive, every actor matches.
         if(game9.Settings2.soundEnabled && type == constants[3]) {
            boolean anySet = constants[0] != 0;

            for(int index = constants[0]; index < game9.Settings2.values.length; ++index) {
               if(game9.Settings2.values[index] > 0) {
                  anySet = constants[2] != 0;
                  if(actor.errorCount == game9.Settings2.values[index]) {
                     return constants[2] != 0;
                  }
               }
            }

            if(!anySet) {
               return constants[2] != 0;
            } else {
               return constants[0] != 0;
            }
         } else {
            // In all other cases, a negative type accepts any errorCount, and a non-negative type
            // must equal it.
            return type >= 0 && actor.errorCount != type?constants[0] != 0:constants[2] != 0;
         }
      } else {
         return constants[0] != 0;
      }
   }

   private static boolean withinRange(game9.Actor actor) {
      if(opaqueFlag != opaqueFlag) {
         int ignored = opaqueFlag;
      }

      // A negative gameSpeed turns the radius off. Otherwise gameSpeed is the largest distance
      // allowed from targetX/targetY to the actor.
      if(game9.Settings2.gameSpeed >= 0 && game9.MathUtil.distance(game9.Settings2.targetX, game9.Settings2.targetY, actor.homeX, actor.facing) > game9.Settings2.gameSpeed) {
         return constants[0] != 0;
      } else {
         return constants[2] != 0;
      }
   }

   private static boolean isValid(game9.Actor actor) {
      if(opaqueFlag != opaqueFlag) {
         int ignored = opaqueFlag;
      }

      // Actors that are null, have health 0 or below, or are in state 0 or constants[2] are
      // invalid. The null test must stay first.
      if(actor != null && actor.health > 0 && actor.state != 0 && actor.state != constants[2]) {
         return constants[2] != 0;
      } else {
         return constants[0] != 0;
      }
   }

   // True when the actor is still close to the target chosen shortly before.
   private static boolean isNearLastTarget(game9.Actor actor, long now) {
      if(opaqueFlag != opaqueFlag) {
         int ignored = opaqueFlag;
      }

      // Requires a stationary actor, a remembered pick at most 10000 ms old, a position within
      // constants[15] by constants[16] of that pick, and health at most 40% of inputLength.
      // Example: with inputLength 50, health up to 20 passes, since 20*100 = 2000 <= 50*40. Long
      // arithmetic keeps these products from overflowing int.
      if(actor.dirY == 0 && lastTime > 0L && now - lastTime <= 10000L && game9.MathUtil.abs(actor.homeX - lastX) <= constants[15] && game9.MathUtil.abs(actor.facing - lastY) <= constants[16] && actor.inputLength > 0 && actor.health * 100L <= actor.inputLength * 40L) {
         return constants[2] != 0;
      } else {
         return constants[0] != 0;
      }
   }

   // Higher scores are preferred; a negative score rules the candidate out.
   public static int score(int direction, int neighbours, boolean nearLast, int bonus, long idleTime) {
      if(opaqueFlag != opaqueFlag) {
         int ignored = opaqueFlag;
      }

      // The tiers are tested in order. Moving actors come first, then groups of at least
      // constants[1], then the last pick. Next come exactly constants[10] neighbours after 450 ms
      // idle, and then constants[2] neighbours after 1000 ms. Everything else gets constants[3].
      // The bonus, healthDeficit, only shifts the lower three tiers.
      if(direction > 0) {
         return constants[5] + direction * constants[6] + neighbours * constants[7];
      } else if(neighbours >= constants[1]) {
         return constants[6] + neighbours * constants[8];
      } else if(nearLast) {
         return bonus + constants[9];
      } else if(neighbours == constants[10] && idleTime >= 450L) {
         return bonus + constants[11];
      } else {
         return neighbours == constants[2] && idleTime >= 1000L?bonus + constants[8]:constants[3];
      }
   }

   private static int healthDeficit(game9.Actor actor) {
      if(opaqueFlag != opaqueFlag) {
         int ignored = opaqueFlag;
      }

      if(actor.inputLength <= 0) {
         return constants[0];
      } else {
         // Health left as a percentage, clamped to the range constants[0] to constants[7] and then
         // inverted. Example: health 30 with inputLength 120 gives 25, so the result is
         // constants[7] - 25. A non-positive inputLength returns early, which keeps the division
         // from ever being by zero.
         int percent = (int)(actor.health * 100L / actor.inputLength);
         if(percent < 0) {
            percent = constants[0];
         } else if(percent > constants[7]) {
            percent = constants[7];
         }

         return constants[7] - percent;
      }
   }

   private static game9.Actor actorAt(game9.ObjectList list, int index) {
      if(opaqueFlag != opaqueFlag) {
         int ignored = opaqueFlag;
      }

      try {
         // Any RuntimeException, such as a ClassCastException from an element that is not an
         // Actor, returns null, which isValid then rejects.
         return (game9.Actor)list.elementAt(index);
      } catch (RuntimeException e) {
         return null;
      }
   }

   // Clears the remembered state when the level, settings or activity changed.
   private static void refreshCache() {
      if(opaqueFlag != opaqueFlag) {
         int ignored = opaqueFlag;
      }

      game9.Task2 activity = game9.Settings2.activity;
      // A change to any of the three keys drops the remembered pick and the idle clock, so a
      // position from another level or activity never earns the nearLast bonus.
      if(cachedVersion != game9.Config7.version || cachedMode != game9.Settings2.changeCount || cachedSource != activity) {
         cachedVersion = game9.Config7.version;
         cachedMode = game9.Settings2.changeCount;
         cachedSource = activity;
         idleStart = 0L;
         lastX = constants[0];
         lastY = constants[0];
         lastTime = 0L;
      }
   }

   public static boolean isClose(int x1, int y1, int x2, int y2) {
      if(opaqueFlag != opaqueFlag) {
         int ignored = opaqueFlag;
      }

      // Inclusive box test, with tolerance constants[12] horizontally and constants[13]
      // vertically.
      if(game9.MathUtil.abs(x1 - x2) <= constants[12] && game9.MathUtil.abs(y1 - y2) <= constants[13]) {
         return constants[2] != 0;
      } else {
         return constants[0] != 0;
      }
   }

   public static game9.Actor findTarget(game9.Task2 task, game9.Actor current, game9.Player player, int type, int mask, game9.Player other) {
      if(opaqueFlag != opaqueFlag) {
         int ignored = opaqueFlag;
      }

      refreshCache();
      // A missing task or player, an attacking task or Settings2.disabled leaves the current
      // target unchanged. A missing or empty actor list gives null instead.
      if(task != null && player != null && !task.attacks && !game9.Settings2.disabled) {
         game9.ObjectList actors = game9.World.actors;
         if(actors != null && actors.size() != 0) {
            long now = System.currentTimeMillis();
            boolean busy = constants[0] != 0;

            // The first pass only decides whether any eligible actor is busy, meaning it is moving
            // or has at least constants[1] neighbours. The idle clock starts at the first call
            // that finds none busy and resets as soon as one is.
            for(int index = constants[0]; index < actors.size(); ++index) {
               game9.Actor candidate = actorAt(actors, index);
               if(isEligible(task, candidate, type, mask, player, other)) {
                  int neighbours = countNeighbours(candidate);
                  if(candidate.dirY > 0 || neighbours >= constants[1]) {
                     busy = constants[2] != 0;
                     break;
                  }
               }
            }

            if(busy) {
               idleStart = 0L;
            } else if(idleStart == 0L) {
               idleStart = now;
            }

            long idleTime = idleStart == 0L?0L:now - idleStart;
            game9.Actor best = null;
            int bestScore = constants[3];
            int bestDistance = constants[4];
            int bestNeighbours = constants[0];

            // In the second pass, the highest non-negative score wins, and on equal scores the
            // actor nearer the player wins. When both score and distance are equal, the actor seen
            // first stays. The best == null test takes the first scored candidate whatever its
            // score.
            for(int index = constants[0]; index < actors.size(); ++index) {
               game9.Actor candidate = actorAt(actors, index);
               if(isEligible(task, candidate, type, mask, player, other)) {
                  int neighbours = countNeighbours(candidate);
                  boolean nearLast = isNearLastTarget(candidate, now);
                  int candidateScore = score(candidate.dirY, neighbours, nearLast, healthDeficit(candidate), idleTime);
                  if(candidateScore >= 0) {
                     int distance = game9.MathUtil.distance(player.posX, player.posY, candidate.homeX, candidate.facing);
                     if(best == null || candidateScore > bestScore || candidateScore == bestScore && distance < bestDistance) {
                        best = candidate;
                        bestScore = candidateScore;
                        bestDistance = distance;
                        bestNeighbours = neighbours;
                     }
                  }
               }
            }

            if(best == null) {
               return current;
            } else if(best.dirY == 0 && bestNeighbours >= constants[1]) {
               lastX = best.homeX;
               lastY = best.facing;
               lastTime = now;
               return pickCentral(task, best, type, mask, player, other);
            } else {
               short direction = best.dirY;
               return best;
            }
         } else {
            return null;
         }
      } else {
         return current;
      }
   }

   private static int countNeighbours(game9.Actor actor) {
      if(opaqueFlag != opaqueFlag) {
         int ignored = opaqueFlag;
      }

      game9.ObjectList actors = game9.World.actors;
      int count = constants[0];

      // Counting stops once constants[14] is reached. The actor itself is counted when it passes
      // the same tests as the others.
      for(int index = constants[0]; index < actors.size() && count < constants[14]; ++index) {
         game9.Actor other = actorAt(actors, index);
         if(isValid(other) && !game9.SettingsForm8.isBelowThreshold(other) && isClose(other.homeX, other.facing, actor.homeX, actor.facing)) {
            ++count;
         }
      }

      // A zero count is reported as constants[2] instead.
      if(count > 0) {
         return count;
      } else {
         return constants[2];
      }
   }

   // Picks the actor of the nearby group that lies closest to the group's centre.
   private static game9.Actor pickCentral(game9.Task2 task, game9.Actor actor, int type, int mask, game9.Player player, game9.Player other) {
      if(opaqueFlag != opaqueFlag) {
         int ignored = opaqueFlag;
      }

      game9.ObjectList actors = game9.World.actors;
      long sumX = 0L;
      long sumY = 0L;
      int count = constants[0];

      for(int index = constants[0]; index < actors.size(); ++index) {
         game9.Actor candidate = actorAt(actors, index);
         // Group members must be stationary, inside the isClose box around actor, and eligible.
         // Both loops use this same filter, so the centre and the final choice come from the same
         // set.
         if(candidate != null && candidate.dirY == 0 && isClose(candidate.homeX, candidate.facing, actor.homeX, actor.facing) && isEligible(task, candidate, type, mask, player, other)) {
            sumX += (long)candidate.homeX;
            sumY += (long)candidate.facing;
            ++count;
         }
      }

      // With fewer than constants[10] members, actor stays the pick.
      if(count < constants[10]) {
         return actor;
      } else {
         int centreX = (int)(sumX / count);
         int centreY = (int)(sumY / count);
         game9.Actor best = actor;
         int bestDistance = constants[4];

         for(int index = constants[0]; index < actors.size(); ++index) {
            game9.Actor candidate = actorAt(actors, index);
            if(candidate != null && candidate.dirY == 0 && isClose(candidate.homeX, candidate.facing, actor.homeX, actor.facing) && isEligible(task, candidate, type, mask, player, other)) {
               // The vertical offset is shifted left by constants[2] before it is added. Example:
               // centre (10, 20) and member (13, 21) give 3 + (1 << constants[2]).
               int distance = game9.MathUtil.abs(candidate.homeX - centreX) + (game9.MathUtil.abs(candidate.facing - centreY) << constants[2]);
               // The strict comparison keeps the earliest member on ties. If no member beats
               // constants[4], actor stays the pick.
               if(distance < bestDistance) {
                  bestDistance = distance;
                  best = candidate;
               }
            }
         }

         return best;
      }
   }

   // Decodes an obfuscated string; returns an empty string when the checksum does not match.
   private static String decode(byte[] data) {
      if(opaqueFlag != opaqueFlag) {
         int ignored = opaqueFlag;
      }

      // The checksum layout matches MessageBox's decoder: the two trailing bytes hold a big-endian
      // 16-bit hash.
      int length = data.length - 2;
      byte[] plain = new byte[length];
      byte[] key = new byte[]{};

      for(int index = 0; index < length; ++index) {
         plain[index] = (byte)((data[index] & 255 ^ index * 13 & 255 ^ key[index * 7 + 3 & 15] & 255) - (key[index & 15] & 255) & 255);
      }

      int checksum = 0;

      for(int index = 0; index < length; ++index) {
         checksum = checksum * 31 + (plain[index] & 255) & 0xffff;
      }

      if(checksum != ((data[length] & 255) << 8 | data[length + 1] & 255)) {
         return "";
      }

      try {
         return new String(plain, 0, length, "UTF-8");
      } catch (Exception e) {
         return "";
      }
   }

   // Unpacks four characters of the decoded text into each constant.
   private static void initConstants() {
      if(opaqueFlag != opaqueFlag) {
         int ignored = opaqueFlag;
      }

      String text = encodedText;
      int count = text.length() / 4;
      constants = new int[count];

      for(int index = 0; index < count; ++index) {
         // Same packing as in MessageBox: four characters per int, ordered from high byte to low.
         constants[index] = text.charAt(index * 4) << 24 | text.charAt(index * 4 + 1) << 16 | text.charAt(index * 4 + 2) << 8 | text.charAt(index * 4 + 3);
      }
   }

   private static void initEncodedText() {
      if(opaqueFlag != opaqueFlag) {
         int ignored = opaqueFlag;
      }

      byte[] data = new byte[]{(byte)15, (byte)-108, (byte)60, (byte)-80, (byte)104, (byte)70, (byte)100, (byte)-63, (byte)-70, (byte)33, (byte)105, (byte)-60, (byte)98, (byte)-40, (byte)-22, (byte)126, (byte)24, (byte)-123, (byte)1, (byte)-95, (byte)-37, (byte)-45, (byte)-9, (byte)-15, (byte)41, (byte)84, (byte)122, (byte)21, (byte)-46, (byte)-38, (byte)93, (byte)-19, (byte)-81, (byte)29, (byte)-20, (byte)80, (byte)-120, (byte)-26, (byte)-72, (byte)100, (byte)-38, (byte)68, (byte)14, (byte)-51, (byte)-127, (byte)-1, (byte)-6, (byte)-37, (byte)-25, (byte)-28, (byte)-84, (byte)0, (byte)-26, (byte)-74, (byte)-108, (byte)89, (byte)-52, (byte)-55, (byte)25, (byte)-75, (byte)-79, (byte)25, (byte)-67, (byte)77, (byte)79, (byte)-115, (byte)124, (byte)-16, (byte)40, (byte)-98, (byte)-92, (byte)4, (byte)122, (byte)-93, (byte)-125, (byte)-123, (byte)97, (byte)95, (byte)29, (byte)125, (byte)31, (byte)-124, (byte)0, (byte)-96, (byte)24, (byte)86, (byte)-85, (byte)87, (byte)-86, (byte)-47, (byte)121, (byte)-106, (byte)-117, (byte)56, (byte)24};
      encodedText = decode(data);
   }
}
