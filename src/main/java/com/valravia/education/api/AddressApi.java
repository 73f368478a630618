/*
 * Declares no fields or methods; it holds only the class name in this package.
 */
package com.valravia.education.api;

public class AddressApi {

}
