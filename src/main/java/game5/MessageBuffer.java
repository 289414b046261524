/*
 * Wraps a typed message for either writing or reading. The one-argument constructor opens an
 * in-memory output stream that callers fill through getDataOutput and then collect with
 * toByteArray. The two-argument constructor wraps the given bytes for getDataInput and also hands
 * them to GameLoop.sendPacket. The no-argument constructor leaves every stream null.
 */
package game5;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class MessageBuffer {
   private ByteArrayOutputStream output = null;
   private DataOutputStream dataOut = null;
   private ByteArrayInputStream byteIn = null;
   private DataInputStream input = null;
   public byte type;
   private static int opaqueGuard;

   public MessageBuffer() {
   }

   public MessageBuffer(byte type) {
      this.type = type;
      this.output = new ByteArrayOutputStream();
      this.dataOut = new DataOutputStream(this.output);
   }

   public MessageBuffer(byte type, byte[] data) {
      this.type = type;
      this.byteIn = new ByteArrayInputStream(data);
      this.input = new DataInputStream(this.byteIn);
      // The data is passed on here at construction, before anything reads from input.
      GameLoop.sendPacket(type, data);
   }

   public final void close() {
      if(opaqueGuard != opaqueGuard) {
         opaqueGuard = ~opaqueGuard;
      }

      try {
         if(this.input != null) {
            this.input.close();
         }

         // A buffer built for reading has no dataOut, so close stops after the input stream. Any
         // IOException is ignored.
         if(this.dataOut == null) {
            return;
         }

         this.dataOut.close();
      } catch (IOException var3) {
         ;
      }

   }

   public final byte[] toByteArray() {
      if(opaqueGuard != opaqueGuard) {
         opaqueGuard = ~opaqueGuard;
      }

      // Returns every byte written so far, so call it once writing is finished. Only the
      // one-argument constructor creates output.
      return this.output.toByteArray();
   }

   public final DataOutputStream getDataOutput() {
      if(opaqueGuard != opaqueGuard) {
         opaqueGuard = ~opaqueGuard;
      }

      return this.dataOut;
   }

   public final DataInputStream getDataInput() {
      if(opaqueGuard != opaqueGuard) {
         opaqueGuard = ~opaqueGuard;
      }

      return this.input;
   }
}
