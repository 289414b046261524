/*
 * Drives a unit through scripted steps of server requests, pauses and screen moves, chosen first
 * by the unit's stage and then by its command mode. Below a threshold stage applyAction defers to
 * the Behavior base; for stages 9 to 16 each step either calls queueAction to move toward the
 * level stage it needs, hands off to enterState and scheduleAction, or issues requests through
 * ServerRequests, separated by SessionManager sleeps and WaitGate waits. Every numeric constant
 * comes from constantPool and from per-kind lookup tables, which the static initializer fills
 * once, before any instance exists. The kind field picks the row of those tables that a stage 9
 * step reads and the label that toString returns.
 */
package game20;

public class Order extends Behavior {
   /**
    * Unpacked by initConstants; nearly every comparison, index and argument in this class reads an
    * entry by position, so changing the order of entries changes behavior throughout.
    */
   private static int[] constantPool;
   /**
    * Decoded text that initConstants turns into constantPool, four characters per entry; nothing
    * else reads it.
    */
   private static String encodedNumbers;
   /**
    * Row index into unitTypes, commandKinds, commandModes, targetUnitIds and helperUnitIds during
    * stage 9, and the selector for toString; zero makes stage 9 log noTargetMessage and stop.
    */
   private int kind;
   private static String labelDefault;
   private static String noFreeSlotsMessage;
   private static String itemUsedMessage;
   private static String labelTwo;
   private static String labelThree;
   private static String labelFour;
   private static String labelFive;
   private static String labelSix;
   private static String labelOne;
   /**
    * The per-kind tables are each sized constantPool[18], and only the seven indices written in
    * initStrings are set. unitTypes through helperUnitIds are indexed by kind; guardUnitIds and
    * escortUnitIds by unit.type.kindId.
    */
   private static int[] unitTypes;
   private static int[] commandKinds;
   private static int[] commandModes;
   private static int[] targetUnitIds;
   private static int[] helperUnitIds;
   private static int[] guardUnitIds;
   private static int[] escortUnitIds;
   private static int opaqueFlag = 0;
   private static String noTargetMessage;

   /**
    * Takes its kind from the first pool entry, which the static initializer has filled by the time
    * any constructor can run.
    */
   public Order() {
      super.initBase();
      this.kind = constantPool[0];
   }

   /**
    * The caller's kind must be a valid index into the per-kind tables whenever the unit reaches
    * stage 9 with kindId zero.
    */
   public Order(int kind) {
      super.initBase();
      this.kind = kind;
   }

   /**
    * Undoes a per-byte transform keyed by position, then checks a 16-bit rolling checksum kept in
    * the last two input bytes. A checksum mismatch or a UTF-8 decoding failure yields the empty
    * string instead of an exception, so callers must treat "" as a failed decode.
    */
   private static String decodeString(byte[] data) {
      if (opaqueFlag != opaqueFlag) {
         int flag = opaqueFlag;
      }

      byte[] key = new byte[] {};
      // The final two bytes hold the checksum and are not part of the payload.
      int length = data.length - 2;
      byte[] decoded = new byte[length];

      for(int i = 0; i < length; ++i) {
         // Each output byte is the input byte XORed with i*13 and with one key byte, minus a
         // second key byte, masked back to eight bits.
         decoded[i] = (byte)(((data[i] & 255 ^ i * 13 & 255 ^ key[i * 7 + 3 & 15] & 255) - (key[i & 15] & 255)) & 255);
      }

      int checksum = 0;

      for(int i = 0; i < length; ++i) {
         // Rolling hash kept to 16 bits: payload bytes 1 then 2 give 1, then 1*31+2 = 33.
         checksum = (checksum * 31 + (decoded[i] & 255) & '\uffff');
      }

      // The stored checksum is big-endian, so trailing bytes 0x00, 0x21 match the 33 from the
      // example above.
      if (checksum != ((data[length] & 255) << 8 | data[length + 1] & 255)) {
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
   public void applyAction(Unit unit, int targetStage, byte phase) {
      if (opaqueFlag != opaqueFlag) {
         int flag = opaqueFlag;
      }

      // Every stage below constantPool[5] is handled by the base Behavior; targetStage is narrowed
      // to a byte for that call.
      if (unit.unitStage < constantPool[5]) {
         super.applyAction(unit, (byte)targetStage, phase);
      } else {
         switch(unit.unitStage) {
         case 9: {
            // A unit with a non-zero kindId only gets the stage check and the hand-off; the
            // request sequence below runs only for kindId zero.
            if (unit.type.kindId != 0) {
               if (Level2.stage == constantPool[6]) {
                  this.enterState(constantPool[7]);
                  this.scheduleAction(constantPool[7], this.selectAction(Unit.debugDraw2, Unit.isPaused, Unit.fixedFlag));
                  return;
               }

               this.queueAction(constantPool[6], constantPool[7], constantPool[7], constantPool[7]);
               return;
            }

            // Kind zero has no table row to act on, so the step logs and clears the current screen
            // instead.
            if (this.kind == 0) {
               GameController.log(noTargetMessage);
               GameController.currentScreen = null;
               return;
            }

            // Stage the chosen kind needs; the sequence below runs only while the level is at that
            // stage.
            int kindStage = unitTypes[this.kind];
            if (Level2.stage != kindStage) {
               this.queueAction(kindStage, constantPool[8], constantPool[7], constantPool[7]);
               return;
            }

            GameState.setPhase(constantPool[9], constantPool[4], constantPool[0]);

            // First batch: one clear request for each inventory item whose type is one of two ids.
            for(int i = constantPool[0]; i < unit.inventory.length; ++i) {
               Message item;
               if ((item = unit.inventory[i]) != null && (item.info.typeId == constantPool[10] || item.info.typeId == constantPool[11])) {
                  ServerRequests.getInstance().sendByteAndClear(item.groupId);
               }
            }

            // One-second pause between batches so the earlier requests land before the next phase
            // change.
            SessionManager.sleepSafely(1000L);
            Message entry;
            // The item in slot constantPool[4] is sent to the squad, followed by the two-second
            // gate, only when that slot is occupied.
            if ((entry = unit.slots[constantPool[4]]) != null) {
               ServerRequests.getInstance().sendByteToSquad(entry.info.typeId);
               WaitGate.awaitTimed2000();
            }

            // Switches phase using the command and mode from this kind's row.
            GameState.setPhase(commandKinds[this.kind], constantPool[4], commandModes[this.kind]);

            // Polls once per second until the kind's target entry appears; there is no timeout, so
            // the call does not return until it does.
            do {
               SessionManager.sleepSafely(1000L);
            } while(GameController.findEntryById(targetUnitIds[this.kind]) == null);

            // Helper first, then target, each cleared only if found; the target was just seen by
            // the poll, but it is looked up again here.
            if ((entry = GameController.findEntryById(helperUnitIds[this.kind])) != null) {
               ServerRequests.getInstance().sendByteAndClear(entry.groupId);
            }

            if ((entry = GameController.findEntryById(targetUnitIds[this.kind])) != null) {
               ServerRequests.getInstance().sendByteAndClear(entry.groupId);
            }

            SessionManager.sleepSafely(1000L);
            GameState.setPhase(constantPool[2], constantPool[0], constantPool[0]);

            // Final batch covers items with typeId below constantPool[12], either of two specific
            // ids, or rank equal to constantPool[14].
            for(int i = constantPool[0]; i < unit.inventory.length; ++i) {
               Message item;
               if ((item = unit.inventory[i]) != null && (item.info.typeId < constantPool[12] || item.info.typeId == constantPool[13] || item.info.typeId == constantPool[3] || item.info.rank == constantPool[14])) {
                  ServerRequests.getInstance().sendByteAndMaxInt(item.groupId, item.groupId);
               }
            }

            // Seven-second gate after the last batch closes the stage 9 sequence.
            WaitGate.awaitTimed7000();
            return;
         }
         case 10:
            // Three command modes each map to a stage and a scheduled action; any other mode
            // returns without doing anything.
            if (unit.commandMode.value == 0) {
               if (Level2.stage == constantPool[6]) {
                  this.enterState(constantPool[7]);
                  this.scheduleAction(constantPool[9], this.selectAction(Unit.debugDraw2, Unit.isPaused, Unit.fixedFlag));
               } else {
                  this.queueAction(constantPool[6], constantPool[7], constantPool[7], constantPool[7]);
               }

               return;
            }

            if (unit.commandMode.value == constantPool[4]) {
               if (Level2.stage == constantPool[2]) {
                  this.enterState(constantPool[7]);
                  this.scheduleAction(constantPool[15], this.selectAction(Unit.debugDraw2, Unit.isPaused, Unit.fixedFlag));
               } else {
                  this.queueAction(constantPool[2], constantPool[7], constantPool[7], constantPool[7]);
               }

               return;
            }

            if (unit.commandMode.value == constantPool[16]) {
               if (Level2.stage == constantPool[17]) {
                  this.enterState(constantPool[7]);
                  this.scheduleAction(constantPool[18], this.selectAction(Unit.debugDraw2, Unit.isPaused, Unit.fixedFlag));
                  return;
               }

               this.queueAction(constantPool[17], constantPool[7], constantPool[7], constantPool[7]);
            }

            return;
         case 11:
            if (unit.commandMode.value == 0) {
               if (Level2.stage == constantPool[6]) {
                  this.enterState(constantPool[7]);
                  this.scheduleAction(constantPool[7], this.selectAction(Unit.debugDraw2, Unit.isPaused, Unit.fixedFlag));
                  return;
               }

               this.queueAction(constantPool[6], constantPool[7], constantPool[7], constantPool[7]);
               return;
            }

            // This mode skips the stage check entirely and sends the label of every non-null unit
            // in GameState.unitList, in list order.
            if (unit.commandMode.value == constantPool[4]) {
               for(int i = constantPool[0]; i < GameState.unitList.size(); ++i) {
                  Unit member;
                  if ((member = (Unit)GameState.unitList.elementAt(i)) != null) {
                     ServerRequests.getInstance().sendStringToMatch(member.label);
                  }
               }

               return;
            }

            return;
         case 12: {
            if (unit.commandMode.value == 0) {
               if (Level2.stage == constantPool[19]) {
                  this.enterState(constantPool[7]);
                  this.scheduleAction(constantPool[7], this.selectAction(Unit.debugDraw2, Unit.isPaused, Unit.fixedFlag));
               } else {
                  this.queueAction(constantPool[19], constantPool[7], constantPool[7], constantPool[7]);
               }

               return;
            }

            // non-zero when the item comes from the unit's own slot rather than being looked up
            int fromSlot = constantPool[0];
            // Stays at this default for command modes other than the three below, so item stays
            // null and the fallback calls enterState with this value.
            int entryId = constantPool[7];
            Message item = null;
            if (unit.commandMode.value == constantPool[4]) {
               fromSlot = constantPool[4];
               // Rebuilt on each call and indexed by the unit's kindId rather than by this.kind;
               // it holds the same values as targetUnitIds except at index constantPool[0].
               int[] idsByKind = new int[constantPool[18]];
               idsByKind[constantPool[0]] = constantPool[20];
               idsByKind[constantPool[4]] = constantPool[21];
               idsByKind[constantPool[16]] = constantPool[22];
               idsByKind[constantPool[19]] = constantPool[23];
               idsByKind[constantPool[2]] = constantPool[24];
               idsByKind[constantPool[9]] = constantPool[25];
               idsByKind[constantPool[15]] = constantPool[26];
               entryId = idsByKind[unit.type.kindId];
               // The occupied slot is used first, so no lookup is made; the lookup by id runs only
               // when that slot is empty.
               if ((item = unit.slots[constantPool[4]]) == null) {
                  fromSlot = constantPool[0];
                  item = GameController.findEntryById(entryId);
               }
            } else if (unit.commandMode.value == constantPool[16]) {
               fromSlot = constantPool[4];
               entryId = constantPool[27];
               if ((item = unit.slots[constantPool[5]]) == null) {
                  fromSlot = constantPool[0];
                  item = GameController.findEntryById(constantPool[27]);
               }
            } else if (unit.commandMode.value == constantPool[19]) {
               fromSlot = constantPool[4];
               // The unit's facing picks which of two entry ids stands for the third mode's item.
               entryId = unit.facing == constantPool[4] ? constantPool[28] : constantPool[29];
               if ((item = unit.slots[constantPool[30]]) == null) {
                  fromSlot = constantPool[0];
                  item = GameController.findEntryById(entryId);
               }
            }

            // No item found in either place: hand off with entryId when the level is at stage
            // constantPool[2], otherwise travel there.
            if (item == null) {
               if (Level2.stage == constantPool[2]) {
                  this.enterState(entryId);
                  this.scheduleAction(constantPool[7], this.selectAction(Unit.debugDraw2, Unit.isPaused, Unit.fixedFlag));
               } else {
                  this.queueAction(constantPool[2], constantPool[7], constantPool[7], constantPool[7]);
               }

               return;
            }

            // Both costs stay zero when none of the three item checks match, and the affordability
            // test below then compares zero against both counts.
            int itemCost = constantPool[0];
            int hitCost = constantPool[0];
            if (item.isHidden()) {
               // Width divided by constantPool[16]; the byte cast keeps only the low eight bits,
               // so a quotient of 150 would become -106.
               itemCost = (byte)(GameState.widthA[item.slot] / constantPool[16]);
               hitCost = GameState.offsetA[item.slot];
            } else if (item.isInvalid()) {
               itemCost = (byte)(GameState.widthB[item.slot] / constantPool[16]);
               hitCost = GameState.offsetB[item.slot];
            } else if (item.isFirst()) {
               itemCost = (byte)(GameState.widthC[item.slot] / constantPool[16]);
               hitCost = GameState.offsetC[item.slot];
            }

            upgrade: {
               // Each cost is shifted left by constantPool[4] bits, multiplying it by a power of
               // two: with a shift of 1, a cost of 5 needs at least 10 from countQueuedUnits and
               // hitCost 3 needs hitCount of 6 or more.
               if (itemCost << constantPool[4] <= countQueuedUnits() && hitCost << constantPool[4] <= unit.hitCount) {
                  if (Level2.stage != constantPool[10]) {
                     this.queueAction(constantPool[10], constantPool[8], constantPool[7], constantPool[7]);
                     return;
                  }

                  // Only an item taken from the unit's own slot is sent to the squad first; an
                  // item found by lookup skips this request.
                  if (fromSlot != 0) {
                     ServerRequests.getInstance().sendByteToSquad(item.info.typeId);
                     WaitGate.awaitTimed2000();
                  }

                  // Slot recorded before the loop so a change made by the server's reply can be
                  // detected and used to end it.
                  int slot = item.slot;
                  GameState.setPhase(constantPool[15], constantPool[0], constantPool[0]);
                  WaitGate.awaitTimed2000();
                  // currentGroup is shared with sendUnitOrders through GameState and is reset to
                  // null on the only exit from the loop.
                  GameState.currentGroup = item;
                  int attempt = constantPool[0];

                  while(true) {
                     while(true) {
                        // The loop ends after constantPool[16] attempts or as soon as the item's
                        // slot changes; awaitStop runs only when the slot number went up.
                        if (attempt >= constantPool[16] || item.slot != slot) {
                           GameState.currentGroup = null;
                           ServerRequests.getInstance().sendByteAndClear(item.groupId);
                           if (item.slot > slot) {
                              WaitGate.awaitStop();
                           }

                           return;
                        }

                        // A fresh buffer is used for each attempt, so earlier requests are never
                        // resent. Parts are taken with the same filter countQueuedUnits applies
                        // and removed from the inventory until their summed width reaches
                        // itemCost.
                        GameState.groupBuffer = new Message[constantPool[31]];
                        int count = constantPool[0];
                        int total = constantPool[0];

                        Message part;
                        for(int i = constantPool[0]; i < unit.inventory.length && total < itemCost; ++i) {
                           if ((part = unit.inventory[i]) != null && part.info.typeId == constantPool[1] && part.info.rank <= constantPool[19]) {
                              unit.inventory[i] = null;
                              GameState.groupBuffer[count++] = part;
                              total += GameState.widthA[part.info.rank];
                           }
                        }

                        // Resends once per second until the first buffer entry becomes null;
                        // nothing in this method clears it, so the wait depends on code elsewhere
                        // emptying groupBuffer.
                        do {
                           SessionManager.sleepSafely(1000L);
                           ServerRequests.getInstance().sendUnitOrders(GameState.currentGroup, GameState.groupBuffer, constantPool[0] != 0);
                           WaitGate.awaitTimed2000();
                        } while(GameState.groupBuffer[constantPool[0]] != null);

                        ++attempt;
                     }
                  }
               }

               // Reached only when either doubled cost exceeds what the unit holds.
               if (Level2.stage == constantPool[17]) {
                  this.enterState(constantPool[4]);
                  this.scheduleAction(constantPool[7], this.selectAction(Unit.debugDraw2, Unit.isPaused, Unit.fixedFlag));
                  break upgrade;
               }

               this.queueAction(constantPool[17], constantPool[7], constantPool[7], constantPool[7]);
            }

            return;
         }
         case 13: {
            if (unit.commandMode.value == 0) {
               if (Level2.stage == constantPool[2]) {
                  this.enterState(constantPool[7]);
                  this.scheduleAction(constantPool[7], this.selectAction(Unit.debugDraw2, Unit.isPaused, Unit.fixedFlag));
               } else {
                  this.queueAction(constantPool[2], constantPool[7], constantPool[7], constantPool[7]);
               }

               return;
            }

            // Mode constantPool[4] needs stage constantPool[32], mode constantPool[16] needs stage
            // constantPool[0], and any other non-zero mode needs constantPool[33].
            int activeStage = unit.commandMode.value == constantPool[4] ? constantPool[32] : (unit.commandMode.value == constantPool[16] ? constantPool[0] : constantPool[33]);
            if (Level2.stage != activeStage) {
               if (Level2.stage != targetStage) {
                  this.queueAction(targetStage, constantPool[8], constantPool[7], constantPool[7]);
                  return;
               }

               // Buys the shortfall up to constantPool[12] pending entries when hitCount covers
               // constantPool[34] for each missing one: with 3 missing at 10 each, hitCount must
               // be at least 30.
               if (GameState.pendingCount < constantPool[12] && unit.hitCount >= constantPool[34] * (constantPool[12] - GameState.pendingCount)) {
                  GameState.setPhase(constantPool[19], constantPool[0], constantPool[0]);
                  ServerRequests.getInstance().sendOrderWithShort(constantPool[18], constantPool[4], constantPool[12] - GameState.pendingCount);
                  WaitGate.waitTwoSeconds();
                  return;
               }

               // Otherwise the phase is reported to the server and the level restarted; the unit
               // stays away from activeStage until the next call.
               GameState.setPhase(phase, constantPool[0], constantPool[0]);
               ServerRequests.getInstance().sendTwoInts(phase, constantPool[0]);
               Level2.restartLevel();
               return;
            }

            // Each of these two steps triggers an activation while the unit is still alive and its
            // value has fallen below the maximum divided by constantPool[16].
            if (unit.health2 < unit.maxHealth2 / constantPool[16] && unit.health2 > 0) {
               unit.activateKind(constantPool[13]);
            }

            if (unit.cooldownTicks < unit.attackRange / constantPool[16] && unit.health2 > 0) {
               unit.activateKind(constantPool[3]);
            }

            Unit leader;
            // The first unit in GameState.unitList is treated as the one to follow.
            if (GameState.unitList.size() > 0 && (leader = (Unit)GameState.unitList.elementAt(constantPool[0])) != null) {
               Actor2 actor = BaseTask.actor;
               // The x distance is compared with the actor's baseHeight and the y distance with
               // baseWidth; scrolling happens only when either limit is exceeded.
               if (GameMath.abs(unit.posX - leader.posX) > actor.baseHeight || GameMath.abs(unit.posY - leader.posY) > actor.baseWidth) {
                  if (unit.commandMode.value == constantPool[16]) {
                     // In this mode an off-screen leader causes a scroll to a fixed point and a
                     // timed key press and release, then an early return before any selection is
                     // made.
                     if (!Unit.isOnScreen(leader)) {
                        Unit.tryScroll(constantPool[35], constantPool[36]);
                        SessionManager.sleepSafely(500L);
                        GameCanvas2.instance.controller.pressKey(constantPool[7]);
                        SessionManager.sleepSafely(250L);
                        GameCanvas2.instance.controller.releaseKey(constantPool[7]);
                        SessionManager.sleepSafely(500L);
                        return;
                     }

                     // The scroll's x is clamped to constantPool[37] short of Level2.maxX whenever
                     // the leader is at or past maxX.
                     Unit.tryScroll(leader.posX < Level2.maxX ? leader.posX : Level2.maxX - constantPool[37], leader.posY);
                  } else {
                     Unit.tryScroll(leader.posX < Level2.maxX ? leader.posX : Level2.maxX - constantPool[37], leader.posY);
                  }
               }

               // Selection is cleared and rebuilt with the leader as its only target before it is
               // sent.
               BaseTask.selectedGroup.removeAllElements();
               BaseTask.selectedTargets.removeAllElements();
               BaseTask.selectedTargets.addElement(leader);
               ServerRequests.getInstance().sendSelection(BaseTask.selectedGroup, BaseTask.selectedTargets, constantPool[4]);
               // The flash restarts only after the previous flash has lasted flashDuration, so
               // repeated calls do not keep resetting it.
               if (System.currentTimeMillis() - actor.startTime >= actor.flashDuration) {
                  actor.startTime = System.currentTimeMillis();
                  actor.flashing = constantPool[4] != 0;
               }
            }

            return;
         }
         case 14: {
            Message item;
            // Runs before the mode check, in every mode: with gold at least constantPool[38], the
            // guard entry for this unit's kindId is used once.
            if (unit.gold >= constantPool[38] && (item = GameController.findEntryById(guardUnitIds[unit.type.kindId])) != null) {
               GameController.log(itemUsedMessage);
               ServerRequests.getInstance().sendByteAndClear(item.groupId);
               SessionManager.sleepSafely(1000L);
            }

            if (unit.commandMode.value == 0) {
               if (Level2.stage == constantPool[39]) {
                  this.enterState(constantPool[7]);
                  this.scheduleAction(constantPool[7], this.selectAction(Unit.debugDraw2, Unit.isPaused, Unit.fixedFlag));
               } else {
                  this.queueAction(constantPool[39], constantPool[7], constantPool[7], constantPool[7]);
               }

               return;
            }

            if (unit.commandMode.value == constantPool[4]) {
               if (Level2.stage == constantPool[39]) {
                  // Needs more than constantPool[4] free slots; otherwise the step logs and clears
                  // the screen.
                  if (GameController.countFreeSlots() > constantPool[4]) {
                     // If the session already holds this id the step hands off to that state and
                     // stops; otherwise it selects the level's profile.
                     if (SessionManager.containsId(constantPool[40])) {
                        this.enterState(constantPool[40]);
                        return;
                     }

                     this.selectProfile(Level2.profileId);
                  } else {
                     GameController.log(noFreeSlotsMessage);
                     GameController.currentScreen = null;
                  }
               }

               this.queueAction(constantPool[39], target, constantPool[7], constantPool[7]);
               return;
            }

            if (unit.commandMode.value == constantPool[16]) {
               if (Level2.stage == constantPool[41]) {
                  this.scheduleAction(constantPool[38], this.selectAction(Unit.debugDraw2, Unit.isPaused, Unit.fixedFlag));
                  this.enterState(constantPool[42]);
               } else {
                  this.queueAction(constantPool[41], constantPool[7], constantPool[7], constantPool[7]);
               }
            }

            return;
         }
         // Final stage: once at targetStage, reports the phase, waits for a stop and ends the task
         // through BaseTask.stop.
         case 15:
            if (unit.commandMode.value == 0) {
               if (Level2.stage == constantPool[43]) {
                  this.enterState(constantPool[7]);
                  this.scheduleAction(constantPool[7], this.selectAction(Unit.debugDraw2, Unit.isPaused, Unit.fixedFlag));
               } else {
                  this.queueAction(constantPool[43], constantPool[7], constantPool[7], constantPool[7]);
               }

               return;
            }

            if (Level2.stage != targetStage) {
               this.queueAction(targetStage, constantPool[8], constantPool[7], constantPool[7]);
               return;
            }

            GameState.setPhase(phase, constantPool[0], constantPool[0]);
            WaitGate.awaitStop();
            BaseTask.stop();
            return;
         case 16: {
            Message item;
            // Same use as in stage 14, but with the escort table and the constantPool[44] gold
            // threshold.
            if (unit.gold >= constantPool[44] && (item = GameController.findEntryById(escortUnitIds[unit.type.kindId])) != null) {
               GameController.log(itemUsedMessage);
               ServerRequests.getInstance().sendByteAndClear(item.groupId);
               SessionManager.sleepSafely(1000L);
            }

            if (unit.commandMode.value == 0) {
               if (Level2.stage == constantPool[43]) {
                  this.enterState(constantPool[7]);
                  this.scheduleAction(constantPool[7], this.selectAction(Unit.debugDraw2, Unit.isPaused, Unit.fixedFlag));
               } else {
                  this.queueAction(constantPool[43], constantPool[7], constantPool[7], constantPool[7]);
               }

               return;
            }

            if (unit.commandMode.value == constantPool[4]) {
               if (Level2.stage == constantPool[43]) {
                  this.enterState(constantPool[7]);
                  this.scheduleAction(constantPool[14], this.selectAction(Unit.debugDraw2, Unit.isPaused, Unit.fixedFlag));
               } else {
                  this.queueAction(constantPool[43], constantPool[7], constantPool[7], constantPool[7]);
               }

               return;
            }

            if (unit.commandMode.value == constantPool[16]) {
               if (Level2.stage == constantPool[45]) {
                  this.enterState(constantPool[7]);
                  this.scheduleAction(constantPool[46], this.selectAction(Unit.debugDraw2, Unit.isPaused, Unit.fixedFlag));
                  break;
               }

               this.queueAction(constantPool[45], constantPool[7], constantPool[7], constantPool[7]);
            }
            break;
         }
         // Stages past 16 fall through without doing anything.
         default:
            break;
         }

      }
   }

   @Override
   public String toString() {
      if (opaqueFlag != opaqueFlag) {
         int flag = opaqueFlag;
      }

      switch(this.kind) {
      case 1:
         return labelOne;
      case 2:
         return labelTwo;
      case 3:
         return labelThree;
      case 4:
         return labelFour;
      case 5:
         return labelFive;
      case 6:
         return labelSix;
      default:
         return labelDefault;
      }
   }

   /**
    * Sums widthA by rank for items of type constantPool[1] with rank at most constantPool[19], the
    * same filter the upgrade loop uses, so the total predicts how much that loop can gather. It
    * reads Unit.getInstance() rather than the unit passed to applyAction.
    */
   private static int countQueuedUnits() {
      if (opaqueFlag != opaqueFlag) {
         int flag = opaqueFlag;
      }

      Message[] inventory = Unit.getInstance().inventory;
      int total = constantPool[0];

      for(int i = constantPool[0]; i < inventory.length; ++i) {
         Message item;
         if ((item = inventory[i]) != null && item.info.typeId == constantPool[1] && item.info.rank <= constantPool[19]) {
            total += GameState.widthA[item.info.rank];
         }
      }

      return total;
   }

   @Override
   public boolean isDone(Unit unit) {
      if (opaqueFlag != opaqueFlag) {
         int flag = opaqueFlag;
      }

      return unit.unitStage >= constantPool[3] ? constantPool[4] != 0 : constantPool[0] != 0;
   }

   /**
    * Fills every static string, then the pool, then the tables. initConstants must run after
    * encodedNumbers is set and before the tables are built, since the tables take both their sizes
    * and their contents from constantPool.
    */
   private static void initStrings() {
      if (opaqueFlag != opaqueFlag) {
         int flag = opaqueFlag;
      }

      noTargetMessage = decodeString(new byte[]{-44, -34, -94, 0, -30, 6, 15, 28, 43, -83, 7, 12, -42, -18, 45, -14, -94, -69});
      itemUsedMessage = decodeString(new byte[]{});
      noFreeSlotsMessage = decodeString(new byte[]{});
      labelOne = decodeString(new byte[]{});
      labelTwo = decodeString(new byte[]{-35, 12, -15, 30, -30, -70, 124, -100, -1, 97, 28, -102, -82, 105, -63, -118, -113, 41, 0, 81, 32});
      labelThree = decodeString(new byte[]{});
      labelFour = decodeString(new byte[]{});
      labelFive = decodeString(new byte[]{});
      labelSix = decodeString(new byte[]{});
      labelDefault = decodeString(new byte[]{});
      encodedNumbers = decodeString(new byte[]{});
      initConstants();
      // Each table gets the same seven indices, so a kind or kindId must be one of them to read a
      // meaningful entry.
      unitTypes = new int[constantPool[18]];
      unitTypes[constantPool[0]] = constantPool[0];
      unitTypes[constantPool[4]] = constantPool[4];
      unitTypes[constantPool[16]] = constantPool[4];
      unitTypes[constantPool[19]] = constantPool[47];
      unitTypes[constantPool[2]] = constantPool[47];
      unitTypes[constantPool[9]] = constantPool[11];
      unitTypes[constantPool[15]] = constantPool[11];
      commandKinds = new int[constantPool[18]];
      commandKinds[constantPool[0]] = constantPool[0];
      commandKinds[constantPool[4]] = constantPool[5];
      commandKinds[constantPool[16]] = constantPool[5];
      commandKinds[constantPool[19]] = constantPool[12];
      commandKinds[constantPool[2]] = constantPool[12];
      commandKinds[constantPool[9]] = constantPool[48];
      commandKinds[constantPool[15]] = constantPool[48];
      commandModes = new int[constantPool[18]];
      commandModes[constantPool[0]] = constantPool[0];
      commandModes[constantPool[4]] = constantPool[0];
      commandModes[constantPool[16]] = constantPool[4];
      commandModes[constantPool[19]] = constantPool[0];
      commandModes[constantPool[2]] = constantPool[4];
      commandModes[constantPool[9]] = constantPool[0];
      commandModes[constantPool[15]] = constantPool[4];
      targetUnitIds = new int[constantPool[18]];
      targetUnitIds[constantPool[0]] = constantPool[0];
      targetUnitIds[constantPool[4]] = constantPool[21];
      targetUnitIds[constantPool[16]] = constantPool[22];
      targetUnitIds[constantPool[19]] = constantPool[23];
      targetUnitIds[constantPool[2]] = constantPool[24];
      targetUnitIds[constantPool[9]] = constantPool[25];
      targetUnitIds[constantPool[15]] = constantPool[26];
      helperUnitIds = new int[constantPool[18]];
      helperUnitIds[constantPool[0]] = constantPool[7];
      helperUnitIds[constantPool[4]] = constantPool[41];
      helperUnitIds[constantPool[16]] = constantPool[49];
      helperUnitIds[constantPool[19]] = constantPool[50];
      helperUnitIds[constantPool[2]] = constantPool[51];
      helperUnitIds[constantPool[9]] = constantPool[52];
      helperUnitIds[constantPool[15]] = constantPool[53];
      guardUnitIds = new int[constantPool[18]];
      guardUnitIds[constantPool[0]] = constantPool[7];
      guardUnitIds[constantPool[4]] = constantPool[54];
      guardUnitIds[constantPool[16]] = constantPool[37];
      guardUnitIds[constantPool[19]] = constantPool[55];
      guardUnitIds[constantPool[2]] = constantPool[56];
      guardUnitIds[constantPool[9]] = constantPool[57];
      guardUnitIds[constantPool[15]] = constantPool[58];
      escortUnitIds = new int[constantPool[18]];
      escortUnitIds[constantPool[0]] = constantPool[7];
      escortUnitIds[constantPool[4]] = constantPool[59];
      escortUnitIds[constantPool[16]] = constantPool[60];
      escortUnitIds[constantPool[19]] = constantPool[61];
      escortUnitIds[constantPool[2]] = constantPool[62];
      escortUnitIds[constantPool[9]] = constantPool[63];
      escortUnitIds[constantPool[15]] = constantPool[64];
   }

   /**
    * Builds constantPool with length/4 entries; a trailing group of fewer than four characters is
    * ignored.
    */
   private static void initConstants() {
      if (opaqueFlag != opaqueFlag) {
         int flag = opaqueFlag;
      }

      String encoded = encodedNumbers;
      int count = encoded.length() / 4;
      constantPool = new int[count];

      // every four chars of the decoded string pack one int, most significant first
      for(int i = 0; i < count; ++i) {
         // For example, characters 0, 0, 1, 2 pack into 1<<8 | 2 = 258.
         constantPool[i] = encoded.charAt(i * 4) << 24 | encoded.charAt(i * 4 + 1) << 16 | encoded.charAt(i * 4 + 2) << 8 | encoded.charAt(i * 4 + 3);
      }

   }

   static {
      // Runs once at class load, so constantPool and the tables are ready before either
      // constructor or applyAction reads them.
      initStrings();
   }
}
