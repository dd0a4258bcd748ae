/*
 * Declares an empty class ClassifyConditionsBean with no fields or methods.
 */
package com.talbetor.talbetor.entity;

public class ClassifyConditionsBean {
}
