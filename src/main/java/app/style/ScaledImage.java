package app.style;

import unnamed.QuranData;

/**
 * An image that is resized to fit within a given size.
 */
public final class ScaledImage extends ImageHolder
{
	/**
	 * Width of the scaled image.
	 */
	private int targetWidth;

	/**
	 * Height of the scaled image.
	 */
	private int targetHeight;

	/**
	 * Image resource to scale.
	 */
	private ImageHolder source;

	/**
	 * Creates a scaled image from the given source.
	 *
	 * @param source source image
	 * @param width  target width
	 * @param height target height
	 */
	public ScaledImage(ImageHolder source, int width, int height)
	{
		this.source = source;
		targetWidth = width;
		targetHeight = height;
	}

	// ImageHolder implementation
	public final boolean load()
	{
		if (isLoaded())
		{
			return true;
		}
		if (source.isLoaded() || source.load())
		{
			try
			{
				// Replaces the targets with the fitted size so isLoaded compares against the
				// actual scaled dimensions.
				Size maxSize = Size.fit(source.getWidth(), source.getHeight(), targetWidth, targetHeight);
				targetWidth = maxSize.width;
				targetHeight = maxSize.height;
				image = QuranData.scaleImage(source.getImage(), targetWidth, targetHeight);
			}
			catch (IllegalArgumentException e)
			{
				// the image stays unloaded
			}
		}
		return isLoaded();
	}

	/**
	 * A loaded image only counts when it matches the target size, so a mismatched image is treated
	 * as unloaded.
	 */
	public final boolean isLoaded()
	{
		return (super.isLoaded()
				&& image.getWidth() == targetWidth
				&& image.getHeight() == targetHeight);
	}
}
