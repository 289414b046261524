package game5;

/** Ячейка таблицы записей.	 */
public final class Cell {

    // Public Members ==========================================================
    public short index;
    public byte level,  count;
}
