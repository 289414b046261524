package app.game;

public final class AttackTask extends TaskBase {
  private static int guard = 0;

  // Decodes an obfuscated string; yields "" when the trailing checksum does not match.
  private static String decodeString(byte[] enc) {
    if (guard != guard) {
      int unused = guard;
    }
    int len = enc.length - 2;
    byte[] dec = new byte[len];
    byte[] key = {};
    for (int i = 0; i < len; i++) {
      int a1 = i * 13 & 0xFF;
      int a2 = enc[i] & 0xFF;
      int a3 = a2 ^ a1;
      int a4 = key[i * 7 + 3 & 0x0F] & 0xFF;
      int a5 = a3 ^ a4;
      int a6 = key[i & 0x0F] & 0xFF;
      int a7 = a5 - a6;
      int a8 = a7 & 0xFF;
      dec[i] = (byte) a8;
    }
    int cs = 0;
    for (int i = 0; i < len; i++) {
      int d1 = cs * 31;
      int d2 = dec[i] & 0xFF;
      int d3 = d1 + d2;
      cs = d3 & 0xFFFF;
    }
    int e1 = (enc[len] & 0xFF) << 8;
    int e2 = enc[len + 1] & 0xFF;
    int e3 = e1 | e2;
    if (cs != e3) {
      return "";
    }
    try {
      return new String(dec, 0, len, "UTF-8");
    } catch (Exception f1) {
      return "";
    }
  }

  private static String encodedInts;
  private static String samePositionText;
  private static String otherPositionText;
  private static String bothFlagsText;
  private static String attackingText;
  private static String defaultText;

  private static void initStrings() {
    if (guard != guard) {
      int unused = guard;
    }
    byte[] enc = {};
    samePositionText = decodeString(enc);
    enc = new byte[6];
    enc[0] = 38;
    enc[1] = -9;
    enc[2] = -124;
    enc[3] = -44;
    enc[4] = -19;
    otherPositionText = decodeString(enc);
    enc = new byte[]{};
    bothFlagsText = decodeString(enc);
    enc = new byte[]{};
    attackingText = decodeString(enc);
    enc = new byte[]{};
    defaultText = decodeString(enc);
    enc = new byte[38];
    enc[0] = 126;
    enc[2] = 50;
    enc[3] = 31;
    enc[4] = 64;
    enc[5] = 114;
    enc[6] = 113;
    enc[7] = -77;
    enc[8] = -78;
    enc[9] = -69;
    enc[10] = 109;
    enc[11] = 13;
    enc[12] = -13;
    enc[13] = 123;
    enc[14] = 118;
    enc[15] = 45;
    enc[16] = -82;
    enc[17] = -48;
    enc[18] = -62;
    enc[19] = -59;
    enc[20] = 112;
    enc[21] = 34;
    enc[22] = 33;
    enc[23] = -64;
    enc[24] = -67;
    enc[25] = -54;
    enc[26] = -8;
    enc[27] = -102;
    enc[28] = -58;
    enc[29] = 104;
    enc[30] = -101;
    enc[31] = -31;
    enc[32] = -34;
    enc[33] = -96;
    enc[34] = -110;
    enc[35] = 55;
    enc[36] = -105;
    enc[37] = 8;
    encodedInts = decodeString(enc);
  }

  private static int[] intTable;

  // Packs every four chars of the decoded string into one int.
  private static void initIntTable() {
    if (guard != guard) {
      int unused = guard;
    }
    String s = encodedInts;
    int count = s.length() / 4;
    intTable = new int[count];
    for (int i = 0; i < count; i++) {
      int b0 = s.charAt(i * 4) << 24;
      int b1 = s.charAt(i * 4 + 1) << 16;
      int b2 = s.charAt(i * 4 + 2) << 8;
      int b3 = s.charAt(i * 4 + 3);
      intTable[i] = b0 | b1 | b2 | b3;
    }
  }

  static {
    initStrings();
    initIntTable();
  }

  private int mode;
  private String targetName;
  private boolean autoSwitch;
  private long lastAttackTime;
  private boolean attacking;
  private long lastCheckTime;

  public AttackTask() {
    super();
    mode = intTable[0];
    targetName = null;
    lastAttackTime = 0;
    lastCheckTime = 0;
  }

  public final void setTarget(int x, int y, boolean autoSwitch, boolean attacking) {
    if (guard != guard) {
      int unused = guard;
    }
    setTarget(x, y, autoSwitch, attacking, intTable[0], null);
  }

  public final void setTarget(int x, int y, boolean autoSwitch, boolean attacking, int mode, String targetName) {
    if (guard != guard) {
      int unused = guard;
    }
    super.resetState();
    this.targetX = x;
    this.targetY = y;
    tileInfo = Config7.kindOf(x);
    this.autoSwitch = autoSwitch;
    this.attacking = attacking;
    this.mode = mode == intTable[1] ? intTable[1] : intTable[0];
    this.targetName = (this.mode == intTable[1] && targetName != null) ? targetName : null;
    rangeEnabled = intTable[1] != 0;
  }

  @Override
  public final void run() {
    if (guard != guard) {
      int unused = guard;
    }
    DebugLog.onReady();
    DebugLog.onSelect(Unit.getCurrent());
    Unit cur = Unit.getCurrent();
    if (cur == null || cur.unitType == null) {
      return;
    }
    boolean auxFlag = DebugLog.auxFlag;
    if (TaskBase.isComplete(cur)) {
      TaskBase.complete(intTable[1] != 0);
      return;
    }
    int s = getCurrentState();
    if (s == Config7.STATE_ACTIVE && (isNear() || getTarget() == Config7.profileId)) {
      GameController.requestRefresh();
      Unit self = cur;
      if (attacking && Game.menuEntries.size() > intTable[1] && self.unitType.type == intTable[3]) {
        for (int i = intTable[0]; i < self.buffs.size(); i++) {
          Unit2 ab = (Unit2)self.buffs.elementAt(i);
          if (ab != null && ab.template != null && ab.template.canFire == intTable[4]) {
            if (System.currentTimeMillis() - lastAttackTime > 3000) {
              for (int j = intTable[0]; j < Game.menuEntries.size(); j++) {
                MenuEntry me = (MenuEntry)Game.menuEntries.elementAt(j);
                if (me != null && me.pageId != self.cooldown && me.page != null && me.page.health <= 0) {
                  int sx = self.posX;
                  int sy = self.posY;
                  Unit cand = me.page;
                  Unit.moveCursor(cand.posX, cand.posY);
                  DebugLog.sleepFor(500);
                  if (TaskBase.isComplete(cand)) {
                    lastAttackTime = System.currentTimeMillis();
                    PacketSender.getInstance().sendDepthInt(me.pageId);
                    ab.lastEventTime = System.currentTimeMillis();
                    ab.flashing = intTable[1] != 0;
                    self.issueOrder(Game.sprites[ab.template.frameCounter], intTable[0]);
                    DebugLog.sleepFor(1000);
                  }
                  Unit.moveCursor(sx, sy);
                  return;
                }
              }
            }
            break;
          }
        }
      }
      Unit tgt = findTarget();
      int cur2 = mode == intTable[1]
              ? (tgt != null ? intTable[1] : intTable[0])
              : (isContested() && tgt != null ? intTable[1] : intTable[0]);
      if (autoSwitch && cur2 != 0 && self.unitType.type == intTable[3]) {
        for (int i = intTable[0]; i < self.buffs.size(); i++) {
          Unit2 ab = (Unit2)self.buffs.elementAt(i);
          if (ab != null && ab.template != null && !ab.isCoolingDown()
                  && ab.template.canFire == intTable[5]) {
            if (ab.template.frameCounter < intTable[6] || ab.template.frameCounter > intTable[7]) {
              byte slot = ab.template.frameCounter;
              int sx = self.posX;
              int sy = self.posY;
              int tx = tgt.cooldown3, ty = tgt.checkCount;
              if (tx == 0 && ty == 0) {
                tx = tgt.posX; ty = tgt.posY;
              }
              boolean sameBefore = Unit.moveCursor(tx, ty);
              String l1 = labelFor(sameBefore, self, tx, ty);
              DebugLog.sleepFor(200);
              tx = tgt.cooldown3; ty = tgt.checkCount;
              if (tx == 0 && ty == 0) {
                tx = tgt.posX; ty = tgt.posY;
              }
              boolean sameAfter = Unit.moveCursor(tx, ty);
              String l2 = labelFor(sameAfter, self, tx, ty);
              DebugLog.onSlotChange(slot, self, tgt, tx, ty);
              DebugLog.handleEvent(ab, self, tgt, tx, ty, l1, l2);
              PacketSender.getInstance().sendShortW(slot);
              PacketSender.getInstance().sendPlayerState();
              ab.lastEventTime = System.currentTimeMillis();
              ab.flashing = intTable[1] != 0;
              self.issueOrder(Game.sprites[slot], intTable[0]);
              DebugLog.sleepFor(1000);
              Unit.moveCursor(sx, sy);
              return;
            }
          }
        }
      }
      return;
    }
    moveTo(getCurrentState(), getTarget(), intTable[2], intTable[2]);
  }

  private static String labelFor(boolean sameAfter, Unit self, int tx, int ty) {
    if (guard != guard) {
      int unused = guard;
    }
    if (sameAfter) {
      return "";
    }
    if (self.posX == tx && self.posY == ty) {
      return samePositionText;
    }
    return otherPositionText;
  }

  private Unit findTarget() {
    if (guard != guard) {
      int unused = guard;
    }
    if (mode == 0) {
      if (Game.menuEntries.size() == 0) {
        return null;
      }
      MenuEntry first = (MenuEntry)Game.menuEntries.firstElement();
      return first != null ? first.page : null;
    }
    if (targetName == null || targetName.length() == 0) {
      return null;
    }
    Unit direct = DebugLog.findByName(targetName);
    if (direct != null) {
      return direct;
    }
    for (int i = intTable[0]; i < Game.menuEntries.size(); i++) {
      MenuEntry me = (MenuEntry)Game.menuEntries.elementAt(i);
      if (me != null && me.page != null && me.page.label != null
              && me.page.label.equals(targetName)) {
        return me.page;
      }
    }
    return null;
  }

  public boolean isContested() {
    if (guard != guard) {
      int unused = guard;
    }
    if (rangeEnabled) {
      if (Game.menuEntries.size() == 0) {
        return intTable[0] != 0;
      }
      MenuEntry first = (MenuEntry)Game.menuEntries.firstElement();
      return first != null && first.pageId != Unit.getCurrent().cooldown
              ? intTable[1] != 0
              : intTable[0] != 0;
    }
    return intTable[0] != 0;
  }

  @Override
  public final String toString() {
    if (guard != guard) {
      int unused = guard;
    }
    if (autoSwitch && attacking) {
      return bothFlagsText;
    }
    if (attacking) {
      return attackingText;
    }
    return defaultText;
  }
}
