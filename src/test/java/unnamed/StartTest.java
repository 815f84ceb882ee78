package unnamed;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class StartTest {

    @Test
    public void gameKeys() {
        MidletHost.start();
        Canvas c = (Canvas) MidletHost.current();
        assertEquals(Canvas.FIRE, c.getGameAction(-5));
    }
}
