package server;

/**
 * Stand-in for the hospital's server: booking and same-day registration (departments, doctors, schedules, appointments).
 */
class BookingApi {

    BookingApi(HospitalServer s) {
    }
}
