/* Stand-in game server (see GameServer): training and the custom training run. */
package ro.cyneto.server;

class Training {

    static void register(GameServer server) {
    }
}
