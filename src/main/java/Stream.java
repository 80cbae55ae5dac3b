/**
 * Base of the byte streams: ResourceReader (the gamelib blocks) and RecordBuffer (the saves).
 */
public abstract class Stream {
}
