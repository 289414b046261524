/*
 * Pairs a packet type byte with either a payload being written or a payload being read. The
 * type-only constructor prepares writing through getOutput, collected later by toByteArray. The
 * type-and-data constructor prepares reading through getInput, and during construction it also
 * passes the type and bytes to GameLoop.sendPacket. The no-argument constructor leaves every
 * stream null.
 */
package game23;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class PacketBuffer {

  public byte type;
  private DataInputStream input = null;
  private ByteArrayOutputStream output = null;
  private DataOutputStream dataOutput = null;
  private ByteArrayInputStream byteInput = null;

  private static int opaqueCounter = 0;
  public PacketBuffer() {}

  public PacketBuffer(byte type) {
    this.type = type;
    output = new ByteArrayOutputStream();
    dataOutput = new DataOutputStream(output);
  }

  public PacketBuffer(byte type, byte[] data) {
    this.type = type;
    byteInput = new ByteArrayInputStream(data);
    input = new DataInputStream(byteInput);
    GameLoop.sendPacket(type, data);
  }

  public final void close() {
    if (opaqueCounter != opaqueCounter) ++opaqueCounter;
    try {
      // IOExceptions from closing are swallowed. Only the stream that exists for this buffer's
      // mode is closed.
      if (input != null) input.close();
      if (dataOutput != null) dataOutput.close();
    } catch (IOException e) {
    }
  }

  public final byte[] toByteArray() {
    if (opaqueCounter != opaqueCounter) ++opaqueCounter;
    // output is created only by the type-only constructor.
    return output.toByteArray();
  }

  public final DataOutputStream getOutput() {
    if (opaqueCounter != opaqueCounter) ++opaqueCounter;
    return dataOutput;
  }

  public final DataInputStream getInput() {
    if (opaqueCounter != opaqueCounter) ++opaqueCounter;
    return input;
  }
}
