/*
 * Single shared list of widget registrations, each with an event mask. Register, unregister and
 * lookup all scan the list in insertion order, and a registration matches a requested mask when
 * its own mask holds every requested bit.
 */
package app.util;

import java.util.Enumeration;
import java.util.Vector;

import app.ui.Widget;

public final class ListenerRegistry
{
	private static ListenerRegistry instance;
	private Vector registrations = new Vector();
	
	public static ListenerRegistry getInstance()
	{
		if (instance == null)
			instance = new ListenerRegistry();
		return instance;
	}
	
	private ListenerRegistry()
	{
	}
	
	public final synchronized void register(Widget widget, int eventMask)
	{
		Registration registration;
		for (Enumeration enumeration = registrations.elements(); enumeration.hasMoreElements();)
		{
			registration = (Registration)enumeration.nextElement();
			// No new entry is added if one for this widget already covers all requested bits;
			// registering mask 6 after mask 7 adds nothing, while mask 8 after mask 7 adds a
			// second entry.
			if ((registration.target == widget) && BitFlags.hasAllFlags(registration.mask, eventMask))
				return;
		}
		registrations.addElement(new Registration(this, null, eventMask, widget));
	}
	
	public final synchronized boolean unregister(Widget widget)
	{
		// A mask of 0 matches a registration of the widget whatever its mask.
		return unregisterMask(widget, 0);
	}
	
	public final synchronized boolean unregisterMask(Widget widget, int eventMask)
	{
		{
			int eventIndex = 0;
			for (Enumeration enumeration = registrations.elements(); enumeration.hasMoreElements();)
			{
				Registration registration = (Registration)enumeration.nextElement();
				// Only the first matching entry is removed, found by its position; returning at
				// once means the enumeration is not used after the change.
				if ((registration.target == widget) && BitFlags.hasAllFlags(registration.mask, eventMask))
				{
					registrations.removeElementAt(eventIndex);
					return true;
				}
				eventIndex++;
			}
			return false;
		}
	}
	
	public final synchronized boolean isRegistered(Widget widget)
	{
		return isRegisteredMask(widget, 0);
	}
	
	public final synchronized boolean isRegisteredMask(Widget widget, int eventMask)
	{
		Enumeration enumeration = registrations.elements();
		while (enumeration.hasMoreElements())
		{
			Registration registration = (Registration)enumeration.nextElement();
			// An entry matches the widget either by its exact class or by being this same widget.
			if ((widget.getClass().equals(registration.type) || (registration.target == widget)) && BitFlags.hasAllFlags(registration.mask, eventMask))
				return true;
		}
		return false;
	}
}
