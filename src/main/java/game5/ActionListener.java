package game5;

/**
 * Listener that receives an event code together with an extra object.
 */
public interface ActionListener {

	public void handleCommand(int param, Object extraParam);
}
