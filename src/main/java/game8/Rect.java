package game8;

/**
 * 2D 직사각형을 표현하며, 위치 좌표와 크기를 포함
 */

/**
 * 좌표와 크기를 가지는 직사각형 데이터를 보관
 */
public final class Rect {
    /**
     * 직사각형의 X 좌표
     */
    public short x;
    /**
     * 직사각형의 Y 좌표
     */
    public short y;
    /**
     * 직사각형의 너비
     */
    public short width;
    /**
     * 직사각형의 높이
     */
    public short height;

    /**
     * 좌표와 크기를 초기화한다.
     */
    public Rect(short x, short y, short width, short height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }
}
