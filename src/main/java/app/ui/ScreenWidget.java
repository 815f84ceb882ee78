/*
 * Widget that lives on a Screen: attaching adds it to the screen's child list and sets its owner,
 * and detaching removes it again. It reports itself shown only while it has an owner, that owner
 * is shown and it is visible, and it sends show or hide notices when that state changes.
 */
package app.ui;

import javax.microedition.lcdui.Graphics;

public class ScreenWidget extends ItemContainer
{
	protected Screen owner = null;
	
	public synchronized boolean detach()
	{
		// Detach fails when there is no owner or the owner does not hold this widget in its child
		// list.
		if(owner == null || !owner.removeChild(this))
			return false;
		// Hide is checked before the owner is cleared, because isShown depends on the owner.
		if(isShown())
			hideNotify();
		onDetach();
		owner = null;
		return true;
	}
	
	public boolean attach(Screen screen)
	{
		if(screen == null)
			return false;
		// The owner is set only after the add, so a widget the screen turns away keeps its owner.
		if (!screen.addChild(this))
			return false;
		setScreen(screen);
		return true;
	}
	
	public final Screen getCanvas()
	{
		return this.owner;
	}
	
	protected void onDetach() {}
	
	public final boolean isShown()
	{
		if((owner != null) && (owner.isShown()) && isVisible())
			return true;
		return false;
	}
	
	protected void onAttach() {}
	
	public void paint(Graphics g)
	{
		paintAt(g, getAbsoluteBounds().getLocation());
	}
	
	protected final void setScreen(Screen canvas)
	{
		// Shown state is read before the owner changes, so showNotify fires only on a change from
		// hidden to shown.
		boolean shown = isShown();
		this.owner = canvas;
		layout(true);
		onAttach();
		if((!shown) && (isShown()))
			showNotify();
	}
}
