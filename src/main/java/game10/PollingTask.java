/*
 * Repeatedly sends the owner's speed byte through PacketSender while Clock.battleScreen is a
 * World. Each send is followed by a sleep of CommandMenus.durationLimit milliseconds. It stops
 * after owner.cost counts, or when GameLoop reports no free slots. Its int table is decoded and
 * unpacked in the static initializer and supplies the starting count.
 */
package game10;

public class PollingTask implements Runnable {

  private static String packedConstants;
  private static int[] constants;
  private Unit2 owner;
  private long lastTick;

  static {
    loadPackedConstants();
    unpackConstants();
  }

  PollingTask(Unit2 owner) {
    this.owner = owner;
  }

  private static void loadPackedConstants() {
    packedConstants = decode(new byte[] {75, 52, -89, 110, 0, 0});
  }

  // Decodes a byte string whose last two bytes hold a checksum; yields "" when it does not match.
  private static String decode(byte[] data) {
    int length = data.length - 2;
    byte[] plain = new byte[length];
    byte[] key = {};
    for (int i = 0; i < length; i++) {
      plain[i] = (byte) ((data[i] & 0xff ^ i * 13 & 0xff ^ key[i * 7 + 3 & 0xf] & 0xff) - (key[i & 0xf] & 0xff)
          & 0xff);
    }
    int checksum = 0;
    for (int i = 0; i < length; i++) {
      checksum = checksum * 31 + (plain[i] & 0xff) & 0xffff;
    }
    if (checksum != ((data[length] & 0xff) << 8 | data[length + 1] & 0xff)) {
      return "";
    }
    try {
      return new String(plain, 0, length, "UTF-8");
    } catch (Exception e) {
      return "";
    }
  }

  // Every four chars of the decoded string form one int constant.
  private static void unpackConstants() {
    String packed = packedConstants;
    int count = packed.length() / 4;
    constants = new int[count];
    for (int i = 0; i < count; i++) {
      constants[i] = packed.charAt(i * 4) << 24 | packed.charAt(i * 4 + 1) << 16 | packed.charAt(i * 4 + 2) << 8
          | packed.charAt(i * 4 + 3);
    }
  }

  @Override
  public final void run() {
    try {
      int iterations = constants[0];
      do {
        if (!(Clock.battleScreen instanceof World)) {
          return;
        }
        long now = System.currentTimeMillis();
        if (now - this.lastTick >= CommandMenus.durationLimit) {
          PacketSender.getInstance().sendByteAndReset(this.owner.speed);
          Thread.sleep(CommandMenus.durationLimit);
          this.lastTick = System.currentTimeMillis();
          iterations += 1;
          if (iterations >= this.owner.cost) {
            break;
          }
        }
      } while (GameLoop.countFreeSlots() > 0);
    } catch (InterruptedException ignored) {
      // task interrupted
    }
  }
}
