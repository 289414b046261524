/*
 * Holds one packet's type and payload in one of two modes. The one-byte constructor opens an
 * in-memory output stream that callers fill through getDataOut and then read back with
 * toByteArray. The two-argument constructor wraps the given bytes for reading through getDataIn
 * and also hands the type and bytes to GameController.sendPacket. close shuts whichever data
 * streams the chosen constructor opened.
 */
package app.game;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class PacketStream {
    public byte type;
    private DataInputStream dataIn;
    private ByteArrayOutputStream byteOut;
    private DataOutputStream dataOut;
    private ByteArrayInputStream byteIn;
    private static int opaqueGuard;

    public PacketStream() {
        byteOut = null;
        dataOut = null;
        byteIn = null;
        dataIn = null;
    }

    /**
     * Write mode: the input streams stay null, so getDataIn returns null on such an instance.
     */
    public PacketStream(byte type) {
        byteOut = null;
        dataOut = null;
        byteIn = null;
        dataIn = null;
        this.type = type;
        byteOut = new ByteArrayOutputStream();
        dataOut = new DataOutputStream(byteOut);
    }

    /**
     * Read mode: byteOut stays null, so toByteArray is only usable on write-mode instances.
     */
    public PacketStream(byte type, byte[] data) {
        byteOut = null;
        dataOut = null;
        byteIn = null;
        dataIn = null;
        this.type = type;
        byteIn = new ByteArrayInputStream(data);
        dataIn = new DataInputStream(byteIn);
        GameController.sendPacket(type, data);
    }

    public final void close() {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        try {
            if (dataIn != null) dataIn.close();
            if (dataOut == null) return;
            dataOut.close();
        } catch (IOException e) {
        }
    }

    public final byte[] toByteArray() {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        return byteOut.toByteArray();
    }

    public final DataOutputStream getDataOut() {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        return dataOut;
    }

    public final DataInputStream getDataIn() {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        return dataIn;
    }
}
