/*
 * Slides a snapshot of a widget into place from outside the target area. prepare places it just
 * past the target edge picked by direction and derives a per-step move, and each advance steps it
 * back toward its real position until both offsets reach zero.
 */
package app.effect;

import app.style.Rect;

import javax.microedition.lcdui.Graphics;

import app.util.BitFlags;

public final class SlideEffect extends AnimatedEffect {
    private int offsetX;
    private int stepX;
    private int offsetY;
    private int stepY;

    private Rect rect;

    private int direction = 4;

    public SlideEffect(int dir, int speed, byte mode) {
        super(speed, mode);
        this.direction = dir;
        this.mode = mode;
    }

    public final boolean advance() {
        // Both the old and the new position are repaint requests, so the area it leaves and the
        // area it covers are both redrawn. The clamps stop each offset at zero instead of letting
        // it pass.
        if (offsetX != 0 || offsetY != 0) {
            view.repaint(rect.x + offsetX, rect.y + offsetY, rect.width, rect.height);
            offsetX = stepX < 0 ? Math.max(0, offsetX + stepX) : Math.min(0, offsetX + stepX);
            offsetY = stepY < 0 ? Math.max(0, offsetY + stepY) : Math.min(0, offsetY + stepY);
            view.repaint(rect.x + offsetX, rect.y + offsetY, rect.width, rect.height);
            return true;
        }
        return false;
    }

    public final void prepare() {
        rect = screen.toRootRect(screen.getLocalRect());
        Rect target = getTarget();
        offsetY = offsetX = 0;
        // Bit 1 starts the widget beyond the target's right edge, 4 beyond its left edge, 2 below
        // its bottom and 8 above its top.
        if (BitFlags.hasAllFlags(direction , 1)) {
            offsetX += target.right() - rect.x + 1;
        } else if(BitFlags.hasAnyFlags(direction , 4)) {
            offsetX += target.x - rect.right() + 1;
        }
        if (BitFlags.hasAllFlags(direction , 2)) {
            offsetY += target.bottom() - rect.y + 1;
        } else if(BitFlags.hasAnyFlags(direction , 8)) {
            offsetY += target.y - rect.bottom() + 1;
        }
        stepY = stepX = 0;
        // Speed is a percent of the starting distance per step: an offset of 240 at speed 10 gives
        // a step of -24, which takes ten steps.
        if (offsetX != 0) stepX = -(offsetX * speed / 100);
        if (offsetY != 0) stepY = -(offsetY * speed / 100);
    }

    public final void paintEffect(Graphics g) {
        int cx = g.getClipX(), cy = g.getClipY(), cw = g.getClipWidth(), ch = g.getClipHeight();
        Rect target = getTarget();
        if(null!= target) g.clipRect(target.x, target.y, target.width, target.height);
        if(null!= backgroundImage) g.drawImage(backgroundImage, 0, 0, Graphics.LEFT | Graphics.TOP);
        if(null!= movingImage) g.drawImage(movingImage, rect.x + offsetX, rect.y + offsetY, Graphics.LEFT | Graphics.TOP);
        g.setClip(cx, cy, cw, ch);
    }
}
