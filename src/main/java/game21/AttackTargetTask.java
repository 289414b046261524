/*
 * Drives a repeated round at a fixed map position through the BaseTask update loop, where the int
 * field state picks one step per call: case 0 runs moveToStart, case 1 runs waitForCycle and case
 * 2 runs attackTarget. moveToStart travels to the origin, waitForCycle sends a task list, waits on
 * a session handshake and counts a round once World.active clears, and attackTarget on a town or
 * home map walks near one creature, picks an option and sends counts from matching active slots.
 * Every branch reads its constants from numberTableB, which the static block fills before any
 * instance exists.
 */
package game21;

public class AttackTargetTask extends BaseTask {
  public volatile boolean done;
  private int state;
  private final int originX;
  private final int originY;
  private int completedRounds;
  private static String roundMessage;
  private static String emptyDisplayName;

  private static int opaqueZeroB;
   private static String numberTableSourceB;
      private static int[] numberTableB;

   public AttackTargetTask(int originX, int originY) {
      // numberTableB is already filled here because the static block runs before the first
      // constructor call; the value given to state now is the one waitForCycle and attackTarget
      // return to when the player is away from the origin.
      this.state = numberTableB[0];
      this.completedRounds = numberTableB[0];
      this.done = numberTableB[0] != 0;
      super.initialize();
      this.originX = originX;
      this.originY = originY;
      // The targets are assigned after super.initialize() has run.
      this.targetX = originX;
      this.targetY = originY;
   }

  @Override
  protected void update() {
	      if (opaqueZeroB != opaqueZeroB) {
	    	      opaqueZeroB = opaqueZeroB;
	    	   }

     // Checked before the state switch, so a match stops the task whatever step it is on.
     if (this.isAnyMatch(Creature.getInstance())) {
        this.stop(numberTableB[0] != 0);
     } else {
        switch(this.state) {
        case 0:
           this.moveToStart();
           break;
        case 1:
           this.waitForCycle();
           break;
        case 2:
           this.attackTarget();
        }

     }
  }

	private void waitForCycle() {
		if (opaqueZeroB != opaqueZeroB) {
			opaqueZeroB = opaqueZeroB;
		}

    // Leaving the origin hands control back to the starting state, so the next update travels
    // there again.
    if (Config.currentX != this.originX || Config.profileId != this.originY) {
       this.state = numberTableB[0];
       return;
    }

    if (!World.active) {
        return;
     }

    World.getSession().mode = numberTableB[0];
    // A fresh array whose entries all start as null, sized from the number table, is what
    // sendTasks receives.
    World.pendingTasks = new Task[numberTableB[3]];
    PacketSender.getInstance().sendTasks(numberTableB[0], World.pendingTasks);


    World.getSession().requestState = numberTableB[2];
    long readyStart = System.currentTimeMillis();

    // Polls every 100 ms until the session echoes the request value written just above; a timeout
    // after 10000 ms or an inactive world returns with state unchanged, so the next update repeats
    // the whole sequence from sendTasks.
    while(World.getSession().responseState != numberTableB[2]) {
       GameSessionManager.sleepMillis(100L);
       if (!World.active) {
          return;
       }

       if (System.currentTimeMillis() - readyStart > 10000L) {
          return;
       }
    }

    long delayStart = System.currentTimeMillis();
    // A fixed 2000 ms pause before confirming, cut short only if the world goes inactive.
    while (System.currentTimeMillis() - delayStart < 2000L) {
       GameSessionManager.sleepMillis(100L);
       if (!World.active) {
          return;
       }
    }
    PacketSender.getInstance().sendConfirm();

    World.getSession().requestState = numberTableB[4];
    delayStart = System.currentTimeMillis();

    // Waits up to 10000 ms for World.active to clear after the confirm.
    while (World.active) {
       GameSessionManager.sleepMillis(100L);
       if (System.currentTimeMillis() - delayStart > 10000L) {
          break;
       }
    }

    // If the world is still active after that wait, no round is counted and the state stays, so
    // the sequence runs again.
    if (World.active) {
        return;
    }
    this.completedRounds += numberTableB[2];
    BotController.logMessage(roundMessage + this.completedRounds + ")");
    // Without this setting state is left as it is and waitForCycle repeats on the next update.
    if (GameSettings.vibrate) {
       this.done = numberTableB[2] != 0;
       this.state = numberTableB[4];
    }

 }

  private static boolean containsId(int id, int[] array) {

     if (opaqueZeroB != opaqueZeroB) {
	      opaqueZeroB = opaqueZeroB;
	   }

    // Linear scan; an empty array or an absent id falls through to the same result expression the
    // constructor uses for done, and duplicates in the array change nothing.
    for(int index = numberTableB[0]; index < array.length; ++index) {
       if (array[index] == id) {
          return numberTableB[2] != 0;
       }
    }

    return numberTableB[0] != 0;
 }

 @Override
 public String toString() {

	      if (opaqueZeroB != opaqueZeroB) {
	    	      opaqueZeroB = opaqueZeroB;
	    	   }

    return emptyDisplayName;
 }

 private void moveToStart() {

	      if (opaqueZeroB != opaqueZeroB) {
	    	      opaqueZeroB = opaqueZeroB;
	    	   }

    // Arrival at the origin moves to the state that attackTarget also returns to after a round.
    if (Config.currentX == this.originX && Config.profileId == this.originY) {
       this.state = numberTableB[2];
    } else {
       this.travelTo(this.originX, this.originY, numberTableB[1], numberTableB[1]);
    }

 }

  private void attackTarget() {
     if (opaqueZeroB != opaqueZeroB) {
   	      opaqueZeroB = opaqueZeroB;
   	   }

    int[] savedIds;
    if (Config.currentX == this.originX && Config.profileId == this.originY) {
       if (Config.isTownMap(Config.currentX) || Config.isHomeMap(Config.currentX)) {
          // The creature is re-fetched for each use; if it is farther than the threshold on either
          // axis (for example posX 10 against the player's 14 gives 4), the player walks toward it
          // and later steps wait for a later update.
          if (World.findCreature(numberTableB[5]) != null && (Math.abs(World.findCreature(numberTableB[5]).posX - Creature.getInstance().posX) > numberTableB[6] || Math.abs(World.findCreature(numberTableB[5]).posY - Creature.getInstance().posY) > numberTableB[6])) {
             Creature.moveTo(World.findCreature(numberTableB[5]).posX, World.findCreature(numberTableB[5]).posY);
             return;
          }

          World.getSession().selectOption(numberTableB[7]);

          // An empty saved list means every non-null slot qualifies, otherwise only slots whose
          // template id is listed.
          savedIds = GameSettings.loadSavedIds();
          if (BotController.countFreeSlots() > 0) {
             Task[] activeSlots = Creature.getInstance().activeSlots;

             for(int slotIndex = numberTableB[0]; slotIndex < activeSlots.length; ++slotIndex) {
                Task task;
                if ((task = activeSlots[slotIndex]) != null && (savedIds.length == 0 || containsId(task.template.id, savedIds))) {
                   // Each qualifying slot sends its count as one unsigned byte, 10 ms apart, and
                   // only when BotController reports at least one free slot.
                   PacketSender.getInstance().sendByteU(task.count);
                   GameSessionManager.sleepMillis(10L);
                }
             }
          }

          // After a one-second pause done takes the value the constructor gives it, and control
          // goes back to the state moveToStart picks at the origin.
          GameSessionManager.sleepMillis(1000L);
          this.done = numberTableB[0] != 0;
          this.state = numberTableB[2];
       } else {
          this.done = numberTableB[0] != 0;
          this.state = numberTableB[2];
       }
    } else {
       // Away from the origin this returns to the starting state, as waitForCycle does.
       this.done = numberTableB[0] != 0;
       this.state = numberTableB[0];
    }

 }

  private static void initStringsB() {
	      if (opaqueZeroB != opaqueZeroB) {
	    	      opaqueZeroB = opaqueZeroB;
	    	   }

	      roundMessage = decodeStringB(new byte[] { 92, 18, 103, -13, -22, -120, -62, -3, -98, 86, 75, 126, -76, -25, -27, 67, 93, 82, 60, -38, -101, 20, -45, 0, -96, 82, 16 });
	      emptyDisplayName = decodeStringB(new byte[] {});
	      numberTableSourceB = decodeStringB(new byte[] { 24, -94, 36, -106, 69, 57, -97, 3, -105, 64, -96, -35, -16, 116, -60, -119, -56, 114, -44, -70, -70, -86, 10, -84, -128, -77, 53, 75, 0, -92, -12, -50, -72, 2, -124, 114, -62, 30 });
	   }

   // Decodes an encoded string and verifies its trailing two-byte checksum
   private static String decodeStringB(byte[] encrypted) {
       if (opaqueZeroB != opaqueZeroB) {
     	      opaqueZeroB = opaqueZeroB;
     	   }
       // The last two bytes hold the checksum and are not decoded.
       int len = encrypted.length - 2;
       byte[] decrypted = new byte[len];
       byte[] key = {};
       for (int i = 0; i < len; i++) {
           int b = encrypted[i] & 0xFF;
           // The precedence is ((i * 7) + 3) & 0x0F, so for i = 2 this reads key index 17 & 15 =
           // 1.
           int k = (key[i * 7 + 3 & 0x0F] & 0xFF);
           b ^= (i * 13) & 0xFF;
           b ^= k;
           b = b - (key[i & 0x0F] & 0xFF);
           decrypted[i] = (byte) (b & 0xFF);
       }
       int chk = 0;
       for (int i = 0; i < len; i++) {
           // Rolling hash kept to 16 bits; decoded bytes 65 then 66 give 65 * 31 + 66 = 2081,
           // which matches trailing bytes 0x08 and 0x21.
           chk = (chk * 31 + (decrypted[i] & 0xFF)) & 0xFFFF;
       }
       int expected = ((encrypted[len] & 0xFF) << 8) | (encrypted[len + 1] & 0xFF);
       // Any checksum mismatch or charset failure yields an empty string rather than an exception.
       if (chk != expected)
           return "";
       try {
           return new String(decrypted, 0, len, "UTF-8");
       } catch (Exception e) {
           return "";
       }
   }

// Each four characters of the source form one big-endian int
private static void initNumberTableB() {
	   if (opaqueZeroB != opaqueZeroB) {
   	      opaqueZeroB = opaqueZeroB;
   	   }
   String source = numberTableSourceB;
   // Integer division drops one to three trailing characters; chars 0, 0, 1, 2 give 1 << 8 | 2 =
   // 258.
   int count = source.length() / 4;
   numberTableB = new int[count];

   for (int index = 0; index < count; index++) {
       numberTableB[index] = (source.charAt(index * 4) << 24)
               | (source.charAt(index * 4 + 1) << 16)
               | (source.charAt(index * 4 + 2) << 8)
               |  source.charAt(index * 4 + 3);
   }
}

	 static {
		 // initStringsB must run first because initNumberTableB reads numberTableSourceB, which
		 // would still be null and throw on length().
		 initStringsB();
		 initNumberTableB();
	   }

}
