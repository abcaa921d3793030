package server;

/**
 * Stand-in for the hospital's server: today's visit guide and today's records.
 */
class TodayApi {

    TodayApi(HospitalServer s) {
    }
}
