/*
 * Declares a public class with no fields or methods.
 */
package com.jalnetor.myclass;

public class SaveManager {

}
