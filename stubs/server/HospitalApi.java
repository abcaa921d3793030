package server;

/**
 * Stand-in for the hospital's server: the hospital home's paths (api/BizHospNew: info, menu, registrations, locations, codes).
 */
class HospitalApi {

    HospitalApi(HospitalServer s) {
    }
}
