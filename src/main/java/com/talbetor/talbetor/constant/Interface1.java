package com.talbetor.talbetor.constant;

/**
 * Declared as a field type by the search result screen; it has no members.
 */
public interface Interface1 {
}
