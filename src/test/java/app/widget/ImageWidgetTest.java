package app.widget;

import javax.microedition.lcdui.Image;

import org.junit.Test;

import app.style.Rect;
import app.style.StreamImage;

/** An image widget with no image to show draws nothing. */
public class ImageWidgetTest {

    @Test
    public void drawsNothingWithoutAnImage() {
        Rect rect = new Rect(0, 0, 10, 10);
        // The graphics are null, so the test passes only if draw never touches them without an
        // image.
        ImageWidget.create(null).draw(null, rect);
        // a holder without an image, as a stream that fails to decode leaves it: it cannot load later
        ImageWidget.create(new StreamImage((Image) null)).draw(null, rect);
    }
}
