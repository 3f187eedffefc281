/* Stand-in game server (see GameServer): friendly races. */
package ro.cyneto.server;

class Friendlies {

    static void register(GameServer server) {
    }
}
