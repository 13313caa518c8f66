/*
 * Root marker interface shared by every analytics callback type in this package.
 */
package com.pridalio.android.gamebase.analytics.callback

interface BaseCallback
