package app.style;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

/**
 * An image resolved from an input stream.
 */
public final class StreamImage extends ImageHolder
{
	/**
	 * Path of the source file.
	 */
	private String path;

	/**
	 * Creates a new image from the given input stream.
	 *
	 * @param source input stream source
	 */
	public StreamImage(InputStream source)
	{
		this.path = null;
		try
		{
			// A stream that cannot be decoded leaves the holder unloaded instead of throwing.
			image = Image.createImage(source);
		}
		catch (IOException e)
		{
			image = null;
		}
	}

	/**
	 * Creates an image from an existing Image resource.
	 *
	 * @param image image resource
	 */
	public StreamImage(Image image)
	{
		super(image);
	}

	// ImageHolder implementation

	public final boolean load()
	{
		if (isLoaded())
		{
			return true;
		}
		// path is never set to non-null here, so this load depends on the image having been
		// given at construction; without one there is nothing to load.
		if (path == null)
		{
			return false;
		}
		try
		{
			image = Image.createImage(path);
		}
		catch (IOException e)
		{
			image = null;
		}
		return isLoaded();
	}
}
