package jalteBex;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class Storage {

    /**
     * @functionality Returns the string kept in the record store of that
     * name, or "" if there is none.
     *
     */
    public static String read(String name) {
        try {
            // With false, a store that does not exist throws and yields "".
            RecordStore store = RecordStore.openRecordStore(name, false);
            String value = "";
            if (store.getNumRecords() > 0) {
                // Record ids start at 1, so the first record added is record 1; the bytes are
                // decoded with the platform default encoding, as write encodes them.
                value = new String(store.getRecord(1));
            }
            store.closeRecordStore();
            return value;
        } catch (RecordStoreException e) {
            return "";
        }
    }

    /**
     * @functionality Keeps the string in the record store of that name, as
     * its one record.
     *
     */
    public static void write(String name, String value) {
        try {
            RecordStore store = RecordStore.openRecordStore(name, true);
            byte[] data = value.getBytes();
            // Overwriting record 1 keeps the store at one record no matter how often it is
            // written.
            if (store.getNumRecords() > 0) {
                store.setRecord(1, data, 0, data.length);
            } else {
                store.addRecord(data, 0, data.length);
            }
            store.closeRecordStore();
        } catch (RecordStoreException e) {
            System.out.println("Exception write--Storage " + e);
        }
    }
}
