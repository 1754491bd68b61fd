/*
 * Carries a card process and its CVC requirement into the card activity as a Parcelable, and
 * forwards the payment registration to whichever registration object the process holds.
 * registerPayment wraps the caller's callback through captureResponse, dispatches on the
 * CardProcess subtype, and then calls makeWeak on the reference. Parceling writes the fields here
 * and reads them back in CREATOR through one shared parceler.
 */
package eu.quamera.pia.card

import android.os.Parcel
import android.os.Parcelable

data class CardProcessActivityLauncherInput(
        override val cardProcess: CardProcess,
        override val isCVCRequired: Boolean
) : RegistrationResponseCapture(), Parcelable, CardProcessLauncherInput {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeParcelable(cardProcess, flags)
        // The Boolean is stored as a byte, 1 for true and 0 for false, and these four fields have
        // to be written in the same order the parceler reads them.
        out.writeByte(if (isCVCRequired) 1 else 0)
        out.writeString(capturedTransactionID)
        out.writeParcelable(capturedRegistrationError, flags)
    }

    override fun registerPayment(shouldStoreCard: Boolean, transactionCallback: TransactionCallback) {

        val transactionCallbackWithTransaction = captureResponse(transactionCallback)

        // Only the CardPayment branch passes shouldStoreCard on. If resolve returns null, no
        // registration is made and this method never invokes the callback.
        when (cardProcess) {
            is CardProcess.CardPayment     -> {
                cardProcess.paymentRegistration.resolve<CardPaymentRegistration>()
                        ?.registerPayment(shouldStoreCard, transactionCallbackWithTransaction)
            }
            is CardProcess.CardTokenization -> {
                cardProcess.paymentRegistration.resolve<CardTokenizationRegistration>()
                        ?.registerPayment(transactionCallbackWithTransaction)

            }
            is CardProcess.TokenizedCardPayment     -> {
                cardProcess.paymentRegistration.resolve<CardTokenPaymentRegistration>()
                        ?.registerPayment(transactionCallbackWithTransaction)

            }
        }?.exhaustive()
        // This runs after the when on every call, even when resolve found no registration.
        cardProcess.paymentRegistration.makeWeak()
    }

    companion object {

        private val parceler = CardProcessActivityLauncherInputParceler

        @JvmField
        val CREATOR = object : Parcelable.Creator<CardProcessActivityLauncherInput> {
            override fun createFromParcel(parcel: Parcel) : CardProcessActivityLauncherInput {
                return parceler.create(parcel)
            }

            override fun newArray(size: Int) : Array<CardProcessActivityLauncherInput?> {
                return arrayOfNulls(size)
            }
        }
    }
}
