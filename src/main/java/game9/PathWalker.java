/*
 * Walks a route to a map marker looked up by numericParams[0], and finishes once the marker's
 * count reaches its target count. prepare and reset fetch the marker. When there is no marker,
 * update requests an entry from a town map; otherwise it travels to the marker's map and zone, or
 * follows the route and uses items when mana or health run low. The static block decodes texts
 * before unpacking parameters from the decoded seed.
 */
package game9;

public final class PathWalker
  extends Task2
{
  private static String seedText;
  private static int[] numericParams;
  private static String displayText;
  private static String noTargetMessage;
  private static int opaqueFlag = 0;
  /**
   * Route number copied from the marker and passed to followPath.
   */
  private int pathIndex;
  private MapMarker currentTarget;
  
  static
  {
    initStrings();
    buildNumericParams();
  }
  
  @Override
  public final String toString()
  {
    if (opaqueFlag != opaqueFlag) {
      int flag = opaqueFlag;
    }
    return displayText;
  }
  
  // Unpacks four characters of the seed text into each parameter.
  private static void buildNumericParams()
  {
    if (opaqueFlag != opaqueFlag) {
      int flag = opaqueFlag;
    }
    String packed = seedText;
    int count = packed.length() / 4;
    numericParams = new int[count];
    for (int itemCount = 0; itemCount < count; itemCount++) {
      numericParams[itemCount] = ((packed.charAt(itemCount * 4) << 24) | (packed.charAt(itemCount * 4 + 1) << 16) | (packed.charAt(itemCount * 4 + 2) << 8) | packed.charAt(itemCount * 4 + 3));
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
    for (int j = 0; j < length; j++) {
      hash = hash * 31 + (decoded[j] & 0xFF) & 0xFFFF;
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
    seedText = decodeText(new byte[] {});
  }
  
  public final void prepare()
  {
    if (opaqueFlag != opaqueFlag) {
      int flag = opaqueFlag;
    }
    super.initState();
    currentTarget = Creature.findEntryById(numericParams[0]);
    if (currentTarget != null)
    {
      pathIndex = currentTarget.route;
      mapId = currentTarget.mapId;
      // The current zone is kept only when the player is already on the marker's map and profileId
      // is a multiple of params[1], as 10 is with a divisor of 5. Otherwise params[1] itself
      // becomes the zone.
      if ((Map.currentMapId == currentTarget.mapId) && (Map.profileId % numericParams[1] == 0))
      {
        zoneId = Map.profileId;
        return;
      }
    }
    zoneId = numericParams[1];
  }
  
  @Override
  public void reset()
  {
    if (opaqueFlag != opaqueFlag) {
      int flag = opaqueFlag;
    }
    // Looks the marker up again before the base reset, so a marker that appeared or vanished since
    // prepare is picked up.
    currentTarget = Creature.findEntryById(numericParams[0]);
    super.reset();
  }
  
  @Override
  public final void update() {
      if (opaqueFlag != opaqueFlag) {
          int flag = opaqueFlag;
      }
      if (currentTarget == null) {
          if (Map.isTownMap(Map.currentMapId)) {
              World.requestEntry(numericParams[2], numericParams[3], numericParams[4]);
              // After asking for the entry, waits two seconds and looks again; if the marker is
              // still absent, the tick ends and the next one retries.
              SessionManager.waitFor(2000L);
              currentTarget = Creature.findEntryById(numericParams[0]);
              if (currentTarget == null) {
                  return;
              }
              pathIndex = currentTarget.route;
              mapId = currentTarget.mapId;
              if ((Map.currentMapId == currentTarget.mapId) && (Map.profileId % numericParams[1] == 0)) {
                  zoneId = Map.profileId;
              }
              return;
          }
          // Execution falls through with the marker still null, which is why the completion check
          // below tests it for null.
          travelTo(numericParams[0], numericParams[5], numericParams[6], numericParams[6]);
      }
      // A negative mapId ends this task through removeHead.
      if (mapId < 0) {
          GameController.removeHead();
          return;
      }
      if (Task2.isDown(Creature.getInstance())) {
          if (Creature.dryRun) {
              Task2.recover(numericParams[0] != 0);
          }
      } else if ((Map.currentMapId != mapId) || (Map.profileId != zoneId)) {
          travelTo(mapId, zoneId, targetX, targetY);
      } else if ((currentTarget != null) && (currentTarget.count >= currentTarget.targetCount)) {
          GameController.log(noTargetMessage);
          GameController.removeHead();
      } else {
          followPath(pathIndex, numericParams[7]);
          // The mana threshold is maxMana times Creature.maxDepth divided by params[8], multiplied
          // first so integer division loses little; for instance 250 * 30 / 100 = 75.
          if (Creature.getInstance().cooldown2 < Creature.getInstance().maxMana * Creature.maxDepth / numericParams[8]) {
              Creature.getInstance().hasItemOfType(numericParams[9]);
          }
          if (Creature.getInstance().health < Creature.getInstance().maxHealth * Creature.baseIndex / numericParams[8]) {
              int now = (int) (System.currentTimeMillis() / 1000L);
              // Before the health item is used, any spell of type params[10] with at least
              // params[3] seconds left, counted from its slot time, ends the tick without using
              // it.
              for (int is = numericParams[4]; is < Creature.getInstance().activeSpells.size(); is++) {
                  FrameRef spell = (FrameRef) Creature.getInstance().activeSpells.elementAt(is);
                  if ((spell.sequence.typeId == numericParams[10]) && (spell.durationTicks - (now - spell.slot) >= numericParams[3])) {
                      return;
                  }
              }
              Creature.getInstance().hasItemOfType(numericParams[11]);
          }
      }
  }
}
