package game5;

import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * The listener GameMidlet hands to NetworkClient, and the image and name decoding that the caches and
 * lists call. No copy of the program holds this class (the copies name it ImageDecoder, ImageCodec,
 * Codec, ImageLoader, Hasher, KeyNormalizer, BlockedWords, Handler); it is written from its callers.
 * The handlers of the server's messages are keyed by type codes that no file of the program holds,
 * so a received message reaches this listener and goes no further.
 */
public final class Decoder implements Runnable {

    // words WordFilter looks for in lower-cased text
    public static Vector bannedWords = new Vector();

    private static Decoder instance;

    public static Decoder getInstance() {
        if (instance == null) {
            instance = new Decoder();
        }
        return instance;
    }

    // an image from the bytes the server sent or the record store kept; null when there are none or they are no image
    public static Image decode(byte[] data) {
        if (data == null || data.length == 0) {
            return null;
        }
        try {
            return Image.createImage(data, 0, data.length);
        } catch (Exception e) {
            return null;
        }
    }

    public static Image decodeImage(byte[] data) {
        return decode(data);
    }

    // the key a name is kept under in the saved name lists
    public static String decode(String name) {
        return name == null ? "" : name.trim();
    }

    // every message the reader does not handle itself (the key block) comes here
    public final void handleMessage(MessageBuffer message) {
        message.close();
    }

    // the server closed the connection right after it was made (PacketReader closes the client):
    // take down the connecting dialog and go back to the main menu (as MainCanvas command 8884 does), from
    // where the player connects again
    public final void onConnectionLost() {
        MainCanvas.clearDialog();
        MainCanvas.saveManager.show();
    }

    // ConnectTask could not open the socket and has closed the client: the same way back
    public final void connectionFailed() {
        MainCanvas.clearDialog();
        MainCanvas.saveManager.show();
    }

    public void run() {
    }
}
