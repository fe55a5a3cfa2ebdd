/*
 * Stand-in for the pay channels' vendor hosts (order queries, pre-orders, operator platforms), part of StandInServer.
 */
package standin;

final class ChannelServer {

    private ChannelServer() {
    }

    static void install(StandInServer server) {
    }
}
