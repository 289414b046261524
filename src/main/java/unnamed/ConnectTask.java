/*
 * Opens a socket to the given URL and wires its streams and worker threads into a shared
 * GameConnection. run first starts a TimeoutWatcher thread and resets the link's closing and
 * connected flags. It then opens the socket, installs the output and input streams, starts a
 * reader thread and a PacketReader thread, stamps lastActivity and sends an opening packet. On any
 * exception it logs, pauses half a second, closes the link and reports the failure to the
 * listener. The static block decodes the log strings before unpacking the constants.
 */
package unnamed;

import javax.microedition.io.SocketConnection;

import lib.Connector;

final class ConnectTask implements Runnable {
   private GameConnection link;
   private final String url;
   private static String urlLogPrefix;
   private static String socketOpenedLog;
   private static String stateLogPrefix;
   private static String stateLogSeparator;
   private static String errorLogPrefix;
   private static String packedConstants;
   private static int[] constants;
   private static int guard;

   static {
      initStrings();
      unpackConstants();
   }

   ConnectTask(GameConnection link, String url) {
      this.link = link;
      this.url = url;
   }

   // Decodes an obfuscated string; the last two bytes hold a checksum, a mismatch yields "".
   private static String decode(byte[] data) {
      if (guard != guard) {
         ;
      }

      int length = data.length - 2;
      byte[] plain = new byte[length];
      byte[] key = {};
      for (int i = 0; i < length; i++) {
         plain[i] = (byte) ((data[i] & 0xff ^ i * 13 & 0xff ^ key[i * 7 + 3 & 0xf] & 0xff) - (key[i & 0xf] & 0xff)
               & 0xff);
      }
      int checksum = 0;
      for (int i = 0; i < length; i++) {
         // Rolling hash times 31, kept to 16 bits. For example, decoded bytes 1 and 2 give 1*31+2
         // = 33, which must equal the two trailing bytes read big-endian.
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

   // Every four chars of the packed string form one int constant.
   private static void unpackConstants() {
      if (guard != guard) {
         ;
      }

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
      if (guard != guard) {
         ;
      }

      AppCore.logLine(urlLogPrefix + this.url);
      // The watcher thread starts before Connector.open, so it is already running while the open
      // blocks, and it stays started if the open fails.
      this.link.timeoutThread = new Thread(new TimeoutWatcher());
      this.link.timeoutThread.start();
      // Both flags come from the same constant before any stream exists; closing is set again once
      // the opening packet has been sent.
      this.link.closing = constants[0] != 0;
      this.link.connected = constants[0] != 0;

      try {
         this.link.socket = (SocketConnection) Connector.open(this.url);
         AppCore.logLine(socketOpenedLog);
         // Output and input are both in place before either worker thread starts.
         GameConnection.setOutput(this.link, this.link.socket.openDataOutputStream());
         this.link.input = this.link.socket.openDataInputStream();
         this.link.readerThread = new Thread(GameConnection.getReader(this.link));
         this.link.readerThread.start();
         this.link.pingThread = new Thread(new PacketReader(this.link));
         this.link.pingThread.start();
         this.link.lastActivity = System.currentTimeMillis();
         // The packet type is constants[1] narrowed to a byte.
         GameConnection.sendPacket(this.link, new PacketStream((byte) constants[1]));
         this.link.closing = constants[2] != 0;
         AppCore.logLine(stateLogPrefix + this.link.connected + stateLogSeparator + this.link.closing);
         ConnectionListener listener = this.link.listener;
      } catch (Exception e) {
         AppCore.logLine(errorLogPrefix + e);

         try {
            // An interrupt only cuts the pause short; the close below still runs.
            Thread.sleep(500L);
         } catch (InterruptedException interrupted) {
         }

         this.link.close();
         // With no listener set, the failure is only logged.
         if (this.link.listener != null) {
            this.link.listener.connectionFailed();
         }

      }
   }

   private static void initStrings() {
      if (guard != guard) {
         ;
      }

      urlLogPrefix = decode(new byte[]{});
      socketOpenedLog = decode(new byte[]{});
      stateLogPrefix = decode(new byte[]{});
      stateLogSeparator = decode(new byte[]{});
      errorLogPrefix = decode(new byte[]{});
      // decode treats the last two of these eighteen bytes as the checksum and the first sixteen
      // as encoded text; index 5 is never assigned and stays zero.
      byte[] packed = new byte[18];
      packed[0] = -83;
      packed[1] = 36;
      packed[2] = -95;
      packed[3] = 88;
      packed[4] = 77;
      packed[6] = -11;
      packed[7] = -71;
      packed[8] = -113;
      packed[9] = -35;
      packed[10] = 62;
      packed[11] = -89;
      packed[12] = 22;
      packed[13] = 106;
      packed[14] = -113;
      packed[15] = -48;
      packed[16] = -30;
      packed[17] = -41;
      packedConstants = decode(packed);
   }
}
