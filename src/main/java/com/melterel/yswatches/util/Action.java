/*
 * Enum with two constants, UPDATE and DELETE, and no other members.
 */
package com.melterel.yswatches.util;

public enum Action {
    UPDATE,
    DELETE
}
