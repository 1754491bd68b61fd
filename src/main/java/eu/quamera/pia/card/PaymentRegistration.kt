/*
 * The merchant's registration callbacks: each registers the payment at the merchant's backend and
 * answers through the TransactionCallback.
 */
package eu.quamera.pia.card

interface CardPaymentRegistration {
    fun registerPayment(shouldStoreCard: Boolean, transactionCallback: TransactionCallback)
}

interface CardTokenizationRegistration {
    fun registerPayment(transactionCallback: TransactionCallback)
}

interface CardTokenPaymentRegistration {
    fun registerPayment(transactionCallback: TransactionCallback)
}

/**
 * The registration of the redirect flows (PayPal, Paytrail).
 */
interface PaymentRegistration {
    fun registerPayment(callbackWithTransaction: TransactionCallback)
}

interface PayPalPaymentRegistration : PaymentRegistration

interface PaytrailPaymentRegistration : PaymentRegistration
