/* Stand-in game server (see GameServer): the bets page. */
package ro.cyneto.server;

class Bets {

    static void register(GameServer server) {
    }
}
