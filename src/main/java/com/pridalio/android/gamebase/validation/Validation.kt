/*
 * Declares an empty Validation class that has no members or behaviour.
 */
package com.pridalio.android.gamebase.validation

class Validation {
}
