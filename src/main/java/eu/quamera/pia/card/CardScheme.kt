/*
 * Lists the card schemes and keeps one process-wide set of excluded schemes, which excludesCard
 * checks a CardBrand against.
 */
package eu.quamera.pia.card

import card.CardBrand
import eu.quamera.pia.data.model.SchemeType

/**
 * Wrapper classes mapping a Card Brand.
 *
 * Regroups the [CardBrand] values, as several brands map to the same scheme.
 */

enum class CardScheme {
    amex,
    visa,
    masterCard,
    dinersClubInternational,
    jcb,
    dankort,
    coBrandedDankort,
    maestro,
    forbrugsforeningen,
    sBusiness;

    companion object {
        private var excludedCardSchemeSet: Set<CardScheme> = hashSetOf()

        /**
         * Returns true once any excluded scheme equals the brand's scheme. An empty set gives
         * false, and so does a brand whose scheme is null.
         */
        fun excludesCard(cardType: CardBrand): Boolean {
            var included = false

            for (excludedCard in excludedCardSchemeSet) {
                if (included || cardType.cardScheme == excludedCard) {
                    included = true
                }
            }

            return included
        }

        fun setExcludeCardSchemeSet(newSet: Set<CardScheme>) {
            // Copies the set, so later changes to the caller's set have no effect here.
            this.excludedCardSchemeSet = HashSet(newSet)
        }
    }
}

/*
 * Translates between three enums: a CardBrand to its CardScheme, and a CardScheme to the data
 * model's SchemeType. Both are when expressions with no else branch, so a new enum entry fails to
 * compile until it is mapped here.
 */
internal val CardBrand.cardScheme: CardScheme?
    get() = when (this) {
        CardBrand.AMEX                      -> CardScheme.amex
        // Two brands collapse into one scheme: both VISA and VISA_19 yield visa.
        CardBrand.VISA, CardBrand.VISA_19   -> CardScheme.visa
        CardBrand.MASTERCARD                -> CardScheme.masterCard
        CardBrand.DINERS_CLUB_INTERNATIONAL -> CardScheme.dinersClubInternational
        CardBrand.JCB                       -> CardScheme.jcb
        CardBrand.DANKORT                   -> CardScheme.dankort
        CardBrand.CO_BRANDED_DANKORT        -> CardScheme.coBrandedDankort
        CardBrand.MAESTRO                   -> CardScheme.maestro
        CardBrand.SGROUP                    -> CardScheme.sBusiness
        CardBrand.FORBRUGSFORENINGEN        -> CardScheme.forbrugsforeningen
        // An unsupported card has no scheme, so excludesCard never matches it against an excluded
        // entry.
        CardBrand.NOT_SUPPORTED_CREDIT_CARD -> null
    }

internal val CardScheme.schemeType: SchemeType
    get() = when (this) {
        CardScheme.amex                      -> SchemeType.AMEX
        CardScheme.visa                      -> SchemeType.VISA
        CardScheme.masterCard                -> SchemeType.MASTER_CARD
        CardScheme.dinersClubInternational   -> SchemeType.DINERS_CLUB_INTERNATIONAL
        CardScheme.jcb                       -> SchemeType.JCB
        CardScheme.dankort                   -> SchemeType.DANKORT
        CardScheme.coBrandedDankort          -> SchemeType.CO_BRANDED_DANKORT
        CardScheme.maestro                   -> SchemeType.MAESTRO
        CardScheme.forbrugsforeningen        -> SchemeType.FORBRUGSFORENINGEN
        // The names differ across enums: sBusiness comes from CardBrand.SGROUP and maps back to
        // SchemeType.SGROUP.
        CardScheme.sBusiness                 -> SchemeType.SGROUP
    }
