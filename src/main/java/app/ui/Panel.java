package app.ui;

import javax.microedition.lcdui.Graphics;

import app.style.Rect;

/**
 * A container shown as the focused panel of a Screen; detach closes it back to the panel below.
 */
public class Panel extends ScreenWidget
{
	/**
	 * The panel below this one while it is on top or in the chain; null at the bottom.
	 */
	private Panel previous;
	private int mode;

	public Panel()
	{
	}

	/**
	 * Shows this panel on top of the screen. The panel that was on top becomes the one below (it
	 * is hidden, and painted only under a smaller panel); a panel already in the chain below is
	 * taken out of it first, so the chain never loops.
	 */
	public void show(Screen s)
	{
		if (s == null)
			return;
		Panel top = s.getFocused();
		if (top == this)
			return;
		for (Panel p = top; p != null; p = p.previous)
			if (p.previous == this)
				p.previous = previous;
		previous = top;
		if (top != null && top.isShown())
			top.hideNotify();
		// Taken before owner is set, so showNotify fires only when the panel turns from hidden to
		// shown.
		boolean shown = isShown();
		owner = s;
		s.setFocused(this);
		layout(true);
		onAttach();
		if (!shown && isShown())
			showNotify();
	}

	/**
	 * Closes the panel. The focused panel hands the screen back to the panel below it; a panel
	 * further down is only taken out of the chain.
	 */
	public synchronized boolean detach()
	{
		boolean inChain = false;
		if (owner != null)
			for (Panel p = owner.getFocused(); p != null; p = p.previous)
				if (p.previous == this)
				{
					p.previous = previous;
					inChain = true;
				}
		// A panel that is not on top leaves focus alone. It closes either by being removed as a
		// screen child or, failing that, only if it was unlinked from the chain.
		if (owner == null || owner.getFocused() != this)
		{
			previous = null;
			if (super.detach())
				return true;
			if (!inChain)
				return false;
			onDetach();
			owner = null;
			return true;
		}
		Screen s = owner;
		if (isShown())
			hideNotify();
		onDetach();
		owner = null;
		Panel below = previous;
		previous = null;
		// The panel below gets focus and a showNotify, matching the hideNotify it got when this
		// one was shown.
		s.setFocused(below);
		if (below != null && below.isShown())
			below.showNotify();
		return true;
	}

	/**
	 * A popup or bar (modal or transient) or a dialog (narrower and shorter) smaller than the panel
	 * below leaves that one showing round it. A full panel does not, even over one laid out for an
	 * older font size.
	 */
	public void paint(Graphics g)
	{
		Rect r = getAbsoluteBounds(), below = previous != null ? previous.getAbsoluteBounds() : r;
		// With no panel below, below is r itself, so the areas are equal and previous is never
		// painted. For example, 100x50 over 200x200 paints the one below, but 200x100 over it does
		// so only when modal or transient.
		if (r.width * r.height < below.width * below.height
				&& (isModal() || isTransient() || r.width < below.width && r.height < below.height))
			previous.paint(g);
		super.paint(g);
	}

	/** Called each time the panel becomes the focused one. */
	protected void prepare()
	{
	}

	public boolean isModal()
	{
		return mode == 1;
	}

	public boolean isTransient()
	{
		return false;
	}

	public boolean hasSubPanel()
	{
		return previous != null;
	}

	public Panel getSubPanel()
	{
		return previous;
	}

	public void setMode(int mode)
	{
		this.mode = mode;
	}
}
