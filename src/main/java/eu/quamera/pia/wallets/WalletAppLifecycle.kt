/*
 * Links a wallet payment registration to launching the wallet app from an AppSwitchActivity.
 * launchFrom resolves the registration and registers the payment with a callback. On success, the
 * callback launches the app with the returned URL. On failure, it finishes the activity and
 * reports an error to the wallet process listener. Each tracked reference gets makeWeak once it
 * has been used. The two references and the flag are parcelled in a fixed order that the parcel
 * constructor reads back.
 */
package eu.quamera.pia.wallets

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import app.tracked.TrackedReference
import eu.quamera.pia.PiaSDK
import eu.quamera.pia.assertDebug

/**
 * Connects a wallet payment registration and execution of payment in wallet application.
 */
class WalletAppLifecycle(
        private val trackedPaymentRegistration: TrackedReference,
        private val trackedWalletProcess: TrackedReference,
        private val shouldShowProgressIndicator: Boolean
) : Parcelable{

    /**
     * Reads in the same order writeToParcel writes: registration reference, wallet process
     * reference, then the flag, where any nonzero int means true.
     */
    private constructor(parcel: Parcel) : this(
            TrackedReference.CREATOR.createFromParcel(parcel),
            TrackedReference.CREATOR.createFromParcel(parcel),
            parcel.readInt()!=0
    )

    /**
     * Resolved again on every access, and the !! throws if resolve returns null.
     */
    private val walletProcess get() = trackedWalletProcess.resolve<PaymentProcess.WalletPayment>()!!

    /*
     * Launches the wallet application with the given URL. Guarantees that this happens on the UI thread.
     */
    private fun <T : AppSwitchActivity> launchWithWalletURL(url: Uri, appSwitchActivity: T) {
        appSwitchActivity.runOnUiThread {
            val data = WalletIntentData(walletProcess.wallet.scheme, url)
            appSwitchActivity.launchApp(data)
            // makeWeak runs only after launchApp has been called, inside the same UI-thread block.
            trackedWalletProcess.makeWeak()
        }
    }

    /*
     * Finishes the App Switch Activity and reports the registration error. Guarantees that this happens on the UI thread.
     */
    private fun <T : AppSwitchActivity> dismissWithRegistrationError(
            error: MobileWalletError,
            appSwitchActivity: T
    ) {
        appSwitchActivity.runOnUiThread {
            //dismiss the whole activity if registration error occurs
            appSwitchActivity.finish()
            // The listener gets the wallet and the error after finish has been requested on the
            // activity.
            walletProcess.listener.onMobileWalletAppSwitchFailure(walletProcess.wallet, error)
            // The progress indicator is dismissed only if this lifecycle was built with
            // shouldShowProgressIndicator set.
            if (shouldShowProgressIndicator) PiaSDK.dismissProgressIndicator()
            trackedWalletProcess.makeWeak()
        }
    }

    fun <T : AppSwitchActivity> launchFrom(appSwitchActivity: T) {
        val paymentRegistration = trackedPaymentRegistration.resolve<WalletPaymentRegistration>()
        assertDebug(paymentRegistration != null, "Instance of WalletPaymentRegistration must not be null")
        // If resolve returned null, this safe call skips registration entirely, yet makeWeak below
        // still runs.
        paymentRegistration?.registerPayment(
                object : WalletURLCallback {
                    override fun successWithWalletURL(url: Uri) {
                        launchWithWalletURL(url, appSwitchActivity)
                    }

                    override fun failureWithError(receivedError: Any?) {
                        // apply sets the description and attaches the raw received error as data
                        // on INVALID_WALLET_URL before it is reported.
                        val error = MobileWalletError.INVALID_WALLET_URL.apply {
                            description = "Registration failure"
                            data = receivedError
                        }
                        dismissWithRegistrationError(error, appSwitchActivity)
                    }
                }
        )
        // Called as soon as registerPayment returns, without waiting for either callback.
        trackedPaymentRegistration.makeWeak()
    }

    companion object CREATOR : Parcelable.Creator<WalletAppLifecycle> {
        override fun createFromParcel(parcel: Parcel): WalletAppLifecycle {
            return WalletAppLifecycle(parcel)
        }

        override fun newArray(size: Int): Array<WalletAppLifecycle?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        trackedPaymentRegistration.writeToParcel(parcel, flags)
        trackedWalletProcess.writeToParcel(parcel, flags)
        // Written as 1 or 0 because the parcel constructor reads it back with readInt() != 0.
        parcel.writeInt(if (shouldShowProgressIndicator) 1 else 0)
    }

}
