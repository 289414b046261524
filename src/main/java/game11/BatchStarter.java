/*
 * Runnable that collects the active slots whose unitInfo.state equals numbers[1]. If at least
 * numbers[2] match, it moves that many out of Actor's activeSlots into a new array and records the
 * array and the owner in World. It then sends them through PacketSender, resets owner.stage and,
 * when Actor has a target, sends its label. Finally it sleeps two seconds. Any exception in these
 * steps shows errorText in a dialog instead of propagating. numbers is built from bodyText, so
 * initStrings must run before initNumbers.
 */
package game11;

public final class BatchStarter implements Runnable {
  /**
   * Message shown in a dialog whenever run catches an exception.
   */
  private static String errorText;
  private static String bodyText;
  private static int[] numbers;
  private final Slot3 owner;

  static {
    initStrings();
    initNumbers();
  }

  private static void initStrings() {
    byte[] data = new byte[0];
    errorText = decodeBytes(data);
    byte[] numberData = new byte[0];
    bodyText = decodeBytes(numberData);
  }

  // Packs every four chars of the decoded string into one int.
  private static void initNumbers() {
    String data = bodyText;
    int count = data.length() / 4;
    numbers = new int[count];
    int i = 0;
    while (i < count) {
      numbers[i] = data.charAt(i * 4) << 24 | data.charAt(i * 4 + 1) << 16
          | data.charAt(i * 4 + 2) << 8 | data.charAt(i * 4 + 3);
      i++;
    }
  }

  // Decodes an embedded string; the last two bytes hold a 16-bit checksum.
  private static String decodeBytes(byte[] data) {
    int length = data.length - 2;
    byte[] result = new byte[length];
    byte[] mask = new byte[0];
    int i = 0;
    while (i < length) {
      int value = data[i] & 0xff;
      value ^= (i * 13) & 0xff;
      value ^= mask[(i * 7 + 3) & 15] & 0xff;
      value -= mask[i & 15] & 0xff;
      result[i] = (byte) (value & 0xff);
      i++;
    }
    int checksum = 0;
    i = 0;
    while (i < length) {
      checksum = checksum * 31 + (result[i] & 0xff);
      checksum &= 65535;
      i++;
    }
    int expected = ((data[length] & 0xff) << 8) | (data[length + 1] & 0xff);
    if (checksum != expected) {
      return "";
    }
    try {
      return new String(result, 0, length, "UTF-8");
    } catch (Exception e) {
      return "";
    }
  }

  BatchStarter(final Slot3 owner) {
    this.owner = owner;
  }

  @Override
  public void run() {
    try {
      SyncVector targets = new SyncVector();
      Slot3[] groups = Actor.getInstance().activeSlots;
      int i = numbers[0];
      // Every active slot is scanned, and null entries are skipped.
      while (i < groups.length) {
        if (groups[i] != null
            && groups[i].unitInfo.state == numbers[1]) {
          targets.addElement(groups[i]);
        }
        i++;
      }
      // With too few matches, a dialog is shown and run returns before any slot is removed or
      // anything is sent.
      if (targets.size() < numbers[2]) {
        GameCanvas.showDialogText(StringTable.notEnoughTargets);
        return;
      }
      Slot3[] selected = new Slot3[numbers[3]];
      i = numbers[0];
      // Takes the last matching slots and removes them from the active list.
      while (i < numbers[2]) {
        // Takes from the end of targets and then removes that element, so each pass picks a
        // different slot.
        Slot3 target = (Slot3) targets.elementAt(
            targets.size() - numbers[4]);
        selected[i] = target;
        // Uses target.level as the slot's index in the shared activeSlots array, so level has to
        // match that position.
        groups[target.level] = null;
        targets.removeElementAt(targets.size() - numbers[4]);
        i++;
      }
      // World's batch fields are filled in before the packet is sent.
      World.batchOwner = owner;
      World.batchSlots = selected;
      PacketSender.getInstance().sendUnitsB(owner, selected);
      owner.stage = numbers[0];
      if (Actor.getInstance().target != null) {
        PacketSender.getInstance().sendStringZero(
            Actor.getInstance().target.label, numbers[0]);
      }
      // Keeps the thread alive for 2000 ms after sending; an interrupt is caught below and shows
      // errorText.
      Thread.sleep(2000);
    } catch (Exception e) {
      GameCanvas.showDialogText(errorText);
    }
  }
}
