/*
 * The wallet apps a payment can switch to. scheme is the wallet app's package name, which
 * canOpenAppForWallet looks up to tell whether the app is installed.
 */
package eu.quamera.pia.wallets

enum class MobileWallet(val scheme: String) {
    VIPPS("no.dnb.vipps"),
    SWISH("se.bankgirot.swish"),
    MOBILEPAY("dk.danskebank.mobilepay"),
    MOBILEPAY_TEST("dk.danskebank.mobilepay")
}

/**
 * Why an app switch failed; the last failure sets the description and the raw error data.
 */
enum class MobileWalletError {
    WALLET_APP_NOT_FOUND,
    INVALID_WALLET_URL;

    var description: String? = null
    var data: Any? = null
}

/**
 * The host's callback for a wallet payment.
 */
interface MobileWalletListener {
    fun onMobileWalletAppSwitchFailure(wallet: MobileWallet, error: MobileWalletError)
    fun onMobileWalletRedirect(wallet: MobileWallet)
    fun onMobileWalletRedirectInterrupted(wallet: MobileWallet)
}

/**
 * Registers a wallet payment at the merchant's backend and answers with the wallet URL,
 * asynchronously.
 */
interface WalletPaymentRegistration {
    fun registerPayment(callback: WalletURLCallback)
}
