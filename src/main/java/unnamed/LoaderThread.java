package unnamed;

final class LoaderThread extends Thread {

	private final boolean loadFull;
	private final Loader owner;

	LoaderThread(final Loader o, final boolean full) {
		owner = o;
		loadFull = full;
	}

	public final void run() {
		// Any exception from preparing or loading goes to Loader.fail, then Recovery.reset and
		// Recovery.restart, in that order.
		try {
			// mode 1 for a reduced load, 2 for a full one
			if (!loadFull) {
				Loader.prepare(owner, 1);
			} else {
				Loader.prepare(owner, 2);
			}
			Loader.load(owner, loadFull);
		} catch (final Exception e) {
			e.printStackTrace();
			Loader.fail(owner);
			Recovery.reset();
			Recovery.restart();
		}
	}
}
