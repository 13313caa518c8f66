/*
 * Turns a parameter-validation exception into a wrong-usage report: it names the stack frame at
 * index 1, wraps the exception as an INVALID_PARAMETER error and passes it to the internal report.
 */
package com.pridalio.android.gamebase.validation

import com.pridalio.android.gamebase.GamebaseInternalReport
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.g.ExceptionHandler

class ValidationExceptionHandler(val internalReport: GamebaseInternalReport) : ExceptionHandler() {
    override fun handle(exception: Exception) {
        var methodName = "exception.stackTrace[1] is null"

        try {
            // Index 1 is the caller of the frame that created the exception; a stack with fewer
            // than two frames throws here and keeps the fallback text.
            val trace = exception.stackTrace[1] ?: throw NullPointerException()
            methodName = "${trace.className}.${trace.methodName}(line : ${trace.lineNumber})"
        } catch (e: Exception) {
            // Keeps the fallback text when the caller frame is unavailable.
        }

        val error = GamebaseError.newError(methodName, GamebaseError.INVALID_PARAMETER, exception)
        internalReport.reportWrongUsage("InternalReportValidateDecorator", "Validation of parameter failed.", error)
    }
}
