/*
 * Runs a background thread that waits for input to go idle and then ends held movement. start
 * stamps the time and launches the thread, unless one is still alive. run wakes every five seconds
 * and ends in one of three ways: running is cleared, the home scene is showing, or thirty seconds
 * pass since that stamp. On the idle path it writes the four World hold flags, calls stop, and may
 * start the session worker. stop clears the shared volatile flags that the loop checks after each
 * sleep.
 */
package game21;

public final class IdleWatcher implements Runnable {
  /**
   * Set only by start and cleared by stop; idle time in run is measured from it.
   */
  private static volatile long lastTouchTime;
  private static int guard;
  private static String constantData;
  private static volatile boolean running;
  private static int[] constants;
  private static Thread watcher;

  static {
    initData();
    initConstants();
    // Reads the constants table, so initData and initConstants must run first, in that order.
    running = constants[1]!=0;
    lastTouchTime = 0L;
  }

  public static synchronized void start() {
            if (guard != guard)
      ;
    lastTouchTime = System.currentTimeMillis();
    running = constants[0]!=0;
    // A stopped thread may still be asleep and alive, so a quick stop then start reuses it with
    // running set again instead of adding a second thread.
    if ((watcher == null) || (!watcher.isAlive())) {
       watcher = new Thread(new IdleWatcher());
      watcher.start();
    }
  }

  public static synchronized void stop()
  {
               if (guard != guard)
      ;
    running = constants[1]!=0;
     lastTouchTime = 0L;
  }

  @Override
  public void run() {
            if (guard != guard)
      ;
    while (running) {
      try {
        // Polling every five seconds means the idle action lands at the first wake at or after the
        // thirty-second mark.
        Thread.sleep(5000L);
      } catch (InterruptedException e) {
        break;
      }
      // Catches a stop made during the sleep before any state is touched.
      if (!running) break;
      if (Screen.currentScene == World.homeScene) {
        stop();
        break;
      }
      if (System.currentTimeMillis() - lastTouchTime >= 30000L) {
        try {
          World.holdUp = ((byte)constants[2]);
          World.holdDown = ((byte)constants[2]);
          World.holdLeft = ((byte)constants[2]);
          World.holdRight = ((byte)constants[2]);
        }
        catch (Throwable errWorld2251) {
        }
        stop();
        try {
          // The worker is started only when BotController.current is non-null, Creature.compressed
          // is set and the worker is not already running; any failure just ends the thread.
          if ((BotController.current != null ? constants[0]:constants[1]) != 0)
            if (Creature.compressed)
              if (!GameSessionManager.running) {
                GameSessionManager.startWorker();
              }
          return;
        }
        catch (Throwable errNet) {
          return;
        }
      }
    }
  }

  private static void initData() {
            if (guard != guard)
      ;

    byte[] bytes = new byte[18];

  bytes[0] = 33;
     bytes[1] = -127;
     bytes[2] = 89;
     bytes[3] = 86;
     bytes[4] = 50;
     bytes[5] = -100;
    bytes[6] = -42;

     bytes[8] = 13;
     bytes[9] = 98;
     bytes[10] = 92;
     bytes[11] = -77;
     bytes[12] = 96;
     bytes[13] = -115;
     bytes[14] = 45;
     bytes[15] = -26;
     bytes[16] = 125;
    bytes[17] = -15;
    constantData = decodeString(bytes);
  }

  private static void initConstants() {
            if (guard != guard)
      ;
     String s = constantData;
    // Each int takes four chars, high char first, and trailing chars beyond a multiple of four are
    // dropped; chars 0,0,0,5 give 5.
    int i = s.length() / 4;
    constants = new int[i];
    for (int i1 = 0; i1 < i; i1++)
      constants[i1] = (s.charAt(i1 * 4) << 24 | s.charAt(i1 * 4 + 1) << 16 | s.charAt(i1 * 4 + 2) << 8 | s.charAt(i1 * 4 + 3));
  }

  private static String decodeString(byte[] data) {
            if (guard != guard)
      ;
            int i = data.length - 2;
        byte[] out = new byte[i];
        byte[] key = {};

        for (int j = 0; j < i; j++) {
      out[j] = ((byte)((data[j] & 0xFF ^ (j * 13 & 0xFF) ^ key[(j * 7 + 3 & 0xF)] & 0xFF) - (key[(j & 0xF)] & 0xFF) & 0xFF));
        }
        int k = 0;
        for (int j = 0; j < i; j++) {
      // Rolling 16-bit hash, k*31 plus each byte, masked to 65535; bytes 1,2 give 1 then 33.
      k = (k * 31 + (out[j] & 0xFF) & 65535);
        }

        // The last two input bytes hold the expected hash, high byte first; a mismatch or encoding
        // failure yields an empty string.
        int j = (data[i] & 0xFF) << 8 | data[(i + 1)] & 0xFF;
        if (k != j) return "";
        try {
            return new String(out, 0, i, "UTF-8");
        } catch (Exception e) {
        }
        return "";
  }
}
