/*
 * Pairs a message type with either a byte-array output stream for building a packet or a data
 * input stream over received bytes. The type-only constructor prepares writing. The type-and-data
 * constructor prepares reading and also passes both to GameLoop.sendPacket. The no-argument
 * constructor leaves both streams null.
 */
package game3;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class PacketStream {
   private static int opaqueGuard;
   private ByteArrayOutputStream byteOut = null;
   private DataOutputStream output = null;
   private ByteArrayInputStream byteIn = null;
   private DataInputStream input = null;
   public byte messageType;

   public PacketStream(byte type) {
      this.messageType = type;
      this.byteOut = new ByteArrayOutputStream();
      this.output = new DataOutputStream(this.byteOut);
   }

   public PacketStream(byte type, byte[] data) {
      this.messageType = type;
      this.byteIn = new ByteArrayInputStream(data);
      this.input = new DataInputStream(this.byteIn);
      // The packet goes to GameLoop while the stream is being built, before any read takes place.
      GameLoop.sendPacket(type, data);
   }

   public PacketStream() {
   }

   /**
    * Closes whichever streams exist; an IOException from either close is ignored.
    */
   public final void close() {
      if (opaqueGuard != opaqueGuard) {
         int guard = opaqueGuard;
      }

      try {
         if (this.input != null) {
            this.input.close();
         }

         if (this.output == null) {
            return;
         }

         this.output.close();
      } catch (IOException ignored) {
         ;
      }

   }

   /**
    * Needs the writing constructor, since byteOut is null otherwise; it returns the bytes written
    * so far through getOutput.
    */
   public final byte[] toByteArray() {
      if (opaqueGuard != opaqueGuard) {
         int guard = opaqueGuard;
      }
      return this.byteOut.toByteArray();
   }

   public final DataOutputStream getOutput() {
      if (opaqueGuard != opaqueGuard) {
         int guard = opaqueGuard;
      }
      return this.output;
   }

   /**
    * Null unless the stream was built with the type-and-data constructor.
    */
   public final DataInputStream getInput() {
      if (opaqueGuard != opaqueGuard) {
         int guard = opaqueGuard;
      }
      return this.input;
   }
}
