package game5;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.lang.reflect.Proxy;

import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.MicroEmulator;
import org.microemu.util.MemoryRecordStoreManager;

public class RMSTest {

    /** Gives RecordStore MicroEmulator's in-memory store manager, as a running MIDlet would have its own. */
    static void useMemoryRecordStores() {
        final MemoryRecordStoreManager stores = new MemoryRecordStoreManager();
        MIDletBridge.setMicroEmulator((MicroEmulator) Proxy.newProxyInstance(RMSTest.class.getClassLoader(),
                new Class[] {MicroEmulator.class},
                (proxy, method, args) -> method.getName().equals("getRecordStoreManager") ? stores : null));
        RMS.clear();
    }

    @Before
    public void setUp() {
        useMemoryRecordStores();
    }

    @Test
    public void intsStringsAndBytesComeBackUnderTheirKeys() {
        RMS.saveInt("slot", 3);
        RMS.save("name", "Zo\u00eb;1");
        RMS.save("data", new byte[] {1, 2, 3});
        RMS.clear();
        assertEquals(3, RMS.loadInt("slot"));
        assertEquals("Zo\u00eb;1", RMS.loadString("name"));
        assertArrayEquals(new byte[] {1, 2, 3}, RMS.load("data"));
        // MainMenuScreen takes a negative int as "nothing saved yet"
        assertEquals(-1, RMS.loadInt("unsaved"));
        assertNull(RMS.readString("unsaved"));
    }

    @Test
    public void clearDropsHeldValuesSoTheRecordStoreIsReadAgain() throws Exception {
        RMS.writeString("server", "old");
        assertEquals("old", RMS.readString("server"));
        RecordStore store = RecordStore.openRecordStore("server", false);
        store.setRecord(1, "new".getBytes("UTF-8"), 0, 3);
        store.closeRecordStore();
        RMS.clear();
        assertEquals("new", RMS.readString("server"));
    }

    @Test
    public void deleteRemovesOneKeyAndDeleteAllRemovesEveryStore() {
        RMS.writeInt("a", 1);
        RMS.writeInt("b", 2);
        RMS.deleteRMS("a");
        assertEquals(-1, RMS.readInt("a"));
        assertEquals(2, RMS.readInt("b"));
        RMS.deleteAllResInNso();
        RMS.clear();
        assertEquals(-1, RMS.readInt("b"));
        assertNull(RecordStore.listRecordStores());
    }
}
