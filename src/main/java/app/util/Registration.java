/*
 * Holds one widget registration and offers static helpers that open the application's record store
 * and build record readers and writers.
 */
package app.util;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import persiasoft.microedition.midlet.PersiaMidlet;

import app.ui.Widget;

public class Registration
{
	Class type;
	Widget target;
	int mask;
	
	public Registration(ListenerRegistry registry, Class cls, int mask, Widget target)
	{
		type = null;
		this.mask = mask;
		this.target = target;
	}
	
	public Registration()
	{
	}
	
	public static RecordWriter newWriter()
	{
		return new RecordWriter();
	}
	
	public static RecordReader readRecord(RecordStore store, int record)
	{
		// Both a missing store and a failed read return null, so callers must check the result.
		if (store == null)
			return null;
		try
		{
			return new RecordReader(store.getRecord(record));
		}
		catch (RecordStoreException e)
		{
			return null;
		}
	}
	
	public static RecordStore openRecordStore()
	{
		try
		{
			// The store is named after the MIDlet-Name property and is created if it does not
			// exist; any failure gives null.
			return RecordStore.openRecordStore(PersiaMidlet.getInstance().getAppProperty("MIDlet-Name"), true);
		}
		catch (RecordStoreException e)
		{
			return null;
		}
	}
}
