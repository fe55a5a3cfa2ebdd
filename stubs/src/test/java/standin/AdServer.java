/*
 * Stand-in for the ad server (/a.gif), its tracking and its media, part of StandInServer.
 */
package standin;

final class AdServer {

    private AdServer() {
    }

    static void install(StandInServer server) {
    }
}
