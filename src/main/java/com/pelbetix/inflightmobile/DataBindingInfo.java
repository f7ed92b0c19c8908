/*
 * Declares an empty public class that has no fields or methods.
 */
package com.pelbetix.inflightmobile;

public class DataBindingInfo {

}
