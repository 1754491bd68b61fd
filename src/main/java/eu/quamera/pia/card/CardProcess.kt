/*
 * Describes the card process that PiaActivity runs: paying with a new card, saving a card, or
 * paying with a saved card. Each kind holds the merchant, a tracked reference to the merchant's
 * registration, and whether the card scanner may be offered.
 */
package eu.quamera.pia.card

import android.os.Parcelable
import app.tracked.TrackedReference
import eu.quamera.pia.data.model.OrderInfo
import eu.quamera.pia.data.model.TokenCardInfo
import kotlinx.parcelize.Parcelize

sealed class CardProcess : Parcelable {
    abstract val merchantDetails: MerchantDetails
    abstract val paymentRegistration: TrackedReference
    abstract var allowsCardScanner: Boolean

    @Parcelize
    data class CardPayment(
        override val merchantDetails: MerchantDetails,
        val orderInfo: OrderInfo,
        override val paymentRegistration: TrackedReference,
        override var allowsCardScanner: Boolean = true
    ) : CardProcess() {
        constructor(merchantDetails: MerchantDetails, orderInfo: OrderInfo, registration: CardPaymentRegistration) :
                this(merchantDetails, orderInfo, TrackedReference(registration))
    }

    @Parcelize
    data class CardTokenization(
        override val merchantDetails: MerchantDetails,
        override val paymentRegistration: TrackedReference,
        override var allowsCardScanner: Boolean = true
    ) : CardProcess() {
        constructor(merchantDetails: MerchantDetails, registration: CardTokenizationRegistration) :
                this(merchantDetails, TrackedReference(registration))
    }

    @Parcelize
    data class TokenizedCardPayment(
        override val merchantDetails: MerchantDetails,
        val orderInfo: OrderInfo,
        val tokenCardInfo: TokenCardInfo,
        override val paymentRegistration: TrackedReference,
        override var allowsCardScanner: Boolean = true
    ) : CardProcess() {
        constructor(merchantDetails: MerchantDetails, orderInfo: OrderInfo, tokenCardInfo: TokenCardInfo,
                    registration: CardTokenPaymentRegistration) :
                this(merchantDetails, orderInfo, tokenCardInfo, TrackedReference(registration))
    }
}

/**
 * Makes a `when` an expression, so that it must cover every case.
 */
fun <T> T.exhaustive(): T = this
