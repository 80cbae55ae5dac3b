/**
 * Card that draws a box using a flag and three stored short values.
 */
public final class GridView extends Card
{

    public boolean flagged;
    public short[] cells = ShortTriple.newTriple();

    private void renderBox(Renderer target, short originX, short originY, short width, short height)
    {
        target.drawTiled(originX, originY, width, height, this.flagged, ShortTriple.getX(this.cells), ShortTriple.getY(this.cells), ShortTriple.getZ(this.cells), 255);
    }
    public final void draw(Renderer target)
    {
        this.renderBox(target, this.x, this.y, this.width, this.height);
    }
    public final void setCells(short[] cells)
    {
        // Copies and invalidates only on change, so equal values cause no repaint.
        if (!ShortTriple.same(cells, this.cells))
        {
            ShortTriple.copyInto(cells, this.cells);
            this.invalidate();
        }
    }

    public final void handleCommand(int command, boolean flag, Mover virtualCaret)
    {
        switch (command)
        {
            // Command 8 with flag set pulls the caret points into cells. Without the flag, it
            // pushes cells into the caret.
            case 8:
            {
                if (flag)
                {
                    this.setCells(virtualCaret.getPoints());
                }
                else
                {
                    virtualCaret.setRectFromArray(this.cells);
                }

                break;
            }
            default:
            {
                super.handleCommand(command, flag, virtualCaret);
                break;
            }
        }
    }
    public final void load(ObjectBuffer source)
    {
        super.load(source);
        // Read order is base state, flag, then three shorts. The writer must use the same order.
        this.flagged = source.readFlag();
        ShortTriple.readFrom(source, this.cells);
    }
}
