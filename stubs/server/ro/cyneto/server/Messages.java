/* Stand-in game server (see GameServer): the message screen's timing pages, which answer plain text. */
package ro.cyneto.server;

class Messages {

    static void register(GameServer server) {
        // MesagerieMesaj.testtime shows the time the request took, then the answer
        server.page("/login.php", r -> " ms: login.php");
        server.page("/program.php", r -> " ms: program.php");
    }
}
