/*
 * Plain record of an object's origin, kind, two text fields and size, set once by the constructor.
 */
package game20;

public final class ObjectDef {
	/**
	 * 横坐标
	 */
	public int originX;
	/**
	 * 纵坐标
	 */
	public int originY;
	/**
	 * 编号
	 */
	public int kind;

	public String name, label;
	/**
	 * 宽度
	 */
	public int width;
	/**
	 * 高度
	 */
	public int height;

	public ObjectDef(byte value, int offsetX, int offsetY, String category, String name, int width, int height) {
		originX = offsetX;
		originY = offsetY;
		// The byte widens with sign extension, so a byte of -1 gives kind -1.
		kind = value;
		this.name = category;
		label = name;
		this.width = width;
		this.height = height;
	}

}
