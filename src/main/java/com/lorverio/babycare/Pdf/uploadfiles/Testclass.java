/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.lorverio.babycare.Pdf.uploadfiles;

public class Testclass {

}
