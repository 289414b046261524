package game5;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StringTableTest {

    @Test
    public void loadReadsTheTextsOfTheLanguage() {
        StringTable.load(9);
        assertEquals(9, StringTable.languageCode);
        assertEquals("t-ok", StringTable.okLabel);
        assertEquals("", StringTable.backLabel);
        assertEquals(3, StringTable.labels.length);
        assertEquals("l2", StringTable.labels[2]);
        assertEquals("c10", StringTable.cellValues[1][0]);
        assertEquals("w-name-w", StringTable.joinWithHash(StringTable.welcomeFormat, "name"));
    }

    @Test
    public void aMissingLanguageLeavesEveryTextEmpty() {
        StringTable.load(8);
        assertEquals("", StringTable.okLabel);
        assertEquals("", StringTable.labels[0]);
    }
}
