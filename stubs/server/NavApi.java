package server;

/**
 * Stand-in for the hospital's server: the indoor map packages and map data files.
 */
class NavApi {

    NavApi(HospitalServer s) {
    }
}
