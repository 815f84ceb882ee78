/*
 * Saves one preference as the UTF-8 text "key=value" in the record store "prefs". It overwrites
 * the first record whose text starts with "key=", or adds a new record when none does.
 */
package app.prefs;

import java.io.UnsupportedEncodingException;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Keeps preference values in the record store "prefs", one UTF-8 record key=value per key.
 */
public final class PreferenceStore
{
	public static void save(String key, String value)
	{
		try
		{
			RecordStore store = RecordStore.openRecordStore("prefs", true);
			byte[] data = (key + "=" + value).getBytes("UTF-8");
			RecordEnumeration records = store.enumerateRecords(null, null, false);
			// Record ids start at 1, so 0 means no match yet, and the loop stops at the first
			// match.
			int id = 0;
			while (id == 0 && records.hasNextElement())
			{
				int record = records.nextRecordId();
				if (new String(store.getRecord(record), "UTF-8").startsWith(key + "="))
					id = record;
			}
			records.destroy();
			if (id != 0)
				store.setRecord(id, data, 0, data.length);
			else
				store.addRecord(data, 0, data.length);
			store.closeRecordStore();
		}
		catch (RecordStoreException e)
		{
		}
		catch (UnsupportedEncodingException e)
		{
		}
	}
}
