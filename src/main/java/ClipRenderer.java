/*
 * Renders through an MIDP Graphics. Each draw first sets the Graphics clip to its own target area,
 * so that clip stays in effect after the call. fillClipped intersects a rectangle with the
 * inherited clip fields before filling, and drawRect builds outlines from four one-pixel strips.
 * fillBounds fills the screen bounds with an RGB triple and then puts back the previous colour.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ClipRenderer extends Renderer {
	public Graphics graphics;

	public final void drawSprite(final SpriteBase sprite, final int x, final int y, final int srcX, final int srcY, final int width, final int height, final int transform) {
		// Sets the clip to the destination rectangle, replacing any clip left by an earlier call.
		clipTo(x, y, width, height);
		LayoutFlags.getMask();
		drawImageRegion(sprite.getImage(), srcX, srcY, width, height, LayoutFlags.getTransform(transform), x, y, Graphics.TOP | Graphics.LEFT);
	}

	private void fillRect(final int x, final int y, final int width, final int height) {
		graphics.fillRect(x, y, width, height);
	}

	private void setClipRect(final int x, final int y, final int width, final int height) {
		graphics.setClip(x, y, width, height);
	}

	private int getColor() {
		return graphics.getColor();
	}

	private void setColorValue(final int color) {
		// Masks off the top byte, so only the 24-bit RGB value is set.
		this.setColor(color & 0xFFFFFF);
	}

	private void setColor(final int color) {
		graphics.setColor(color);
	}

	private void applyColor(final int red, final int green, final int blue) {
		setColorComponents(red, green, blue);
	}

	private void setColorComponents(final int red, final int green, final int blue) {
		graphics.setColor(red, green, blue);
	}

	private void drawImageRegion(final Image image, final int srcX, final int srcY, final int width, final int height, final int transform, final int x, final int y, final int anchor) {
		graphics.drawRegion(image, srcX, srcY, width, height, LayoutFlags.toSpriteTransform(transform), x, y, anchor);
	}

	private void clipTo(final int x, final int y, final int width, final int height) {
		this.setClipRect(x, y, width, height);
	}

	// Fills the part of the rectangle that lies inside the current clip area.
	public final void fillClipped(short x, short y, final short width, final short height) {
		// Example: clip x 10 and width 100 with rectangle x 0 and width 50 give left 10, right 50
		// and width 40.
		final int clipRight = super.clipX + super.clipW;
		int right = x + width;
		final int clipBottom = super.clipY + super.clipH;
		int bottom = y + height;
		if (super.clipX > x) {
			x = super.clipX;
		}
		if (super.clipY > y) {
			y = super.clipY;
		}
		if (clipRight < right) {
			right = clipRight;
		}
		if (clipBottom < bottom) {
			bottom = clipBottom;
		}
		// If the rectangle lies wholly outside the clip, these come out zero or negative.
		final short clippedWidth = (short)(right - x);
		final short clippedHeight = (short)(bottom - y);
		// The Graphics clip is set to the intersected area, so later draws inherit it.
		this.clipTo(x, y, clippedWidth, clippedHeight);
		this.fillRect(x, y, clippedWidth, clippedHeight);
	}

	@Override
	public final void fillBounds(final short[] rgb) {
		final short x = RectUtils.getX(RendererHolder.getScreenBounds());
		final short y = RectUtils.getY(RendererHolder.getScreenBounds());
		final short width = RectUtils.getWidth(RendererHolder.getScreenBounds());
		final short height = RectUtils.getHeight(RendererHolder.getScreenBounds());
		// Saves the colour so the fill leaves it unchanged for later drawing.
		final int previousColor = this.getColor();
		this.clipTo(x, y, width, height);
		// The triple gives red, green and blue in that order.
		this.applyColor(ShortTriple.getX(rgb), ShortTriple.getY(rgb), ShortTriple.getZ(rgb));
		this.fillRect(x, y, width, height);
		this.setColorValue(previousColor);
	}

	// Draws a filled rectangle, or only its one-pixel border when not filled.
	@Override
	public final void drawRect(final short x, final short y, final short width, final short height, final boolean filled, final int red, final int green, final int blue, final int alpha) {
		// Coordinates are shifted by the renderer origin before any clip checks.
		final short left = (short)(x + super.originX);
		final short top = (short)(y + super.originY);
		LayoutFlags.getMask();
		this.applyColor(red, green, blue);
		if (!filled) {
			// Each edge strip is drawn only when that side lies inside the clip; the top edge is
			// skipped when top is above clipY.
			if (super.clipY <= top) {
				this.fillClipped(left, top, width, (short)1);
			}
			if (super.clipX <= left) {
				this.fillClipped(left, top, (short)1, height);
			}
			if (super.clipY + super.clipH >= top + height) {
				// The bottom and right edges sit on the last row and column: top 10 and height 5
				// give row 14.
				this.fillClipped(left, (short)(top + height - 1), width, (short)1);
			}
			if (super.clipX + super.clipW >= left + width) {
				this.fillClipped((short)(left + width - 1), top, (short)1, height);
			}
		} else {
			this.fillClipped(left, top, width, height);
		}
	}

	public ClipRenderer(final int[] values) {
		super(values);
	}
}
