package game13;

/**
 * Listener that receives an event code together with an extra object.
 */
public interface EventListener {

	public void dispatch(int param, Object extraParam);
}
