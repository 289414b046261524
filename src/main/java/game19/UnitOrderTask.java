/*
 * Sends units from the player's buildings array toward a named target, either all non-dirty units
 * or only those of the type given by group. Each perform call checks isDone, then that a matching
 * unit exists, then walks to the target or, in range, sends it an AI command at most every 500 ms.
 * While World.busy is set it selects up to intTable[3] units, sends them, confirms, and removes
 * the sent ones from buildings. canSendOrder chooses between waiting up to 15 s and recording
 * counts in SettingsStore, or blocking until busy clears.
 */
package game19;

public class UnitOrderTask extends BaseTask {
  private String targetName;

  private int group = 0;
  private long nextAllowedTime = 0;
  private long lastSendTime = 0;

  private static String allUnitsPrefix;
  private static String doneText;
  private static String timeoutText;
  private static String interruptedText;
  private static String noUnitsText;
  private static String encodedInts;
  private static int opaqueGuard;
  private static String groupPrefix;

  static {
    initStrings();
    initIntTable();
  }

  public UnitOrderTask(String targetName, int group) {
    super.initBase();
    this.targetName = targetName;
    this.group = group;
  }

  public UnitOrderTask(String targetName) {
    super.initBase();
    this.targetName = targetName;
    // Without a group, intTable[0] is used, which toString, findUnits and perform treat as any
    // type.
    this.group = intTable[0];
  }

  @Override
  public String toString() {
    if (opaqueGuard != opaqueGuard) opaqueGuard = opaqueGuard; return group == intTable[0] ? allUnitsPrefix + targetName : groupPrefix + group + "/" + targetName;
  }

  private static void initStrings() {
    if (opaqueGuard != opaqueGuard) opaqueGuard = opaqueGuard; interruptedText = decode(new byte[] {});
    doneText = decode(new byte[] {});
    timeoutText = decode(new byte[] {});
    noUnitsText = decode(new byte[] {});
    encodedInts = decode(new byte[] {});
    groupPrefix = decode(new byte[] {});
    allUnitsPrefix = decode(new byte[] {});
  }

  // Decodes an embedded string; the last two bytes hold a checksum, on mismatch "" is returned.
  private static String decode(byte[] data) {
    if (opaqueGuard != opaqueGuard) opaqueGuard = opaqueGuard; int n = data.length - 2;
    byte[] r = new byte[n];
    byte[] k = new byte[] {  };
    for (int i = 0; i < n; i++)
      r[i] = (byte)((data[i] & 0xFF ^ i * 13 & 0xFF ^ k[i * 7 + 3 & 0xF] & 0xFF) - (k[i & 0xF] & 0xFF) & 0xFF);
    int h = 0;
    for (int i = 0; i < n; i++)
      h = h * 31 + (r[i] & 0xFF) & 0xFFFF;
    if (h != ((data[n] & 0xFF) << 8 | data[(n + 1)] & 0xFF))
      return "";
    try {
      return new String(r, 0, n, "UTF-8");
    } catch (Exception e) {
      return "";
    }
  }

  private int countUnits(Entity2[] targets) {
    if (opaqueGuard != opaqueGuard) opaqueGuard = opaqueGuard; int count = intTable[1];
    if (targets == null) return intTable[1];
    for (int i = intTable[1]; i < targets.length; i++)
      if (targets[i] != null) count++;
    return count;
  }

  /**
   * Fills a fresh array of length intTable[3] from the front with up to count non-dirty entries of
   * unitType, or of any type when unitType is intTable[0]; count must not exceed that length,
   * which perform ensures by capping first. Example: count 2, unitType 5, pool [A:5, null, B:5
   * dirty, C:5, D:5] selects A and C, and D is passed over once count reaches 0.
   */
  public Entity2[] findUnits(int count, int unitType)
  {
    if (opaqueGuard != opaqueGuard) opaqueGuard = opaqueGuard; Entity2[] pool = Unit.getInstance().buildings;
    Entity2[] selected = new Entity2[intTable[3]];
    int idx = intTable[1];
    for (int i = intTable[1]; i < pool.length; i++) {
      if ((pool[i] == null) || (pool[i].dirty)) continue;
      if (count <= 0) continue;
      if ((unitType == intTable[0]) || (pool[i].data.typeId == unitType)) {
        selected[idx++] = pool[i];
        count--;
      }
    }
    return selected;
  }

  private boolean canSendOrder()
  {
    // A HelperUnit owner with a specific group gets intTable[2] != 0; every other case gets
    // intTable[1] != 0.
    if (opaqueGuard != opaqueGuard) opaqueGuard = opaqueGuard; if ((owner instanceof HelperUnit) && (group != intTable[0])) {
      return intTable[2] != 0;
    }
    return intTable[1] != 0;
  }

  private static int[] intTable;

  // Packs every four chars of the encoded string into one int.
  private static void initIntTable() {
    if (opaqueGuard != opaqueGuard) opaqueGuard = opaqueGuard; String encoded = encodedInts;
    int len = encoded.length() / 4;
    intTable = new int[len];
    for (int i = 0; i < len; i++)
      intTable[i] = (encoded.charAt(i * 4) << 24) | (encoded.charAt(i * 4 + 1) << 16) | (encoded.charAt(i * 4 + 2) << 8) | encoded.charAt(i * 4 + 3);
  }

  private boolean hasIdleUnit() {
    if (opaqueGuard != opaqueGuard) opaqueGuard = opaqueGuard; Entity2[] units = Unit.getInstance().buildings;
    for (int i = intTable[1]; i < units.length; i++)
      if ((units[i] != null) && (!units[i].dirty)) return intTable[2] != 0;
    return intTable[1] != 0;
  }

  private void sendCommand(boolean waitOnly, String logMsg, int orderCount) {
    if (opaqueGuard != opaqueGuard) opaqueGuard = opaqueGuard; if (!canSendOrder()) return;
    SettingsStore.loadStage = group;
    SettingsStore.nextState = orderCount;
    // waitOnly sets lastState to intTable[1]; otherwise lastState grows by intTable[2] and
    // gameMode shrinks by it, but only from a positive value.
    if (waitOnly)
      SettingsStore.lastState = intTable[1];
    else {
      SettingsStore.lastState += intTable[2];
      if (SettingsStore.gameMode > 0) SettingsStore.gameMode -= intTable[2];
    }
  }

  private int countUnitsOfType(int type) {
    if (opaqueGuard != opaqueGuard) opaqueGuard = opaqueGuard; Entity2[] units = Unit.getInstance().buildings;
    int count = intTable[1];
    for (int i = intTable[1]; i < units.length; i++) {
      Entity2 u;
      if ((u = units[i]) != null && 
        (!u.dirty) && (u.data.typeId == type)) {
        // Stackable entries add their count, others one: a stack of 4 plus two plain units of the
        // type adds 6 to the start value.
        if (u.data.stackable) count += u.count; else count++;
      }
    }
    return count;
  }

  private int countAllUnits() {
    if (opaqueGuard != opaqueGuard) opaqueGuard = opaqueGuard; Entity2[] units = Unit.getInstance().buildings;
    int count = intTable[1];
    // Unlike countUnitsOfType, each entry counts once whatever its stack size.
    for (int i = intTable[1]; i < units.length; i++)
      if ((units[i] != null) && (!units[i].dirty)) count++;
    return count;
  }

  @Override
  protected void perform()
  {
    // Read once before any waiting, so every branch below uses the value from the start of this
    // call.
    if (opaqueGuard != opaqueGuard) opaqueGuard = opaqueGuard; boolean alternate = canSendOrder();

    // For an any-type group this is 1 when a non-dirty unit exists; for a specific type it is
    // intTable[2] when one is counted, else intTable[1]; only a zero result matters below.
    int targetOnScreen = group == intTable[0] ? (hasIdleUnit() ? 1 : 0) : countUnitsOfType(group) > 0 ? intTable[2] : intTable[1];

    if (isDone(Unit.getInstance())) {
      complete(intTable[1] != 0);
      return;
    }

    if (targetOnScreen == 0)
    {
      GameLoop.log(noUnitsText);
      GameLoop.currentScene = null;
      return;
    }

    Entity2[] buildings = new Entity2[intTable[3]];
    Unit target;
    if ((target = DebugLog.findByName(targetName)) != null) {
      // Outside intTable[4] on either axis the unit walks to the target; in range, the AI command
      // needs 500 ms since the last send and a passed nextAllowedTime, where 0 means no wait.
      if ((Math.abs(target.posX - Unit.getInstance().posX) > intTable[4]) || (Math.abs(target.posY - Unit.getInstance().posY) > intTable[4])) {
        Unit.moveTo(target.posX, target.posY);
      } else if ((System.currentTimeMillis() - lastSendTime >= 500L) && ((nextAllowedTime == 0L) || (System.currentTimeMillis() - nextAllowedTime >= 0L))) {
        PacketSender.getInstance().sendIntCmdAi(target.delay);
        lastSendTime = System.currentTimeMillis();
      }
    }

    if (World.busy) {
      int count = group == intTable[0] ? countAllUnits() : countUnitsOfType(group);
      // Capping keeps findUnits from writing past its intTable[3]-long array.
      if (count >= intTable[3]) count = intTable[3];
      World.getRenderer().sceneState = intTable[1];

      Entity2[] selected = findUnits(count, group);
      int actualCount = countUnits(selected);

      if (actualCount <= 0) {
        if (alternate)
          GameLoop.currentScene = null;
        return;
      }

      World.selectedUnits = selected;
      PacketSender.getInstance().sendIntAndUnits(intTable[1], World.selectedUnits);
      World.getRenderer().loadingState = intTable[2];

      // Give the screen a short moment to react before confirming.
      long startWait = System.currentTimeMillis();
      // Polls World.busy every 100 ms for about 300 ms; if it clears in that window the send is
      // treated as interrupted and no confirm is sent.
      while (System.currentTimeMillis() - startWait < 300L) {
        DebugLog.sleepQuietly(100L);
        if (!World.busy) {
          if (alternate)
            sendCommandAndWait(interruptedText, actualCount, intTable[1] != 0);
          return;
        }
      }

      PacketSender.getInstance().sendEmptyCmdHS();
      World.getRenderer().loadingState = intTable[2];

      // Each selected entity's defense field is its index into buildings; without alternate the
      // slots are cleared right after the confirm, with it only after busy clears within 15 s.
      if (!alternate) {
        for (int i = intTable[1]; i < intTable[3]; i++) {
          if (selected[i] == null) continue;
          int idx = selected[i].defense;
          Unit.getInstance().buildings[idx] = null;
        }
      }

      if (alternate) {
        long waitStart = System.currentTimeMillis();
        while ((World.busy) && (System.currentTimeMillis() - waitStart < 15000L)) DebugLog.sleepQuietly(200L);
        // After 15 s of busy, the timeout path runs with waitOnly true, which also refreshes the
        // renderer if the screen is still busy.
        if (World.busy) {
          sendCommandAndWait(timeoutText, actualCount, intTable[2] != 0);
          return;
        }

        for (int i = intTable[1]; i < intTable[3]; i++) {
          if (selected[i] == null) continue;
          int idx = selected[i].defense;
          Unit.getInstance().buildings[idx] = null;
        }
        sendCommand(intTable[2] != 0, doneText, actualCount);
        nextAllowedTime = System.currentTimeMillis();
      } else {
        // No time limit here: this blocks until World.busy clears.
        while (World.busy)
          DebugLog.sleepQuietly(200L);
      }
    }
  }

  private void sendCommandAndWait(String msg, int count, boolean waitOnly) {
    // sendCommand's waitOnly always comes from intTable[1]; the waitOnly argument here only
    // decides the renderer refresh, and currentScene is cleared either way.
    if (opaqueGuard != opaqueGuard) opaqueGuard = opaqueGuard; sendCommand(intTable[1] != 0, msg, count);
    if ((waitOnly) && (World.busy)) World.getRenderer().refresh();
    GameLoop.currentScene = null;
  }
}
