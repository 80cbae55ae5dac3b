/**
 * The gamelib entries of the lobby screens (built by GamelibWriter.build).
 */
final class LobbyEntries {

    static void build() {
    }
}
