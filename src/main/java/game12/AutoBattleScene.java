/*
 * Drives an automated fight on one recorded map and profile, one update call at a time. configure
 * must run first: it resets the task and records the slot, the attack mode and the current map and
 * profile as the target. On each update the task finishes when the unit is blocked, pauses when
 * anchored and blade-locked, travels back when off the target map, and otherwise fights. When free
 * slots are at or below a threshold it uses qualifying slot items; otherwise it sends attacks at
 * the object found for targetSlot, with mode 0 first looking for an actor whose kind equals
 * targetId.
 */
package game12;

public class AutoBattleScene extends BotTask {
   private int attackMode;
   private int targetSlot;
   private static String targetKey;
   private static String displayName;
   /**
    * Filled by unpackConstants from packedConstantsSource; update uses entries 2 and 3 as the
    * free-slot threshold and the travel coordinates.
    */
   private static int[] intConstants;
   /**
    * Public and static, so one value is shared by every instance; findTarget matches actor.kind
    * against it and update passes it to startAction.
    */
   public static int targetId;
   private static String packedConstantsSource;
   private static int opaqueGuard;

   // the last two bytes hold a checksum of the decoded text
   private static String decodeString(byte[] encoded) {
      if (opaqueGuard != opaqueGuard) {
         int seedOffset = opaqueGuard;
      }

      // The payload is every byte except the trailing two. Each byte is XORed with i*13 and one
      // key byte, then another key byte is subtracted modulo 256; at i = 2 that means XOR with 26
      // and key[1], since (2*7+3)&15 = 1, then subtract key[2].
      int payloadLen = encoded.length - 2;
      byte[] decrypted = new byte[payloadLen];
      byte[] key = {};

      int checksum;
      for(int i = 0; i < payloadLen; ++i) {
         checksum = encoded[i] & 255;
         int posMod = i * 13 & 255;
         int kee = key[i * 7 + 3 & 15] & 255;
         int decrypted1 = checksum ^ posMod ^ kee;
         int decrypted2 = decrypted1 - (key[i & 15] & 255) & 255;
         decrypted[i] = (byte)decrypted2;
      }

      checksum = 0;

      for(int i = 0; i < payloadLen; ++i) {
         // Rolling hash, times 31 plus each byte, masked to 16 bits; bytes 1 then 2 give 1, then
         // 31 + 2 = 33.
         checksum = checksum * 31 + (decrypted[i] & 255) & '\uffff';
      }

      // The stored checksum is read big-endian from the two trailing bytes. A mismatch returns an
      // empty string instead of throwing.
      int expected = (encoded[payloadLen] & 255) << 8 | encoded[payloadLen + 1] & 255;
      if (checksum != expected) {
         return "";
      }

      try {
         return new String(decrypted, 0, payloadLen, "UTF-8");
      } catch (Exception e) {
         return "";
      }
   }

   @Override
   protected void update() {
      if (opaqueGuard != opaqueGuard) {
         int guard = opaqueGuard;
      }

      // While blocked, the task finishes only if Unit.bodyFlag is set; otherwise the tick does
      // nothing.
      if (this.isBlocked(Unit.getInstance())) {
         if (Unit.bodyFlag) {
            this.finish(intConstants[0] != 0);
         }

      } else if (Unit.getInstance().anchorOn && Unit.bladeLocked) {
         this.pause();
      } else if (this.targetMapId == TileMap.currentMapId && this.targetProfileId == TileMap.profileId) {
         // The item branch waits 200 ms after using items, and only when hasAttackableUnit found
         // at least one usable slot.
         if (GameLoop.countFreeSlots() <= intConstants[2]) {
            if (this.hasAttackableUnit()) {
               this.attackAll();
               AppCore.sleepFor(200L);
            }

         } else {
            if (this.attackMode == 0) {
               if (GameLoop.hasObjectOfType(this.targetSlot)) {
                  // With no matching actor, an attack is sent at the lastIndex of the object found
                  // for targetSlot, followed by a 300 ms wait.
                  if (findTarget() == null) {
                     Dispatcher.getInstance().sendAttackTarget(GameLoop.findByMid(this.targetSlot).lastIndex);
                     AppCore.sleepFor(300L);
                  } else {
                     this.startAction(targetId, this.selectActor(Unit.alignSet, Unit.allowTurn, Unit.anchorUsed));
                  }
               } else {
                  // When no object of the slot's type is left, targetKey is logged and
                  // GameLoop.currentScreen is cleared.
                  GameLoop.log(targetKey);
                  GameLoop.currentScreen = null;
               }
            }

            // This is a separate if, not an else, so both mode checks run on every tick. This mode
            // attacks the slot object directly with only a 25 ms pause.
            if (this.attackMode == intConstants[1]) {
               if (GameLoop.hasObjectOfType(this.targetSlot)) {
                  Dispatcher.getInstance().sendAttackTarget(GameLoop.findByMid(this.targetSlot).lastIndex);
                  AppCore.sleepFor(25L);
               } else {
                  GameLoop.log(targetKey);
                  GameLoop.currentScreen = null;
               }
            }
         }
      } else {
         // intConstants[3] is passed as both coordinates of the travel target.
         this.travelTo(this.targetMapId, this.targetProfileId, intConstants[3], intConstants[3]);
      }
   }

   @Override
   public String toString() {
      if (opaqueGuard != opaqueGuard) {
         int guard = opaqueGuard;
      }

      return displayName;
   }

   // every four chars of the source form one big-endian int
   private static void unpackConstants() {
      if (opaqueGuard != opaqueGuard) {
         int guard = opaqueGuard;
      }

      // Integer division drops trailing characters that do not fill a group of four; 9 characters
      // give 2 ints.
      String source = packedConstantsSource;
      intConstants = new int[source.length() / 4];

      for(int i = 0; i < intConstants.length; ++i) {
         intConstants[i] = source.charAt(i * 4) << 24 | source.charAt(i * 4 + 1) << 16 | source.charAt(i * 4 + 2) << 8 | source.charAt(i * 4 + 3);
      }

   }

   boolean hasAttackableUnit() {
      if (opaqueGuard != opaqueGuard) {
         int opaque = opaqueGuard;
      }

      Unit me = Unit.getInstance();

      // The scan starts at index intConstants[0] and returns on the first slot that is non-null,
      // not dirty and whose type MoveRules.inTable accepts. attackAll applies the same filter.
      for(int segI = intConstants[0]; segI < me.slots.length; ++segI) {
         TaskItem slot;
         if ((slot = me.slots[segI]) != null && !slot.dirty && MoveRules.inTable(slot.def.typeId)) {
            return intConstants[1] != 0;
         }
      }

      return intConstants[0] != 0;
   }

   private static Actor findTarget() {
      if (opaqueGuard != opaqueGuard) {
         int guard = opaqueGuard;
      }

      Actor found = null;

      // found is overwritten on each match, so the last qualifying actor in World.actors wins. An
      // actor qualifies when its state is neither 0 nor intConstants[1].
      for(int i = intConstants[0]; i < World.actors.size(); ++i) {
         Actor actor;
         if ((actor = (Actor)World.actors.elementAt(i)).state != 0 && actor.state != intConstants[1] && actor.kind == targetId) {
            found = actor;
         }
      }

      return found;
   }

   private static void initStrings() {
      if (opaqueGuard != opaqueGuard) {
         int guard = opaqueGuard;
      }

      targetKey = decodeString(new byte[0]);
      displayName = decodeString(new byte[0]);
      packedConstantsSource = decodeString(new byte[0]);
   }

   static {
      // initStrings must run first, because unpackConstants reads packedConstantsSource, which
      // initStrings sets.
      initStrings();
      unpackConstants();
      new SyncVector();
   }

   void attackAll() {
      if (opaqueGuard != opaqueGuard) {
         int guard = opaqueGuard;
      }

      Unit me = Unit.getInstance();

      for(int i = intConstants[0]; i < me.slots.length; ++i) {
         TaskItem item;
         // Each slot gets one Combat.tryUse call, and the 50 ms wait follows only a successful
         // use.
         if ((item = me.slots[i]) != null && !item.dirty && MoveRules.inTable(item.def.typeId) && Combat.tryUse(item.lastIndex, item)) {
            AppCore.sleepFor(50L);
         }
      }

   }

   public void configure(int slot, int mode) {
      if (opaqueGuard != opaqueGuard) {
         int guard = opaqueGuard;
      }

      // The task is reset before the new target is stored. The current map and profile become the
      // place update fights on and travels back to.
      super.resetState();
      this.targetSlot = slot;
      this.targetMapId = TileMap.currentMapId;
      this.targetProfileId = TileMap.profileId;
      this.attackMode = mode;
   }
}
