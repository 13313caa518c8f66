/*
 * Groups one LaunchingStability for each of alpha, beta and real into a value object whose string
 * form is whatever ValueObject's toJsonString returns.
 */
package com.pridalio.android.gamebase.internal.data

import com.pridalio.android.gamebase.base.ValueObject
import com.pridalio.android.gamebase.launching.data.LaunchingStability

internal data class InternalReportStability(
    val alpha: LaunchingStability,
    val beta: LaunchingStability,
    val real: LaunchingStability
) : ValueObject() {

    override fun toString(): String {
        return toJsonString()
    }
}
