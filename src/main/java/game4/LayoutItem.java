/*
 * Plain holder for a layout entry's kind code, text, hint and edge coordinates, filled straight
 * from constructor arguments.
 */
package game4;

public final class LayoutItem {
    public int kindCode;
    public String text;
    public String hint;
    public int startX;
    public int endX;
    public int width;
    public int endY;

    /**
     * Arguments map to fields out of order: cx goes to endY, edgeMask to endX and originEdge to
     * startX.
     */
    public LayoutItem(final byte nodeId, final int edgeMask, final int cx,
                      final String charClass, final String selectionFlag, final int originEdge,
                      final int width) {
        startX = originEdge;
        endY = cx;
        kindCode = nodeId;
        text = charClass;
        hint = selectionFlag;
        this.endX = edgeMask;
        this.width = width;
    }
}
