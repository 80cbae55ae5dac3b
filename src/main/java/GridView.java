/**
 * Card that draws a rectangle, filled or as a one-pixel outline, in a stored colour (red, green,
 * blue).
 */
public final class GridView extends Card
{

    public boolean filled;
    public short[] color = ShortTriple.newTriple();

    private void renderBox(Renderer target, short originX, short originY, short width, short height)
    {
        target.drawRect(originX, originY, width, height, this.filled, ShortTriple.getX(this.color), ShortTriple.getY(this.color), ShortTriple.getZ(this.color), 255);
    }
    public final void draw(Renderer target)
    {
        this.renderBox(target, this.x, this.y, this.width, this.height);
    }
    public final void setColor(short[] color)
    {
        // Copies and invalidates only on change, so equal values cause no repaint.
        if (!ShortTriple.same(color, this.color))
        {
            ShortTriple.copyInto(color, this.color);
            this.invalidate();
        }
    }

    public final void handleCommand(int channel, boolean apply, Mover mover)
    {
        switch (channel)
        {
            // Channel 8 with apply set takes the colour from the mover. Otherwise it gives the
            // colour to the mover.
            case 8:
            {
                if (apply)
                {
                    this.setColor(mover.getColor());
                }
                else
                {
                    mover.setColor(this.color);
                }

                break;
            }
            default:
            {
                super.handleCommand(channel, apply, mover);
                break;
            }
        }
    }
    public final void load(ObjectBuffer source)
    {
        super.load(source);
        // Read order is base state, filled flag, then the three colour components. The writer must
        // use the same order.
        this.filled = source.readFlag();
        ShortTriple.readFrom(source, this.color);
    }
}
