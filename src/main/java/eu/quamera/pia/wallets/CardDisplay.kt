/*
 * Models the two ways a card can be presented: with the platform wallet's own card UI or with an
 * image resource the app supplies. The sealed hierarchy limits the variants to Card and
 * CustomCardImage, each carrying its CardScheme, and the companion factories return them typed as
 * the base class, reachable from Java as static methods through JvmStatic.
 */
package eu.quamera.pia.wallets

import eu.quamera.pia.card.CardScheme

/**
 * Specifies how to display the card to the user.
 */
sealed class CardDisplay protected constructor(open val card: CardScheme) {

    /**
     * @property card Card scheme of the matching card
     * @constructor
     * Constructs a CardDisplay object to show using a native payment wallet UI.
     */
    data class Card(override val card: CardScheme) : CardDisplay(card)

    /**
     * @property resourceID The bitmap resource containing the image
     * @property card Card scheme of the matching card
     * @constructor Constructs a CardDisplay object to show using a custom image.
     */
    data class CustomCardImage(val resourceID: Int, override val card: CardScheme) : CardDisplay(card)

    /**
     * Because the factories return the base type, callers hold a CardDisplay and tell the variants
     * apart with a when over the two subclasses.
     */
    companion object {
        /**
         * @param card Card scheme of the matching card
         * @return A CardDisplay object to show using a native payment wallet UI.
         */
        @JvmStatic
        fun card(card: CardScheme): CardDisplay {
            return Card(card)
        }

        /**
         * @param resourceID The bitmap resource containing the image
         * @param card       Card scheme of the matching card
         * @return a CardDisplay object to show using a custom image.
         */
        @JvmStatic
        fun customCardImage(resourceID: Int, card: CardScheme): CardDisplay {
            return CustomCardImage(resourceID, card)
        }
    }
}
