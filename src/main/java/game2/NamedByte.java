package game2;

public final class NamedByte {
	public String name;
	public byte value;

	public NamedByte(final String name, final byte value) {
		super();
		this.name = name;
		this.value = value;
	}
}
