/*
 * Scrolls content larger than a region through that region on a background thread and paints the
 * current frame on request. start measures the travel, sets the state to an initial pause and
 * starts the worker. run then moves offset 2 px per tick through pausing, scrolling and, for the
 * round kind, returning states, repainting only the region. paint draws the label skin and the
 * content shifted by offset, and cancel or a new start replaces the worker, which ends the old
 * thread.
 */
package app.ui;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import app.style.Point;
import app.style.Rect;
import app.util.BitFlags;
import unnamed.GraphicsUtil;

public final class Scroller implements Runnable {

    private static final byte STATE_SCROLLING = 1;
    private static final byte STATE_RETURNING = 2;
    private static final byte STATE_PAUSING = 4;
    /**
     * Ticks spent in each pause: 15 ticks of 20 ms sleep come to about 300 ms, or 150 ms for the
     * infinite kind, which sleeps 10 ms.
     */
    private static final int PAUSE = 15;
    private static final byte KIND_SINGLE = 1;
    private static final byte KIND_ROUND = 2;
    private static final byte KIND_INFINITE = 3;

    private Canvas canvas;
    private Rect region;
    private Rect originRegion;
    private ContentHolder label;
    private byte kind;
    private byte direction;
    /**
     * Offset at which scrolling ends, measured along the direction.
     */
    private int travel;
    /**
     * Offset each cycle starts from: 0, or minus the region size for the infinite kind, so the
     * content starts just outside the region.
     */
    private int startOffset;
    private Thread worker;
    private int offset;
    private Boundable content;
    /**
     * Bit set of the STATE constants; scrolling and pausing together mean a pause before scrolling
     * starts.
     */
    private byte state;
    private int delay;

    public Scroller() {
        this(KIND_SINGLE);
    }

    public Scroller(final byte kind) {
        this.kind = kind;
        direction = 4;
        label = new ContentHolder();
        originRegion = new Rect();
        region = new Rect();
        travel = 0;
        startOffset = 0;
        offset = 0;
        delay = PAUSE;
    }

    /**
     * Directions 1 and 4 scroll horizontally, 2 and 8 vertically. For a 300 px wide content in a
     * 200 px region, the single and round kinds get travel 100, while the infinite kind gets
     * travel 300 and starts at -200. Content smaller than the region gives negative travel, and
     * the method returns false without starting a thread.
     */
    public final boolean start(final Canvas canvas, final Boundable content, final Rect region, final byte direction) {
        cancel();

        if (null != canvas && null != content) {
            this.canvas = canvas;
            this.content = content;
            this.region.set(region);
            originRegion.set(region);
            this.direction = direction;

            switch (direction) {
                case 1:
                case 4:
                    if (kind == KIND_INFINITE) {
                        travel = content.getBounds().width;
                        offset = startOffset = -region.getSize().width;
                    } else {
                        travel = content.getBounds().width - region.getSize().width;
                        offset = 0;
                        startOffset = 0;
                    }
                    break;
                case 2:
                case 8:
                    if (kind == KIND_INFINITE) {
                        travel = content.getBounds().height;
                        offset = startOffset = -region.getSize().height;
                    } else {
                        travel = content.getBounds().height - region.getSize().height;
                        offset = 0;
                        startOffset = 0;
                    }
                    break;
            }

            if (travel < 0)
                return false;

            state = (byte) (STATE_SCROLLING | STATE_PAUSING);
            delay = PAUSE;

            // cancel cleared worker, so a thread from an earlier start ends and a new one takes over.
            if (!isRunning()) {
                worker = new Thread(this);
                worker.start();
            }
            return true;
        }

        return false;
    }

    public final void cancel() {
        // Clearing worker stops run, whose loop checks on every tick that its thread is still the
        // worker; the thread ends after its current sleep.
        worker = null;
        travel = 0;
        offset = 0;
        startOffset = 0;
    }

    public final boolean isRunning() {
        return worker != null;
    }

    /**
     * Direction 1 shifts the content left by offset, 4 right, 2 up and 8 down; the clip keeps it
     * inside the region and is restored afterwards.
     */
    public final void paint(final Graphics g) {
        if (!isRunning())
            return;

        final Rect prevClip = GraphicsUtil.getClipRect(g);
        GraphicsUtil.clipToRect(g, region);

        label.drawContent(g, region);
        final Point pos = region.getLocation();


        switch (direction) {
            case 1:
                pos.offset(-offset, 0);
                break;
            case 2:
                pos.offset(0, -offset);
                break;
            case 4:
                pos.offset(offset, 0);
                break;
            case 8:
                pos.offset(0, offset);
                break;
        }

        content.paintAt(g, pos);

        GraphicsUtil.setClipToRect(g, prevClip);
    }

    public final void setLabel(String text) {
        label.setSkinKey(text);
    }

    public final void run() {
        // Only the thread that is current in worker runs, so an older thread left from a cancel
        // or an earlier start exits at once.
        if (Thread.currentThread() == worker) {

            while (Thread.currentThread() == worker) {
                // During a pause, delay counts down once per tick before the state changes.
                if (BitFlags.hasAnyBits(state, STATE_PAUSING)) {
                    if (delay > 0) {
                        --delay;
                    } else {
                        delay = PAUSE;

                        // The single kind pauses at both ends, then jumps back to the start and
                        // scrolls again; the round kind scrolls back instead, and the infinite kind
                        // only pauses at the start.
                        if (kind == KIND_SINGLE) {
                            // In the single kind, if scrolling is still set, the starting pause
                            // has ended and scrolling begins. Otherwise the end pause is over:
                            // offset jumps back, and PAUSING stays set, so the scroller pauses
                            // once more at the start before scrolling again.
                            if (BitFlags.hasAnyBits(state, STATE_SCROLLING)) {
                                state = BitFlags.andNot(state, STATE_PAUSING);
                            } else {
                                state = (byte) (state | STATE_SCROLLING);
                                offset = startOffset;
                            }
                        } else {
                            state = BitFlags.andNot(state, STATE_PAUSING);
                        }
                        canvas.repaint(region.x, region.y, region.width, region.height);
                    }
                } else if (BitFlags.hasAnyBits(state, STATE_SCROLLING)) {
                    if (kind == KIND_SINGLE || kind == KIND_ROUND) {
                        // Offset grows by 2 while it is at most travel, so it stops at the first
                        // value past it; for travel 100 that is 102.
                        if (offset <= travel) {
                            offset += 2;
                            canvas.repaint(region.x, region.y, region.width, region.height);
                        } else if (kind == KIND_SINGLE) {
                            state = (byte) (state | STATE_PAUSING);
                            state = BitFlags.andNot(state, STATE_SCROLLING);
                        } else {
                            // The round kind pauses at the end and then returns.
                            state = (byte) (state | STATE_PAUSING | STATE_RETURNING);
                            state = BitFlags.andNot(state, STATE_SCROLLING);
                        }
                    } else if (kind == KIND_INFINITE) {
                        // wraps back to the start once the content has passed through
                        if (offset >= travel) {
                            offset = startOffset;
                        } else {
                            offset += 2;
                        }
                        canvas.repaint(region.x, region.y, region.width, region.height);
                    }
                } else if (BitFlags.hasAnyBits(state, STATE_RETURNING)) {
                    if (kind == KIND_ROUND) {
                        // Returning lowers offset to -2, then the state goes back to a pause
                        // followed by scrolling.
                        if (offset >= 0) {
                            offset -= 2;
                            canvas.repaint(region.x, region.y, region.width, region.height);
                        } else {
                            state = (byte) (state | STATE_SCROLLING | STATE_PAUSING);
                            state = BitFlags.andNot(state, STATE_RETURNING);
                        }
                    }
                }

                try {
                    // The infinite kind ticks twice as often.
                    if (kind == KIND_INFINITE) {
                        Thread.sleep(10);
                    } else {
                        Thread.sleep(20);
                    }
                } catch (InterruptedException e) {
                    // An interrupt ends the loop.
                    break;
                }
            }
        }
    }
}
