/* Stand-in game server (see GameServer): the transfer market and the club's auctions. */
package ro.cyneto.server;

class Transfers {

    static void register(GameServer server) {
    }
}
