/*
 * Declares ConfigUtils, an empty public class with no members.
 */
package com.pridalio.android.gamebase.base.e

class ConfigUtils
