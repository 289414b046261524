/*
 * Runs one automated routine per update call. It stops once levelling progress passes a limit,
 * walks to a rest spot while fatigue is high, and otherwise goes to a hunt zone and attacks living
 * creatures near a saved position. The static block decodes its texts before it unpacks the
 * numeric parameters, because the unpacking reads the decoded seed text. Values set elsewhere
 * steer where the task goes: the Cursor coordinates and map ids, and the static pendingTarget.
 */
package game9;

public class AutoMover
  extends Task2
{
  private static String seedText;
  private static int[] numericParams;
  private static String displayText;
  private static String noTargetMessage;
  private static int opaqueFlag = 0;
  /**
   * Read when each instance is built, which is after the static block has filled numericParams.
   * While fatigue is high or retreat is on, update rewrites it every tick.
   */
  private boolean retreating = numericParams[0] != 0;
  /**
   * Static, so every instance shares the 300 ms attack throttle instead of keeping its own.
   */
  private static long lastActionTime = 0L;
  /**
   * If this is non-null when the routine stops, it becomes the current screen instead of the head
   * task being removed, and it is then cleared so it is used once.
   */
  public static Task2 pendingTarget;
  
  // Unpacks four characters of the seed text into each parameter.
  private static void buildNumericParams()
  {
    if (opaqueFlag != opaqueFlag) {
      int flag = opaqueFlag;
    }
    String packed = seedText;
    int count = packed.length() / 4;
    numericParams = new int[count];
    for (int index = 0; index < count; index++) {
      // The first character lands in the top byte, so characters with codes 0, 0, 1 and 44 give
      // 1*256+44 = 300. Characters after the last full group of four are ignored.
      numericParams[index] = ((packed.charAt(index * 4) << 24) | (packed.charAt(index * 4 + 1) << 16) | (packed.charAt(index * 4 + 2) << 8) | packed.charAt(index * 4 + 3));
    }
  }
  
  // The last two bytes of the input hold a checksum of the decoded text.
  private static String decodeText(byte[] data)
  {
    if (opaqueFlag != opaqueFlag) {
      int flag = opaqueFlag;
    }
    int length = data.length - 2;
    byte[] decoded = new byte[length];
    byte[] key = {};
    for (int i = 0; i < length; i++) {
      decoded[i] = ((byte)(((data[i] & 0xFF ^ i * 13 & 0xFF ^ key[(i * 7 + 3 & 0xF)] & 0xFF) - (key[(i & 0xF)] & 0xFF)) & 0xFF));
    }
    int hash = 0;
    for (int i = 0; i < length; i++) {
      // A base-31 rolling hash over the decoded bytes, cut to 16 bits at each step. A single
      // decoded byte of 65 gives 65, which matches trailing bytes 0x00 and 0x41.
      hash = hash * 31 + (decoded[i] & 0xFF) & 0xFFFF;
    }
    int checksum = ((data[length] & 0xFF) << 8 | data[(length + 1)] & 0xFF) & 0xFFFF;
    if (hash != checksum) {
      return "";
    }
    try
    {
      return new String(decoded, 0, length, "UTF-8");
    }
    catch (Exception e)
    {
      return "";
    }
  }
  
  private static void initStrings()
  {
    if (opaqueFlag != opaqueFlag) {
      int flag = opaqueFlag;
    }
    noTargetMessage = decodeText(new byte[] {});
    displayText = decodeText(new byte[] {});
    seedText = decodeText(new byte[] { -21, 120, -127, 106, 19, -81, 62, 85, 29, -22, -13, 82, -69, 72, -55, 24, 59, -88, 113, -68, 35, -1, 110, 35, 0, -101, -28, 79, 116, -39, 58, -33, 75, -40, 33, -112, -24, -72 });
  }
  
  /**
   * Points the task at the Cursor rest map and zone, the same pair the retreat branch walks to;
   * update uses the hunt zone only in its own branch.
   */
  public void resetTarget()
  {
    if (opaqueFlag != opaqueFlag) {
      int flag = opaqueFlag;
    }
    super.initState();
    mapId = Cursor.scoreLimit;
    zoneId = Cursor.speedLimit;
  }
  
  @Override
  public String toString()
  {
    if (opaqueFlag != opaqueFlag) {
      int flag = opaqueFlag;
    }
    return displayText;
  }
  
  static
  {
    initStrings();
    buildNumericParams();
    lastActionTime = 0L;
  }
  
  @Override
  protected void update() {
      if (opaqueFlag != opaqueFlag) {
          int flag = opaqueFlag;
      }
      // progress against the current level's table entry, in percent
      long ratio = (Creature.getInstance().exp > 0L ? Creature.getInstance().exp : Creature.getInstance().expDebt) * 100L / World.stageTimes[Creature.getInstance().level];
      // An absolute value cannot fall below zero, so this holds only when exp is positive and the
      // ratio is above 15. For example, exp 200 against a table entry of 1000 gives 20 and stops
      // the routine.
      if (((Creature.getInstance().exp <= 0L) || (Math.abs(ratio) > 15L)) && ((Creature.getInstance().exp > 0L) || (Math.abs(ratio) < 0L))) {
          ServerSender.getInstance().sendPowerInt(numericParams[0]);
          GameController.log(noTargetMessage);
          if (pendingTarget != null) {
              GameController.currentScreen = pendingTarget;
              GameController.changeCount += numericParams[1];
              pendingTarget = null;
          } else {
              GameController.removeHead();
          }
          return;
      }
      if ((Creature.getInstance().fatigue > numericParams[2]) || (retreating)) {
          // Above the params[7] fatigue level, the low bit of params[1] decides whether retreat
          // stays on for the next tick; otherwise the low bit of params[0] decides.
          retreating = Creature.getInstance().fatigue > numericParams[7] ? (numericParams[1] & 0x1) != 0 : (numericParams[0] & 0x1) != 0;
          if (isDown(Creature.getInstance())) {
              recover(numericParams[1] != 0);
          } else if ((Map.currentMapId == Cursor.scoreLimit) && (Map.profileId == Cursor.speedLimit)) {
              if ((Creature.getInstance().posX == Cursor.coinLimit) && (Creature.getInstance().posY == Cursor.ammoLimit)) {
                  GameController.refreshPeriodically();
              } else {
                  ServerSender.getInstance().sendPowerInt(numericParams[5]);
                  // If either saved coordinate equals params[6], the value travelTo receives as
                  // coordinates, the current position is stored instead of moving.
                  if ((Cursor.coinLimit != numericParams[6]) && (Cursor.ammoLimit != numericParams[6])) {
                      Creature.tryMoveTo(Cursor.coinLimit, Cursor.ammoLimit);
                  } else {
                      Cursor.coinLimit = Creature.getInstance().posX;
                      Cursor.ammoLimit = Creature.getInstance().posY;
                  }
                  SessionManager.sleepQuietly(500L);
              }
          } else {
              travelTo(Cursor.scoreLimit, Cursor.speedLimit, numericParams[6], numericParams[6]);
          }
          return;
      }
      if (!isDown(Creature.getInstance())) {
          if ((Map.currentMapId == Cursor.scoreLimit) && (Map.profileId == Cursor.huntZone)) {
              if ((Creature.getInstance().posX == Cursor.coinLimit) && (Creature.getInstance().posY == Cursor.ammoLimit)) {
                  // At most one attack burst goes out per 300 ms; a tick inside that window only
                  // sleeps.
                  if (System.currentTimeMillis() - lastActionTime >= 300L) {
                      SyncVector vecMob = new SyncVector();
                      for (int szOfCreatures = numericParams[0]; szOfCreatures < World.creatures.size(); szOfCreatures++) {
                          Creature creature = (Creature) World.creatures.elementAt(szOfCreatures);
                          // A creature qualifies when it is alive and within params[3] on both
                          // axes; a range of 3 from (10,10) accepts (12,7). The size test lets the
                          // list reach one more than LicenseChecker.maxTargets.
                          if ((creature.health > 0) && (Math.abs(Creature.getInstance().posX - creature.posX) <= numericParams[3]) && (Math.abs(Creature.getInstance().posY - creature.posY) <= numericParams[3]) && (vecMob.size() <= LicenseChecker.maxTargets)) {
                              vecMob.addElement(creature);
                              if ((creature.health > 0) && (Math.abs(Creature.getInstance().posX - creature.posX) <= numericParams[3]) && (Math.abs(Creature.getInstance().posY - creature.posY) <= numericParams[3])) {
                                  // Each added creature triggers a send of the whole list gathered
                                  // so far, with an empty first vector and params[4] as the mode.
                                  ServerSender.getInstance().sendListsMode(new SyncVector(), vecMob, numericParams[4]);
                                  lastActionTime = System.currentTimeMillis();
                              }
                          }
                      }
                  }
                  SessionManager.sleepQuietly(100L);
              } else {
                  ServerSender.getInstance().sendPowerInt(numericParams[5]);
                  if ((Cursor.coinLimit != numericParams[6]) && (Cursor.ammoLimit != numericParams[6])) {
                      Creature.tryMoveTo(Cursor.coinLimit, Cursor.ammoLimit);
                  } else {
                      Cursor.coinLimit = Creature.getInstance().posX;
                      Cursor.ammoLimit = Creature.getInstance().posY;
                  }
                  SessionManager.sleepQuietly(500L);
              }
          } else {
              // Outside the hunt zone the task travels first, and attacking resumes only when both
              // map and profile match.
              travelTo(Cursor.scoreLimit, Cursor.huntZone, numericParams[6], numericParams[6]);
          }
      } else {
          recover(numericParams[1] != 0);
      }
  }
}
