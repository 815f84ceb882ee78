package app.style;

import app.ui.Boundable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * An image holder for image resources.
 */
public abstract class ImageHolder implements Boundable
{
	/**
	 * Internal image resource.
	 */
	protected Image image;

	/**
	 * Creates an empty image holder.
	 */
	public ImageHolder()
	{
		this(null);
	}

	/**
	 * Creates a new image holder for the given image resource.
	 *
	 * @param image image resource
	 */
	public ImageHolder(Image image)
	{
		this.image = image;
	}

	/**
	 * Loads the image resource.
	 *
	 * @return true if succeeded
	 */
	public abstract boolean load();

	/**
	 * Gets the image resource.
	 *
	 * @return image resource or null
	 */
	public final Image getImage()
	{
		return image;
	}

	// Boundable implementation

	public int getWidth()
	{
		// Reading the size triggers a load; a failed load reports 0.
		return (isLoaded() || load()) ? image.getWidth() : 0;
	}

	public int getHeight()
	{
		return (isLoaded() || load()) ? image.getHeight() : 0;
	}

	/**
	 * Returns a new Size each time, so changing it does not affect the image.
	 */
	public final Size getBounds()
	{
		return new Size(getWidth(), getHeight());
	}

	/**
	 * Draws the image with its top left corner at the origin.
	 */
	public void paintAt(Graphics g, Point origin)
	{
		if (isLoaded() || load()) g.drawImage(image, origin.x, origin.y, Graphics.TOP | Graphics.LEFT);
	}

	/**
	 * Flag to check if the image is loaded.
	 *
	 * @return true if the image is loaded
	 */
	public boolean isLoaded()
	{
		// Subclasses may tighten this, as the scaled image does.
		return (image != null);
	}
}
