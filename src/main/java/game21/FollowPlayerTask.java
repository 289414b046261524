/*
 * Runs a multi-step routine that goes to a start position, queues travel for each listed item,
 * finds a named player and walks next to them, then hands matching units to that player through
 * CommandTask. The step lives in the static GameSettings.hitCounter rather than in the instance,
 * so progress is shared across instances: 0 travels to the origin, 1 queues AutoTravel per item, 2
 * follows the player, 3 queues hand-overs and any other value finishes. GameSettings.lastScore
 * serves as the index into itemIds for the item steps, while streak and lastTime track how long
 * the player search has been failing. finishTask resets these counters and puts back the task
 * saved in GameSettings.currentScreen as the current one.
 */
package game21;

public class FollowPlayerTask extends BaseTask {
   private final String playerName;
   private final int originX;
   private final int originY;
   private final int[] itemIds;

   private static String searchingPrefix;
   private static String searchingSuffix;

   private static String noTargetMessage;
   private static String timeoutSuffix;
   private static String finishedMessage;
   private static String timeoutPrefix;

   private static int[] numberTableA;
   private static String numberTableSourceA;

   private static String abortedMessage;
   private static String displayName;

   private static int opaqueZeroA;

   static {
    initStringsA();
    initNumberTableA();
   }


   public FollowPlayerTask(int originX, int originY, String playerName, int[] itemIds) {
      super.initialize();
      this.originX = originX;
      this.originY = originY;
      this.playerName = playerName;
      // A null id list becomes a new array sized from the number table, so later length checks
      // never see null.
      this.itemIds = itemIds != null ? itemIds : new int[numberTableA[0]];
      // A negative hitCounter marks no routine in progress; any other value leaves earlier shared
      // progress untouched so a new instance continues it.
      if (GameSettings.hitCounter < 0) {
         GameSettings.hitCounter = numberTableA[0];
         GameSettings.lastScore = numberTableA[0];
         GameSettings.lastTime = System.currentTimeMillis();
         GameSettings.streak = numberTableA[0];
         GameSettings.resetCounters();
      }
   }

   private void followPlayer() {
      if (opaqueZeroA != opaqueZeroA) {
    	      opaqueZeroA = opaqueZeroA;
    	   }

      // A zero streak marks the start of a search, so the timeout clock restarts.
      if (GameSettings.streak == 0) {
         GameSettings.lastTime = System.currentTimeMillis();
      }


      // A null or blank name cannot be searched for, so the routine jumps to the value pickupItems
      // sets once it runs out of items.
      if (playerName == null || playerName.trim().length() == 0) {
         BotController.logMessage(noTargetMessage);
         GameSettings.hitCounter = numberTableA[4];
      } else {
         Creature creature;
         if ((creature = GameSessionManager.findProfileByName(playerName)) == null) {
            // streak counts failed lookups, and the modulo test lets the searching message appear
            // only once per cycle of counts instead of on every miss.
            if ((GameSettings.streak += numberTableA[2]) % numberTableA[5] == numberTableA[2]) {
               BotController.logMessage(searchingPrefix + playerName + searchingSuffix);
            }

            // The search gives up 120000 ms after lastTime, which is set when streak is zero.
            if (System.currentTimeMillis() - GameSettings.lastTime > 120000L) {
               BotController.logMessage(timeoutPrefix + playerName + timeoutSuffix);
               GameSettings.hitCounter = numberTableA[4];
               return;
            }

            GameSessionManager.sleepMillis(2000L);
         } else if (Math.abs(creature.posX - Creature.getInstance().posX) <= numberTableA[6] && Math.abs(creature.posY - Creature.getInstance().posY) <= numberTableA[6]) {
            GameSettings.hitCounter = numberTableA[7];
            GameSettings.lastScore = numberTableA[0];
         } else {
            // Otherwise one step toward the player, then a 300 ms pause before the next update
            // looks again.
            Creature.moveTo(creature.posX, creature.posY);
            GameSessionManager.sleepMillis(300L);
         }

      }
   }

   // Each four characters of the source form one big-endian int
   private static void initNumberTableA() {
      if (opaqueZeroA != opaqueZeroA) {
          opaqueZeroA = opaqueZeroA;
      }
      String source = numberTableSourceA;
      // Integer division drops trailing characters that do not make a full group of four.
      int count = source.length() / 4;
      numberTableA = new int[count];

      for (int index = 0; index < count; index++) {
          numberTableA[index] = (source.charAt(index * 4) << 24)
                  | (source.charAt(index * 4 + 1) << 16)
                  | (source.charAt(index * 4 + 2) << 8)
                  |  source.charAt(index * 4 + 3);
      }
  }

  @Override
  protected void update() {
      if (opaqueZeroA != opaqueZeroA) {
    	      opaqueZeroA = opaqueZeroA;
    	   }

      if (this.isAnyMatch(Creature.getInstance())) {
         stop(numberTableA[0] != 0);
      } else {
         // The shared counter, not an instance field, picks the step, so another instance may have
         // set it.
         switch (GameSettings.hitCounter) {
         case 0:
            moveToStart();
            break;
         case 1:
            lootItems();
            break;
         case 2:
            followPlayer();
            break;
         case 3:
            pickupItems();
            break;
         default:
            finishTask();
         }

      }
   }

   private void pickupItems() {
      if (opaqueZeroA != opaqueZeroA) {
    	      opaqueZeroA = opaqueZeroA;
    	   }

      // Reaching the retry limit ends the routine right away through finishTask.
      if (GameSettings.retryCounter >= numberTableA[3]) {
         GameSettings.hitCounter = numberTableA[4];
         finishTask();
      } else {
         while (GameSettings.lastScore < itemIds.length) {
            int itemId = itemIds[GameSettings.lastScore];
            int previousScore = GameSettings.lastScore;
            // The index advances before the check, so an item the bot lacks is skipped and a held
            // one is queued only once; returning after one enqueue handles at most one item per
            // update.
            GameSettings.lastScore += numberTableA[2];
            if (BotController.hasUnitOfType(itemId)) {
               BotController.enqueue(new CommandTask(playerName, itemId));
               return;
            }
         }

         // Past the last id, the routine moves on to finishing.
         GameSettings.hitCounter = numberTableA[4];
      }
   }

   private void moveToStart() {
      if (opaqueZeroA != opaqueZeroA) {
    	      opaqueZeroA = opaqueZeroA;
    	   }

      // Arrival at the origin starts the follow step with the item index reset.
      if (Config.currentX == originX && Config.profileId == originY) {
         GameSettings.hitCounter = numberTableA[2];
         GameSettings.lastScore = numberTableA[0];
      } else {
         travelTo(originX, originY, numberTableA[1], numberTableA[1]);
      }
   }

	// Decodes an encoded string and verifies its trailing two-byte checksum
	private static String decodeStringA(byte[] encrypted) {
		if (opaqueZeroA != opaqueZeroA) {
			opaqueZeroA = opaqueZeroA;
		}
		// The final two bytes are the big-endian checksum and are not decoded.
		int len = encrypted.length - 2;
		byte[] decrypted = new byte[len];
		byte[] key = {};
		for (int i = 0; i < len; i++) {
			int b = encrypted[i] & 0xFF;
			// Evaluated as ((i * 7) + 3) & 0x0F, so i = 2 reads key index 1.
			int k = (key[i * 7 + 3 & 0x0F] & 0xFF);
			b ^= (i * 13) & 0xFF;
			b ^= k;
			b = b - (key[i & 0x0F] & 0xFF);
			decrypted[i] = (byte) (b & 0xFF);
		}
		int chk = 0;
		for (int i = 0; i < len; i++) {
			// A 16-bit rolling hash over the decoded bytes; 65 then 66 give 2081.
			chk = (chk * 31 + (decrypted[i] & 0xFF)) & 0xFFFF;
		}
		int expected = ((encrypted[len] & 0xFF) << 8) | (encrypted[len + 1] & 0xFF);
		// A mismatch or decoding failure gives an empty string instead of throwing.
		if (chk != expected)
			return "";
		try {
			return new String(decrypted, 0, len, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}


   @Override
   public String toString() {
      if (opaqueZeroA != opaqueZeroA) {
    	      opaqueZeroA = opaqueZeroA;
    	   }

		return displayName;
	}

  private void finishTask() {
    if (opaqueZeroA != opaqueZeroA) {
        opaqueZeroA = opaqueZeroA;
    }
    // The retry limit decides which of the two end messages is logged.
    if (GameSettings.retryCounter >= numberTableA[3]) {
        BotController.logMessage(finishedMessage);
    } else {
        BotController.logMessage(abortedMessage);
    }
    // Clearing the shared counters lets the next run start from the travel step instead of
    // resuming.
    GameSettings.hitCounter = numberTableA[1];
    GameSettings.lastScore = numberTableA[0];
    GameSettings.streak = numberTableA[0];
    GameSettings.resetCounters();
    BaseTask previousTask = GameSettings.currentScreen;
    // Cleared before the hand-back so the saved task is restored only once; when none was saved
    // the current task becomes null.
    GameSettings.currentScreen = null;
    if (previousTask != null) {
        BotController.current = previousTask;
    } else {
        BotController.current = null;
    }
    BotController.dropCounter += numberTableA[2];
}


	  private void lootItems() {
	      if (opaqueZeroA != opaqueZeroA) {
	    	      opaqueZeroA = opaqueZeroA;
	    	   }

	      // With no ids the travel step is skipped entirely.
	      if (itemIds.length == 0) {
	         GameSettings.hitCounter = numberTableA[3];
	      } else if (Config.isTownMap(Config.currentX) || Config.isHomeMap(Config.currentX)) {
	         // One AutoTravel is queued per update, advancing the shared index; after the last one
	         // the index is reset so pickupItems scans the list from the start.
	         if (GameSettings.lastScore < itemIds.length) {
	            int itemId = itemIds[GameSettings.lastScore];
	            int previousScore = GameSettings.lastScore;
	            GameSettings.lastScore += numberTableA[2];
	            BotController.enqueue(new AutoTravel(itemId));
	         } else {
	            GameSettings.hitCounter = numberTableA[3];
	            GameSettings.lastScore = numberTableA[0];
	         }
	      } else {
	         // Outside a town or home map no travel is queued and lastScore keeps its value.
	         GameSettings.hitCounter = numberTableA[3];
	      }
	   }

   private static void initStringsA() {
      if (opaqueZeroA != opaqueZeroA) {
    	      opaqueZeroA = opaqueZeroA;
    	   }

      noTargetMessage = decodeStringA(new byte[] {});
      searchingPrefix = decodeStringA(new byte[] {});
      searchingSuffix = decodeStringA(new byte[] {});
      timeoutPrefix = decodeStringA(new byte[] { 127, 87, 35, -92, -47, 54, 117, 19, 43, 20, -6, 23, -31, 17, 75, -85, -50, -126, -25, 0, 123, 105, -106, 109, 77, -117, 117, 62, -75, 64, 39, -95, 127, 60, 116, 78, 49, 53, 51 });
      timeoutSuffix = decodeStringA(new byte[] {});
      finishedMessage = decodeStringA(new byte[] {});
      abortedMessage = decodeStringA(new byte[] {});
      displayName = decodeStringA(new byte[] { 127, 87, 35, -92, -47, 54, 117, 19, 85, -72, -38, 99, -103, 31, 120, 0 });
      numberTableSourceA = decodeStringA(new byte[] {});
   }

}
