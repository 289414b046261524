/*
 * Holds an integer x, y, z position in public mutable fields; the two-argument constructor leaves
 * posZ at zero.
 */
package game14;

public final class Point3D {
    public int posZ;
    public int posX;
    public int posY;

    // 初期値を保持するコンストラクタ
    public Point3D(int x, int y, int z, int size) {
        posX = x;
        posY = y;
        posZ = z;
    }

    // xy座標付きコンストラクタ
    public Point3D(int x, int y) {
        posX = x;
        posY = y;
    }
}
