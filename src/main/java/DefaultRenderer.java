/**
 * Adds nothing of its own to ProxyView.
 */
public final class DefaultRenderer extends DefaultSprite
{
}
