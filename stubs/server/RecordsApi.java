package server;

/**
 * Stand-in for the hospital's server: medical records, reports and assessments.
 */
class RecordsApi {

    RecordsApi(HospitalServer s) {
    }
}
