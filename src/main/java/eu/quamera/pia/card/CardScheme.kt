/*
 * Lists the card schemes and keeps one process-wide set of excluded schemes, which excludesCard
 * checks a CardBrand against.
 */
package eu.quamera.pia.card

import card.CardBrand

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
