package game19;

public final class Template {
    public int width;
    public String title;
    public String[] labels;
    public int height;
    public int index;
    public byte flags;
    public CooldownIcon[] frames;
}
