/*
 * Declares an empty class with no fields or methods.
 */
package com.lorverio.babycare.Async.Appoint;

public class AppointmentCategoryList {
}
