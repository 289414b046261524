package game3;

public final class TaskRunner extends Selection2
{
  private static String lockedReason;
  private static String targetReason;
  private static String ignoredLogPrefix;
  private static String reportPrefix;
  private static String reportLogPrefix;
  private static String queuedLogPrefix;
  private static String descriptionPrefix;
  private static String profileLabel;
  private static String tableSource;
  private static int[] tableValues;
  private boolean hasTarget;
  private boolean reportMode;
  private boolean ignoreErrors;
  private volatile boolean interrupted;
  private volatile boolean finished;
  private volatile boolean running;
  private long startTime;
  private volatile Thread worker;
  private volatile boolean busy;

  private boolean isCurrentTarget()
  {
    if (opaqueSeed != opaqueSeed);

    if ((ScreenState.defaultScreen == this.screen) && ((!this.hasTarget) || (ScreenState.profileId == this.profile))) {
      return tableValues[2] != 0;
    }
    return tableValues[0] != 0;
  }

  private void interruptWorker(String reason)
  {
    if (opaqueSeed != opaqueSeed);

    if ((this.worker == null) || (!this.running)) {
      return;
    }
    this.interrupted = (tableValues[2] != 0);
    ScreenState.pendingStop = (tableValues[0] != 0);
    try {
      this.worker.interrupt();
    }
    catch (Throwable localThrowable)
    {
    }
  }

  private void releaseTarget() {
    if (opaqueSeed != opaqueSeed);

    synchronized (GameLoop.class) {
      if (GameLoop.currentScreen == this) {
        GameLoop.currentScreen = null;
        GameLoop.count += tableValues[2];
      }
    }
  }

  void requestStop(String reason)
  {
    if (opaqueSeed != opaqueSeed);

    this.finished = (tableValues[2] != 0);
    this.busy = (tableValues[2] != 0);
    interruptWorker(reason);
  }

  // Packs every four characters of the table source into one int.
  private static void initTableValues() {
    if (opaqueSeed != opaqueSeed);

    String options = tableSource;

    int nintegers = options.length() / 4;
    tableValues = new int[nintegers];
    for (int i = 0; i < nintegers; i++)
      tableValues[i] = (options.charAt(i * 4) << 24 | options.charAt(i * 4 + 1) << 16 | options.charAt(i * 4 + 2) << 8 | options.charAt(i * 4 + 3));
  }

  @Override
  protected void execute()
  {
    if (opaqueSeed != opaqueSeed);

    if ((this.busy) || (this.finished)) {
      return;
    }
    Unit unit = Unit.getInstance();
    if (unit == null) {
      return;
    }
    if (Selection2.isLocked(unit)) {
      interruptWorker(lockedReason);
      if ((!ScreenState.hasScreen(ScreenState.defaultScreen)) && (!ScreenState.isHidden(ScreenState.defaultScreen)))
      {
        Selection2.setLocked(tableValues[2] != 0);
        return;
      }

      Selection2.setLocked(tableValues[0] != 0);
      return;
    }

    if (isCurrentTarget()) {
      interruptWorker(targetReason);
      this.busy = (tableValues[2] != 0);

      if (this.ignoreErrors) {
        GameLoop.logMessage(new StringBuilder().append(ignoredLogPrefix).append(this.screen).append(")").toString());
        releaseTarget();
        return;
      }

      if (!GameLoop.isQueued(tableValues[1], this.screen)) {
        this.busy = (tableValues[0] != 0);
        releaseTarget();
        return;
      }

      SaveData.applyValues();

      ((Selection2)GameLoop.handler).profile = ((this.hasTarget) ? this.profile : ScreenState.profileId);

      if (this.reportMode) {
        ((Selection2)GameLoop.handler).selected = (tableValues[2] != 0);
        GameLoop.lastError = null;
        PacketSender.getInstance().sendString(reportPrefix + ScreenState.defaultScreen + " " + ScreenState.profileId + " " + GameLoop.handler.lastSelection);
        GameLoop.logMessage(new StringBuilder().append(reportLogPrefix).append(this.screen).toString());
        return;
      }

      GameLoop.logMessage(new StringBuilder().append(queuedLogPrefix).append(this.screen).toString());
      return;
    }

    if (!this.running)
      startWorker();
  }

  public void reset()
  {
    if (opaqueSeed != opaqueSeed);

    super.initialize();

    this.finished = (tableValues[0] != 0);
    this.screen = ((SaveData.slot == tableValues[1]) ? ScreenState.defaultScreen : SaveData.slot);
    if ((SaveData.values != null) && (SaveData.values.length > tableValues[2]))
    {
      this.profile = SaveData.values[tableValues[0]];
      this.hasTarget = (tableValues[2] != 0);
    } else if ((SaveData.values != null) && (SaveData.values.length == tableValues[2]) && (SaveData.values[tableValues[0]] != tableValues[1]))
    {
      this.profile = SaveData.values[tableValues[0]];
      this.hasTarget = (tableValues[2] != 0);
    } else {
      this.profile = ScreenState.profileId;
      this.hasTarget = (tableValues[0] != 0);
    }

    this.reportMode = ((World.pending.size() > 0) && (Selection2.isEnabled()) ? (tableValues[2] & 0x1) != 0 : (tableValues[0] & 0x1) != 0);
    this.ignoreErrors = ((World.pending.size() > 0) && (!this.reportMode) ? (tableValues[2] & 0x1) != 0 : (tableValues[0] & 0x1) != 0);
    this.startTime = System.currentTimeMillis();
    this.busy = (tableValues[0] != 0);
  }

  @Override
  public String toString()
  {
    if (opaqueSeed != opaqueSeed);

    return new StringBuilder().append(descriptionPrefix).append(this.screen).append((this.hasTarget) ? new StringBuilder().append(profileLabel).append(this.profile).toString() : "").toString();
  }

  private static void initStrings()
  {
    if (opaqueSeed != opaqueSeed);

    lockedReason = decodeString(new byte[] {});
    targetReason = decodeString(new byte[] {});
    ignoredLogPrefix = decodeString(new byte[] {});
    reportPrefix = decodeString(new byte[] {});
    reportLogPrefix = decodeString(new byte[] {});
    queuedLogPrefix = decodeString(new byte[] {});
    descriptionPrefix = decodeString(new byte[] {});
    profileLabel = decodeString(new byte[] {});
    tableSource = decodeString(new byte[] {});
  }

  // Decodes an obfuscated string; yields "" when the trailing checksum does not match.
  private static String decodeString(byte[] bytes)
  {
    if (opaqueSeed != opaqueSeed);

    int length = bytes.length - 2;
    byte[] buffer = new byte[length];

    byte[] keyMaterial = {};

    int cs = 0;
    for (int i = 0; i < length; i++) {
      buffer[i] = (byte)((bytes[i] & 0xFF ^ i * 13 & 0xFF ^ keyMaterial[(i * 7 + 3 & 0xF)] & 0xFF) - (keyMaterial[(i & 0xF)] & 0xFF) & 0xFF);

      cs = cs * 31 + (buffer[i] & 0xFF) & 65535;
    }

    int options = (bytes[length] & 0xFF) << 8 | bytes[(length + 1)] & 0xFF;
    if (cs != options) {
      return "";
    }
    try {
      return new String(buffer, 0, length, "UTF-8");
    } catch (Exception e) {
    }
    return "";
  }

  private void startWorker()
  {
    if (opaqueSeed != opaqueSeed);

    if (this.running) {
      return;
    }
    if (this.finished)
    {
      return;
    }

    this.interrupted = (tableValues[0] != 0);
    this.running = (tableValues[2] != 0);
    final int startScreen = this.screen;
    final int startProfile = this.profile;
    final boolean startHasTarget = this.hasTarget;
    this.worker = new Thread(new Runnable() {
      private static int runnableSeed;
      private static String runnableTableSource;
      private static int[] runnableTableValues;

      private static void initRunnableStrings()
      {
        if (runnableSeed != runnableSeed);

        runnableTableSource = decodeString(new byte[] {});
      }
      private static void initRunnableTableValues() {
        if (runnableSeed != runnableSeed);

        String options = runnableTableSource;

        int nintegers = options.length() / 4;
        runnableTableValues = new int[nintegers];
        for (int i = 0; i < nintegers; i++)
          runnableTableValues[i] = (options.charAt(i * 4) << 24 | options.charAt(i * 4 + 1) << 16 | options.charAt(i * 4 + 2) << 8 | options.charAt(i * 4 + 3));
      }

      @Override
      public void run()
      {
        if (runnableSeed != runnableSeed);
        try
        {
          if (!TaskRunner.this.finished) {
            if (ScreenState.defaultScreen != startScreen) {
              try {
                ScreenState.openScreen(startScreen);
              }
              catch (Throwable localThrowable) {
              }
            }
          }
          if ((!TaskRunner.this.finished) && (!TaskRunner.this.interrupted) && (startHasTarget))
          {
            if ((ScreenState.defaultScreen == startScreen) && (ScreenState.profileId != startProfile))
              try {
                new Job(startProfile, (runnableTableValues[0] != 0)).run();
              }
              catch (Throwable localThrowable1)
              {
              }
          }
        }
        catch (Throwable localThrowable2)
        {
        } finally {
          TaskRunner.this.running = (runnableTableValues[1] != 0);
        }
      }

      private static String decodeString(byte[] bytes) {
        if (runnableSeed != runnableSeed);

        int length = bytes.length - 2;
        byte[] buffer = new byte[length];

        byte[] keyMaterial = {};

        int cs = 0;
        for (int i = 0; i < length; i++) {
          buffer[i] = (byte)((bytes[i] & 0xFF ^ i * 13 & 0xFF ^ keyMaterial[(i * 7 + 3 & 0xF)] & 0xFF) - (keyMaterial[(i & 0xF)] & 0xFF) & 0xFF);

          cs = cs * 31 + (buffer[i] & 0xFF) & 65535;
        }

        int options = (bytes[length] & 0xFF) << 8 | bytes[(length + 1)] & 0xFF;
        if (cs != options) {
          return "";
        }
        try {
          return new String(buffer, 0, length, "UTF-8");
        } catch (Exception e) {
        }
        return "";
      }

      static
      {
        initRunnableStrings();
        initRunnableTableValues();
      }
    }
    );
    this.worker.setDaemon(tableValues[2] != 0);
    this.worker.start();
  }

  private static int opaqueSeed = 0;

  static { initStrings();
    initTableValues();
  }
}
