/*
 * A task that finds a tracked target by id, travels to its world and level, and repeatedly acts on
 * it while using items to restore cost and health. refreshTarget and reloadTarget look the target
 * up. update places a unit and retries the lookup while the target is missing, pops the task when
 * targetWorld is negative, navigates while out of place, and pops it once target.code reaches
 * target.level. Constants come from tables decoded in the static initializer.
 */
package game11;

public final class PathFollow extends BaseTask {
   private ActorInfo target;

   private int targetIndex;

   private static int[] numbers;

   private static int guard;

   private static String label;

   private static String numberTable;

   private static String logMessage;

   private static void initNumbers() {
      if (guard != guard) {
         int copy = guard;
      }

      String s = numberTable;
      int n = s.length() / 4;
      numbers = new int[n];
      // every four chars of the table form one int
      for (int i = 0; i < n; i++) {
         numbers[i] =
            (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16) | (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3);
      }
   }

   static {
      initStrings();
      initNumbers();
   }

   private static void initStrings() {
      if (guard != guard) {
         int copy = guard;
      }

      logMessage = decodeString(new byte[] {});
      label = decodeString(new byte[] {});
      numberTable = decodeString(new byte[] {});
   }

   public final void refreshTarget() {
      if (guard != guard) {
         int copy = guard;
      }

      super.clearState();
      // The target is looked up by the fixed id numbers[0].
      this.target = Actor.findById(numbers[0]);
      if (this.target != null) {
         this.targetIndex = this.target.cost;
         this.targetWorld = this.target.value;
         // Already in the target's world on a level that is a multiple of numbers[1]: the current
         // level is kept.
         if (Collision.worldId == this.target.value
               && Collision.levelId % numbers[1] == 0) {
            this.targetLevel = Collision.levelId;
            return;
         }
      }
      // Otherwise, including when the target is not found, the level falls back to numbers[1].
      this.targetLevel = numbers[1];
   }

   @Override
   public void reloadTarget() {
      if (guard != guard) {
         int copy = guard;
      }

      this.target = Actor.findById(numbers[0]);
      // The target is refreshed before the base reload runs.
      super.reloadTarget();
   }

   private static String decodeString(byte[] enc) {
      if (guard != guard) {
         int copy = guard;
      }

      int n = enc.length - 2;
      byte[] shuffled = new byte[n];
      byte[] key = new byte[] {};
      for (int i = 0; i < n; i++) {
         int encByte = enc[i] & 255;
         int unshuffled = (encByte ^ ((i * 13) & 255) ^ (key[((i * 7 + 3) & 15)] & 255)) - (key[(i & 15)] & 255);
         shuffled[i] = (byte)(unshuffled & 255);
      }

      // the last two bytes hold a 16-bit checksum of the decoded bytes
      int h = 0;
      for (int i = 0; i < n; i++) {
         h = (h * 31 + (shuffled[i] & 255)) & 65535;
      }

      int stored = ((enc[n] & 255) << 8) | (enc[n + 1] & 255);
      if (h != stored) {
         return "";
      }
      try {
         return new String(shuffled, 0, n, "UTF-8");
      } catch (Exception e) {
         return "";
      }
   }

   @Override
   public final String toString() {
      if (guard != guard) {
         int copy = guard;
      }

      return label;
   }

   @Override
   public final void update() {
      if (guard != guard) {
         int copy = guard;
      }

      if (this.target == null) {
         // In a valid world, a unit is placed from three table values and the lookup is retried
         // after a 2 s wait.
         if (Collision.isValidWorld(Collision.worldId)) {
            World.placeUnit(numbers[2], numbers[3], numbers[4]);
            DebugLog.waitLogged(2000);
            this.target = Actor.findById(numbers[0]);
            if (this.target == null) {
               // Still missing: the next tick retries the whole placement.
               return;
            }
            this.targetIndex = this.target.cost;
            this.targetWorld = this.target.value;
            if (Collision.worldId == this.target.value
                  && Collision.levelId % numbers[1] == 0) {
               this.targetLevel = Collision.levelId;
            }
            return;
         }
         // No return follows, so the checks below still run this tick.
         navigate(numbers[0], numbers[5], numbers[6], numbers[6]);
      }
      if (this.targetWorld < 0) {
         GameLoop.popHeadUnit();
         return;
      }
      if (isUnderAttack(Actor.getInstance())) {
         // Under attack, the task ends only when quitOnAttack is set; otherwise it waits.
         if (Actor.quitOnAttack == true) {
            finishTask(numbers[0] != 0);
         }
         return;
      }
      if (Collision.worldId != this.targetWorld
            || Collision.levelId != this.targetLevel) {
         navigate(this.targetWorld, this.targetLevel, this.fallbackX, this.fallbackY);
         return;
      }
      // Keeps acting while the target is missing or its code is below its level.
      if (this.target == null || (this.target.code < this.target.level)) {
         attemptAction(this.targetIndex, numbers[7]);

         // Uses item numbers[9] when bestCost drops under bestGroup scaled by costThresholdPercent
         // and divided by numbers[8].
         if (Actor.getInstance().bestCost < (Actor.getInstance().bestGroup * Actor.costThresholdPercent) / numbers[8]) {
            Actor.getInstance().useItem(numbers[9]);
         }
         if (Actor.getInstance().currentHealth < (Actor.getInstance().maxHealth * Actor.healthThresholdPercent) / numbers[8]) {
            // Time in seconds, to compare with each effect's start second held in depth.
            int now = (int)(java.lang.System.currentTimeMillis() / 1000);
            for (int i = numbers[4]; i < Actor.getInstance().effectQueue.size(); i++) {
               SpriteRef entry = (SpriteRef)Actor.getInstance().effectQueue.elementAt(i);
               int elapsed = now - entry.depth;
               if (entry.sprite.typeId == numbers[10]) {
                  // An effect of type numbers[10] with at least numbers[3] seconds left skips the
                  // health item; ticks 30 and elapsed 10 leave 20.
                  if (entry.ticks - elapsed >= numbers[3]) {
                     return;
                  }
               }
            }
            Actor.getInstance().useItem(numbers[11]);
         }
         return;
      }
      // Reached once code has reached level: the task logs and removes itself.
      GameLoop.log(logMessage);
      GameLoop.popHeadUnit();
   }
}
