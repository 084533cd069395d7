package unnamed;

final class TaskThread extends Thread {

	private final Worker owner;
	private final boolean flag;

	TaskThread(final Worker o, final boolean flag) {
		owner = o;
		this.flag = flag;
	}

	public final void run() {
		// Runs on its own thread with the owner and flag given at construction; exceptions are not
		// caught here.
		Worker.perform(owner, flag);
	}
}
