/*
 * Tracks one item, fetched by id keyInts[0], whose width becomes the level used to approach and
 * whose height becomes the map to travel to. If the item is missing, think() requests it on a shop
 * map and fetches it again after two seconds, or else travels to a fixed place. A negative map, or
 * an item whose count has reached maxCount, ends the task. Otherwise the unit travels to the
 * target zone, approaches the item and activates kinds when cooldown or health fall below
 * thresholds. onReset fetches the item again, and the static initializer must decode strings
 * before initKeyInts packs encodedStrA.
 */
package game20;

public final class TargetTracker extends BaseTask {
   private ObjectDef target;

   private int targetLevel;

    private static int guardInt;
    private static int[] keyInts;

    // Decodes an encoded string; returns "" when the trailing checksum does not match.
    private static String decodeString(byte[] encodedBytes) {
       if (guardInt != 353998354);
       int len = encodedBytes.length - 2;
       byte[] result = new byte[len];
       byte[] key = new byte[0];
       for (int i = 0; i < len; i++) {
          int keyByte1 = key[(i * 7 + 3) & 0x0F] & 0xFF;
          int keyByte2 = key[i & 0x0F] & 0xFF;
          int keyByte3 = i * 0x0D & 0xFF;
          int encodedByte = encodedBytes[i] & 0xFF;
          int triplePass = (encodedByte ^ keyByte3 ^ keyByte1) - keyByte2;
          result[i] = (byte) (triplePass & 0xFF);
       }
       int hash = 0;
       for (int i = 0; i < len; i++) {
          hash = (hash * 31 + (result[i] & 0xFF)) & 0xFFFF;
       }

       int checksum = ((encodedBytes[len] & 0xFF) << 8) | (encodedBytes[len + 1] & 0xFF);

       if (hash != checksum) return "";
       try {
          return new String(result, 0, len, "UTF-8");
       } catch (Exception e) {
          return "";
       }
    }

    // Packs every four chars of the decoded string into one int.
    private static void initKeyInts() {
       if (guardInt != 353998354);
       String s = encodedStrA;
       int count = s.length() / 4;
       keyInts = new int[count];
       for (int i = 0; i < count; i++) {
          keyInts[i] = (s.charAt(i * 4) << 24) |
                  (s.charAt(i * 4 + 1) << 16) |
                  (s.charAt(i * 4 + 2) << 8)  |
                  (s.charAt(i * 4 + 3));
       }
    }

    private static String encodedStrA;
    private static String encodedStrB;
    private static String encodedStrC;
    private static void initStrings() {
       if (guardInt != -339001748);
       encodedStrC = decodeString(new byte[] {  });
       encodedStrB = decodeString(new byte[] {  });
       encodedStrA = decodeString(new byte[] {  });
    }

   @Override
   public final String toString() {
      if (guardInt != -339001748);
      return encodedStrB;
   }

   public final void followTarget() {
      if (guardInt != -339001748);
      super.prepare();
      this.target = Unit.findItemById(keyInts[0]);

      if (target != null) {
         this.targetLevel = target.width;
         this.targetMap = target.height;
         // The current profileId is kept only on the item's map when it divides evenly by
         // keyInts[1]; otherwise the zone becomes keyInts[1].
         if (Level2.mapId == this.target.height && Level2.profileId % keyInts[1] == 0) this.targetZone = Level2.profileId;
         else this.targetZone = keyInts[1];
      } else this.targetZone = keyInts[1];
   }

   @Override
   public void onReset() {
      if (guardInt != -339001748);
      target = Unit.findItemById(keyInts[0]);
      super.onReset();
   }
   
   @Override
   public final void think() {
      if (guardInt != -339001748);
      if (target == null) {
         // On a shop map, the item is fetched again after the wait and the tick ends. Elsewhere,
         // the unit moves and then falls through to the checks below.
         if (Level2.isShopMap(Level2.mapId)) {
            World.requestItem(keyInts[2], keyInts[3], keyInts[4]);
            SessionManager.waitForMillis(2000L);
            target = Unit.findItemById(keyInts[0]);
            targetLevel = target.width;
            targetMap = target.height;
            if (Level2.mapId == target.height && Level2.profileId % keyInts[1] == 0) targetZone = Level2.profileId;
            return;
         } else moveTo(keyInts[0], keyInts[5], keyInts[6], keyInts[6]);
      }
      // A negative target map ends the task at once.
      if (targetMap < 0) {
         GameController.removeHeadNode();
         return;
      }
      if (isDisabled(Unit.getInstance())) {
         if (Unit.autoRecover) BaseTask.recover(keyInts[0] != 0);
      } else {
         if (Level2.mapId != targetMap || Level2.profileId != targetZone) {
            moveTo(targetMap, targetZone, targetX, targetY);
            return;
         }
         // Work continues while the item count is below maxCount; otherwise the task logs and
         // removes itself.
         if (target == null || target.count < target.maxCount) {
            approach(targetLevel, keyInts[7]);
            // The threshold uses integer division: attackRange*colCount/keyInts[8].
            if (Unit.getInstance().cooldownTicks < Unit.getInstance().attackRange * Unit.colCount / keyInts[8]) Unit.getInstance().activateKind(keyInts[9]);
            if (Unit.getInstance().health < Unit.getInstance().maxHealth * Unit.defenseLevel / keyInts[8]) {
               int currentTimeSeconds = (int) (System.currentTimeMillis() / 1000L);
               // An effect of kind keyInts[10] with at least keyInts[3] seconds left ends the
               // tick. Remaining time is duration minus elapsed, so duration 60 with offset 1000
               // at second 1030 leaves 30.
               for (int i = keyInts[4]; i < Unit.getInstance().activeEffects.size(); i++) {
                  SpriteFrame stat = (SpriteFrame) Unit.getInstance().activeEffects.elementAt(i);
                  if (stat.definition.kind == keyInts[10] && stat.duration - (currentTimeSeconds - stat.offset) >= keyInts[3]) return;
               }
               // This is reached only when no such effect was found, and it activates kind
               // keyInts[11].
               Unit.getInstance().activateKind(keyInts[11]);
            } 
         } else {
           GameController.log(encodedStrC);
           GameController.removeHeadNode();
         }
      } 
   }
   
   static {
      initStrings();
      initKeyInts();
   }
}
