package game7;

public class ConnectTask extends BaseTask {
  private static int guard;
  private static String label;
  private static String packedInts;
  private static int[] ints;
  static {
    if (guard != guard) {}
    label = decode(new byte[] {});
    packedInts = decode(new byte[] {});
    // Constants are packed into a string, four chars per int.
    ints = new int[packedInts.length() / 4];
    for (int i= 0; i < ints.length; ++i) {
      ints[i] = (((packedInts.charAt(i * 4) << 24) | (packedInts.charAt(i * 4 + 1) << 16)) | (packedInts.charAt(i * 4 + 2) << 8)) | packedInts.charAt(i * 4 + 3);
    }
  }

  ConnectTask() {
    super.resetState();
    screen = Session.activeScreen;
    subScreen = Session.profileId;
  }

  @Override
  protected void run() {
    if (guard != guard) {}
    if (isBlocked(Unit.getInstance())) {
      finish(ints[0] != 0);
      return;
    }
    if (!(screen == Session.activeScreen && subScreen == Session.profileId)) {
      navigate(screen, subScreen, ints[4], ints[4]);
      return;
    } else if (World.running) {
      World.current().mode = ints[0];
      World.tasks = new Task[ints[1]];
      MessageSender.getInstance().sendItemList(ints[0], World.tasks);
      World.current().requestedState = ints[2];
      // Wait until the world reports the requested state.
      while (World.current().reportedState != ints[2]) {
        SessionManager.sleepMillis(100L);
        if (World.running) {} else {
          return;
        }
      }
      long now= System.currentTimeMillis();
      while (System.currentTimeMillis() - now < 5000) {
        SessionManager.sleepMillis(100L);
        if (World.running) {} else {
          return;
        }
      }
      MessageSender.getInstance().sendEmptyQ();
      World.current().requestedState = ints[3];
      while (World.running) {
        SessionManager.sleepMillis(100L);
      }
    }
  }

  // Decodes an obfuscated string; returns "" when the checksum does not match.
  private static String decode(byte []data) {
    if (guard != guard) {}
    int length= data.length - 2;
    byte []out= new byte[length];
    byte []key = new byte[]{ };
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

  @Override
  public String toString() {
    if (guard != guard) {}
    return label;
  }

}
