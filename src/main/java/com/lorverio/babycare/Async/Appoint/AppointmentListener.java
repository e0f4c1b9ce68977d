/*
 * Declares a generic single-method callback receiving a value, an int, a date and two boolean
 * flags.
 */
package com.lorverio.babycare.Async.Appoint;

import java.util.Date;

public interface AppointmentListener<T> {

    public void onAppointmentListener(T t, int i, Date date, boolean booAllow, boolean booVideo);
}
