/*
 * A plain holder of thirteen public int fields, with no behaviour.
 */
package game15;

public final class Metrics {
	public int slotA;
	public int slotB;
	public int slotC;
	public int slotD;
	public int slotE;
	public int slotF;
	public int slotG;
	public int slotH;
	public int slotI;
	public int slotJ;
	public int slotK;
	public int slotL;
	public int slotM;

	public Metrics() {
	}
}
