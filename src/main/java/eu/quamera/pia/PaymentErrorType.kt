/*
 * The common base of the per-flow error families (card, PayPal, Paytrail) that a
 * ProcessResult.Failure carries.
 */
package eu.quamera.pia

import android.os.Parcelable

sealed class PaymentErrorType : Parcelable
