/*
 * Stand-in for the payment core's pay server (index/api/index), user server (hall details, quick user) and analytics upload, part of StandInServer.
 */
package standin;

final class PayServer {

    private PayServer() {
    }

    static void install(StandInServer server) {
    }
}
