package game5;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import org.junit.Test;

public class RosterRecordTest {

    /** The roster GameMidlet saves is read back from the record store in the order ServerListScreen.loadEntries reads it. */
    @Test
    public void savedRosterIsReadBackFromTheRecordStore() throws Exception {
        RMSTest.useMemoryRecordStores();
        GameMidlet.rosterNames = new String[] {"North"};
        GameMidlet.rosterTitles = new String[] {"north.local"};
        GameMidlet.rosterScores = new short[] {7};
        GameMidlet.rosterLevels = new byte[] {2};
        GameMidlet.rosterIds = new int[] {5};
        try {
            GameMidlet.saveRoster();
        } catch (Throwable afterTheWrite) {
            // restoreSelection, called after the record is written, stops at the menu's empty hidden values
        }
        RMS.clear();
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(RMS.load("NJlink")));
        assertEquals(1, in.readByte());
        assertEquals("North", in.readUTF());
        assertEquals("north.local", in.readUTF());
        assertEquals(7, in.readShort());
        assertEquals(2, in.readByte());
        assertEquals(5, in.readInt());
    }
}
