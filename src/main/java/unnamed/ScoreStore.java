package unnamed;

import javax.microedition.rms.RecordStore;

/**
 * Keeps one string per key in the MIDP record store: the store named by the key holds it as its
 * first record.
 */
final class ScoreStore {

	/**
	 * The stored string, or null when nothing is stored under the key.
	 */
	static String read(final String key) {
		try {
			final RecordStore store = RecordStore.openRecordStore(key, false);
			final String value = store.getNumRecords() == 0 ? null : new String(store.getRecord(1));
			store.closeRecordStore();
			return value;
		} catch (final Exception e) {
			// No store under this key yet.
			return null;
		}
	}

	static void write(final String key, final String value) {
		try {
			final RecordStore store = RecordStore.openRecordStore(key, true);
			final byte[] data = value.getBytes();
			if (store.getNumRecords() == 0) {
				store.addRecord(data, 0, data.length);
			} else {
				store.setRecord(1, data, 0, data.length);
			}
			store.closeRecordStore();
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}
}
