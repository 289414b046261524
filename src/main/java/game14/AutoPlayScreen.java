package game14;

public class AutoPlayScreen extends BaseTask {
   private int slot;
   private int mode;
   public static int targetId;
   private static int[] numberTable;
   private static String targetName;
   private static int guard;

   private static String label;
   private static String numberTableSource;

   static {
      initStrings();
      initNumberTable();
      new SyncVector();
   }

   // Decrypts the bytes and checks the trailing 16-bit checksum.
   private static String decodeString(byte[] data) {
      if (guard != guard) {
         int value = guard;
      }

      int length = data.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = new byte[]{};
      int index = 0;

      while (index < length) {
         decoded[index] = (byte)(
            (data[index] & 255 ^ index * 13 & 255 ^ key[index * 7 + 3 & 15] & 255) - (key[index & 15] & 255) & 255
         );
         index++;
      }

      int checksum = 0;
      int position = 0;

      while (position < length) {
         checksum = checksum * 31 + (decoded[position] & 255) & 65535;
         position++;
      }

      int expected = (data[length] & 255) << 8 | data[length + 1] & 255;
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

   @Override
   protected void update() {
      if (guard != guard) {
         int value = guard;
      }

      if (this.isCurrentUnit(Unit.getInstance())) {
         if (Unit.autoEnabled) {
            this.setActive(numberTable[0] != 0);
         }
      } else {
         if (Unit.getInstance().blocked && Unit.retreatEnabled) {
            this.retreat();
            return;
         }

         if (this.targetMapId != GameState.mapId || this.targetProfileId != GameState.profileId) {
            this.moveTo(this.targetMapId, this.targetProfileId, numberTable[3], numberTable[3]);
            return;
         }

         if (GameLoop.countEmptySlots() <= numberTable[2]) {
            if (this.hasPendingWork()) {
               this.pingPending();
               DebugLog.sleepFor(200L);
            }

            return;
         }

         if (this.mode == 0) {
            if (!GameLoop.hasEntityOfType(this.slot)) {
               GameLoop.log(targetName);
               GameLoop.currentState = null;
            } else if (findTarget() == null) {
               Pet pet = GameLoop.findEntry(this.slot);
               ServerPacketSender.getInstance().sendByteWithRefresh(pet.maxHunger);
               DebugLog.sleepFor(300L);
            } else {
               this.setDirection(targetId, this.computeDirection(Unit.blinking, Unit.facingLeft, Unit.moveFlag));
            }
         }

         if (this.mode == numberTable[1]) {
            if (!GameLoop.hasEntityOfType(this.slot)) {
               GameLoop.log(targetName);
               GameLoop.currentState = null;
            } else {
               Pet pet = GameLoop.findEntry(this.slot);
               ServerPacketSender.getInstance().sendByteWithRefresh(pet.maxHunger);
               DebugLog.sleepFor(25L);
            }
         }
      }
   }

   @Override
   public String toString() {
      if (guard != guard) {
         int value = guard;
      }

      return label;
   }

   // Packs every four chars of the source string into one int.
   private static void initNumberTable() {
      if (guard != guard) {
         int value = guard;
      }

      String source = numberTableSource;
      int count = source.length() / 4;
      numberTable = new int[count];
      int index = 0;

      while (index < count) {
         numberTable[index] = source.charAt(index * 4) << 24
            | source.charAt(index * 4 + 1) << 16
            | source.charAt(index * 4 + 2) << 8
            | source.charAt(index * 4 + 3);
         ++index;
      }
   }

   boolean hasPendingWork() {
      if (guard != guard) {
         int value = guard;
      }

      Unit unit = Unit.getInstance();

      for (int index = numberTable[0]; index < unit.slots.length; index++) {
         Pet pet;
         if ((pet = unit.slots[index]) != null && !pet.copied && MoveRules.isInTable(pet.status.type)) {
            return numberTable[1] != 0;
         }
      }

      return numberTable[0] != 0;
   }

   private static Creature findTarget() {
      if (guard != guard) {
         int value = guard;
      }

      Creature found = null;

      for (int index = numberTable[0]; index < World.creatures.size(); index++) {
         Creature creature;
         if ((creature = (Creature)World.creatures.elementAt(index)).state != 0 && creature.state != numberTable[1] && creature.animationId == targetId) {
            found = creature;
         }
      }

      return found;
   }

   private static void initStrings() {
      if (guard != guard) {
         int value = guard;
      }

      targetName = decodeString(new byte[]{});
      label = decodeString(new byte[]{});
      numberTableSource = decodeString(new byte[]{});
   }

   void pingPending() {
      if (guard != guard) {
         int value = guard;
      }

      Unit unit = Unit.getInstance();

      for (int index = numberTable[0]; index < unit.slots.length; index++) {
         Pet pet;
         if ((pet = unit.slots[index]) != null && !pet.copied && MoveRules.isInTable(pet.status.type) && Console.handlePet(pet.maxHunger, pet)) {
            DebugLog.sleepFor(50L);
         }
      }
   }

   public void configure(int slot, int mode) {
      if (guard != guard) {
         int value = guard;
      }

      super.reset();
      this.slot = slot;
      this.targetMapId = GameState.mapId;
      this.targetProfileId = GameState.profileId;
      this.mode = mode;
   }
}
