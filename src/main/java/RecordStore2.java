/*
 * Wraps a MIDP record store so that records are addressed by zero-based index. open has to come
 * before read, write and close. Every failure is swallowed, and read returns null instead.
 */
import javax.microedition.rms.RecordStore;

/**
 * A named record store holding DataReader records; record index i is record id i + 1.
 */
public class RecordStore2 {
	private RecordStore store;

	public void open(String name) {
		try {
			store = RecordStore.openRecordStore(name, true);
		} catch (Exception e) {
			store = null;
		}
	}

	/**
	 * The record at index, or null when it is missing or the store is not open.
	 */
	public DataReader read(int index) {
		try {
			return new DataReader(store.getRecord(index + 1));
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Adds records as needed so the index exists, then stores the data there.
	 */
	public void write(int index, DataReader data) {
		try {
			byte[] bytes = data.toByteArray();
			// In a store without deletions, index 2 adds empty records until the next id is 4, so
			// that id 3 exists.
			while (store.getNextRecordID() <= index + 1) {
				store.addRecord(null, 0, 0);
			}
			store.setRecord(index + 1, bytes, 0, bytes.length);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void close() {
		try {
			store.closeRecordStore();
		} catch (Exception e) {
		}
		store = null;
	}
}
