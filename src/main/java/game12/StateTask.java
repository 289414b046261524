/*
 * A bot task step that first checks whether Unit's azLock still equals the value captured by run.
 * If it does, the step either completes, travels to the row given by World, or sets a cell and
 * dispatches an action for World's column. run must be called before runStep so that
 * lastSeenVersion holds the current azLock. A mismatch, or a negative row or column, logs a
 * message and clears GameLoop.currentScreen. Messages, label and constants are decoded once in the
 * static block.
 */
package game12;

public class StateTask extends BotTask {
   private static String label;
   private int lastSeenVersion;
   private static String errorMessage;
   private static String encodedConstants;
   private static String idleMessage;
   private static int[] constTable;

   @Override
   protected void runStep() {
      // A changed azLock means state moved since run, so the step stops and clears the screen
      // instead of acting on stale data.
      if (Unit.getInstance().azLock != this.lastSeenVersion) {
         GameLoop.log(errorMessage);
         GameLoop.currentScreen = null;
      } else if (this.isDone()) {
         // The completion flag is whether constTable[0] is nonzero.
         this.complete(constTable[0] != 0);
      } else {
         byte row = World.getRow();
         byte col = World.getCol();
         // A negative row or column from World means there is nothing to act on, so idleMessage is
         // logged.
         if (row >= 0 && col >= 0) {
            // The step travels to the row first. The cell is set and the action dispatched only
            // once TileMap.currentLayer equals the row.
            if (TileMap.currentLayer != row) {
               this.travel(row, constTable[1], constTable[2], constTable[2]);
            } else {
               World.setCell(col, constTable[0], constTable[0]);
               Dispatcher.instance().dispatch(col, constTable[0], constTable[2]);
               Delay.holdCL();
            }
         } else {
            GameLoop.log(idleMessage);
            GameLoop.currentScreen = null;
         }
      }
   }

   @Override
   public String toString() {
      return label;
   }

   public void run() {
      // Resets the base task state, then snapshots azLock for the checks runStep makes.
      super.reset();
      this.lastSeenVersion = Unit.getInstance().azLock;
   }

   // Unpacks four chars of the encoded string into each int.
   private static void initConstTable() {
      String source = encodedConstants;
      int count = source.length() / 4;
      constTable = new int[count];

      for(int i = 0; i < count; ++i) {
         constTable[i] = source.charAt(i * 4) << 24 | source.charAt(i * 4 + 1) << 16 | source.charAt(i * 4 + 2) << 8 | source.charAt(i * 4 + 3);
      }

   }

   // Decodes an obfuscated string; yields "" when the trailing checksum does not match.
   private static String decodeBytes(byte[] encoded) {
      // placeholder for the 16-byte decoding key
      byte[] key = new byte[16];
      int length = encoded.length - 2;
      byte[] decoded = new byte[length];
      int checksum = 0;

      int i;
      for(i = 0; i < length; ++i) {
         decoded[i] = (byte)((encoded[i] & 255 ^ i * 13 & 255 ^ key[i * 7 + 3 & 15] & 255) - (key[i & 15] & 255) & 255);
      }

      for(i = 0; i < length; ++i) {
         checksum = checksum * 31 + (decoded[i] & 255) & '\uffff';
      }

      int expected = (encoded[length] & 255) << 8 | encoded[length + 1] & 255;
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

   private static void initEncodedMessages() {
      // All four strings are decoded here. encodedConstants must be set before initConstTable
      // runs.
      errorMessage = decodeBytes(new byte[]{});
      idleMessage = decodeBytes(new byte[]{});
      label = decodeBytes(new byte[]{});
      encodedConstants = decodeBytes(new byte[]{});
   }

   static {
      initEncodedMessages();
      initConstTable();
   }
}
