package com.pridalio.android.gamebase

/**
 * This class is used internally.
 */
internal class GamebaseReserved
