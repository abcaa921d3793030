package server;

/**
 * Stand-in for the hospital's server: the push server (login and pull over HTTP, and the UDP push port).
 */
class PushApi {

    PushApi(HospitalServer s) {
    }
}
