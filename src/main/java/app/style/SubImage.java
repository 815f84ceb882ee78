package app.style;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * A subimage from a base image.
 */
public final class SubImage extends ImageHolder
{
	/**
	 * Image source for selection.
	 */
	private ImageHolder source;

	/**
	 * Selected region in the source image.
	 */
	private Rect region;

	/**
	 * Creates a new sub-image from the source image resource.
	 *
	 * @param source image resource
	 * @param region logical region from source image
	 */
	public SubImage(Image source, Rect region)
	{
		this(new StreamImage(source), region);
	}

	/**
	 * Creates a new sub-image from the source image holder.
	 *
	 * @param source source image
	 * @param region logical region from source image
	 */
	private SubImage(ImageHolder source, Rect region)
	{
		this.source = source;
		this.region = new Rect(region);
	}

	// ImageHolder implementation

	public final boolean load()
	{
		if (isLoaded())
		{
			return true;
		}
		// Loads the source on demand before cutting out the region.
		if (source.isLoaded() || source.load())
		{
			try
			{
				// A region outside the source bounds throws IllegalArgumentException, which is
				// caught below.
				image = Image.createImage(source.getImage(), region.x, region.y, region.width, region.height, Sprite.TRANS_NONE);
			}
			catch (IllegalArgumentException e)
			{
				// the image stays unloaded
			}
		}
		return isLoaded();
	}

	/**
	 * Reports the region size before loading, so layout can use it without touching the source.
	 */
	public final int getWidth()
	{
		if (!isLoaded())
		{
			return region.width;
		}
		return super.getWidth();
	}

	public final int getHeight()
	{
		if (!isLoaded())
		{
			return region.height;
		}
		return super.getHeight();
	}
}
