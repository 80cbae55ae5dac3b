/**
 * The gamelib entries of the menus screens (built by GamelibWriter.build).
 */
final class MenusEntries {

    static void build() {
    }
}
