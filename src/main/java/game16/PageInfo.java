package game16;

public final class PageInfo {

    public int kind;      // page kind

    public int type;      // number format mode

    public String prefix; // label template, '#' replaced by the page number
}
