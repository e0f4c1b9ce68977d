package com.lorverio.ivitalsdk;

/**
 * Patient registration after an access code and device were registered (extras "acode" and "did"): the same
 * form and call as RegisterPatient.
 */
public class Registeration extends RegisterPatient {
}
