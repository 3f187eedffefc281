/* Stand-in game server (see GameServer): the simple game's levels and prizes. */
package ro.cyneto.server;

class SimpleGame {

    static void register(GameServer server) {
    }
}
