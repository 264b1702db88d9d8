/*
 * Declares an empty public class with no fields or methods.
 */
package com.lanbero;

public class DataBindingInfo {
}
