/*
 * Stand-in for the login centre's user and QR servers and the WeChat web API, part of StandInServer.
 */
package standin;

final class LoginServer {

    private LoginServer() {
    }

    static void install(StandInServer server) {
    }
}
