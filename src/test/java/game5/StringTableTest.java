package game5;

import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.Test;
import org.microemu.Injected;
import org.microemu.app.classloader.MIDletClassLoader;
import org.microemu.app.util.MIDletResourceLoader;

public class StringTableTest {

    // StringTable reads its texts through GameMidlet.readResourceText, whose "".getClass().getResourceAsStream
    // finds the MIDlet's resources only in the host: so the class is loaded as MicroEmulator loads a MIDlet.
    private static Class<?> loadAsMidlet() throws Exception {
        MIDletClassLoader loader = new MIDletClassLoader(StringTableTest.class.getClassLoader());
        loader.addURL(new File("target/classes").toURI().toURL());
        loader.addURL(new File("target/test-classes").toURI().toURL());
        loader.disableClassPreporcessing(Injected.class);
        MIDletResourceLoader.classLoader = loader;
        return loader.loadClass("game5.StringTable");
    }

    private static Object field(Class<?> table, String name) throws Exception {
        return table.getField(name).get(null);
    }

    @Test
    public void loadReadsTheTextsOfTheLanguage() throws Exception {
        Class<?> table = loadAsMidlet();
        table.getMethod("load", int.class).invoke(null, 9);
        assertEquals(9, field(table, "languageCode"));
        assertEquals("t-ok", field(table, "okLabel"));
        assertEquals("", field(table, "backLabel"));
        assertEquals("l2", ((String[]) field(table, "labels"))[2]);
        assertEquals("c10", ((String[][]) field(table, "cellValues"))[1][0]);
        assertEquals("w-name-w", table.getMethod("joinWithHash", String.class, String.class)
                .invoke(null, field(table, "welcomeFormat"), "name"));
    }

    @Test
    public void aMissingLanguageEmptiesTheTextsOfTheLastOne() throws Exception {
        Class<?> table = loadAsMidlet();
        table.getMethod("load", int.class).invoke(null, 9);
        table.getMethod("load", int.class).invoke(null, 8);
        assertEquals("", field(table, "okLabel"));
        assertEquals(1, ((String[]) field(table, "labels")).length);
        assertEquals("", ((String[][]) field(table, "cellValues"))[0][0]);
    }
}
