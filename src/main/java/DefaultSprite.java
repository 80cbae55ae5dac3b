/**
 * Adds no members of its own; all of its behavior comes from ProxyView.
 */
public class DefaultSprite extends ProxyView {
}
