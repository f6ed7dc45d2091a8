/*
 * Stores one UTF-8 string per key in record 1 of a record store named after the key. Each call
 * opens and closes that store. Any failure gives null on load and a printed stack trace on save.
 */
import javax.microedition.rms.RecordStore;

/**
 * Keeps one string per key, each key in a record store of its own name.
 */
public class Storage {

	/**
	 * The stored string, or null when nothing was saved under the key.
	 */
	public static String load(String key) {
		try {
			// The store is created when missing, so loading an unknown key leaves an empty store
			// behind.
			RecordStore store = RecordStore.openRecordStore(key, true);
			String value = null;
			if (store.getNumRecords() > 0) {
				value = new String(store.getRecord(1), "UTF-8");
			}
			store.closeRecordStore();
			return value;
		} catch (Exception e) {
			return null;
		}
	}

	public static void save(String value, String key) {
		try {
			RecordStore store = RecordStore.openRecordStore(key, true);
			byte[] data = value.getBytes("UTF-8");
			if (store.getNumRecords() == 0) {
				store.addRecord(data, 0, data.length);
			} else {
				store.setRecord(1, data, 0, data.length);
			}
			store.closeRecordStore();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
