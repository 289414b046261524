/*
 * Drives a unit toward a configured target over repeated tick calls, then acts once it arrives.
 * When it is not there yet, tick calls tryStart; once there, it runs either the retreating branch,
 * which sends an action for a unit whose target has no health left, or the attacking branch, which
 * fires one ready skill at the unit that findTargetMonster returns. configure must run before
 * tick, because it sets the target, flags and mode and turns the task active. Every numeric
 * comparison reads intTable, which the static initializer builds from intTableData, and the labels
 * that toString and describeTarget return are decoded there too.
 */
package game10;

public final class AutoMoveTask extends BaseTask {

   /**
    * After configure this holds either intTable[0] or intTable[1]; findTargetMonster tests it
    * against the literal 0, while tick and configure test it against intTable[1].
    */
   private int targetMode = AutoMoveTask.intTable[0];
   private boolean attacking;
   private boolean retreating;
   private String targetName;
   private long startTime;
   /**
    * Millisecond timestamp of the last action sent by the retreating branch of tick; that branch
    * acts again only when more than 3000 ms have passed since this time.
    */
   private long lastMoveTime;
   private static String attackLabel;
   private static int[] intTable;
   private static String noTargetLabel;
   private static String idleLabel;
   private static String emptyLabel;
   private static String intTableData;
   private static int opaqueFlag;
   private static String retreatLabel;


   static {
      // The order is required, because initStrings sets intTableData and initIntTable reads it
      // straight away.
      initStrings();
      initIntTable();
   }

   public AutoMoveTask() {
      this.targetName = null;
      this.lastMoveTime = 0L;
      this.startTime = 0L;
   }

   /**
    * Resets the base task first, so any earlier progress is dropped; area comes from
    * Physics.lookup of the x coordinate only.
    */
   public final void configure(int targetX, int targetY, boolean attacking, boolean retreating, int mode, String name) {
      if(opaqueFlag != opaqueFlag) {
         int flag = opaqueFlag;
      }

      super.reset();
      super.targetX = targetX;
      super.targetY = targetY;
      super.area = Physics.lookup(super.targetX);
      this.attacking = attacking;
      this.retreating = retreating;
      // Any mode other than intTable[1] is normalised to intTable[0], so only two modes ever reach
      // findTargetMonster.
      this.targetMode = mode == intTable[1]?intTable[1]:intTable[0];
      // The name is kept only in mode intTable[1], and a null name stays null.
      this.targetName = this.targetMode == intTable[1] && name != null?name:null;
      super.active = intTable[1] != 0;
   }

   public final void configure(int targetX, int targetY, boolean attacking, boolean retreating) {
      if(opaqueFlag != opaqueFlag) {
         int flag = opaqueFlag;
      }

      // Passing mode intTable[0] leaves targetName null, so findTargetMonster can only use its
      // first-unit path or return null.
      this.configure(targetX, targetY, attacking, retreating, intTable[0], (String)null);
   }

   // Packs every four chars of the decoded data into one int.
   private static void initIntTable() {
      if(opaqueFlag != opaqueFlag) {
         int flag = opaqueFlag;
      }

      String data = intTableData;
      int count = data.length() / 4;
      intTable = new int[count];

      for(int index = 0; index < count; ++index) {
         // Big-endian packing: chars with codes 0, 0, 1, 2 give 258. A length that is not a
         // multiple of four drops the spare chars, so a length of 10 gives 2 ints.
         intTable[index] = data.charAt(index * 4) << 24 | data.charAt(index * 4 + 1) << 16 | data.charAt(index * 4 + 2) << 8 | data.charAt(index * 4 + 3);
      }

   }

   private static void initStrings() {
      if(opaqueFlag != opaqueFlag) {
         int flag = opaqueFlag;
      }

      emptyLabel = decodeString(new byte[]{});
      byte[] encoded = new byte[]{(byte)38, (byte)247, (byte)132, (byte)212, (byte)237, (byte)0};
      noTargetLabel = decodeString(encoded );
      attackLabel = decodeString(new byte[]{});
      retreatLabel = decodeString(new byte[]{});
      idleLabel = decodeString(new byte[]{});
      byte[] tableEncoded = new byte[]{(byte)126, (byte)0, (byte)50, (byte)31, (byte)64, (byte)114, (byte)113, (byte)179, (byte)178, (byte)187, (byte)109, (byte)13, (byte)243, (byte)123, (byte)118, (byte)45, (byte)174, (byte)208, (byte)194, (byte)197, (byte)112, (byte)34, (byte)33, (byte)192, (byte)189, (byte)202, (byte)248, (byte)154, (byte)198, (byte)104, (byte)155, (byte)225, (byte)222, (byte)160, (byte)146, (byte)55, (byte)151, (byte)8};
      // This has to be decoded here, since initIntTable runs next and reads it.
      intTableData = decodeString(tableEncoded);
   }

   @Override
   public final void tick() {
      if(opaqueFlag != opaqueFlag) {
         int flag = opaqueFlag;
      }

      // These two calls run on every tick, before the player check, whether or not the task then
      // goes on to act.
      SessionManager.onIdle();
      SessionManager.onSelect(Unit.getInstance());
      Unit player = Unit.getInstance();
      // Nothing more happens this tick when there is no player unit or it has no definition.
      if(player != null && player.definition != null) {
         boolean sessionFlag = SessionManager.flagW;
         if(super.checkDone(player)) {
            super.setFinished(intTable[1] != 0);
         } else if(super.currentState() == Physics.zoneX && (this.isAtTarget() || super.targetId() == Physics.zoneY)) {
            GameLoop.syncIfDue();
            Unit self = player;
            long now;
            int index;
            Unit4 entry;
            // Retreating branch: it needs more than intTable[1] units in World.units and a player
            // definition code equal to intTable[3], and it scans buildOrders for the first order
            // whose template flag equals intTable[4].
            if(this.retreating && World.units.size() > intTable[1] && self.definition.code == intTable[3]) {
               for(index = intTable[0]; index < self.buildOrders.size(); ++index) {
                  Unit3 order;
                  if((order = (Unit3)self.buildOrders.elementAt(index)) != null && order.template != null && order.template.activeFlag == intTable[4]) {
                     // Throttle example: with lastMoveTime 10000 and now 12500 the gap is 2500,
                     // which is not above 3000, so nothing is sent this tick.
                     if((now = System.currentTimeMillis()) - this.lastMoveTime > 3000L) {
                        // This loop reuses index, which is harmless because the outer loop breaks
                        // or returns right after it ends.
                        for(index = intTable[0]; index < World.units.size(); ++index) {
                           // The chosen entry is the first one that is not the player's own spawn
                           // index and whose target exists with health zero or below.
                           if((entry = (Unit4)World.units.elementAt(index)) != null && entry.id != self.spawnIndex && entry.target != null && entry.target.health <= 0) {
                              int homeX = self.posX;
                              int homeY = self.posY;
                              Unit targetUnit = entry.target;
                              // The view scrolls to that target and waits 500 ms before checkDone
                              // is tested, and the action is sent only if that test passes.
                              Unit.scrollTo(entry.target.posX, entry.target.posY);
                              SessionManager.pause(500L);
                              if(super.checkDone(targetUnit)) {
                                 this.lastMoveTime = System.currentTimeMillis();
                                 PacketSender.getInstance().sendIntAction14(entry.id);
                                 order.startTime = System.currentTimeMillis();
                                 order.blinking = intTable[1] != 0;
                                 self.queueAttack(World.items[order.template.kind], intTable[0]);
                                 SessionManager.pause(1000L);
                              }

                              // Scrolls back to the saved position and ends the tick, whether or
                              // not the action went out, so the attacking branch is skipped on
                              // this tick.
                              Unit.scrollTo(homeX, homeY);
                              return;
                           }
                        }
                     }
                     // Only the first order with the matching flag is ever examined, even when the
                     // 3000 ms throttle blocks it.
                     break;
                  }
               }
            }

            Unit target = this.findTargetMonster();
            // In mode intTable[1] this is true exactly when a target was found; in the other mode,
            // hasOtherTargets must also be true.
            boolean hasTarget = this.targetMode == intTable[1]?target != null?intTable[1] != 0:intTable[0] != 0:(this.hasOtherTargets() && target != null?intTable[1] != 0:intTable[0] != 0);
            if(this.attacking && hasTarget && self.definition.code == intTable[3]) {
               for(index = intTable[0]; index < self.buildOrders.size(); ++index) {
                  Unit3 skill;
                  // A usable skill has a template, is not cooling down, has its flag equal to
                  // intTable[5], and has a kind below intTable[6] or above intTable[7].
                  if((skill = (Unit3)self.buildOrders.elementAt(index)) != null && skill.template != null && !skill.isCoolingDown() && skill.template.activeFlag == intTable[5] && (skill.template.kind < intTable[6] || skill.template.kind > intTable[7])) {
                     byte kind = skill.template.kind;
                     int homeX = self.posX;
                     int homeY = self.posY;
                     // The aim point is spawnX and lockY, falling back to posX and posY only when
                     // both of those are zero.
                     int aimX = target.spawnX;
                     int aimY = target.lockY;
                     if(aimX == 0 && aimY == 0) {
                        aimX = target.posX;
                        aimY = target.posY;
                     }

                     String firstLabel = describeTarget(Unit.scrollTo(aimX, aimY), self, aimX, aimY);
                     SessionManager.pause(200L);
                     // The aim point is read again after the 200 ms pause because the target's
                     // fields can change while waiting, and the callbacks and the second label use
                     // these fresh values.
                     aimX = target.spawnX;
                     aimY = target.lockY;
                     if(aimX == 0 && aimY == 0) {
                        aimX = target.posX;
                        aimY = target.posY;
                     }

                     String secondLabel = describeTarget(Unit.scrollTo(aimX, aimY), self, aimX, aimY);
                     SessionManager.onStateChanged(kind, self, target, aimX, aimY);
                     SessionManager.onGameEvent(skill, self, target, aimX, aimY, firstLabel, secondLabel);
                     // The skill kind is sent first and a status packet follows it, then the skill
                     // is marked as started.
                     PacketSender.getInstance().sendShortAction5(kind);
                     PacketSender.getInstance().sendStatus();
                     skill.startTime = System.currentTimeMillis();
                     skill.blinking = intTable[1] != 0;
                     self.queueAttack(World.items[kind], intTable[0]);
                     SessionManager.pause(1000L);
                     Unit.scrollTo(homeX, homeY);
                     // At most one skill fires per tick.
                     break;
                  }
               }
            }

         } else {
            // Not at the target yet, so the base task is asked to start toward the current state
            // and target id, with intTable[2] for both remaining arguments.
            this.tryStart(super.currentState(), super.targetId(), intTable[2], intTable[2]);
         }
      }
   }

   /**
    * Returns "" when scrollTo reported success; otherwise it returns emptyLabel when the player
    * already stands on the point and noTargetLabel when it does not.
    */
   private static String describeTarget(boolean scrolled, Unit self, int x, int y) {
      if(opaqueFlag != opaqueFlag) {
         int flag = opaqueFlag;
      }

      return scrolled?"":(self.posX == x && self.posY == y?emptyLabel:noTargetLabel);
   }

   // The last two bytes hold a checksum of the decoded text; "" is returned when it does not match.
   private static String decodeString(byte[] encoded) {
      if(opaqueFlag != opaqueFlag) {
         int flag = opaqueFlag;
      }

      // The payload excludes the two-byte trailer.
      int length = encoded.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = new byte[]{};

      int value;
      for(value = 0; value < length; ++value) {
         // Each byte is XORed with the low byte of index times 13 and with one key byte, then
         // another key byte is subtracted from it, modulo 256.
         decoded[value] = (byte)((encoded[value] & 255 ^ value * 13 & 255 ^ key[value * 7 + 3 & 15] & 255) - (key[value & 15] & 255) & 255);
      }

      value = 0;

      for(int position = 0; position < length; ++position) {
         // Rolling hash kept to 16 bits: decoded bytes 1 and 2 give 1, then 1*31+2 = 33.
         value = value * 31 + (decoded[position] & 255) & '\uffff';
      }

      // The trailer is read big-endian, so a checksum of 33 would be stored as the bytes 0 and 33.
      int expected = (encoded[length] & 255) << 8 | encoded[length + 1] & 255;
      if(value != expected) {
         return "";
      } else {
         String result;
         try {
            result = new String(decoded, 0, length, "UTF-8");
         } catch (Exception e) {
            result = "";
         }

         return result;
      }
   }

   /**
    * Picks the unit to attack: in mode 0 it is the first World.units entry's target, and in the
    * named mode it is a unit matched by name; it returns null in every other case.
    */
   private Unit findTargetMonster() {
      if(opaqueFlag != opaqueFlag) {
         int flag = opaqueFlag;
      }

      int index;
      if(this.targetMode == 0) {
         if(World.units.size() == 0) {
            return null;
         } else {
            Unit4 first;
            return (first = (Unit4)World.units.firstElement()) != null?first.target:null;
         }
      } else if(this.targetName != null && this.targetName.length() != 0) {
         Unit found;
         // SessionManager.findStateByName is tried first, and only when that returns null are unit
         // labels scanned for an exact, case-sensitive match.
         if((found = SessionManager.findStateByName(this.targetName)) != null) {
            return found;
         } else {
            for(index = intTable[0]; index < World.units.size(); ++index) {
               Unit4 entry;
               if((entry = (Unit4)World.units.elementAt(index)) != null && entry.target != null && entry.target.label != null && entry.target.label.equals(this.targetName)) {
                  return entry.target;
               }
            }

            return null;
         }
      } else {
         return null;
      }
   }

   /**
    * True only when the task is active, at least one unit exists, and the first entry is non-null
    * and is not the player's own spawn index.
    */
   public boolean hasOtherTargets() {
      if(opaqueFlag != opaqueFlag) {
         int flag = opaqueFlag;
      }

      if(super.active && World.units.size() != 0) {
         Unit4 first = (Unit4)World.units.firstElement();
         return first != null && first.id != Unit.getInstance().spawnIndex?intTable[1] != 0:intTable[0] != 0;
      } else {
         return intTable[0] != 0;
      }
   }

   @Override
   public final String toString() {
      if(opaqueFlag != opaqueFlag) {
         int flag = opaqueFlag;
      }

      // attackLabel needs both flags set; retreatLabel covers retreating alone, and every other
      // combination, including attacking alone, gives idleLabel.
      return this.attacking && this.retreating?attackLabel:(this.retreating?retreatLabel:idleLabel);
   }
}
