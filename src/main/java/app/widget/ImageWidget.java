/*
 * Draws an image from an ImageHolder into a rectangle, loading it on first draw; if the holder is
 * missing or loading fails, nothing is drawn. Widgets built by the two- and three-argument create
 * use mode 0 and draw the image once, aligned over the background color. The tiled create sets
 * mode 2, which fills the background and repeats the image under the tiling flags, clipped to the
 * rectangle. Mode 1 draws the image at the size given by Size.fit.
 */
package app.widget;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import app.style.ImageHolder;
import app.style.Rect;
import app.style.ScaledImage;
import app.style.Size;

import unnamed.GraphicsUtil;
import app.util.BitFlags;

public final class ImageWidget extends Widget {
    private ImageHolder source;
    private int background;
    private int align;
    private int mode;
    private int tiling;
    private ImageWidget(ImageHolder source, int background, int align) {
        this.source = source;
        this.background = background;
        this.align = align;
    }
    public static ImageWidget create(ImageHolder holder) {
        return create(holder, 0xffffff, Graphics.TOP | Graphics.LEFT);
    }
    public static ImageWidget create(ImageHolder holder, int background, int align) {
        return new ImageWidget(holder, background, align);
    }
    /**
     * Builds a tiled image: mode 2 with the given tiling, 1 tiling it vertically.
     */
    public static ImageWidget create(ImageHolder holder, int background, int align, int tiling) {
        ImageWidget w = new ImageWidget(holder, background, align);
        w.mode = 2;
        w.tiling = tiling;
        return w;
    }
    public final int getWidth() {
        return source.getWidth();
    }
    public final int getHeight() {
		return source.getHeight();
    }
	public final void draw(Graphics g, Rect rect) {
        if (source != null && (source.isLoaded() || source.load()))
        	switch (mode) {
        	case 1:
            	Size size = Size.fit(source.getWidth(), source.getHeight(), rect.width, rect.height);
            	// The original image is drawn when it already has the fitted size, so no scaled
            	// copy is built.
            	if (source.getWidth() == size.width && source.getHeight() == size.height) {
					GraphicsUtil.drawImageInRect(g, source.getImage(), rect, background, align);
				} else {
					GraphicsUtil.drawImageInRect(g, new ScaledImage(source, size.width, size.height).getImage(), rect, background, align);
				}
				break;
            default:
            	GraphicsUtil.drawImageInRect(g, source.getImage(), rect, background, align);
            	break;

            case 2: {
            	Image image = source.getImage();
            	GraphicsUtil.fillRectOf(g, rect, background);
            	if (image != null) {
            		int x = rect.x;
            		int y = rect.y;
            		int width = image.getWidth();
            		int height = image.getHeight();
            		// On an axis without a tiling flag, the block counts as one tile of the
            		// image's own size.
            		int columns = 1;
            		int tiledWidth = width;
            		int rows = 1;
            		int tiledHeight = height;
            		// tile horizontally, with one more column to cover the rest if requested
            		if (BitFlags.hasAnyFlags(tiling, 2) && (tiledWidth = (columns = rect.width / width) * width) < rect.width && BitFlags.hasAnyFlags(tiling, 4)) {
            			columns++;
            			tiledWidth += width;
            		}
            		// tile vertically, with one more row to cover the rest if requested
            		if (BitFlags.hasAnyFlags(tiling, 1) && (tiledHeight = (rows = rect.height / height) * height) < rect.height && BitFlags.hasAnyFlags(tiling, 4)) {
            			rows++;
            			tiledHeight += height;
            		}
            		Rect clip = GraphicsUtil.getClipRect(g);
            		GraphicsUtil.clipToRect(g, rect);
            		// Alignment shifts the whole tiled block inside the rectangle, so an oversized
            		// block can start before the rectangle does: centering 64 pixels in 50 moves x
            		// by -7.
            		if (BitFlags.hasAllFlags(align, Graphics.VCENTER)) {
            			y += (rect.height - tiledHeight) >> 1;
            		} else if (BitFlags.hasAllFlags(align, Graphics.BOTTOM)) {
            			y += rect.height - tiledHeight;
            		}
            		if (BitFlags.hasAllFlags(align, Graphics.HCENTER)) {
            			x += (rect.width - tiledWidth) >> 1;
            		} else if (BitFlags.hasAllFlags(align, Graphics.RIGHT)) {
            			x += rect.width - tiledWidth;
            		}
            		if (BitFlags.hasAnyFlags(tiling, 2)) {
            			if (BitFlags.hasAnyFlags(tiling, 1)) {
            				int tileX = x;
            				int tileY = y;
            				// The loops count rows and columns inclusively, so they draw one tile
            				// past the count in each tiled direction; the clip set above cuts off
            				// whatever spills outside the rectangle.
            				for (int row = 0; row <= rows; row++) {
            					for (int column = 0; column <= columns; column++) {
            						g.drawImage(image, tileX, tileY, 0);
            						tileX += width;
            					}
            					tileY += height;
            					tileX = x;
            				}
            			} else {
            				for (int column = 0; column <= columns; column++) {
            					g.drawImage(image, x, y, 0);
            					x += width;
            				}
            			}
            		} else if (BitFlags.hasAnyFlags(tiling, 1)) {
            			for (int row = 0; row <= rows; row++) {
            				g.drawImage(image, x, y, 0);
            				y += height;
            			}
            		} else {
            			// With neither direction flag set, the image is drawn once, as in the
            			// untiled modes.
            			GraphicsUtil.drawImageInRect(g, image, rect, background, align);
            		}
            		GraphicsUtil.setClipToRect(g, clip);
            	}
            	return;
            }
			}
    }
}
