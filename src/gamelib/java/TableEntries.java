/**
 * The gamelib entries of the table screens (built by GamelibWriter.build).
 */
final class TableEntries {

    static void build() {
    }
}
