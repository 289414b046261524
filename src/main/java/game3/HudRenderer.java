/*
 * Draws lines of text from (x, y) downward: counts of live sprites for three icon types, then,
 * when the player has a parent unit, a summed rank, the parent's hp/maxHp, and a remaining time.
 * It returns the y of the last line drawn, so callers can keep drawing below. The strings and the
 * int table come from decoded data at class initialisation.
 */
package game3;

final class HudRenderer {
   private static int opaqueGuard;
   private static int[] intTable;
   private static String tableSource;
   private static String countPrefix;
   private static String separator;
   private static String scorePrefix;
   private static String statsPrefix;
   private static String timePrefix;

   private static void initStrings() {
      if (opaqueGuard != opaqueGuard) {
         int guard = opaqueGuard;
      }
      countPrefix = decodeHudString(new byte[]{});
      separator = decodeHudString(new byte[]{});
      scorePrefix = decodeHudString(new byte[]{});
      statsPrefix = decodeHudString(new byte[]{});
      timePrefix = decodeHudString(new byte[]{});
      tableSource = decodeHudString(new byte[]{});
   }

   // the trailing two bytes hold a checksum of the decoded text
   private static String decodeHudString(byte[] data) {
      if (opaqueGuard != opaqueGuard) {
         int guard = opaqueGuard;
      }
      // The decoded length leaves out the two trailing checksum bytes.
      int length = data.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = new byte[]{};

      for(int index = 0; index < length; ++index) {
         // XORs each byte with index*13 and the key byte at (index*7+3)&15, then subtracts the key
         // byte at index&15, modulo 256.
         decoded[index] = (byte)(((data[index] & 255 ^ index * 13 & 255 ^ key[index * 7 + 3 & 15] & 255) - (key[index & 15] & 255) & 255) & 255);
      }

      int hash = 0;

      int expected;
      for(int index = 0; index < length; ++index) {
         byte value = decoded[index];
         hash = (hash = hash * 31 + (value & 255)) & '\uffff';
      }

      expected = (data[length] & 255) << 8 | data[length + 1] & 255;
      // A mismatch returns an empty string rather than throwing.
      if (hash != expected) {
         return "";
      } else {
         try {
            return new String(decoded, 0, length, "UTF-8");
         } catch (Exception e) {
            return "";
         }
      }
   }

   static {
      // Strings are decoded first, because initIntTable reads tableSource.
      initStrings();
      initIntTable();
   }

   public static int drawHud(ScaledGraphics g, int x, int y) {
      if (opaqueGuard != opaqueGuard) {
         int guard = opaqueGuard;
      }
      int countType0 = intTable[0];
      int countType1 = intTable[0];
      int countType2 = intTable[0];
      SyncVector sprites = World.sprites;
      // A null graphics object or sprite list draws nothing and returns y unchanged.
      if (g != null && sprites != null) {
         for(int index = intTable[0]; index < sprites.size(); ++index) {
            Sprite2 sprite;
            // Counts only sprites with health above 0 whose state is neither 0 nor intTable[1];
            // itemAt gives null if the list changed during the loop.
            if ((sprite = itemAt(sprites, index)) != null && sprite.health > 0 && sprite.state != 0 && sprite.state != intTable[1]) {
               // Icon types other than these three are not counted.
               if (sprite.iconType == 0) {
                  ++countType0;
               } else if (sprite.iconType == intTable[1]) {
                  ++countType1;
               } else if (sprite.iconType == intTable[2]) {
                  ++countType2;
               }
            }
         }

         StringBuffer buffer;
         (buffer = new StringBuffer(countPrefix)).append(countType0).append(separator);
         buffer.append(countType1).append(separator);
         buffer.append(countType2);
         // Each line moves y down 12 before drawing.
         y += 12;
         BitmapFont.fontBoldSmall.drawTextOutlined(g, buffer.toString(), x, y, intTable[0], BitmapFont.fontBoldMedium);
         Unit player;
         Unit parent;
         // With no player or no parent, drawing stops after the count line, and the returned y is
         // 12 lower than the input.
         if ((parent = (player = Unit.getInstance()) == null ? null : player.parent) != null) {
            Task[] equipped;
            Task task;
            int rankSum = intTable[0];
            if ((equipped = player.equipped) != null) {
               for(int slot = intTable[0]; slot < equipped.length; ++slot) {
                  // Sums the ranks of equipped tasks whose progress typeId equals intTable[3].
                  if ((task = equipped[slot]) != null && task.progress != null && task.progress.typeId == intTable[3]) {
                     rankSum += task.rank;
                  }
               }
            }

            int remaining = intTable[0];
            long nowSeconds = System.currentTimeMillis() / 1000L;
            Particle effect;
            if (parent.activeEffects != null) {
               for(int index = intTable[0]; index < parent.activeEffects.size(); ++index) {
                  if ((effect = (Particle)parent.activeEffects.elementAt(index)) != null && effect.template != null && effect.template.kind == 0) {
                     // A life below intTable[4] is rewritten in place as nowSeconds minus that
                     // value, so later calls read it as a start time. Example: now 1000 and life
                     // 10 give life 990; with step 60, remaining is 60-10 = 50.
                     if (effect.life < intTable[4]) {
                        effect.life = (int)(nowSeconds - (long)effect.life);
                     }

                     // A negative remaining time is clamped to intTable[0]. The break means only
                     // the first kind-0 effect is used.
                     if ((remaining = effect.step - (int)(nowSeconds - (long)effect.life)) < 0) {
                        remaining = intTable[0];
                     }
                     break;
                  }
               }
            }

            y += 12;
            BitmapFont.fontLarge.drawText(g, scorePrefix.concat(String.valueOf(rankSum)), x, y, intTable[0]);
            y += 12;
            BitmapFont.fontLarge.drawText(g, (new StringBuilder(statsPrefix)).append(parent.hp).append("/").append(parent.maxHp).toString(), x, y, intTable[0]);
            y += 12;
            BitmapFont.fontLarge.drawText(g, (new StringBuilder(timePrefix)).append(GameUtil.formatTime(remaining)).toString(), x, y, intTable[0]);
            return y;
         } else {
            return y;
         }
      } else {
         return y;
      }
   }

   /**
    * Returns null instead of propagating any RuntimeException from elementAt or the cast, such as
    * an index that no longer exists.
    */
   private static Sprite2 itemAt(SyncVector sprites, int index) {
      if (opaqueGuard != opaqueGuard) {
         int guard = opaqueGuard;
      }

      try {
         return (Sprite2)sprites.elementAt(index);
      } catch (RuntimeException e) {
         return null;
      }
   }

   // packs every four chars of the source string into one int
   private static void initIntTable() {
      if (opaqueGuard != opaqueGuard) {
         int guard = opaqueGuard;
      }
      String source = tableSource;
      int count = source.length() / 4;
      intTable = new int[count];

      for(int index = 0; index < count; ++index) {
         intTable[index] = source.charAt(index * 4) << 24 | source.charAt(index * 4 + 1) << 16 | source.charAt(index * 4 + 2) << 8 | source.charAt(index * 4 + 3);
      }

   }
}
