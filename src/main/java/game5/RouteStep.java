/*
 * A task that works at a target map and zone set by setTarget, attacking with the chosen slot.
 * Each tick it first handles death. Then, when SettingsForm6 scheduling is on, it checks two
 * calendar fields against configured values to report state or send a unit's name. At the target
 * it may return home when the bag is nearly full, switch to a picked target, or attack, timing the
 * attack for SessionManager. Off target it travels there. toString labels the task from the slot's
 * pool entry.
 */
package game5;

public class RouteStep extends BaseTask {
   public int slot;

   private static String prefixText;
   private static String suffixText;
   private static String fallbackText;
   private static String keyBlob;
   private static int[] keyTable;

   @Override
   protected void update() {
      if (isDead(Unit.getInstance())) {
         if (Unit.flagCompact) {
            handleDeath(keyTable[0] != 0);
         }

      } else {
         // Scheduling checks are skipped when the current task is a RootView.
         if (SettingsForm6.flagL && !(GameLoop.currentTask instanceof RootView)) {
            if (RegionPicker.getCalendarField(keyTable[1]) == SettingsForm6.widthValue && RegionPicker.getCalendarField(keyTable[2]) == SettingsForm6.heightValue) {
               GameLoop.reportState(keyTable[0] != 0);
               return;
            }

            // Matches when the first field is keyTable[0] past widthValue and the region code
            // equals keyTable[3]. It then sets both RegionPicker flags before reporting.
            if (!SettingsForm6.flagO && RegionPicker.getCalendarField(keyTable[1]) == SettingsForm6.widthValue + keyTable[0] && RegionPicker.getCalendarField(keyTable[2]) == SettingsForm6.heightValue && RegionPicker.getCode() == keyTable[3]) {
               RegionPicker.loaded = keyTable[4] != 0;
               RegionPicker.pendingSync = keyTable[0] != 0;
               GameLoop.reportState(keyTable[0] != 0);
               return;
            }

            if (SettingsForm6.flagM) {
               if (RegionPicker.offlineMode) {
                  GameLoop.reportState(keyTable[0] != 0);
                  return;
               }

               // Sends the name of the unit found by id keyTable[5], only when both fields match
               // the y and z values and such a unit exists.
               if (RegionPicker.getCalendarField(keyTable[1]) == SettingsForm6.yValue && RegionPicker.getCalendarField(keyTable[2]) == SettingsForm6.zValue && GameLoop.hasUnitOfType(keyTable[5]) && !RegionPicker.offlineMode) {
                  PacketSender.getInstance().sendLoggedText(GameLoop.findById(keyTable[5]).def.name);
                  SessionManager.sleepMillis(200L);
               }
            }
         }

         // When the target zone holds the keyTable[6] marker and the player is already on the
         // target map, the current zone is adopted, so any zone on that map counts as arrived.
         if (!super.isTravelling() && super.targetMap == TileMap.mapId && super.targetZone == keyTable[6]) {
            super.targetZone = TileMap.profileId;
         }

         SelectionStore.pollInput();
         // Nothing more runs on a tick where SelectionStore reports fired.
         if (!SelectionStore.isFired()) {
            if (targetMap == TileMap.mapId && targetZone == TileMap.profileId) {
               // Goes home only when invincible, out of battle, holding a full slot, low on free
               // bag slots (at most keyTable[7]) and on an unlocked map.
               if (Unit.isInvincible && !GameLoop.inBattle && GameLoop.hasAnyFullSlot() && GameLoop.countFreeBagSlots() <= keyTable[7] && !TileMap.isMapLocked(TileMap.mapId)) {
                  BaseTask.returnHome();
                  return;
               }

               // pickTarget is called twice, and the second result is the one stored as the
               // target.
               if (GameLoop.autoRepair && super.pickTarget() != null) {
                  Unit.getInstance().target = super.pickTarget();
                  super.waitMillis(keyTable[8]);
                  return;
               }

               Sprite2 sprite = findSprite();
               // A sprite that auto-use accepts is dropped, so attack receives null.
               if (sprite != null && AutoUseOptions.shouldAutoUse(sprite)) {
                  sprite = null;
               }

               // The elapsed time covers only the attack. It is near zero when Logger3 is active
               // and the attack is skipped.
               long startTime = System.currentTimeMillis();
               if (!Logger3.isActive()) {
                  attack(this.slot, toIndex(Unit.debugMode3, Unit.flagStrict, Unit.flagWrap), sprite);
               }

               long elapsed = System.currentTimeMillis() - startTime;
               // The timeout tick is counted only on map keyTable[9]. The frame tick counts on
               // every map.
               if (TileMap.mapId == keyTable[9]) {
                  SessionManager.onTimeoutTick(elapsed);
               }

               SessionManager.onFrameTick(elapsed);
               if (!super.hasTarget(this)) {
                  super.waitMillis(keyTable[8]);
               }

            } else {
               super.moveTo(targetMap, targetZone, targetX, targetY);
            }
         }
      }
   }

   @Override
   public String toString() {
      String suffix = GameLoop.autoBuild ? suffixText : "";
      // Slot 0 and slots beyond the pool fall back to fallbackText. The suffix is added only in
      // autoBuild mode.
      if (this.slot > 0 && this.slot < Sprite2.blockPool.length) {
         return prefixText + Sprite2.blockPool[this.slot].name + suffix;
      } else {
         return fallbackText.concat(String.valueOf(suffix));
      }
   }

   /**
    * Resets first so earlier travel state is cleared, then stores the slot, map, zone and that
    * map's data.
    */
   public void setTarget(int slot, int mapId, int profileId) {
      super.reset();
      super.targetMap = mapId;
      super.targetZone = profileId;
      this.slot = slot;
      super.mapData = TileMap.getMapData(mapId);
   }

   // Unpacks the encoded text into ints, four chars per value.
   private static void initKeyTable() {
      String encoded = keyBlob;
      int[] table = new int[encoded.length() / 4];

      for(int i = 0; i < table.length; ++i) {
         table[i] = encoded.charAt(i * 4) << 24 | encoded.charAt(i * 4 + 1) << 16 | encoded.charAt(i * 4 + 2) << 8 | encoded.charAt(i * 4 + 3);
      }

      keyTable = table;
   }

   // Decodes an obfuscated string; the last two bytes hold a checksum, a mismatch yields empty text.
   private static String decryptString(byte[] data) {
      int length = data.length - 2;
      byte[] decoded = new byte[length];
      byte[] mask = {};

      int value;
      for(int i = 0; i < length; ++i) {
         value = data[i] & 255;
         int step = i * 13 & 255;
         int subtrahend = mask[i & 15] & 255;
         int xorByte = mask[i * 7 + 3 & 15] & 255;
         value = value ^ step ^ xorByte & 255;
         decoded[i] = (byte)(value - subtrahend & 255);
      }

      value = 0;

      for(int i = 0; i < length; ++i) {
         value = value * 31 + (decoded[i] & 255) & '\uffff';
      }

      if (value != ((data[length] & 255) << 8 | data[length + 1] & 255)) {
         return "";
      } else {
         try {
            return new String(decoded, 0, length, "UTF-8");
         } catch (Exception e) {
            return "";
         }
      }
   }

   private static void initStrings() {
      suffixText = decryptString(new byte[]{});
      prefixText = decryptString(new byte[]{});
      fallbackText = decryptString(new byte[]{});
      keyBlob = decryptString(new byte[]{});
   }

   static {
      // Strings must be ready before the key table is unpacked from keyBlob.
      initStrings();
      initKeyTable();
   }
}
