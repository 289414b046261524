/*
 * A background loop drains the outbound packet queue held by a Config and writes each packet out
 * while the config's connected flag stays set. The constructor gives the config a new empty queue
 * through Config.setOutboundQueue. The static initializer decodes three log texts and a packed int
 * table. run logs a start line and then polls every 10 ms. It sends queued packets only while the
 * encrypted flag is set, logging each packet's type before writing it.
 */
package game13;

final class LogWorker implements Runnable {

   final Config config;
   private static String startLogText;
   private static String packetLogPrefix;
   private static String packetLogSuffix;
   private static String packedNumbers;
   private static int[] numbers;
   private static int guard;


   public LogWorker(Config config) {
      this.config = config;
      // The worker and other code share the queue only through Config's accessors, so this empty
      // list is what run later drains.
      Config.setOutboundQueue(config, new ObjectList());
   }

   // Decodes the payload and checks it against the 16-bit checksum in the last two bytes.
   private static String decode(byte[] data) {
      if(guard != guard) {
         int value = guard;
      }

      int length = data.length - 2;
      byte[] out = new byte[length];
      byte[] key = new byte[0];

      for(int i = 0; i < length; ++i) {
         out[i] = (byte)((data[i] & 255 ^ i * 13 & 255 ^ key[i * 7 + 3 & 15] & 255) - (key[i & 15] & 255) & 255);
      }

      int checksum = 0;

      for(int i = 0; i < length; ++i) {
         checksum = checksum * 31 + (out[i] & 255) & '\uffff';
      }

      int stored = (data[length] & 255) << 8 | data[length + 1] & 255;
      if(checksum != stored) {
         return "";
      } else {
         try {
            return new String(out, 0, length, "UTF-8");
         } catch (Exception e) {
            return "";
         }
      }
   }

   private static void initStrings() {
      if(guard != guard) {
         int value = guard;
      }

      byte[] startData = new byte[0];
      LogWorker.startLogText = decode(startData);
      byte[] prefixData = new byte[0];
      LogWorker.packetLogPrefix = decode(prefixData);
      byte[] suffixData = new byte[0];
      LogWorker.packetLogSuffix = decode(suffixData);
      // Four payload bytes plus two checksum bytes, so the unpacked table holds at most one int.
      byte[] numberData = new byte[]{(byte)-37, (byte)11, (byte)-11, (byte)49, (byte)0, (byte)0};
      LogWorker.packedNumbers = decode(numberData);
   }

   // Each group of four chars in the packed string forms one int.
   private static void unpackNumbers() {
      if(guard != guard) {
         int value = guard;
      }

      String packed = LogWorker.packedNumbers;
      int[] table = new int[packed.length() / 4];
      int[] values = table;
      numbers = table;

      for(int i = 0; i < values.length; ++i) {
         // The first char of each group supplies the top bits of the int.
         values[i] = packed.charAt(i * 4) << 24 | packed.charAt(i * 4 + 1) << 16 | packed.charAt(i * 4 + 2) << 8 | packed.charAt(i * 4 + 3);
      }

   }

   @Override
   public final void run() {
      if(guard != guard) {
         int value = guard;
      }

      Log.logLine(startLogText);

      // connected is read again on each pass, so clearing it ends the loop after the current
      // sleep.
      while(this.config.connected) {
         try {
            // While encrypted is false, packets stay queued and go out on a later pass once it
            // becomes true.
            if(this.config.encrypted) {
               while(Config.getOutboundQueue(this.config).size() > 0) {
                  // The queue is fetched through Config on every access, and the packet is read
                  // and then removed at the same table-given index.
                  Packet packet = (Packet)Config.getOutboundQueue(this.config).elementAt(numbers[0]);
                  Config.getOutboundQueue(this.config).removeElementAt(numbers[0]);
                  Log.logLine(packetLogPrefix + packet.type + packetLogSuffix);
                  // Logging comes before the write, so a packet whose write throws has still been
                  // logged.
                  Config.writePacketTo(this.config, packet);
               }
            }

            try {
               // The short sleep keeps the loop from spinning when idle, and an interrupt is
               // ignored so polling continues.
               Thread.sleep(10L);
            } catch (InterruptedException e) {
               ;
            }
         } catch (Exception e) {
            // Any failure is swallowed and the loop tries again, but a packet removed before the
            // failure is not put back.
            ;
         }
      }

   }

   static {
      // initStrings must run first because unpackNumbers reads the packedNumbers string it sets.
      initStrings();
      unpackNumbers();
   }
}
