/* Stand-in server (see AppServer): endpoints of one area of the app. */
package appserver;

class RedApi {

    static void register(AppServer s) {
    }
}
