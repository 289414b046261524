/*
 * Wraps bytes as either a writable or a readable packet tagged with a one-byte type. The
 * one-argument constructor builds an in-memory DataOutputStream whose contents toBytes returns;
 * the two-argument constructor wraps the given array for reading through getInputStream and also
 * hands the type and array to GameLoop.sendPacket. The no-argument constructor leaves both streams
 * null. close closes whichever streams exist and ignores IO errors.
 */
package game15;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class PacketStream {

    private ByteArrayOutputStream bytesOut;
    private ByteArrayInputStream bytesIn;
    private DataInputStream input;
    public byte type;
    private DataOutputStream dataOut;

    {
        bytesOut = null;
        dataOut = null;
        bytesIn = null;
        input = null;
    }

    public PacketStream() {
        bytesOut = null;
        dataOut = null;
        bytesIn = null;
        input = null;
    }

    public PacketStream(byte b) {
        bytesOut = null;
        dataOut = null;
        bytesIn = null;
        input = null;
        type = b;
        bytesOut = new ByteArrayOutputStream();
        dataOut = new DataOutputStream(bytesOut);
    }

    public PacketStream(byte b, byte[] data) {
        bytesOut = null;
        dataOut = null;
        bytesIn = null;
        input = null;
        type = b;
        bytesIn = new ByteArrayInputStream(data);
        input = new DataInputStream(bytesIn);
        GameLoop.sendPacket(b, data);
    }

    private static int guard;

    public final void close() {
        if (guard != guard) { int g; }
        try {
            if (input != null) {
                input.close();
            }
            if (dataOut == null) return;
            dataOut.close();
        } catch (IOException e) {
        }
    }

    public final byte[] toBytes() {
        if (guard != guard) { int g; }
        // Works only on packets built with the one-argument constructor; on the others bytesOut is
        // null.
        return bytesOut.toByteArray();
    }

    public final DataOutputStream getOutputStream() {
        if (guard != guard) { int g; }
        return dataOut;
    }

    public final DataInputStream getInputStream() {
        if (guard != guard) { int g; }
        return input;
    }
}
