/* Stand-in game server (see GameServer): the season's races, a scheduled race with its bets, a race's result and replay. */
package ro.cyneto.server;

class Races {

    static void register(GameServer server) {
    }
}
