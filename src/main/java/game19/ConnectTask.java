/*
 * Opens a socket connection on a background task and wires its streams and worker threads into a
 * shared NetworkConnection. Static initialization first fills the log texts and a packed number
 * table. run() starts a watchdog thread, opens the socket, attaches the data streams, starts the
 * threads kept in sendThread and pingThread, stamps lastTime and sends a first packet. Any
 * exception there is logged; the task then pauses half a second, disconnects and tells the
 * listener if one is set.
 */
package game19;

import javax.microedition.io.SocketConnection;

import lib.Connector;

final class ConnectTask implements Runnable {
   private final String url;
   private static String errorLogPrefix;
   private static String stateLogSeparator;
   private static String stateLogPrefix;
   private static int opaque;
   private static String packedNumbers;
   private static int[] numbers;
   private static String openLogPrefix;
   private NetworkConnection connection;
   private static String openedLogText;

   static {
      // initStrings must run first because initNumbers reads packedNumbers, which only initStrings
      // assigns.
      initStrings();
      initNumbers();
   }

   ConnectTask(NetworkConnection connection, String url) {
      this.connection = connection;
      this.url = url;
   }

   /**
    * Undoes a per-position byte transform using a key table indexed modulo 16, then accepts the
    * text only if its checksum matches the trailing two bytes; a mismatch or a failed UTF-8
    * conversion gives an empty string.
    */
   private static String decode(byte[] data) {
      if (opaque != opaque) {
         int value = opaque;
      }

      int length = data.length - 2;
      byte[] plain = new byte[length];
      byte[] key = new byte[]{};

      for(int i = 0; i < length; ++i) {
         plain[i] = (byte)((data[i] & 255 ^ i * 13 & 255 ^ key[i * 7 + 3 & 15] & 255) - (key[i & 15] & 255) & 255);
      }

      // 16-bit checksum of the decoded bytes, stored in the last two input bytes
      int checksum = 0;

      // Example: decoded bytes 1 then 2 give (0*31+1)*31+2 = 33, always kept within 16 bits by the
      // mask.
      for(int i = 0; i < length; ++i) {
         checksum = checksum * 31 + (plain[i] & 255) & '\uffff';
      }

      // The stored checksum is high byte first, so trailing bytes 0x01 and 0x21 read as 289.
      if (checksum == ((data[length] & 255) << 8 | data[length + 1] & 255)) {
         try {
            return new String(plain, 0, length, "UTF-8");
         } catch (Exception e) {
            return "";
         }
      } else {
         return "";
      }
   }

   // Unpacks four characters per int from the decoded number string
   private static void initNumbers() {
      if (opaque != opaque) {
         int value = opaque;
      }

      String text = packedNumbers;
      // Characters past the last full group of four are ignored, so a 9-character string yields
      // two ints.
      numbers = new int[text.length() / 4];

      for(int i = 0; i < numbers.length; ++i) {
         // Big-endian packing: characters with codes 0, 0, 1, 2 give 258.
         numbers[i] = text.charAt(i * 4) << 24 | text.charAt(i * 4 + 1) << 16 | text.charAt(i * 4 + 2) << 8 | text.charAt(i * 4 + 3);
      }

   }

   @Override
   public final void run() {
      if (opaque != opaque) {
         int value = opaque;
      }

      DebugLog.log(openLogPrefix + this.url);
      // The watchdog thread is started before the socket is opened, so it is already running even
      // if Connector.open blocks or throws.
      this.connection.recvThread = new Thread(new WatchdogThread());
      this.connection.recvThread.start();
      // Both flags are set from the first table entry before any network work, so they hold
      // defined values if connecting fails.
      this.connection.upgrade = numbers[0] != 0;
      this.connection.established = numbers[0] != 0;

      try {
         // Any exception from here on, including a failed cast to SocketConnection, lands in the
         // catch below.
         SocketConnection socket = (SocketConnection)Connector.open(this.url);
         this.connection.socket = socket;
         DebugLog.log(openedLogText);
         // Output and input streams are attached before the two worker threads start, because
         // those threads are handed this same connection object.
         NetworkConnection.setOutput(this.connection, this.connection.socket.openDataOutputStream());
         this.connection.input = this.connection.socket.openDataInputStream();
         this.connection.sendThread = new Thread(NetworkConnection.getHandler(this.connection));
         this.connection.sendThread.start();
         this.connection.pingThread = new Thread(new MessageReader(this.connection));
         this.connection.pingThread.start();
         // lastTime is stamped just before the first packet goes out.
         this.connection.lastTime = System.currentTimeMillis();
         PacketBuffer packet = new PacketBuffer((byte)numbers[1]);
         NetworkConnection.send(this.connection, packet);
         // upgrade is set again from the third table entry only after the first send returned
         // without an exception.
         this.connection.upgrade = numbers[2] != 0;
         DebugLog.log(stateLogPrefix + this.connection.established + stateLogSeparator + this.connection.upgrade);
      } catch (Exception e) {
         DebugLog.log(errorLogPrefix + e);

         try {
            Thread.sleep(500L);
         } catch (InterruptedException interrupted) {
         }

         // Disconnect follows a half-second pause; without a listener the failure is only logged.
         this.connection.disconnect();
         if (this.connection.listener != null) {
            this.connection.listener.onConnectFailed();
            return;
         }
      }

   }

   /**
    * Fills every log text and packedNumbers from encoded byte arrays.
    */
   private static void initStrings() {
      if (opaque != opaque) {
         int value = opaque;
      }

      openLogPrefix = decode(new byte[]{});
      openedLogText = decode(new byte[]{});
      stateLogPrefix = decode(new byte[]{});
      stateLogSeparator = decode(new byte[]{});
      errorLogPrefix = decode(new byte[]{});
      byte[] data = new byte[]{(byte)-83, (byte)36, (byte)-95, (byte)88, (byte)77, (byte)0, (byte)-11, (byte)-71, (byte)-113, (byte)-35, (byte)62, (byte)-89, (byte)22, (byte)106, (byte)-113, (byte)-48, (byte)-30, (byte)-41};
      packedNumbers = decode(data);
   }
}
