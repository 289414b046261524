/*
 * Holds one packet either as a writer or as a reader. The kind-only constructor sets up an
 * in-memory writer, filled through getOutput and read back with toByteArray. The kind-plus-data
 * constructor wraps data in a reader and also passes the kind and bytes to GameLoop2.sendPacket
 * right away. The no-argument constructor leaves both streams null.
 */
package game7;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class PacketStream {

    public byte kind;
    /**
     * Each constructor sets at most one direction, so either the output pair or the input pair
     * stays null.
     */
    private ByteArrayOutputStream byteOut = null;
    private DataOutputStream output = null;
    private DataInputStream input = null;
    private ByteArrayInputStream byteIn = null;

    public PacketStream() {
        this.input = null;
    }

    public PacketStream(byte kind) {
        this.input = null;
        this.kind = kind;
        this.byteOut = new ByteArrayOutputStream();
        this.output = new DataOutputStream(this.byteOut);
    }

    public PacketStream(byte kind, byte[] data) {
        this.input = null;
        this.kind = kind;
        this.byteIn = new ByteArrayInputStream(data);
        this.input = new DataInputStream(this.byteIn);
        GameLoop2.sendPacket(kind, data);
    }

    /**
     * Closes whichever streams exist and ignores any IOException.
     */
    public final void close() {
        try {
            if (this.input != null) {
                this.input.close();
            }
            if (this.output != null) {
                this.output.close();
            }
        } catch (IOException ignored) {
        }
    }

    /**
     * Returns the bytes written so far; only the kind-only constructor creates byteOut.
     */
    public final byte[] toByteArray() {
        return this.byteOut.toByteArray();
    }

    public final DataOutputStream getOutput() {
        return this.output;
    }

    public final DataInputStream getInput() {
        return this.input;
    }
}
