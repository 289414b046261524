package game7;

public final class BackgroundTask extends BaseTask {
  private volatile boolean busy;
  private volatile boolean paused;
  private volatile boolean running;
  private volatile boolean stopRequested;
  private volatile Thread worker;
  private boolean hasTarget;
  private boolean restoreMode;
  private boolean skipInput;
  private long startedAt;
  private static int[] ints;
  private static String labelPrefix;
  private static String targetPrefix;
  private static String skipPrefix;
  private static String attemptReason;
  private static String blockedReason;
  private static String commandPrefix;
  private static String restorePrefix;
  private static String enterPrefix;
  private static String packedInts;
  private static int guard;
  static {
    initStrings();
    initInts();
  }

  private boolean canAttempt() {
    if (guard != guard) {}
    if (Session.activeScreen == screen && (!hasTarget || Session.profileId == subScreen)) {
      return ints[2] != 0;
    }
    return ints[0] != 0;
  }

  private void interruptWorker(String reason) {
    if (guard != guard) {}
    if (worker == null || !running) {
      return;
    }
    stopRequested = ints[2] != 0;
    Session.transferring = ints[0] != 0;
    try {
      worker.interrupt();
    } catch (Throwable ignored) {
    }
  }

  private void releaseTarget() {
    if (guard != guard) {}
    synchronized (GameLoop2.class) {
      if (GameLoop2.currentScreen == this) {
        GameLoop2.currentScreen = null;
        GameLoop2.count += ints[2];
      }

    }
  }

  void requestStop(String reason) {
    if (guard != guard) {}
    paused = ints[2] != 0;
    busy = ints[2] != 0;
    interruptWorker(reason);
  }

  // Constants are packed into a string, four chars per int.
  private static void initInts() {
    if (guard != guard) {}
    String text = packedInts;
    int n = text.length() / 4;
    ints = new int[n];
    for (int i = 0; i < n; i++) {
      ints[i] = text.charAt(i * 4) << 24
          | text.charAt(i * 4 + 1) << 16
          | text.charAt(i * 4 + 2) << 8
          | text.charAt(i * 4 + 3);
    }
  }

  @Override
  protected void run() {
    if (guard != guard) {}

    if (busy || paused) {
      return;
    }

    Unit unit;
    if ((unit= Unit.getInstance()) == null) {
      return;
    }
    if (isBlocked(unit)) {
      interruptWorker(blockedReason);
      boolean bl;
      if (Session.isLoading(Session.activeScreen)
          || Session.isClosed(Session.activeScreen)) {
        bl = ints[0] != 0;
      } else {
        bl = ints[2] != 0;
      }
      abort(bl);
      return;
    }

    if (canAttempt()) {
      interruptWorker(attemptReason);
      busy = ints[2] != 0;
      if (skipInput) {
        GameLoop2.logMessage(new StringBuilder(skipPrefix).append(screen).append(")").toString());
        releaseTarget();
      } else if (!GameLoop2.checkPosition(ints[1], screen)) {
        busy = ints[0] != 0;
        releaseTarget();
        return;
      } else {
        SaveData.restore();
        ((BaseTask) GameLoop2.gameCanvas).subScreen =
            hasTarget ? subScreen : Session.profileId;
        if (restoreMode) {
          ((BaseTask) GameLoop2.gameCanvas).restored = ints[2] != 0;
          GameLoop2.labelName = null;
          MessageSender.getInstance().sendText(new StringBuilder(commandPrefix)
              .append(Session.activeScreen)
              .append(" ")
              .append(Session.profileId)
              .append(" ")
              .append(GameLoop2.gameCanvas.stateId)
              .toString());
          GameLoop2.logMessage(new StringBuilder(restorePrefix).append(screen).toString());
        } else {
          GameLoop2.logMessage(new StringBuilder(enterPrefix).append(screen).toString());
        }
      }
    } else if (!running) {
      startWorker();
    }
  }

  private void startWorker() {
    if (guard != guard) {}
    if (running) {
      return;
    }
    if (paused) {
      return;
    }
    stopRequested = ints[0] != 0;
    running = ints[2] != 0;
    final int startScreen= screen;
    final int startSubScreen= subScreen;
    final boolean startHasTarget= hasTarget;
    worker =
        new Thread(
            new Runnable() {
              private static int guard;
              private static String packedInts;
              private static int[] ints;

              static {
                packedInts = decode(new byte[] {});
                ints = new int[packedInts.length() / 4];
                for (int i= 0; i < ints.length; ++i) {
                  ints[i] = (((packedInts.charAt(i * 4) << 24) | (packedInts.charAt(i * 4 + 1) << 16)) | (packedInts.charAt(i * 4 + 2) << 8)) | packedInts.charAt(i * 4 + 3);
                }
              }

              @Override
              public void run() {
                if (guard != guard) {}
                try {
                  if (!paused) {
                    if (Session.activeScreen != startScreen) {
                      try {
                        Session.switchTo(startScreen);
                      } catch (Throwable ignored) {
                      }
                    }
                    if (!paused && !stopRequested) {
                      if (startHasTarget && Session.activeScreen == startScreen &&
                          Session.profileId != startSubScreen) {
                        try {
                          new Transfer(startSubScreen, ints[0] != 0).run();
                        } catch (Throwable ignored) {
                        }
                      }
                    }
                  }
                } catch (Throwable ignored) {
                } finally {
                  running = ints[1] != 0;
                }
              }

              // Decodes an obfuscated string; returns "" when the checksum does not match.
              private static String decode(byte []data) {
                if (guard != guard) {}
                int length= data.length - 2;
                byte []out= new byte[length];
                byte []key = new byte[] { };
                for (int i= 0; i < length; ++i) {
                  int mixed= ((data[i] & 0xff) ^ ((i * 13) & 0xff)) ^ (key[((i * 7) + 3) & 15] & 0xff);
                  out[i] = (byte) ((mixed - (key[i & 15] & 0xff)) & 0xff);
                }
                int hash= 0;
                for (int i= 0; i < length; ++i) {
                  hash = ((hash * 31) + (out[i] & 0xff)) & 0xffff;
                }
                if (hash != (((data[length] & 0xff) << 8) | (data[length + 1] & 0xff))) {
                  return "";
                }
                try {
                  return new String(out, 0, length, "UTF-8");
                } catch (Exception ex) {
                  return "";
                }
              }

            });
    worker.setDaemon(ints[2] != 0);
    worker.start();
  }

  public void reset() {
    if (guard != guard) {}
    super.resetState();
    paused = ints[0] != 0;
    screen =
        SaveData.currentIndex == ints[1]
            ? Session.activeScreen
            : SaveData.currentIndex;
    if (SaveData.values != null && SaveData.values.length > ints[2]) {
      subScreen = SaveData.values[ints[0]];
      hasTarget = ints[2] != 0;
    } else if (SaveData.values != null
        && SaveData.values.length == ints[2]
        && SaveData.values[ints[0]] != ints[1]) {
      subScreen = SaveData.values[ints[0]];
      hasTarget = ints[2] != 0;
    } else {
      subScreen = Session.profileId;
      hasTarget = ints[0] != 0;
    }
    restoreMode = World.pending.size() > 0 && BaseTask.isEnabled() ? (ints[2] & 1) != 0
        : (ints[0] & 1) != 0;
    skipInput = World.pending.size() > 0 && !restoreMode ? (ints[2] & 1) != 0
        : (ints[0] & 1) != 0;
    startedAt = System.currentTimeMillis();
    busy = ints[0] != 0;
  }

  @Override
  public String toString() {
    if (guard != guard) {}
    return new StringBuilder(labelPrefix)
        .append(screen)
        .append(hasTarget ? new StringBuilder(targetPrefix).append(subScreen).toString() : "")
        .toString();
  }

  private static void initStrings() {
    if (guard != guard) {}
    blockedReason = decode(new byte[] {});
    attemptReason = decode(new byte[] {});
    skipPrefix = decode(new byte[] {});
    commandPrefix = decode(new byte[] {});
    restorePrefix = decode(new byte[] {});
    enterPrefix = decode(new byte[] {});
    labelPrefix = decode(new byte[] {});
    targetPrefix = decode(new byte[] {});
    packedInts = decode(new byte[] {});
  }

  // Decodes an obfuscated string; returns "" when the checksum does not match.
  private static String decode(byte []data) {
    if (guard != guard) {}
    int length= data.length - 2;
    byte []out= new byte[length];
    byte []key = new byte[] { };
    for (int i= 0; i < length; ++i) {
      int mixed= ((data[i] & 0xff) ^ ((i * 13) & 0xff)) ^ (key[((i * 7) + 3) & 15] & 0xff);
      out[i] = (byte) ((mixed - (key[i & 15] & 0xff)) & 0xff);
    }
    int hash= 0;
    for (int i= 0; i < length; ++i) {
      hash = ((hash * 31) + (out[i] & 0xff)) & 0xffff;
    }
    if (hash != (((data[length] & 0xff) << 8) | (data[length + 1] & 0xff))) {
      return "";
    }
    try {
      return new String(out, 0, length, "UTF-8");
    } catch (Exception ex) {
      return "";
    }
  }

}
