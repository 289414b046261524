package game21;

public final class RecordData {

    public int index;

    public String title;

    public Pack[] items;
    public RecordData() {
    }
}
