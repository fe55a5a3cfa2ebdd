/*
 * Stand-in for the app update server (encrypted check, catalogue, packages), part of StandInServer.
 */
package standin;

final class UpdateServer {

    private UpdateServer() {
    }

    static void install(StandInServer server) {
    }
}
