public final class DefaultRenderer extends DefaultSprite
{

    /**
     * Adds nothing of its own; only the superclass drawing runs.
     */
    public final void draw(Renderer renderer)
    {
        super.draw(renderer);
    }

}
