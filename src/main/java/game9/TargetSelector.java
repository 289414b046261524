/*
 * Hunting task aimed by setTarget at a sprite slot on a given map and zone. Each update recovers
 * if the player is down, and may hand control to GameController.processState when calendar fields
 * match times held in Settings. It then lets Tasks tick, and either attacks on the target map and
 * zone or travels there. The static block decodes the labels and seed text, then unpacks numeric
 * parameters from the seed.
 */
package game9;

public class TargetSelector
  extends Task2
{
  private static String seedText;
  public int slotIndex;
  private static int[] numericParams;
  private static String activeLabel;
  private static String prefixText;
  private static String fallbackLabel;
  private static int opaqueFlag = 0;
  
  static
  {
    initStrings();
    buildNumericParams();
  }
  
  private static void initStrings()
  {
    if (opaqueFlag != opaqueFlag) {
      int flag = opaqueFlag;
    }
    activeLabel = decodeLabel(new byte[] {});
    prefixText = decodeLabel(new byte[] {});
    fallbackLabel = decodeLabel(new byte[] {});
    seedText = decodeLabel(new byte[] {});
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
    for (int index = 0; index < count; index++) {
      numericParams[index] = ((packed.charAt(index * 4) << 24) | (packed.charAt(index * 4 + 1) << 16) | (packed.charAt(index * 4 + 2) << 8) | packed.charAt(index * 4 + 3));
    }
  }
  
  @Override
  protected void update()
  {
    if (opaqueFlag != opaqueFlag) {
      int flag = opaqueFlag;
    }
    if (isDown(Creature.getInstance())) {
      if (Creature.dryRun) {
        recover(numericParams[0] != 0);
      }
      return;
    }
    if (Settings.soundOn && (!(GameController.currentScreen instanceof Item3))) {
      // When both calendar fields equal the configured cell width and height, the scheduled state
      // change runs and nothing else happens this tick.
      if ((NavigationHelper.getCalendarField(numericParams[1]) == Settings.cellWidth) && (NavigationHelper.getCalendarField(numericParams[2]) == Settings.cellHeight)) {
        GameController.processState(numericParams[0] != 0);
        return;
      }
      // Matches the width plus params[0] with the same height and a matching code, sets both
      // NavigationHelper flags, and then runs the same state change.
      if ((!Settings.modeA) && (NavigationHelper.getCalendarField(numericParams[1]) == Settings.cellWidth + numericParams[0]) && (NavigationHelper.getCalendarField(numericParams[2]) == Settings.cellHeight) && (NavigationHelper.currentCode() == numericParams[3]))
      {
        NavigationHelper.pendingFlag = numericParams[4] != 0;
        NavigationHelper.enabledFlag = numericParams[0] != 0;
        GameController.processState(numericParams[0] != 0);
        return;
      }
      if (Settings.vibrateOn)
      {
        if (NavigationHelper.isInvulnerable) {
          GameController.processState(numericParams[0] != 0);
          return;
        }
        if ((NavigationHelper.getCalendarField(numericParams[1]) == Settings.lifeCount) && (NavigationHelper.getCalendarField(numericParams[2]) == Settings.scoreLimit) && (GameController.hasRecordWithId(numericParams[5])) && (!NavigationHelper.isInvulnerable))
        {
          // At the lifeCount and scoreLimit time, the text of record params[5] is sent, followed
          // by a 200 ms pause; the tick then carries on.
          ServerSender.getInstance().sendTextV(GameController.findById(numericParams[5]).text);
          SessionManager.sleepQuietly(200L);
        }
      }
    }
    // A zone still equal to params[6] on the target map, with no fixed zone, adopts the current
    // profile.
    if (!hasFixedZone() && (this.mapId == Map.currentMapId) && (zoneId == numericParams[6])) {
      zoneId = Map.profileId;
    }
    Tasks.tick();
    // While Tasks reports busy, the tick neither attacks nor travels.
    if (Tasks.isBusy()) {
      return;
    }
    if ((getMapId() == Map.currentMapId) && (getZoneId() == Map.profileId)) {
      // Retreat needs every listed condition, including free slots at or below params[7] and a map
      // that is not special.
      if ((Creature.debugShow) && (!GameController.autoEnabled) && (GameController.hasStrongUnit()) && (GameController.countFreeSlots() <= numericParams[7]) && (!Map.isSpecialMap(Map.currentMapId))) {
        Task2.retreat();
        return;
      }
      if ((GameController.fastMode) && (pickTarget() != null))
      {
        Creature.getInstance().target2 = pickTarget();
        attackTarget(numericParams[8]);
        return;
      }
      Actor mob = findMob();
      // An ignored mob is replaced by null, and performAttack still runs with that null.
      if ((mob != null) && (SettingsForm8.isIgnored(mob))) {
        mob = null;
      }
      long curTime = System.currentTimeMillis();
      if (!Logs.isPaused()) {
        performAttack(slotIndex, selectMode(Creature.autoLoot, Creature.debugMode, Creature.legacy), mob);
      }
      // The wall-clock time spent in the attack is added to the session total, and on map
      // params[9] it is also passed to twoDigits.
      long time = System.currentTimeMillis() - curTime;
      if (Map.currentMapId == numericParams[9]) {
        SessionManager.twoDigits(time);
      }
      SessionManager.addElapsed(time);
      if (!hasAction(this)) {
        waitTurn(numericParams[8]);
      }
      return;
    }
    travelTo(getMapId(), getZoneId(), getTargetX(), getTargetY());
  }
  
  @Override
  public String toString()
  {
    if (opaqueFlag != opaqueFlag) {
      int flag = opaqueFlag;
    }
    String target = "";
    if (GameController.autoMode) {
      target = activeLabel;
    }
    // Slot 0, or an index past spriteDefs, gets the fallback label; in both cases the auto-mode
    // suffix is appended.
    if ((slotIndex > 0) && (slotIndex < Actor.spriteDefs.length)) {
      return new StringBuilder().append(prefixText).append(Actor.spriteDefs[slotIndex].name).append(target).toString();
    }
    return new StringBuilder().append(fallbackLabel).append(target).toString();
  }
  
  // The last two bytes of the input hold a checksum of the decoded text.
  private static String decodeLabel(byte[] data)
  {
    if (opaqueFlag != opaqueFlag) {
      int flag = opaqueFlag;
    }
    int length = data.length - 2;
    byte[] decoded = new byte[length];
    byte[] key = {};
    for (int i = 0; i < length; i++) {
      // Each byte is XORed with 13 times its index and with one key byte, then has another key
      // byte subtracted, all kept to 8 bits.
      decoded[i] = ((byte)(((data[i] & 0xFF ^ i * 13 & 0xFF ^ key[(i * 7 + 3 & 0xF)] & 0xFF) - (key[(i & 0xF)] & 0xFF)) & 0xFF));
    }
    int hash = 0;
    for (int i = 0; i < length; i++) {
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
  
  public void setTarget(int slotIndex, int mapId, int zoneId) {
      if (opaqueFlag != opaqueFlag) {
          int flag = opaqueFlag;
      }
      // initState runs first, so the map, zone and slot assigned after it are the values the task
      // keeps.
      super.initState();
      this.mapId = mapId;
      this.zoneId = zoneId;
      this.slotIndex = slotIndex;
      region = Map.lookupRegion(mapId);
  }
}
