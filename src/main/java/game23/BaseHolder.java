/*
 * Empty public base class whose only member is a no-argument constructor.
 */
package game23;

public class BaseHolder {
	public BaseHolder() {
	}

}
