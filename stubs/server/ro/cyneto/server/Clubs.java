/* Stand-in game server (see GameServer): the club page, the ranking, the finances and the club's dogs. */
package ro.cyneto.server;

class Clubs {

    static void register(GameServer server) {
    }
}
