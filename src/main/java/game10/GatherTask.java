/*
 * Drives a step-by-step gathering routine, one step per tick, with all progress kept in the static
 * fields of Config2 rather than in the instance. tick dispatches on Config2.stateA: walk to the
 * configured tile, queue one ItemAction per configured id, locate and approach the named unit,
 * then queue an AttackAction for the first id that GameLoop reports present. finish then logs,
 * resets the shared state and hands GameLoop.currentScreen back to the task saved in
 * Config2.currentState. Every message and every numeric constant comes from the static
 * initializer, which must finish before any instance is built or ticked.
 */
package game10;

public class GatherTask extends BaseTask {
   private static String msgNoTarget;
   private static String prefixWalking;
   private static String suffixWalking;
   private static String msgUnreachable;
   private static String suffixUnreachable;
   private static String msgFinished;
   private static String msgDone;
   private final int tileX;
   private final int tileY;
   private final String targetName;
   private final int[] itemIds;
   private static String taskLabel;
   private static int opaqueFlag;
   private static int[] numericConstants;
   private static String numericSource;

   public GatherTask(int tileX, int tileY, String targetName, int[] itemIds) {
      super.initTask();
      this.tileX = tileX;
      this.tileY = tileY;
      this.targetName = targetName;
      // A null id list becomes a fresh array sized by numericConstants[0], so later steps can read
      // itemIds.length without a null check.
      this.itemIds = itemIds == null ? new int[numericConstants[0]] : itemIds;
      // A negative Config2.stateA is the only case that resets the shared progress. Otherwise a
      // new instance resumes wherever the previous run stopped.
      if(Config2.stateA < 0) {
         Config2.stateA = numericConstants[0];
         Config2.stateB = numericConstants[0];
         Config2.timestamp = System.currentTimeMillis();
         Config2.stateC = numericConstants[0];
         Config2.resetStates();
      }

   }

   @Override
   protected void tick() {
      if(opaqueFlag != opaqueFlag) {
         int unused = opaqueFlag;
      }

      // Each case runs one short step and returns; the step moves to the next one by writing
      // Config2.stateA, and any value outside 0–3 ends the run through finish.
      if(!shouldAbort(Unit.getInstance())) {
         switch(Config2.stateA) {
         case 0:
            this.checkArrived();
            break;
         case 1:
            this.prepareItems();
            break;
         case 2:
            this.walkToTarget();
            break;
         case 3:
            this.pickUpItems();
            break;
         default:
            this.finish();
         }

      } else {
         this.abort(numericConstants[0] != 0);
      }
   }

   private void checkArrived() {
      if(opaqueFlag != opaqueFlag) {
         int unused = opaqueFlag;
      }

      // The tile is matched against Config7.currentX and Config7.profileId as the current
      // position; until both match, each tick issues another walkTo.
      if(Config7.currentX != this.tileX || Config7.profileId != this.tileY) {
         this.walkTo(this.tileX, this.tileY, numericConstants[1], numericConstants[1]);
      } else {
         Config2.stateA = numericConstants[2];
         // stateB is the index into itemIds for the next step, so it is cleared on arrival.
         Config2.stateB = numericConstants[0];
      }

   }

   private void prepareItems() {
      if(opaqueFlag != opaqueFlag) {
         int unused = opaqueFlag;
      }

      // The item step is skipped entirely when there are no ids or when the position is in neither
      // a safe nor a town area.
      if(this.itemIds.length == 0) {
         Config2.stateA = numericConstants[3];
      } else if(!Config7.isSafeArea(Config7.currentX) && !Config7.isTownArea(Config7.currentX)) {
         Config2.stateA = numericConstants[3];
      } else {
         int itemId;
         int previousIndex;
         // Only one ItemAction is queued per tick. stateB is advanced first, so the next tick
         // continues with the following id; once every id is used the index is cleared for the
         // attack step.
         if(Config2.stateB < this.itemIds.length) {
            itemId = this.itemIds[Config2.stateB];
            previousIndex = Config2.stateB;
            Config2.stateB += numericConstants[2];
            GameLoop.addTask(new ItemAction(itemId));
         } else {
            Config2.stateA = numericConstants[3];
            Config2.stateB = numericConstants[0];
         }
      }

   }

   private void walkToTarget() {
      if(opaqueFlag != opaqueFlag) {
         ;
      }

      // The timer starts only when the attempt counter stateC is zero, so the two-minute limit
      // counts from the first search, not from each retry.
      if(Config2.stateC == 0) {
         Config2.timestamp = System.currentTimeMillis();
      }

      // A null or whitespace-only target name cannot be searched for, so the search and attack
      // steps are skipped.
      if(this.targetName != null && this.targetName.trim().length() != 0) {
         Unit target;
         if((target = SessionManager.findStateByName(this.targetName)) == null) {
            Config2.stateC += numericConstants[2];
            // Logging only on some retries keeps the log short; for example, if
            // numericConstants[5] were 10 and numericConstants[2] were 1, attempts 1, 11, 21 and
            // so on would log.
            if(Config2.stateC % numericConstants[5] == numericConstants[2]) {
               GameLoop.log((new StringBuilder(prefixWalking)).append(this.targetName).append(suffixWalking).toString());
            }

            // give up after two minutes without finding the target
            if(System.currentTimeMillis() - Config2.timestamp > 120000L) {
               GameLoop.log((new StringBuilder(msgUnreachable)).append(this.targetName).append(suffixUnreachable).toString());
               Config2.stateA = numericConstants[4];
               return;
            }

            // Each failed lookup waits two seconds before the next tick searches again.
            SessionManager.pause(2000L);
         } else if(Math.abs(target.posX - Unit.getInstance().posX) > numericConstants[6] || Math.abs(target.posY - Unit.getInstance().posY) > numericConstants[6]) {
            Unit.scrollTo(target.posX, target.posY);
            SessionManager.pause(300L);
         } else {
            Config2.stateA = numericConstants[7];
            Config2.stateB = numericConstants[0];
         }
      } else {
         GameLoop.log(msgNoTarget);
         Config2.stateA = numericConstants[4];
      }

   }

   private void pickUpItems() {
      if(opaqueFlag != opaqueFlag) {
         ;
      }

      // Once Config2.stateF reaches numericConstants[3], no further attacks are queued and the run
      // ends at once.
      if(Config2.stateF >= numericConstants[3]) {
         Config2.stateA = numericConstants[4];
         this.finish();
      } else {
         // Ids with no matching unit are skipped in the same call. stateB is already past the
         // queued id, so the next call resumes after it; when the list runs out the run moves to
         // its end state.
         while(true) {
            if(Config2.stateB < this.itemIds.length) {
               int itemId;
               itemId = this.itemIds[Config2.stateB];
               int previousIndex = Config2.stateB;
               Config2.stateB += numericConstants[2];
               if(!GameLoop.hasUnitWithId(itemId)) {
                  continue;
               }

               GameLoop.addTask(new AttackAction(this.targetName, itemId));
               return;
            }

            Config2.stateA = numericConstants[4];
            return;
         }
      }
   }

   @Override
   public String toString() {
      if(opaqueFlag != opaqueFlag) {
         ;
      }

      return taskLabel;
   }

   private void finish() {
      if(opaqueFlag != opaqueFlag) {
         ;
      }

      // The closing message depends on whether stateF reached numericConstants[3].
      if(Config2.stateF >= numericConstants[3]) {
         GameLoop.log(msgFinished);
      } else {
         GameLoop.log(msgDone);
      }

      // All shared step fields are reset here, so the next run starts from the walk step unless
      // stateA is set again elsewhere.
      Config2.stateA = numericConstants[1];
      Config2.stateB = numericConstants[0];
      Config2.stateC = numericConstants[0];
      Config2.resetStates();
      // The saved task is cleared after being copied, so a later finish can't restore it a second
      // time; when nothing was saved the screen becomes null.
      BaseTask previous = Config2.currentState;
      Config2.currentState = null;
      if(previous != null) {
         GameLoop.currentScreen = previous;
      } else {
         GameLoop.currentScreen = null;
      }

      GameLoop.count += numericConstants[2];
   }

   // Decodes an encoded string; the last two bytes hold a checksum, mismatch yields "".
   private static String decodeString(byte[] encoded) {
      if(opaqueFlag != opaqueFlag) {
         ;
      }

      // The last two bytes are excluded from the payload, so the input needs at least two bytes.
      // Each payload byte is combined with its position and with entries of the key array.
      int length = encoded.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = new byte[]{};

      for(int i = 0; i < length; ++i) {
         decoded[i] = (byte)((encoded[i] & 255 ^ i * 13 & 255 ^ key[i * 7 + 3 & 15] & 255) - (key[i & 15] & 255) & 255);
      }

      int checksum = 0;

      int value;
      for(value = 0; value < length; ++value) {
         // The checksum is a base-31 rolling hash kept to 16 bits. For example, decoded bytes 1
         // and 2 give 1, then 1*31+2 = 33.
         checksum = checksum * 31 + (decoded[value] & 255) & '\uffff';
      }

      // The stored checksum is read big-endian: high byte first, then low byte.
      value = (encoded[length] & 255) << 8 | encoded[length + 1] & 255;
      if(checksum != value) {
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
      if(opaqueFlag != opaqueFlag) {
         ;
      }

      // Each message is decoded once at class load. Array slots that are never assigned keep
      // Java's default value of 0.
      msgNoTarget = decodeString(new byte[]{});
      prefixWalking = decodeString(new byte[]{});
      suffixWalking = decodeString(new byte[]{});
      byte[] unreachableBytes = new byte[39];
      unreachableBytes[0] = 127;
      unreachableBytes[1] = 87;
      unreachableBytes[2] = 35;
      unreachableBytes[3] = -92;
      unreachableBytes[4] = -47;
      unreachableBytes[5] = 54;
      unreachableBytes[6] = 117;
      unreachableBytes[7] = 19;
      unreachableBytes[8] = 43;
      unreachableBytes[9] = 20;
      unreachableBytes[10] = -6;
      unreachableBytes[11] = 23;
      unreachableBytes[12] = -31;
      unreachableBytes[13] = 17;
      unreachableBytes[14] = 75;
      unreachableBytes[15] = -85;
      unreachableBytes[16] = -50;
      unreachableBytes[17] = -126;
      unreachableBytes[18] = -25;
      unreachableBytes[20] = 123;
      unreachableBytes[21] = 105;
      unreachableBytes[22] = -106;
      unreachableBytes[23] = 109;
      unreachableBytes[24] = 77;
      unreachableBytes[25] = -117;
      unreachableBytes[26] = 117;
      unreachableBytes[27] = 62;
      unreachableBytes[28] = -75;
      unreachableBytes[29] = 64;
      unreachableBytes[30] = 39;
      unreachableBytes[31] = -95;
      unreachableBytes[32] = 127;
      unreachableBytes[33] = 60;
      unreachableBytes[34] = 116;
      unreachableBytes[35] = 78;
      unreachableBytes[36] = 49;
      unreachableBytes[37] = 53;
      unreachableBytes[38] = 51;
      msgUnreachable = decodeString(unreachableBytes);
      suffixUnreachable = decodeString(new byte[]{});
      msgFinished = decodeString(new byte[]{});
      msgDone = decodeString(new byte[]{});
      byte[] labelBytes = new byte[16];
      labelBytes[0] = 127;
      labelBytes[1] = 87;
      labelBytes[2] = 35;
      labelBytes[3] = -92;
      labelBytes[4] = -47;
      labelBytes[5] = 54;
      labelBytes[6] = 117;
      labelBytes[7] = 19;
      labelBytes[8] = 85;
      labelBytes[9] = -72;
      labelBytes[10] = -38;
      labelBytes[11] = 99;
      labelBytes[12] = -103;
      labelBytes[13] = 31;
      labelBytes[14] = 120;
      taskLabel = decodeString(labelBytes);
      numericSource = decodeString(new byte[]{});
   }

   // Unpacks four chars of the source string into each int.
   private static void initNumerics() {
      if(opaqueFlag != opaqueFlag) {
         ;
      }

      String source = numericSource;
      // Characters left over after the last full group of four are ignored.
      int count = source.length() / 4;
      numericConstants = new int[count];

      for(int i = 0; i < count; ++i) {
         // Each char is shifted by 24, 16, 8 or 0 bits and the results are OR-ed; chars 0,0,1,2
         // give 258. A char above 255 overlaps the neighbouring shifted char.
         numericConstants[i] = source.charAt(i * 4) << 24 | source.charAt(i * 4 + 1) << 16 | source.charAt(i * 4 + 2) << 8 | source.charAt(i * 4 + 3);
      }

   }

   static {
      // initStrings must run first, because initNumerics reads numericSource, which initStrings
      // sets.
      initStrings();
      initNumerics();
   }
}
