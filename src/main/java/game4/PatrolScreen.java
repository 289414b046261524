package game4;

public class PatrolScreen extends BotTask {
  private static int opaqueGuard;
  private static String displayText;
  private static String failText;
  private static int stepIndex;
  private static int bestScore;
  private static String intTableSource;
  private static int[] intTable;
  private int[] positionsX;
  private int[] positionsY;
  private int[] stepsX;
  private int[] targetTimes;

  public PatrolScreen() {
    final int n = (intTable[0]);
    this.positionsX = new int[n];
    int[] values;
    (values = this.positionsX)[intTable[1]] = intTable[2];
    values[intTable[3]] = intTable[4];
    values = new int[n];
    this.positionsY = values;
    this.positionsY[intTable[1]] = intTable[5];
    values[intTable[3]] = intTable[6];
    values = new int[n];
    this.stepsX = values;
    this.stepsX[intTable[1]] = intTable[7];
    values[intTable[3]] = intTable[8];
    values = new int[n];
    this.targetTimes = values;
    this.targetTimes[intTable[1]] = intTable[5];
    values[intTable[3]] = intTable[9];
  }

  @Override
  public String toString() {
    if (opaqueGuard != opaqueGuard) {
      int guard = opaqueGuard;
    }
    return displayText;
  }

  @Override
  protected void tick() {
    if (opaqueGuard != opaqueGuard) {
      int guard = opaqueGuard;
    }
    if (BotTask.isFinished()) {
      this.complete(intTable[3] != 0);
    } else {
      if (super.phase == Config.expectedMode) {
        if (Unit.countUnitsOfType(intTable[11]) >= intTable[12]) {
          GameController.logMessage(failText);
          GameController.currentScreen = null;
          return;
        }

        if (Unit.getInstance().posX != this.positionsX[stepIndex] || Unit.getInstance().posY != this.positionsY[stepIndex]) {
          Unit.tryScrollTo(this.positionsX[stepIndex], this.positionsY[stepIndex]);
        } else {
          this.collectItems();
          if (Unit.countUnitsOfType(intTable[11]) > bestScore) {
            bestScore = Unit.countUnitsOfType(intTable[11]);
            stepIndex += intTable[3];
            if (stepIndex >= this.positionsX.length) {
              stepIndex = intTable[1];
              super.step += intTable[3];
              if (super.step > intTable[13]) {
                super.step = intTable[1];
              }

              this.setStep(super.step);
            }
          }
        }
      } else {
        super.advance(intTable[10], intTable[14], intTable[14], intTable[14]);
      }

    }
  }

  // Decodes an encoded string; the last two bytes hold a checksum, "" is returned on mismatch.
  private static String decodeString(final byte[] encoded) {
    if (opaqueGuard != opaqueGuard) {
      int guard = opaqueGuard;
    }
    final int length = encoded.length - 2;
    final byte[] decoded = new byte[length];
    final byte[] key = new byte[] {};

    for (int i = 0; i < length; ++i) {
      decoded[i] = (byte)(((encoded[i] & 0xFF) ^ (i * 13 & 0xFF) ^ (key[i * 7 + 3 & 0xF] & 0xFF)) - (key[i & 0xF] & 0xFF) & 0xFF);
    }

    int checksum = 0;

    for (int j = 0; j < length; ++j) {
      checksum = checksum * 31 + (decoded[j] & 0xFF) & 0xFFFF;
    }

    if (checksum != ((encoded[length] & 0xFF) << 8 | encoded[length + 1] & 0xFF)) {
      return "";
    } else {
      try {
        return new String(decoded, 0, length, "UTF-8");
      } catch (Exception ex) {
        return "";
      }
    }
  }

  void collectItems() {
    if (opaqueGuard != opaqueGuard) {
      int guard = opaqueGuard;
    }

    for (int i = intTable[1]; i < World.movers.size(); ++i) {
      Mover mover;
      if ((mover = (Mover)World.movers.elementAt(i)) != null && !mover.active
              && mover.body.type == intTable[11] && mover.targetX == this.stepsX[stepIndex] && mover.targetY == this.targetTimes[stepIndex]) {
        Unit.getInstance().carried = mover;
        NetworkClient.getInstance().sendShortMessageF(mover.kind);
      }
    }

  }

  private static void initStrings() {
    if (opaqueGuard != opaqueGuard) {
      int guard = opaqueGuard;
    }
    failText = decodeString(new byte[] {});
    displayText = decodeString(new byte[] {});
    intTableSource = decodeString(new byte[] {});
  }

  // Packs every four chars of the source string into one int.
  private static void initIntTable() {
    if (opaqueGuard != opaqueGuard) {
      int guard = opaqueGuard;
    }
    final String source;
    final int length = (source = intTableSource).length();
    intTable = new int[length >> 2];

    for (int i = 0; i < intTable.length; ++i) {
      final String s;
      intTable[i] = ((s = source).charAt(i << 2) << 24)
              | s.charAt((i << 2) + 1) << 16
              | s.charAt((i << 2) + 2) << 8
              | s.charAt((i << 2) + 3);
    }

  }

  public void run() {
    if (opaqueGuard != opaqueGuard) {
      int guard = opaqueGuard;
    }
    super.reset();
    super.phase = intTable[10];
    super.step = intTable[1];
    bestScore = Unit.countUnitsOfType(intTable[11]);
  }

  static {
    initStrings();
    initIntTable();
    stepIndex = intTable[1];
  }
}
