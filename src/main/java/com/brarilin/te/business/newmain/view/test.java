/*
 * Declares an empty public class with no fields or methods.
 */
package com.brarilin.te.business.newmain.view;

public class test {
}
