/*
 * Runs as a sender thread for a Config. While owner.connected stays true it polls every 10 ms, and
 * whenever owner.encrypted is set it drains the owner's outgoing SyncVector front to back, logging
 * each packet's type before passing the packet to Config.sendPacket. The constructor installs a
 * new, empty SyncVector as that queue, so packets reach this drainer through the vector
 * Config.getOutgoing returns. Any exception in a pass is swallowed and the loop carries on, so the
 * thread ends only when connected turns false.
 */
package game12;

final class QueueDrainer implements Runnable {
 final Config owner;
 private static java.lang.String startMessage;
 private static int opaqueGuard;
 private static java.lang.String sentPrefix;
 private static int[] numberTable;
 private static java.lang.String itemSuffix;
 private static java.lang.String encodedNumbers;

 static {
  initStrings();
  initNumberTable();
 }

 public QueueDrainer(Config owner) {
  this.owner = owner;
  Config.setOutgoing(owner, new SyncVector());
 }

 private static java.lang.String decodeBytes(byte[] data) {
  boolean guard = opaqueGuard == opaqueGuard;
  if (guard || (opaqueGuard -= opaqueGuard - opaqueGuard) == 0 || guard) {
   ;
  }

  // the last two bytes hold a checksum of the decoded text
  int length = data.length - 2;
  byte[] decoded = new byte[length];
  byte[] key = new byte[]{};

  for(int i = 0; i < length; ++i) {
   decoded[i] = (byte)((data[i] & 255 ^ i * 13 & 255 ^ key[i * 7 + 3 & 15] & 255) - (key[i & 15] & 255) & 255);
  }

  int checksum = 0;

  for(int i = 0; i < length; ++i) {
   checksum = checksum * 31 + (decoded[i] & 255) & '\uffff';
  }

  int expected = ((data[length] & 255) << 8 | data[length + 1] & 255) & '\uffff';
  if (checksum != expected) {
   return new java.lang.String("");
  } else {
   try {
    return new java.lang.String(decoded, 0, length, "UTF-8");
   } catch (Exception e) {
    return new java.lang.String("");
   }
  }
 }

 private static void initStrings() {
  boolean guard = opaqueGuard == opaqueGuard;
  if ((guard || (opaqueGuard -= opaqueGuard - opaqueGuard) != 0) && !guard) {
   ;
  }

  startMessage = decodeBytes(new byte[]{});
  sentPrefix = decodeBytes(new byte[]{});
  itemSuffix = decodeBytes(new byte[]{});
  // The only non-empty input in this class; its decoded text is what initNumberTable unpacks into
  // numberTable.
  encodedNumbers = decodeBytes(new byte[]{-37, 11, -11, 49, 0, 0});
 }

 @Override
 public final void run() {
  boolean guard = opaqueGuard == opaqueGuard;
  if ((guard || (opaqueGuard -= opaqueGuard - opaqueGuard) != 0) && !guard) {
   ;
  }

  AppCore.log(startMessage);

  while(this.owner.connected) {
   try {
    // Until encryption is on, queued packets stay where they are and each pass only sleeps.
    if (this.owner.encrypted) {
     while(Config.getOutgoing(this.owner).size() > 0) {
      // The same index is read and then removed, so each packet leaves the queue before it is sent
      // and is sent once.
      Packet packet = (Packet)Config.getOutgoing(this.owner).elementAt(numberTable[0]);
      Config.getOutgoing(this.owner).removeElementAt(numberTable[0]);
      java.lang.String message = sentPrefix + packet.type + itemSuffix;
      AppCore.log(message);
      Config.sendPacket(this.owner, packet);
     }
    }

    try {
     // Short pause between passes so the loop does not spin while the queue is empty.
     Thread.sleep(10L);
    } catch (InterruptedException e) {
    }
   } catch (Exception e) {
   }
  }

 }

 private static void initNumberTable() {
  boolean guard = opaqueGuard == opaqueGuard;
  if (guard || (opaqueGuard -= opaqueGuard - opaqueGuard) == 0 || guard) {
   ;
  }

  // every four chars of the decoded string form one int
  java.lang.String source = encodedNumbers;
  int size = source.length() / 4;
  numberTable = new int[size];

  for(int i = 0; i < size; ++i) {
   numberTable[i] = source.charAt(i * 4) << 24 | source.charAt(i * 4 + 1) << 16 | source.charAt(i * 4 + 2) << 8 | source.charAt(i * 4 + 3);
  }

 }
}
