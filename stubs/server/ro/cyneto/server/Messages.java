/* Stand-in game server (see GameServer): the message screen's timing pages. */
package ro.cyneto.server;

class Messages {

    static void register(GameServer server) {
    }
}
