/*
 * Opens a socket connection for a shared Settings session on whatever thread runs this task,
 * logging each stage. run starts a watchdog thread and sets session flags from the key table. It
 * then opens the connection and its data streams, starts reader and packet-reader threads that
 * share the session, and sends a first DataPacket2. Any exception is logged, followed by a
 * half-second pause, a session disconnect and the listener's onFailure callback. Static
 * initialisation must finish first because run reads the decoded strings and keys.
 */
package game21;

import javax.microedition.io.SocketConnection;

import lib.Connector;

final class ConnectTask implements Runnable {
   private final String url;
   /**
    * The session is shared with the watchdog and reader threads that run starts, so every field
    * set here is visible to them through the same object.
    */
   private Settings session;

   ConnectTask(Settings session, String url) {
      this.session = session;
      this.url = url;
   }

   @Override
   public final void run() {
      int guardVar;
      if(guard != guard) {
         guardVar = guard;
      }

      Logger.log(new StringBuilder(connectingPrefix).append(this.url).toString());
      // The watchdog is started before the connection attempt, so it is already running while
      // Connector.open blocks or fails.
      this.session.workerThread = new Thread(new ConnectionWatchdog());
      this.session.workerThread.start();
      // Both flags are reset from the first key before connecting; connected is set again from the
      // third key only after the first packet has been sent.
      this.session.connected = keys[0] != 0;
      this.session.encrypted = keys[0] != 0;

      try {
         String address = this.url;
         this.session.socket = (SocketConnection) Connector.open(address);
         Logger.log(connectedMessage);
         // Both streams are attached to the session before either reader thread is created.
         Settings.setOutput(this.session, this.session.socket.openDataOutputStream());
         this.session.input = this.session.socket.openDataInputStream();
         this.session.readerThread = new Thread(Settings.createReader(this.session));
         this.session.readerThread.start();
         this.session.packetReaderThread = new Thread(new PacketReader(this.session));
         this.session.packetReaderThread.start();
         // The connect time is taken in milliseconds after both threads are running.
         this.session.lastConnectTime = System.currentTimeMillis();
         // The int key is cast to byte, so only its low 8 bits reach the packet.
         Settings.send(this.session, new DataPacket2((byte)keys[1]));
         this.session.connected = keys[2] != 0;
         Logger.log(new StringBuilder(statePrefix).append(this.session.encrypted).append(stateSeparator).append(this.session.connected).toString());
         ConnectionListener currentListener = this.session.listener;
      } catch (Exception var3) {
         // String.valueOf gives text for the exception even when it has no message.
         Logger.log(failurePrefix.concat(String.valueOf(var3)));

         try {
            // An interrupt during the pause is ignored, so disconnect still runs.
            Thread.sleep(500L);
         } catch (InterruptedException var2) {
         }

         // The session is disconnected before the listener hears of the failure, and a null
         // listener is skipped.
         this.session.disconnect();
         if (this.session.listener != null) {
            this.session.listener.onFailure();
         }
      }

   }

   private static int guard;

   /**
    * Filled by initKeys; run reads entries 0 to 2, so keySource must decode to at least 12 chars.
    */
   private static int[] keys;
   private static String keySource;
	private static String failurePrefix;
	private static String stateSeparator;
	private static String statePrefix;
	private static String connectedMessage;
	private static String connectingPrefix;


   static {
      // initStrings must run first because initKeys reads keySource, which initStrings sets.
      initStrings();
      initKeys();
   }

   private static void initStrings() {int k;
      if(guard != guard) {
         k = guard;
      }

      connectingPrefix = decryptString(new byte[]{});

	   connectedMessage = decryptString(new byte[]{});

	   statePrefix = decryptString(new byte[]{});

	   stateSeparator = decryptString(new byte[]{});

	   failurePrefix = decryptString(new byte[]{});

	   byte[] _DATA = {(byte)0xAD, (byte)0x24, (byte)0xA1, (byte)0x58,
			   (byte)0x4D, (byte)0x00, (byte)0xF5, (byte)0xB9,
			   (byte)0x8F, (byte)0xDD, (byte)0x3E, (byte)0xA7,
			   (byte)0x16, (byte)0x6A, (byte)0x8F, (byte)0xD0,
			   (byte)0xE2, (byte)0xD7 };
	   keySource = decryptString(_DATA);
   }



   // Decodes an encoded string; the last two bytes hold a checksum of the decoded text.
   private static String decryptString(byte[] data) {
      int l;
      if(guard != guard) {
         l = guard;
      }

      // Each output byte is the input byte XORed with i*13 and with key byte (i*7+3)&15, minus key
      // byte i&15, kept to 8 bits; the last two input bytes are left out.
      int len = data.length - 2;
      byte[] out = new byte[len];
		byte[] k = new byte[] { };

      for(int i = 0; i < len; ++i) {
         out[i] = (byte)(((data[i] & 255 ^ i * 13 & 255 ^ k[i * 7 + 3 & 15] & 255) - (k[i & 15] & 255)) & 255);
      }

      // Rolling checksum, times 31 plus each byte, kept to 16 bits; decoded bytes 1,2 give 1 then
      // 33, which matches trailing bytes 0x00,0x21.
      int hash = 0;

      for(int i = 0; i < len; ++i) {
         hash = (hash * 31 + (out[i] & 255)) & '\uffff';
      }

      // The trailing two bytes are read big-endian as the expected checksum.
      int var7 = (data[len] & 255) << 8 | data[len + 1] & 255;
      if(hash != var7) {
         // A checksum mismatch yields an empty string rather than an exception.
         return "";
      } else {
         try {
            return new String(out, 0, len, "UTF-8");
         } catch (Exception var6) {
            return "";
         }
      }
   }

   // Packs every four chars of keySource into one int.
   private static void initKeys() {
      int i;
      if(guard != guard) {
         i = guard;
      }

      String keysPacked = keySource;
      // Integer division drops leftover chars, so a 10-char source gives 2 keys.
      int keysLength = keysPacked.length() / 4;
      keys = new int[keysLength];

      for(i = 0; i < keysLength; ++i) {
         // Chars are packed big-endian, first char highest; chars 0,0,1,2 give 0x00000102, which
         // is 258.
         keys[i] = keysPacked.charAt(i * 4) << 24 | keysPacked.charAt(i * 4 + 1) << 16 | keysPacked.charAt(i * 4 + 2) << 8 | keysPacked.charAt(i * 4 + 3);
      }

   }

}
