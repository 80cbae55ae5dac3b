import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Full-screen canvas that passes lifecycle and key events to the midlet and draws through the
 * shared renderer of RendererHolder.
 */
public final class GameScreen2 extends Canvas
{


    private ClipRenderer frameView;
    public int lastTime;
    public short screenX;
    public short screenY;
    public short screenWidth;
    public short screenHeight;
    public boolean layoutDone;
    public static texasholdem09 midlet = null;
    public static boolean repaintPending = true;


    public GameScreen2()
    {
        setFullScreenMode(true);
        this.frameView = (ClipRenderer) RendererHolder.getRenderer();
    }
    
    public final void showNotify()
    {
        // Every show resumes the game and then posts event 7.
        this.midlet.resume();

        this.midlet.postEvent((short) 7);
    }

    public final void hideNotify()
    {
        this.midlet.pause();
        // Set on every hide; nothing in this class clears it.
        this.midlet.pendingResume = true;
    }
    public final void sizeChanged(int w, int h)
    {
    }
    public final void keyPressed(int keyCode)
    {
        // Raw key codes are posted: event 1 for press, event 2 for release.
        this.midlet.postEventData((short) 1, keyCode);
    }
    public final void keyReleased(int keyCode)
    {
        this.midlet.postEventData((short) 2, keyCode);
    }
    public final void paint(Graphics g)
    {
        // Drawing holds texasholdem09.lock, so other code holding that lock cannot run during it.
        synchronized (texasholdem09.lock)
        {
            this.drawFrame(g);
        }
        // Cleared after the frame is drawn. If the game asked for a redraw meanwhile, it is set
        // again and the root view invalidated, so that request still gets a frame.
        repaintPending = false;
        if (this.midlet.needsRedraw)
        {
            repaintPending = true;
            midlet.session.app.invalidate();
            this.midlet.needsRedraw = false;
        }
    }


    private void drawFrame(Graphics g)
    {
        // The screen rectangle is read once and cached. sizeChanged does nothing, so a later size
        // change keeps the first one.
        if (!this.layoutDone)
        {
            short[] widths = RendererHolder.getScreenBounds();
            this.screenX = RectUtils.getX(widths);
            this.screenY = RectUtils.getY(widths);
            this.screenWidth = RectUtils.getWidth(widths);
            this.screenHeight = RectUtils.getHeight(widths);
            this.layoutDone = true;
        }
        // The renderer draws into this paint call's Graphics, so it is set before the clear and
        // the flush.
        this.frameView.graphics = g;
        this.frameView.fillClipped(this.screenX, this.screenY, this.screenWidth, this.screenHeight);
        RendererHolder.flushRenderer();
    }
    public final void tick(int time)
    {
        // Passes the time and the change since the previous call. A time of 150 after 100
        // reports 50. lastTime holds the last time.
        App.current().tickHandlers(time, time - this.lastTime);
        this.lastTime = time;
        repaintPending = true;
    }

    public static void pressGameKey(int key)
    {
        // Skips the press when the key is already the current one. A release always goes through.
        if (texasholdem09.game.currentKey != key)
        {
            texasholdem09.game.onKey(key, false);
        }
    }
    public static void releaseGameKey(int key)
    {
        texasholdem09.game.onKey(key, true);
    }

    /**
     * A code that equals the negated select or soft-key code becomes the positive one first, so
     * both signs map alike. Checks then run in order, so if two ConstantsBridge values are equal,
     * the earlier one wins.
     */
    private static int mapKeyCode(int keyCode)
    {
        if (keyCode == -(ConstantsBridge.selectKey()))
        {
            keyCode = ConstantsBridge.selectKey();
        }
        else if (keyCode == -(ConstantsBridge.leftSoftKey()))
        {
            keyCode = ConstantsBridge.leftSoftKey();
        }
        else if (keyCode == -(ConstantsBridge.rightSoftKey()))
        {
            keyCode = ConstantsBridge.rightSoftKey();
        }
        if (keyCode == ConstantsBridge.upKey())
        {
            return 1;
        }
        if (keyCode == ConstantsBridge.downKey())
        {
            return 2;
        }
        if (keyCode == ConstantsBridge.leftKey())
        {
            return 3;
        }
        if (keyCode == ConstantsBridge.rightKey())
        {
            return 4;
        }
        if (keyCode == ConstantsBridge.clearKey())
        {
            return 9;
        }
        if (keyCode == ConstantsBridge.backKey())
        {
            return 10;
        }
        if (keyCode == ConstantsBridge.poundKey())
        {
            return 16;
        }
        if (keyCode == ConstantsBridge.starKey())
        {
            return 15;
        }
        if (keyCode == ConstantsBridge.selectKey())
        {
            return 7;
        }
        if (keyCode == ConstantsBridge.leftSoftKey())
        {
            return 13;
        }
        if (keyCode == ConstantsBridge.rightSoftKey())
        {
            return 14;
        }
        // Send, end, volume, edit, menu and the fixed codes -30, -31, -100 and -101 all map to 0.
        if (keyCode == ConstantsBridge.sendKey())
        {
            return 0;
        }
        if (keyCode == ConstantsBridge.endKey())
        {
            return 0;
        }
        if (keyCode == ConstantsBridge.volumeUpKey())
        {
            return 0;
        }
        if (keyCode == ConstantsBridge.volumeDownKey())
        {
            return 0;
        }
        if (keyCode == ConstantsBridge.editKey())
        {
            return 0;
        }
        if (keyCode == ConstantsBridge.menuKey())
        {
            return 0;
        }
        if (keyCode == -30)
        {
            return 0;
        }
        if (keyCode == -31)
        {
            return 0;
        }
        if (keyCode == -100)
        {
            return 0;
        }
        if (keyCode == -101)
        {
            return 0;
        }
        // Any other code is left to KeyMapper.
        return KeyMapper.mapKey(keyCode);
    }
    public final void pressKey(int key)
    {
        // A press only goes on when the mapped key differs from the current one. A release always
        // goes on.
        pressGameKey(mapKeyCode(key));
    }
    public final void releaseKey(int key)
    {
        releaseGameKey(mapKeyCode(key));
    }
}
