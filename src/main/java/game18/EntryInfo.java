/*
 * Plain record of the page number, type code and "#" name template that Entry reads.
 */
package game18;

public final class EntryInfo{

    public int pageNumber;
    public int type;
    public String name;
    public EntryInfo()
    {
    }
}
