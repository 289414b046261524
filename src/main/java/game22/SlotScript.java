/*
 * Runs a scripted per-step routine for a game unit, choosing what to do from unit.stepIndex and
 * the sub-mode unit.settings.value. The static initializer runs initStrings, then initCodes, then
 * fills a set of lookup tables from codes. Those tables are indexed either by the instance field
 * state or by unit.equipment.value. applyStep passes low step indices to the superclass and
 * handles the rest itself. Most of its branches either start travel to a required map or begin an
 * action and then return, so a step only moves forward when applyStep is called again. toString
 * maps state to one of the decoded names.
 */
package game22;

public class SlotScript extends Behavior {

   /**
    * An int compared with itself is never unequal, so every guard of the form opaqueFlag !=
    * opaqueFlag in this class skips its body.
    */
   private static int opaqueFlag;
   private static String nameOne;
   private static String nameTwo;
   private static String nameThree;
   private static String nameFour;
   private static String nameFive;
   private static String nameSix;
   private static String nameDefault;
   private static String msgClear;
   private static String msgDone;
   private static String msgStop;
   /**
    * Decoded text that initCodes unpacks into codes. It must be assigned before initCodes runs.
    */
   private static String codeSource;
   /**
    * Every numeric constant in this class is read from this table. Indexes written as codes[n]
    * below name positions in the table, not values.
    */
   private static int[] codes;
   private static int[] targetIds;
   private static int[] stepActions;
   private static int[] stepDelays;
   private static int[] waitSlots;
   private static int[] refillSlots;
   private static int[] healSlots;
   private static int[] buffSlots;
   /**
    * Selects the row read from the per-state tables in case 9 and the name returned by toString.
    * In case 9, the value 0 makes the step show msgClear and stop.
    */
   private int state;

   static {
      // The order matters: initCodes reads codeSource, which initStrings sets, and every table
      // below takes both its size and its contents from codes.
      initStrings();
      initCodes();
      // Each table has codes[18] entries and is filled at the same seven positions: codes[0], [4],
      // [16], [19], [2], [9] and [15]. A state equal to one of those positions therefore reads a
      // matching row across all the tables. In targetIds, those positions pair up after the first,
      // with two states sharing each target map.
      targetIds = new int[codes[18]];
      targetIds[codes[0]] = codes[0];
      targetIds[codes[4]] = codes[4];
      targetIds[codes[16]] = codes[4];
      targetIds[codes[19]] = codes[47];
      targetIds[codes[2]] = codes[47];
      targetIds[codes[9]] = codes[11];
      targetIds[codes[15]] = codes[11];
      // Uses the same pairing as targetIds, so two states that share a target map also share the
      // action id passed to World.performAction.
      stepActions = new int[codes[18]];
      stepActions[codes[0]] = codes[0];
      stepActions[codes[4]] = codes[5];
      stepActions[codes[16]] = codes[5];
      stepActions[codes[19]] = codes[12];
      stepActions[codes[2]] = codes[12];
      stepActions[codes[9]] = codes[48];
      stepActions[codes[15]] = codes[48];
      // Within each pair, the value alternates between codes[0] and codes[4]. Paired states
      // therefore differ only in this third argument to World.performAction.
      stepDelays = new int[codes[18]];
      stepDelays[codes[0]] = codes[0];
      stepDelays[codes[4]] = codes[0];
      stepDelays[codes[16]] = codes[4];
      stepDelays[codes[19]] = codes[0];
      stepDelays[codes[2]] = codes[4];
      stepDelays[codes[9]] = codes[0];
      stepDelays[codes[15]] = codes[4];
      // Holds the inventory id that case 9 polls for after its action. The row at position
      // codes[0] holds codes[0].
      waitSlots = new int[codes[18]];
      waitSlots[codes[0]] = codes[0];
      waitSlots[codes[4]] = codes[21];
      waitSlots[codes[16]] = codes[22];
      waitSlots[codes[19]] = codes[23];
      waitSlots[codes[2]] = codes[24];
      waitSlots[codes[9]] = codes[25];
      waitSlots[codes[15]] = codes[26];
      // refillSlots is read in case 9 by state. healSlots and buffSlots are read in cases 14 and
      // 16, indexed by unit.equipment.value rather than by state.
      refillSlots = new int[codes[18]];
      refillSlots[codes[0]] = codes[7];
      refillSlots[codes[4]] = codes[41];
      refillSlots[codes[16]] = codes[49];
      refillSlots[codes[19]] = codes[50];
      refillSlots[codes[2]] = codes[51];
      refillSlots[codes[9]] = codes[52];
      refillSlots[codes[15]] = codes[53];
      healSlots = new int[codes[18]];
      healSlots[codes[0]] = codes[7];
      healSlots[codes[4]] = codes[54];
      healSlots[codes[16]] = codes[37];
      healSlots[codes[19]] = codes[55];
      healSlots[codes[2]] = codes[56];
      healSlots[codes[9]] = codes[57];
      healSlots[codes[15]] = codes[58];
      buffSlots = new int[codes[18]];
      buffSlots[codes[0]] = codes[7];
      buffSlots[codes[4]] = codes[59];
      buffSlots[codes[16]] = codes[60];
      buffSlots[codes[19]] = codes[61];
      buffSlots[codes[2]] = codes[62];
      buffSlots[codes[9]] = codes[63];
      buffSlots[codes[15]] = codes[64];
   }

   public SlotScript() {
      // initBehavior runs before state is set. The default state is codes[0], which is the row
      // case 9 treats as "nothing chosen".
      super.initBehavior();
      state = codes[0];
   }

   /**
    * s becomes state with no range check. toString falls back to nameDefault for values outside 1
    * to 6. Case 9 indexes the tables with state, so a value outside their length throws there.
    */
   public SlotScript(int s) {
      super.initBehavior();
      state = s;
   }

   // Decodes an encoded string; returns an empty string when the trailing checksum does not match.
   private static String decodeString(byte[] data) {
      if (opaqueFlag != opaqueFlag) {
         int ignored = opaqueFlag;
      }
      // The last two bytes hold a big-endian 16-bit checksum, and everything before them is the
      // payload.
      int len = data.length - 2;
      byte[] dec = new byte[len];
      byte[] key = new byte[]{};
      // Each payload byte is undone in four steps: XOR with (i*13)&0xff, XOR with a key byte
      // picked by (i*7+3)&15, subtract the key byte at i&15, then mask to 8 bits.
      for (int i = 0; i < len; i++) {
         int v = data[i] & 0xff;
         v ^= (i * 13) & 0xff;
         v ^= key[(i * 7 + 3) & 0xf] & 0xff;
         v -= key[i & 0xf] & 0xff;
         v &= 0xff;
         dec[i] = (byte) v;
      }
      // The checksum is a rolling hash modulo 65536. For the bytes 65, 66 it gives 65, then
      // 65*31+66 = 2081.
      int cs = 0;
      for (int i = 0; i < len; i++) {
         int b = dec[i] & 0xff;
         cs = (cs * 31 + b) & 0xffff;
      }
      // The stored value is the high byte shifted left by 8, ORed with the low byte. The byte pair
      // 8, 33 yields 8*256+33 = 2081, which matches the example above.
      int high = data[len] & 0xff;
      high <<= 8;
      int low = data[len + 1] & 0xff;
      int expected = high | low;
      if (cs != expected) {
         return "";
      }
      try {
         // A checksum mismatch and a decoding exception both return "", so a caller cannot tell
         // the two failures apart.
         return new String(dec, 0, len, "UTF-8");
      } catch (Exception e) {
         return "";
      }
   }

   /**
    * Indices below codes[5] go to Behavior. Cases 9 through 16 are handled here, and any other
    * index falls out of the switch without acting. Most paths either travel to a map or begin an
    * action and then return, so repeated calls are what carry a step through its stages.
    */
   @Override
   public void applyStep(Unit unit, int step, byte action) {
      if (opaqueFlag != opaqueFlag) {
         int ignored = opaqueFlag;
      }
      if (unit.stepIndex < codes[5]) {
         // step is narrowed to a byte for the superclass call, so values above 127 wrap to
         // negative numbers.
         super.applyStep(unit, (byte) step, action);
      } else {
         switch (unit.stepIndex) {
            // Case 9 runs the state-driven sequence only when equipment.value is 0. Otherwise it
            // moves to map codes[6] and begins action codes[7] there.
            case 9: {
               if (unit.equipment.value != 0) {
                  if (TileMap2.mapId == codes[6]) {
                     setTargetId(codes[7]);
                     beginAction(codes[7], packFlags(Unit.primaryFlag, Unit.mode1Enabled, Unit.secondaryFlag));
                     return;
                  }
                  travelTo(codes[6], codes[7], codes[7], codes[7]);
                  return;
               }
               // With no state selected, the step shows msgClear, clears Inventory.connection2 and
               // ends.
               if (state == 0) {
                  Inventory.showMessage(msgClear);
                  Inventory.connection2 = null;
                  return;
               }
               // The step first reaches the per-state target map. Everything after this point runs
               // on a later call, once TileMap2.mapId matches.
               int tm = targetIds[state];
               if (tm != TileMap2.mapId) {
                  travelTo(tm, codes[8], codes[7], codes[7]);
                  return;
               }
               World.performAction(codes[9], codes[4], codes[0]);
               // Sends a refresh for each bag item whose category is codes[10] or codes[11]. Empty
               // slots are skipped.
               for (int i = codes[0]; i < unit.bagItems.length; i++) {
                  Unit2 e;
                  if ((e = unit.bagItems[i]) == null
                        || (e.info.category != codes[10] && e.info.category != codes[11])) {
                     continue;
                  }
                  Connection.getInstance().sendByteRefresh(e.defense);
               }
               ScriptUtil.sleepMillis(1000);
               Unit2 item;
               // The item equipped at slot codes[4] gets a type request and a medium wait before
               // the per-state action.
               if ((item = unit.equippedItems[codes[4]]) != null) {
                  Connection.getInstance().sendTypeRequest(item.info.category);
                  Delay.waitMedium();
               }
               World.performAction(stepActions[state], codes[4], stepDelays[state]);
               // The step polls once a second until waitSlots[state] shows up in the inventory. It
               // blocks with no limit if that entry never appears.
               do {
                  ScriptUtil.sleepMillis(1000);
               } while (Inventory.findEntryById(waitSlots[state]) == null);
               // The refill item is refreshed first, then the awaited item, and each only if it is
               // found.
               if ((item = Inventory.findEntryById(refillSlots[state])) != null) {
                  Connection.getInstance().sendByteRefresh(item.defense);
               }
               if ((item = Inventory.findEntryById(waitSlots[state])) != null) {
                  Connection.getInstance().sendByteRefresh(item.defense);
               }
               ScriptUtil.sleepMillis(1000);
               World.performAction(codes[2], codes[0], codes[0]);
               for (int i = codes[0]; i < unit.bagItems.length; i++) {
                  Unit2 w;
                  if ((w = unit.bagItems[i]) == null) {
                     continue;
                  }
                  // An item is skipped only when all four conditions hold: category >= codes[12],
                  // category is neither codes[13] nor codes[3], and grade != codes[14]. Every
                  // other non-null item is sent with its defense value as both arguments.
                  if (w.info.category >= codes[12] && w.info.category != codes[13]
                        && w.info.category != codes[3]
                        && w.info.grade != codes[14]) {
                     continue;
                  }
                  Connection.getInstance().sendItemPair(w.defense, w.defense);
               }
               Delay.waitLong();
               break;
            }
            // Case 10 maps each of the settings values 0, codes[4] and codes[16] to a map and an
            // action. It travels when off that map, and otherwise clears the target id and begins
            // the action. Any other settings value does nothing.
            case 10: {
               if (unit.settings.value == 0) {
                  if (TileMap2.mapId == codes[6]) {
                     setTargetId(codes[7]);
                     beginAction(codes[9], packFlags(Unit.primaryFlag, Unit.mode1Enabled, Unit.secondaryFlag));
                     return;
                  } else {
                     travelTo(codes[6], codes[7], codes[7], codes[7]);
                     return;
                  }
               }
               if (unit.settings.value == codes[4]) {
                  if (TileMap2.mapId == codes[2]) {
                     setTargetId(codes[7]);
                     beginAction(codes[15], packFlags(Unit.primaryFlag, Unit.mode1Enabled, Unit.secondaryFlag));
                     return;
                  } else {
                     travelTo(codes[2], codes[7], codes[7], codes[7]);
                     return;
                  }
               }
               if (unit.settings.value == codes[16]) {
                  if (TileMap2.mapId == codes[17]) {
                     setTargetId(codes[7]);
                     beginAction(codes[18], packFlags(Unit.primaryFlag, Unit.mode1Enabled, Unit.secondaryFlag));
                     return;
                  } else {
                     travelTo(codes[17], codes[7], codes[7], codes[7]);
                     return;
                  }
               }
               break;
            }
            case 11: {
               if (unit.settings.value == 0) {
                  if (TileMap2.mapId == codes[6]) {
                     setTargetId(codes[7]);
                     beginAction(codes[7], packFlags(Unit.primaryFlag, Unit.mode1Enabled, Unit.secondaryFlag));
                     return;
                  } else {
                     travelTo(codes[6], codes[7], codes[7], codes[7]);
                     return;
                  }
               }
               // Each call resends the label of every non-null unit in World.nearbyUnits, with no
               // record of what was already sent.
               if (unit.settings.value == codes[4]) {
                  int i = codes[0];
                  for (; i < World.nearbyUnits.size(); i++) {
                     Unit u;
                     if ((u = (Unit) World.nearbyUnits.elementAt(i)) != null) {
                        Connection.getInstance().sendLabel(u.label);
                     }
                  }
               }
               break;
            }
            case 12: {
               if (unit.settings.value == 0) {
                  if (TileMap2.mapId == codes[19]) {
                     setTargetId(codes[7]);
                     beginAction(codes[7], packFlags(Unit.primaryFlag, Unit.mode1Enabled, Unit.secondaryFlag));
                     return;
                  } else {
                     travelTo(codes[19], codes[7], codes[7], codes[7]);
                     return;
                  }
               }
               // k marks a target taken from an equipped slot, which needs a type request before
               // upgrading. ts is the inventory id to search when that slot is empty.
               int k = codes[0];
               int ts = codes[7];
               Unit2 target = null;
               if (unit.settings.value == codes[4]) {
                  k = codes[4];
                  // linkMap matches waitSlots at six positions but holds codes[20] at codes[0]. It
                  // is indexed by equipment.value, so a value outside its length throws.
                  int[] linkMap = new int[codes[18]];
                  linkMap[codes[0]] = codes[20];
                  linkMap[codes[4]] = codes[21];
                  linkMap[codes[16]] = codes[22];
                  linkMap[codes[19]] = codes[23];
                  linkMap[codes[2]] = codes[24];
                  linkMap[codes[9]] = codes[25];
                  linkMap[codes[15]] = codes[26];
                  ts = linkMap[unit.equipment.value];
                  if ((target = unit.equippedItems[codes[4]]) == null) {
                     k = codes[0];
                     target = Inventory.findEntryById(ts);
                  }
               } else if (unit.settings.value == codes[16]) {
                  k = codes[4];
                  ts = codes[27];
                  if ((target = unit.equippedItems[codes[5]]) == null) {
                     k = codes[0];
                     target = Inventory.findEntryById(codes[27]);
                  }
               } else if (unit.settings.value == codes[19]) {
                  k = codes[4];
                  // An ammo value of codes[4] selects id codes[28]. Any other ammo value selects
                  // codes[29].
                  ts = unit.ammo == codes[4] ? codes[28] : codes[29];
                  if ((target = unit.equippedItems[codes[30]]) == null) {
                     k = codes[0];
                     target = Inventory.findEntryById(ts);
                  }
               }
               // If no target is equipped and none is in the inventory, the step travels to map
               // codes[2] and begins an action with target id ts.
               if (target == null) {
                  if (TileMap2.mapId == codes[2]) {
                     setTargetId(ts);
                     beginAction(codes[7], packFlags(Unit.primaryFlag, Unit.mode1Enabled, Unit.secondaryFlag));
                     return;
                  } else {
                     travelTo(codes[2], codes[7], codes[7], codes[7]);
                     return;
                  }
               }
               // The cost and fee come from the first of isReady, isPowered and isActive that
               // holds, looked up by target.level. If none holds, both stay codes[0]. The byte
               // cast wraps any cost quotient above 127.
               int qi = codes[0];
               int typeIdx = codes[0];
               if (target.isReady()) {
                  qi = (byte) (World.readyCosts[target.level] / codes[16]);
                  typeIdx = World.readyFees[target.level];
               } else if (target.isPowered()) {
                  qi = (byte) (World.poweredCosts[target.level] / codes[16]);
                  typeIdx = World.poweredFees[target.level];
               } else if (target.isActive()) {
                  qi = (byte) (World.activeCosts[target.level] / codes[16]);
                  typeIdx = World.activeFees[target.level];
               }
               // Both amounts are multiplied by 2 to the power codes[4] before the comparison. A
               // shortfall in either one, stacked materials or unit.damage, sends the unit to map
               // codes[17].
               if ((qi << codes[4]) > countStacked() || (typeIdx << codes[4]) > unit.damage) {
                  if (TileMap2.mapId == codes[17]) {
                     setTargetId(codes[4]);
                     beginAction(codes[7], packFlags(Unit.primaryFlag, Unit.mode1Enabled, Unit.secondaryFlag));
                     return;
                  } else {
                     travelTo(codes[17], codes[7], codes[7], codes[7]);
                     return;
                  }
               }
               if (TileMap2.mapId != codes[10]) {
                  travelTo(codes[10], codes[8], codes[7], codes[7]);
                  return;
               }
               if (k != 0) {
                  Connection.getInstance().sendTypeRequest(target.info.category);
                  Delay.waitMedium();
               }
               // ol records the level before upgrading. The loop makes at most codes[16] attempts
               // and stops early once target.level differs from ol.
               int ol = target.level;
               World.performAction(codes[15], codes[0], codes[0]);
               Delay.waitMedium();
               World.upgradeTarget = target;
               for (int tries = codes[0]; tries < codes[16] && target.level == ol; tries++) {
                  // Each attempt builds a fresh material array. It takes bag items of category
                  // codes[1] with grade at most codes[19], clearing their bag slots, until the
                  // summed readyCosts reach qi.
                  World.upgradeMaterials = new Unit2[codes[31]];
                  int n = codes[0];
                  int collected = codes[0];
                  for (int i = codes[0]; i < unit.bagItems.length && collected < qi; i++) {
                     Unit2 w;
                     if ((w = unit.bagItems[i]) != null && w.info.category == codes[1]
                           && w.info.grade <= codes[19]) {
                        unit.bagItems[i] = null;
                        World.upgradeMaterials[n++] = w;
                        int v = World.readyCosts[w.info.grade];
                        collected += v;
                     }
                  }
                  // The request is resent every second while slot codes[0] of
                  // World.upgradeMaterials is non-null. Nothing in this method clears that slot.
                  // If no material was collected, the slot starts null and the body runs once.
                  do {
                     ScriptUtil.sleepMillis(1000);
                     Connection.getInstance().sendTargetsFlag(World.upgradeTarget, World.upgradeMaterials, codes[0] != 0);
                     Delay.waitMedium();
                  } while (World.upgradeMaterials[codes[0]] != null);
               }
               // upgradeTarget is cleared after the attempts. An extra wait happens only when the
               // level actually rose.
               World.upgradeTarget = null;
               Connection.getInstance().sendByteRefresh(target.defense);
               if (target.level > ol) {
                  Delay.waitD();
               }
               break;
            }
            case 13: {
               if (unit.settings.value == 0) {
                  if (TileMap2.mapId == codes[2]) {
                     setTargetId(codes[7]);
                     beginAction(codes[7], packFlags(Unit.primaryFlag, Unit.mode1Enabled, Unit.secondaryFlag));
                     return;
                  } else {
                     travelTo(codes[2], codes[7], codes[7], codes[7]);
                     return;
                  }
               }
               // Picks the hunting map from settings: codes[4] gives codes[32], codes[16] gives
               // codes[0], and any other value gives codes[33].
               int tw = unit.settings.value == codes[4] ? codes[32]
                     : unit.settings.value == codes[16] ? codes[0]
                           : codes[33];
               if (TileMap2.mapId != tw) {
                  if (TileMap2.mapId != step) {
                     travelTo(step, codes[8], codes[7], codes[7]);
                     return;
                  }
                  // On the step map, the unit tops up the stack to codes[12] when damage covers
                  // codes[34] per missing unit. For example, with three missing it needs damage of
                  // at least codes[34]*3 and requests 3. Otherwise it performs action and sends an
                  // action request.
                  if (World.stackCount < codes[12] && unit.damage >= codes[34] * (codes[12] - World.stackCount)) {
                     World.performAction(codes[19], codes[0], codes[0]);
                     Connection.getInstance().sendQuantityRequest(codes[18], codes[4], codes[12] - World.stackCount);
                     Delay.waitDefault();
                  } else {
                     World.performAction(action, codes[0], codes[0]);
                     Connection.getInstance().sendActionRequest(action, codes[0]);
                     TileMap2.update();
                  }
                  return;
               }
               // Both item uses require health2 above 0. Type codes[13] is used below half of
               // maxHealth, given codes[16] as the divisor, and type codes[3] is used when
               // cooldown2 falls below health divided by codes[16].
               if (unit.health2 < unit.maxHealth / codes[16]) {
                  if (unit.health2 > 0) {
                     unit.useItemOfType(codes[13]);
                  }
               }
               if (unit.cooldown2 < unit.health / codes[16]) {
                  if (unit.health2 > 0) {
                     unit.useItemOfType(codes[3]);
                  }
               }
               if (World.nearbyUnits.size() > 0) {
                  Unit u = (Unit) World.nearbyUnits.elementAt(codes[0]);
                  if (u != null) {
                     Cooldown t = task.cooldown;
                     // The unit moves toward the first nearby unit if it is farther than baseRank
                     // in x or baseScore in y. The target x is clamped to mapWidth minus
                     // codes[37].
                     if (MathUtil.abs(unit.posX - u.posX) > t.baseRank
                           || MathUtil.abs(unit.posY - u.posY) > t.baseScore) {
                        // For settings codes[16] with the target out of range, the unit walks to a
                        // fixed point, taps key codes[7] with pauses, and returns without
                        // selecting anything.
                        if (unit.settings.value == codes[16]) {
                           if (!Unit.isInRange(u)) {
                              Unit.moveTo(codes[35], codes[36]);
                              ScriptUtil.sleepMillis(500);
                              GameCanvas.instance.screen.pressKey(codes[7]);
                              ScriptUtil.sleepMillis(250);
                              GameCanvas.instance.screen.releaseKey(codes[7]);
                              ScriptUtil.sleepMillis(500);
                              return;
                           } else {
                              int xi = (u.posX < TileMap2.mapWidth) ?
                                    u.posX : (TileMap2.mapWidth - codes[37]);
                              Unit.moveTo(xi, u.posY);
                           }
                        } else {
                           int xi = (u.posX < TileMap2.mapWidth) ?
                                 u.posX : (TileMap2.mapWidth - codes[37]);
                           Unit.moveTo(xi, u.posY);
                        }
                     }
                     // The selection is replaced with just u and sent. The cooldown restarts only
                     // after durationMillis have passed since startTime.
                     task.pendingItems.removeAllElements();
                     task.targets.removeAllElements();
                     task.targets.addElement(u);
                     Connection.getInstance().sendSelection(task.pendingItems, task.targets, codes[4]);
                     long now = System.currentTimeMillis();
                     long ep = now - t.startTime;
                     if (ep >= t.durationMillis) {
                        t.startTime = System.currentTimeMillis();
                        t.blinking = codes[4] != 0;
                     }
                  }
               }
               break;
            }
            case 14: {
               Unit2 w;
               // This runs before the settings branches. Once progress reaches codes[38] and the
               // heal item for equipment.value is present, the step shows msgDone and refreshes
               // that item, then carries on.
               if (unit.progress >= codes[38] && (w = Inventory.findEntryById(healSlots[unit.equipment.value])) != null) {
                  Inventory.showMessage(msgDone);
                  Connection.getInstance().sendByteRefresh(w.defense);
                  ScriptUtil.sleepMillis(1000);
               }
               if (unit.settings.value == 0) {
                  if (TileMap2.mapId == codes[39]) {
                     setTargetId(codes[7]);
                     beginAction(codes[7], packFlags(Unit.primaryFlag, Unit.mode1Enabled, Unit.secondaryFlag));
                     return;
                  } else {
                     travelTo(codes[39], codes[7], codes[7], codes[7]);
                     return;
                  }
               }
               if (unit.settings.value == codes[4]) {
                  if (TileMap2.mapId == codes[39]) {
                     // On map codes[39] with more than codes[4] free slots, the step sets target
                     // codes[40] and returns if such an entry exists, and otherwise uses the
                     // current target. With too few slots it shows msgStop and clears connection2.
                     if (Inventory.countFreeSlots() > codes[4]) {
                        if (ScriptUtil.hasEntryWithId(codes[40])) {
                           setTargetId(codes[40]);
                           return;
                        } else {
                           useTarget(TileMap2.currentTarget);
                        }
                     } else {
                        Inventory.showMessage(msgStop);
                        Inventory.connection2 = null;
                     }
                  }
                  // This runs on every settings codes[4] path that does not return above, even
                  // when the unit is already on map codes[39].
                  travelTo(codes[39], travelMode, codes[7], codes[7]);
                  return;
               }
               if (unit.settings.value == codes[16]) {
                  if (TileMap2.mapId == codes[41]) {
                     // Here the action begins before the target id is set, the reverse of the
                     // other branches.
                     beginAction(codes[38], packFlags(Unit.primaryFlag, Unit.mode1Enabled, Unit.secondaryFlag));
                     setTargetId(codes[42]);
                     return;
                  } else {
                     travelTo(codes[41], codes[7], codes[7], codes[7]);
                     return;
                  }
               }
               break;
            }
            case 15: {
               if (unit.settings.value == 0) {
                  if (TileMap2.mapId == codes[43]) {
                     setTargetId(codes[7]);
                     beginAction(codes[7], packFlags(Unit.primaryFlag, Unit.mode1Enabled, Unit.secondaryFlag));
                     return;
                  } else {
                     travelTo(codes[43], codes[7], codes[7], codes[7]);
                     return;
                  }
               }
               // Case 15 is the only case that calls task.complete, and it does so after
               // performing action on the step map.
               if (TileMap2.mapId != step) {
                  travelTo(step, codes[8], codes[7], codes[7]);
                  return;
               }
               World.performAction(action, codes[0], codes[0]);
               Delay.waitD();
               task.complete();
               break;
            }
            case 16: {
               Unit2 w;
               // Case 16 mirrors case 14, using buffSlots and the progress threshold codes[44].
               if (unit.progress >= codes[44] && (w = Inventory.findEntryById(buffSlots[unit.equipment.value])) != null) {
                  Inventory.showMessage(msgDone);
                  Connection.getInstance().sendByteRefresh(w.defense);
                  ScriptUtil.sleepMillis(1000);
               }
               if (unit.settings.value == 0) {
                  if (TileMap2.mapId == codes[43]) {
                     setTargetId(codes[7]);
                     beginAction(codes[7], packFlags(Unit.primaryFlag, Unit.mode1Enabled, Unit.secondaryFlag));
                     return;
                  } else {
                     travelTo(codes[43], codes[7], codes[7], codes[7]);
                     return;
                  }
               }
               if (unit.settings.value == codes[4]) {
                  if (TileMap2.mapId == codes[43]) {
                     setTargetId(codes[7]);
                     beginAction(codes[14], packFlags(Unit.primaryFlag, Unit.mode1Enabled, Unit.secondaryFlag));
                     return;
                  } else {
                     travelTo(codes[43], codes[7], codes[7], codes[7]);
                     return;
                  }
               }
               if (unit.settings.value == codes[16]) {
                  if (TileMap2.mapId == codes[45]) {
                     setTargetId(codes[7]);
                     beginAction(codes[46], packFlags(Unit.primaryFlag, Unit.mode1Enabled, Unit.secondaryFlag));
                     return;
                  } else {
                     travelTo(codes[45], codes[7], codes[7], codes[7]);
                     return;
                  }
               }
               break;
            }
         }
      }
   }

   /**
    * Returns the name for a state from 1 to 6, and nameDefault for any other value, including 0.
    */
   @Override
   public String toString() {
      if (opaqueFlag != opaqueFlag) {
         int ignored = opaqueFlag;
      }
      switch (state) {
         default:
            return nameDefault;
         case 1:
            return nameOne;
         case 2:
            return nameTwo;
         case 3:
            return nameThree;
         case 4:
            return nameFour;
         case 5:
            return nameFive;
         case 6:
            return nameSix;
      }
   }

   /**
    * Sums readyCosts[grade] over bag items of category codes[1] with grade at most codes[19]. This
    * is the same filter case 12 uses when collecting materials, so it measures how much of qi the
    * bag can cover. Two such items of grades g1 and g2 give readyCosts[g1]+readyCosts[g2].
    */
   private static int countStacked() {
      if (opaqueFlag != opaqueFlag) {
         int ignored = opaqueFlag;
      }
      Unit2[] bag = Unit.getInstance().bagItems;
      int total = codes[0];
      for (int i = codes[0]; i < bag.length; i++) {
         Unit2 uq;
         if ((uq = bag[i]) != null && uq.info.category == codes[1] && uq.info.grade <= codes[19]) {
            int q = World.readyCosts[uq.info.grade];
            total += q;
         }
      }
      return total;
   }

   /**
    * The result is codes[4] != 0 once stepIndex reaches codes[3], and codes[0] != 0 before that,
    * so both outcomes come from the table.
    */
   @Override
   public boolean isDone(Unit unit) {
      if (opaqueFlag != opaqueFlag) {
         int ignored = opaqueFlag;
      }
      if (unit.stepIndex >= codes[3]) {
         return codes[4] != 0;
      }
      return codes[0] != 0;
   }

   /**
    * Each decodeString call yields either the decoded text or "" on a checksum or decoding
    * failure. codeSource is decoded last, and initCodes depends on it.
    */
   private static void initStrings() {
      if (opaqueFlag != opaqueFlag) {
         int ignored = opaqueFlag;
      }
      byte[] buf = new byte[18];
      buf[0] = -44;
      buf[1] = -34;
      buf[2] = -94;
      buf[4] = -30;
      buf[5] = 6;
      buf[6] = 15;
      buf[7] = 28;
      buf[8] = 43;
      buf[9] = -83;
      buf[10] = 7;
      buf[11] = 12;
      buf[12] = -42;
      buf[13] = -18;
      buf[14] = 45;
      buf[15] = -14;
      buf[16] = -94;
      buf[17] = -69;
      msgClear = decodeString(buf);
      msgDone = decodeString(new byte[]{});
      msgStop = decodeString(new byte[]{});
      nameOne = decodeString(new byte[]{});
      buf = new byte[21];
      buf[0] = -35;
      buf[1] = 12;
      buf[2] = -15;
      buf[3] = 30;
      buf[4] = -30;
      buf[5] = -70;
      buf[6] = 124;
      buf[7] = -100;
      buf[8] = -1;
      buf[9] = 97;
      buf[10] = 28;
      buf[11] = -102;
      buf[12] = -82;
      buf[13] = 105;
      buf[14] = -63;
      buf[15] = -118;
      buf[16] = -113;
      buf[17] = 41;
      buf[19] = 81;
      buf[20] = 32;
      nameTwo = decodeString(buf);
      nameThree = decodeString(new byte[]{});
      nameFour = decodeString(new byte[]{});
      nameFive = decodeString(new byte[]{});
      nameSix = decodeString(new byte[]{});
      nameDefault = decodeString(new byte[]{});
      codeSource = decodeString(new byte[]{});
   }

   // Unpacks the constant table, four chars per int.
   private static void initCodes() {
      if (opaqueFlag != opaqueFlag) {
         int ignored = opaqueFlag;
      }
      String s = codeSource;
      // Characters left over past a multiple of four are ignored. Each char is shifted by 24, 16,
      // 8 or 0 and ORed in, so the chars 0, 0, 1, 2 unpack to 258. A char above 0xff overlaps its
      // neighbour's bits.
      int n = s.length() / 4;
      codes = new int[n];
      for (int i = 0; i < n; i++) {
         codes[i] = (s.charAt(i * 4) << 24)
               | (s.charAt(i * 4 + 1) << 16)
               | (s.charAt(i * 4 + 2) << 8)
               | s.charAt(i * 4 + 3);
      }
   }
}
