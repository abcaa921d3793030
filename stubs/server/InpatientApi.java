package server;

/**
 * Stand-in for the hospital's server: the inpatient stay (api/BeHospitalized).
 */
class InpatientApi {

    InpatientApi(HospitalServer s) {
    }
}
