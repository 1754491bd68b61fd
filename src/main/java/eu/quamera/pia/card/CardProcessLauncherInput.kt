/*
 * Declares what a card activity needs: the process, whether CVC is required, and the transaction
 * ID and error captured from registration.
 */
package eu.quamera.pia.card

import android.os.Parcelable

/**
 * Card process request wrapper.
 */
interface CardProcessLauncherInput : Parcelable {
    /**
     * Implementers may assign this, unlike the transaction ID.
     */
    var capturedRegistrationError: Parcelable?

    val capturedTransactionID: String?

    val cardProcess: CardProcess
    val isCVCRequired: Boolean

    /**
     * Register card payment transaction.
     * @param shouldStoreCard denotes if card should be saved for future usage
     * @param transactionCallback callback for card transaction when process is registered
     */
    fun registerPayment(shouldStoreCard: Boolean, transactionCallback: TransactionCallback)
}
