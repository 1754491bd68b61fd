/*
 * Models the outcome of a process as one of three Parcelable cases: success, failure carrying a
 * typed error, or cancellation carrying a reason. Each case has a primary constructor that takes
 * the transaction ID directly. It also has a secondary constructor that reads the ID from a
 * RegistrationResponseCapture.
 */
package eu.quamera.pia

import android.os.Parcelable
import eu.quamera.pia.card.RegistrationResponseCapture
import kotlinx.parcelize.Parcelize

/**
 * The result of a process.
 */
sealed class ProcessResult<out ErrorType : PaymentErrorType?> : Parcelable {

    /**
     * The transaction ID captured for the process.
     */
    abstract val transactionID: String?

    /**
     * A process completed successfully without errors.
     */
    @Parcelize
    data class Success(override val transactionID: String) : ProcessResult<PaymentErrorType>() {
        // If the capture or its captured ID is null, the ID falls back to an empty string.
        constructor(launcher: RegistrationResponseCapture?) : this(launcher?.capturedTransactionID ?: "")
    }

    /**
     * A process completed with an error.
     */
    @Parcelize
    data class Failure<ErrorType>(
        override val transactionID: String?,
        val processError: ErrorType,
    ) : ProcessResult<ErrorType>() where ErrorType : PaymentErrorType, ErrorType : Parcelable {
        constructor(launcher: RegistrationResponseCapture?, processError: ErrorType) :
                this(launcher?.capturedTransactionID ?: "", processError)
    }

    /**
     * The process was cancelled.
     */
    @Parcelize
    data class Cancellation(
        override val transactionID: String?,
        /**
         * Reason for the cancellation.
         */
        val reason: String,
    ) : ProcessResult<PaymentErrorType>() {
        /**
         * Like Failure, this never stores null when built from a capture.
         */
        constructor(launcher: RegistrationResponseCapture?, reason: String) :
                this(launcher?.capturedTransactionID ?: "", reason)
    }
}
