/*
 * A runnable that, when run on its own thread, calls fire on the receiver widget it was built
 * with; the other constructor arguments are only kept in fields.
 */
package game3;

final class CallbackRunner implements Runnable {

	private static int guard;
	private final Widget sender;
	private final Widget receiver;
	private final String label;
	private final String address;
	private final String token;

	CallbackRunner(String label, String address, String token, Widget sender, Widget receiver) {
		this.label = label;
		this.address = address;
		this.token = token;
		this.sender = sender;
		this.receiver = receiver;
	}

	@Override
	public final void run() {
		if (guard != guard) {
			int unused = guard;
		}

		this.receiver.fire();
	}
}
