/**
 * Drawing target of the widget tree. Positions passed in are relative to the origin that
 * translate moves; the clip and the origin are kept in screen space. A subclass supplies the
 * device primitives: drawSprite (an already clipped image region in screen space), drawRect (a
 * rectangle) and fillBounds.
 */
public abstract class Renderer {
    public short clipX, clipY, clipW, clipH;
    public short originX, originY;
    /**
     * The screen area: x, y, width, height.
     */
    public short[] screenBounds;
    /**
     * Set when a card asks for a new frame, cleared by flush.
     */
    public boolean dirty = true;

    public Renderer(int[] values) {
        screenBounds = RectUtils.makeRect((short) 0, (short) 0, (short) IntTriple.getFirst(values), (short) IntTriple.getSecond(values));
        setClip((short) 0, (short) 0, RectUtils.getWidth(screenBounds), RectUtils.getHeight(screenBounds));
    }

    /**
     * values is {display width, display height, device features}.
     */
    public static Renderer create(int[] values) {
        return new ClipRenderer(values);
    }

    public abstract void drawSprite(SpriteBase sprite, int x, int y, int srcX, int srcY, int width, int height, int transform);

    public abstract void drawRect(short x, short y, short width, short height, boolean filled, int red, int green, int blue, int alpha);

    public abstract void fillBounds(short[] rgb);

    public final boolean isReady() {
        return dirty;
    }

    /**
     * Draws the whole tree from the root screen, clipped to the screen area.
     */
    public final void flush() {
        dirty = false;
        originX = 0;
        originY = 0;
        setClip(RectUtils.getX(screenBounds), RectUtils.getY(screenBounds), RectUtils.getWidth(screenBounds), RectUtils.getHeight(screenBounds));
        App root = GameContext.instance().app;
        if (root != null && root.visible) {
            root.draw(this);
        }
    }

    public final void translate(short dx, short dy) {
        originX += dx;
        originY += dy;
    }

    public final short getClipX() {
        return (short) (clipX - originX);
    }

    public final short getClipY() {
        return (short) (clipY - originY);
    }

    public final short getClipWidth() {
        return clipW;
    }

    public final short getClipHeight() {
        return clipH;
    }

    public final void setClip(short x, short y, short width, short height) {
        clipX = (short) (x + originX);
        clipY = (short) (y + originY);
        clipW = width;
        clipH = height;
    }

    /**
     * Draws the source region at x, y, cut to the clip. A mirrored axis takes the cut from the
     * other end of the source region.
     */
    public final void drawRegion(SpriteBase sheet, short x, short y, short srcX, short srcY, short width, short height, int flags) {
        int left = x + originX;
        int top = y + originY;
        int right = left + width;
        int bottom = top + height;
        int clipLeft = clipX > left ? clipX : left;
        int clipTop = clipY > top ? clipY : top;
        int clipRight = clipX + clipW < right ? clipX + clipW : right;
        int clipBottom = clipY + clipH < bottom ? clipY + clipH : bottom;
        if (clipRight <= clipLeft || clipBottom <= clipTop) {
            return;
        }
        int sx = srcX + (LayoutFlags.isMirroredX(flags) ? right - clipRight : clipLeft - left);
        int sy = srcY + (LayoutFlags.isMirroredY(flags) ? bottom - clipBottom : clipTop - top);
        drawSprite(sheet, clipLeft, clipTop, sx, sy, clipRight - clipLeft, clipBottom - clipTop, flags);
    }

    /**
     * Draws a frame (frameWidth x frameHeight, the source region at offsetX, offsetY inside it)
     * into the box x, y, width, height. Flag bit 19 stretches the frame across the box width and
     * bit 20 across its height; a stretched region is repeated to fill its span.
     */
    public final void drawRegionTransformed(SpriteBase sheet, short frameWidth, short frameHeight, short offsetX, short offsetY, short srcX, short srcY, short srcW, short srcH, short x, short y, short width, short height, int flags) {
        int dx = x + offsetX;
        int dy = y + offsetY;
        int dw = srcW;
        int dh = srcH;
        if ((flags & (1 << 19)) != 0 && frameWidth > 0) {
            dx = x + offsetX * width / frameWidth;
            dw = srcW * width / frameWidth;
        }
        if ((flags & (1 << 20)) != 0 && frameHeight > 0) {
            dy = y + offsetY * height / frameHeight;
            dh = srcH * height / frameHeight;
        }
        fillWith(sheet, srcX, srcY, srcW, srcH, (short) dx, (short) dy, (short) dw, (short) dh, flags);
    }

    /**
     * Fills the box x, y, width, height by repeating the source region, so a one-pixel strip is
     * stretched.
     */
    public final void drawScaled(SpriteBase sheet, short srcX, short srcY, short srcW, short srcH, short x, short y, short width, short height) {
        fillWith(sheet, srcX, srcY, srcW, srcH, x, y, width, height, 255);
    }

    private void fillWith(SpriteBase sheet, short srcX, short srcY, short srcW, short srcH, short x, short y, short width, short height, int flags) {
        if (srcW <= 0 || srcH <= 0 || width <= 0 || height <= 0) {
            return;
        }
        short cx = clipX;
        short cy = clipY;
        short cw = clipW;
        short ch = clipH;
        // The repeats are cut to the box by narrowing the clip, then the clip is restored.
        int left = x + originX;
        int top = y + originY;
        int right = SinTable.minInt(cx + cw, left + width);
        int bottom = SinTable.minInt(cy + ch, top + height);
        clipX = (short) SinTable.maxInt(cx, left);
        clipY = (short) SinTable.maxInt(cy, top);
        clipW = (short) (right - clipX);
        clipH = (short) (bottom - clipY);
        if (clipW > 0 && clipH > 0) {
            for (int ty = 0; ty < height; ty += srcH) {
                for (int tx = 0; tx < width; tx += srcW) {
                    drawRegion(sheet, (short) (x + tx), (short) (y + ty), srcX, srcY, srcW, srcH, flags);
                }
            }
        }
        clipX = cx;
        clipY = cy;
        clipW = cw;
        clipH = ch;
    }

    /**
     * Draws one line: length characters from start, measuring width pixels. mode takes the
     * Graphics anchor bits: HCENTER 1, RIGHT 8, VCENTER 2, BOTTOM 32; 0 is top left.
     */
    public final void drawText(CString text, short x, short y, short width, short height, StateHolder2 font, byte mode, int start, int length, short measured) {
        int lineHeight = font.getLineHeight() - font.getLeading();
        font.render(this, text, alignX(mode, x, width, measured), alignY(mode, y, height, lineHeight), start, length);
    }

    /**
     * Draws the lines from first on; each lineStarts entry holds the start in its low 16 bits and
     * the inclusive end in its high 16 bits, and widths the measured width of each line.
     */
    public final void drawLines(CString text, int[] lineStarts, short count, short x, short y, short width, short height, short first, StateHolder2 font, byte mode, short[] widths) {
        int lineHeight = font.getLineHeight();
        int top = alignY(mode, y, height, (count - first) * lineHeight - font.getLeading());
        for (int i = first; i < count; i++) {
            int start = lineStarts[i] & 0xFFFF;
            int length = (lineStarts[i] >> 16) - start + 1;
            if (length > 0) {
                font.render(this, text, alignX(mode, x, width, widths[i]), (short) top, start, length);
            }
            top += lineHeight;
        }
    }

    private static short alignX(byte mode, short x, short width, int measured) {
        if ((mode & 1) != 0) {
            return (short) (x + (width - measured) / 2);
        }
        if ((mode & 8) != 0) {
            return (short) (x + width - measured);
        }
        return x;
    }

    private static short alignY(byte mode, short y, short height, int measured) {
        if ((mode & 2) != 0) {
            return (short) (y + (height - measured) / 2);
        }
        if ((mode & 32) != 0) {
            return (short) (y + height - measured);
        }
        return y;
    }
}
