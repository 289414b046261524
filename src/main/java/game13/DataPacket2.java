/*
 * Holds one message type byte with either an in-memory writer or a reader over given bytes,
 * exposed as DataOutputStream and DataInputStream. The one-argument constructor builds an outgoing
 * packet, and toByteArray returns what was written to it. The two-argument constructor wraps the
 * given data for reading and also passes the type and data to GameEngine.send. Callers call close
 * when they are done, which closes whichever stream was opened.
 */
package game13;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class DataPacket2 {
    public byte type;
    private ByteArrayOutputStream bytesOut;
    private DataOutputStream output;
    private DataInputStream input;
    private ByteArrayInputStream bytesIn;
    private static int guard = 0;

    public DataPacket2() {
        this.bytesOut = null;
        this.output = null;
        this.bytesIn = null;
        this.input = null;
    }

    /**
     * Output mode: only bytesOut and output are set, so getInput returns null here.
     */
    public DataPacket2(byte type) {
        this.bytesOut = null;
        this.output = null;
        this.bytesIn = null;
        this.input = null;
        this.type = type;
        this.bytesOut = new ByteArrayOutputStream();
        this.output = new DataOutputStream(this.bytesOut);
    }

    /**
     * Input mode: bytesOut and output stay null, so getOutput returns null and only the reader is
     * usable.
     */
    public DataPacket2(byte type, byte[] data) {
        this.bytesOut = null;
        this.output = null;
        this.bytesIn = null;
        this.input = null;
        this.type = type;
        this.bytesIn = new ByteArrayInputStream(data);
        this.input = new DataInputStream(this.bytesIn);
        // The send happens inside construction, after the reader over the same array is ready.
        GameEngine.send(type, data);
    }

    public final void close() {
        if (guard != guard) {
        }
        try {
            if (this.input != null) {
                this.input.close();
            }
            if (this.output == null) {
                return;
            }
            // An IOException from either close ends the method quietly, and if input.close throws,
            // output is not closed.
            this.output.close();
        } catch (IOException _ex) {
            return;
        }
    }

    /**
     * Needs bytesOut, which only the one-argument constructor creates.
     */
    public final byte[] toByteArray() {
        if (guard != guard) {
        }
        return this.bytesOut.toByteArray();
    }

    public final DataOutputStream getOutput() {
        if (guard != guard) {
        }
        return this.output;
    }

    public final DataInputStream getInput() {
        if (guard != guard) {
        }
        return this.input;
    }
}
