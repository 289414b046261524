package game5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

// The keyed store behind the world's fields, towns and roads and the image caches.
public class PropertyMapTest {

    @Test
    public void mapsWithTheSameEntriesAreEqual() {
        PropertyMap a = new PropertyMap();
        PropertyMap b = new PropertyMap();
        a.put("town", "7");
        b.put("town", "7");
        assertEquals(a, a);
        assertEquals(a, b);
        b.put("road", "2");
        assertNotEquals(a, b);
    }
}
