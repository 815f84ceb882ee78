/*
 * Full-screen canvas holding a list of ScreenWidget children plus one focused Panel, which is kept
 * out of that list and painted last, on top. A key event climbs the focus chain from
 * FocusManager's focused widget, offering each KeyHandler the raw code, then the mapped code, then
 * the game action. Only direction keys go on to parent widgets. Unhandled keys then go to the
 * focused panel and finally to the superclass. Pointer events go first to a gesture dispatcher,
 * and show and hide notices are passed on to every visible child and the focused panel.
 */
package app.ui;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import app.effect.Effect;
import callback.KeyHandler;
import app.style.Insets;

public class Screen extends BaseCanvas implements Navigator
{
	private PointerTarget  gestures;
	private Panel        focused;
	private Insets       style;
	private Vector children;
	
	public Screen()
	{
		this(null);
	}
	
	private Screen(Effect effect)
	{
		super(null);
		setFullScreenMode(true);
		style    = Insets.zero();
		children = new Vector();
		Panel root = new Panel();
		root.attach(this);
		gestures = new PointerDispatcher(this);
	}
	
	protected final boolean addChild(ScreenWidget child)
	{
		// The focused panel is refused here so it is never painted twice, and a child already in
		// the list is refused, so each widget appears at most once.
		if((child == focused) || (children.indexOf(child) >= 0))
			return false;
		children.addElement(child);
		onChildAdded(child);
		repaint();
		return true;
	}
	
	public final void refresh(boolean recurse)
	{
		// Children are laid out before the focused panel, and then each nested sub-panel is laid
		// out down the chain until one has no sub-panel.
		for(Enumeration enumeration = children.elements(); enumeration.hasMoreElements();)
		{
			((ScreenWidget)enumeration.nextElement()).layout(true);
		}
		if(focused != null)
		{
			focused.layout(true);
			if(focused.hasSubPanel())
			{
				Panel panel = focused.getSubPanel();
				while(panel != null)
				{
					panel.layout(true);
					if(panel.hasSubPanel())
					{
						panel = panel.getSubPanel();
						continue;
					}
					panel = null;
				}
			}
		}
	}
	
	public final boolean onNavigate(boolean forward, boolean wrapAround)
	{
		return ((focused != null) ? focused.onNavigate(forward, wrapAround) : false);
	}
	
	public final Widget getSelected()
	{
		return ((focused != null) ? focused.getSelected() : null);
	}
	
	public final Insets getPadding()
	{
		Insets insets = super.getPadding();
		// The padding is the larger of the inherited padding and this screen's own insets, which
		// start at zero.
		insets.maxWith(style);
		return insets;
	}
	
	public final Enumeration getChildren()
	{
		return this.children.elements();
	}
	
	public final Panel getFocused()
	{
		return this.focused;
	}
	
	protected final void hideNotify()
	{
		super.hideNotify();
		for(Enumeration enumeration = children.elements(); enumeration.hasMoreElements();)
		{
			ScreenWidget child = (ScreenWidget)enumeration.nextElement();
			if(child.isVisible())
				child.hideNotify();
		}
		if((focused != null) && (focused.isVisible()))
			focused.hideNotify();
	}
	
	protected final void keyPressed(int keyCode)
	{
		Widget  widget = FocusManager.getFocused();
		
		// The walk stops at the first handler that consumes any form of the key, and moves to the
		// parent only for up, down, left or right; any other key stops at the first widget
		// whatever its type.
		for(; widget != null; widget = widget.parent)
		{
			if(widget instanceof KeyHandler)
			{
				if(((KeyHandler)widget).onKeyPressed(keyCode)                    ||
					((KeyHandler)widget).onKeyPressed(mapKeyCode(keyCode)) ||
					((KeyHandler)widget).onKeyPressed(getGameAction(keyCode)))
				{
					return;
				}
			}
			// Only direction keys are passed on to the parent widgets.
			int gameAction = getGameAction(keyCode);
			if ((gameAction == Canvas.UP) || (gameAction == Canvas.DOWN) || (gameAction == Canvas.LEFT) || (gameAction == Canvas.RIGHT))
				continue;
			break;
		}
		// The focused panel gets the same three forms of the key before the superclass sees it.
		if( focused != null)
			if((focused.onKeyPressed(keyCode))                        ||
				(focused.onKeyPressed(mapKeyCode(keyCode))) ||
				(focused.onKeyPressed(getGameAction(keyCode))))
				return;
		super.keyPressed(keyCode);
	}
	
	protected final void keyReleased(int keyCode)
	{
		Widget   widget = FocusManager.getFocused();
		
		for(; widget != null; widget = widget.parent)
		{
			if(widget instanceof KeyHandler)
			{
				mapKeyCode(keyCode);
				getGameAction(keyCode);
			}
			int gameAction = getGameAction(keyCode);
			if ((gameAction == Canvas.UP) || (gameAction == Canvas.DOWN) || (gameAction == Canvas.LEFT) || (gameAction == Canvas.RIGHT))
				continue;
			break;
		}
		if(focused != null)
		{
			mapKeyCode(keyCode);
			getGameAction(keyCode);
		}
		super.keyReleased(keyCode);
	}
	
	protected final void keyRepeated(int keyCode)
	{
		Widget   widget = FocusManager.getFocused();
		
		// Repeats follow the same path as presses: handlers up the focus chain, then the focused
		// panel, then the superclass.
		for(; widget != null; widget = widget.parent)
		{
			if(widget instanceof KeyHandler)
			{
				if ((((KeyHandler)widget).onKeyRepeated(keyCode))
					|| (((KeyHandler)widget).onKeyRepeated(mapKeyCode(keyCode)))
					|| (((KeyHandler)widget).onKeyRepeated(getGameAction(keyCode))))
				{
					return;
				}
			}
			int gameAction = getGameAction(keyCode);
			if ((gameAction == Canvas.UP) || (gameAction == Canvas.DOWN) || (gameAction == Canvas.LEFT) || (gameAction == Canvas.RIGHT))
			{
				continue;
			}
			break;
		}
		if(focused != null)
		{
			if((focused.onKeyRepeated(keyCode))
				|| (focused.onKeyRepeated(mapKeyCode(keyCode)))
				|| (focused.onKeyRepeated(getGameAction(keyCode))))
			{
				return;
			}
		}
		super.keyRepeated(keyCode);
	}
	
	public void onChildAdded(ScreenWidget child)
	{
	}
	
	protected final void paintContent(Graphics graphics)
	{
		if(getTheme() != null)
			getTheme().drawContent(graphics, getBounds());
		for(Enumeration enumeration = children.elements(); enumeration.hasMoreElements();)
		{
			ScreenWidget child = (ScreenWidget)enumeration.nextElement();
			if(child.isVisible())
				child.paint(graphics);
		}
		
		// Painted after all children so it sits above them.
		if((focused != null) && (focused.isVisible()))
			focused.paint(graphics);
	}
	
	protected void pointerDragged(int pointerX, int pointerY)
	{
		if((gestures == null) || (!gestures.onPointerDragged(pointerX, pointerY)))
			super.pointerDragged(pointerX, pointerY);
	}
	
	protected void pointerPressed(int pointerX, int pointerY)
	{
		// A non-null result means the gesture dispatcher took the press.
		if((gestures != null) && (gestures.onPointerPressed(pointerX, pointerY) != null))
			return;
		// A press outside a modal focused panel closes that panel and is consumed, so nothing
		// underneath receives it.
		if((focused != null) && (focused.isModal()) && !focused.getAbsoluteBounds().contains(pointerX, pointerY))
		{
			focused.detach();
			return;
		}
		super.pointerPressed(pointerX, pointerY);
	}
	
	protected void pointerReleased(int pointerX, int pointerY)
	{
		if((gestures == null) || (!gestures.onPointerReleased(pointerX, pointerY)))
			super.pointerReleased(pointerX, pointerY);
	}
	
	public final boolean removeChild(ScreenWidget child)
	{
		// The screen repaints only when the child was really in the list.
		if(this.children.removeElement(child))
		{
			repaint();
			return true;
		}
		return false;
	}
	
	public final boolean canSelect(Widget widget)
	{
		return ((focused != null) ? focused.canSelect(widget) : false);
	}
	
	protected final void setFocused(Panel panel)
	{
		if(focused == panel)
			return;
		// Taking the panel out of the child list keeps the rule that the focused panel is never
		// also a child.
		removeChild(panel);
		focused = panel;
		if(panel != null)
		{
			onChildAdded(panel);
			panel.prepare();
		}
		// The focus group is reset even when the new panel is null.
		FocusManager.setFocusGroup(this);
		repaint();
	}
	
	protected final void showNotify()
	{
		super.showNotify();
		FocusManager.setFocusGroup(this);
		for(Enumeration enumeration = children.elements(); enumeration.hasMoreElements();)
		{
			ScreenWidget child = (ScreenWidget)enumeration.nextElement();
			if(child.isVisible())
				child.showNotify();
		}
		
		if((focused != null) && (focused.isVisible()))
			focused.showNotify();
	}
	
	protected void sizeChanged(int width, int height)
	{
		super.sizeChanged(width, height);
		// A size change lays out every child and the focused panel chain again.
		refresh(true);
	}
}
