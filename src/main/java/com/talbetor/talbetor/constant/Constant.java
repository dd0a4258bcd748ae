/*
 * Declares an empty public class Constant with no fields or methods.
 */
package com.talbetor.talbetor.constant;

public class Constant {
}
