/**
 * The gamelib entries of the more screens (built by GamelibWriter.build).
 */
final class MoreEntries {

    static void build() {
    }
}
