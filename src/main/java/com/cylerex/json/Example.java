/*
 * Declares an empty public class with no fields or methods.
 */
package com.cylerex.json;

public class Example {
}
