import javax.microedition.rms.RecordStore;

public final class RecordStorage {
    public static boolean writeRecordStore(String storeName, byte[] data, int recordId, int dataSize) {
        boolean result = false;
        RecordStore store = null;
        try {
            RecordStore.deleteRecordStore(storeName);
        } catch (Exception ignore) {}

        try {
            store = RecordStore.openRecordStore(storeName, true);
            store.addRecord(data, 0, dataSize);
            result = true;
        } catch (Exception ignore) {}
        // closed also when adding the record failed, so that the next write can delete the store
        try {
            store.closeRecordStore();
        } catch (Exception ignore) {}
        return result;
    }

    public static byte[] readRecordStore(String storeName) {
        RecordStore store = null;
        byte[] data = null;
        try {
            store = RecordStore.openRecordStore(storeName, false);
            data = store.getRecord(1);
        } catch (Exception ignore) { }
        // closed also when the store has no first record
        try {
            store.closeRecordStore();
        } catch (Exception ignore) { }

        return data;
    }
}
