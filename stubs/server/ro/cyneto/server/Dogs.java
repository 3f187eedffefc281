/* Stand-in game server (see GameServer): the dog page and its actions. */
package ro.cyneto.server;

class Dogs {

    static void register(GameServer server) {
    }
}
