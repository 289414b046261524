package game14;

public class LevelScreen extends BaseTask {
   private static int guard;

   private static String label;
   private static String numberTableSource;
   private static int[] numberTable;

   @Override
   public final String toString() {
      if (guard != guard) {
         int value = guard;
      }

      return label;
   }

   static {
      initStrings();
      initNumberTable();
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

   @Override
   protected final Creature createPath(Unit unit, int index, int step, Unit other, boolean flag) {
      if (guard != guard) {
         int value = guard;
      }

      if (GameLoop.bEnabled && GameLoop.listsByMap[GameState.mapId].size() > 0) {
         this.applyStep(step, flag);
         return BaseTask.cellAt(unit.posX, unit.screenY);
      } else {
         return BaseTask.cellAt(unit.posX, unit.screenY);
      }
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
   public final void update() {
      if (guard != guard) {
         int value = guard;
      }

      if (this.isCurrentUnit(Unit.getInstance())) {
         if (Unit.autoEnabled) {
            this.setActive(numberTable[0] != 0);
         }
      } else if (Unit.autoEnabled && (this.targetMapId != GameState.mapId || this.targetProfileId != GameState.profileId)) {
         this.moveTo(this.targetMapId, this.targetProfileId, this.targetX, this.targetY);
      } else {
         this.setDirection(numberTable[1], this.computeDirection(Unit.blinking, Unit.facingLeft, Unit.moveFlag));
         this.applyDirection(numberTable[1]);
      }
   }

   public final void resetPosition() {
      if (guard != guard) {
         int value = guard;
      }

      super.reset();
      this.targetMapId = GameState.mapId;
      this.targetProfileId = GameState.profileId;
      this.targetX = Unit.getInstance().posX;
      this.targetY = Unit.getInstance().screenY;
   }

   private static void initStrings() {
      if (guard != guard) {
         int value = guard;
      }

      label = decodeString(new byte[]{});
      numberTableSource = decodeString(new byte[]{});
   }
}
