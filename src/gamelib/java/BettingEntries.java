/**
 * The gamelib entries of the betting screens (built by GamelibWriter.build).
 */
final class BettingEntries {

    static void build() {
    }
}
