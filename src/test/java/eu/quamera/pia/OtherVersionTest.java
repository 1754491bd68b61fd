/*
 * Robolectric tests that the validators in the pia.validation and app.validation packages give the
 * same answer for the same input, and that CardPaymentService delivers a successful gateway
 * response for a Visa test card. The validator test sweeps card numbers with and without Amex
 * excluded, then a set of expiry strings that includes malformed ones.
 */
package eu.quamera.pia;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Collections;

import card.payment.CardPaymentService;
import card.payment.PaymentResultCallbacks;
import eu.quamera.pia.card.CardScheme;
import eu.quamera.pia.data.model.MerchantInfo;
import eu.quamera.pia.data.model.TransactionInfo;
import eu.quamera.pia.network.model.Card;
import eu.quamera.pia.network.model.PostCardDataResponse;
import example.MerchantActivity;
import example.Sdk;

@RunWith(RobolectricTestRunner.class)
public class OtherVersionTest {

    @Test
    public void validatorsAgreeWithTheMainVersion() {
        // The inputs cover a spaced valid number, a bad checksum, Amex, Maestro, an unknown
        // prefix, an empty input and Dankort; each assertion message is the input, so a mismatch
        // names it.
        String[] numbers = {"4111 1111 1111 1111", "4111111111111112", "378282246310005", "6759649826438453", "9111111111111111", "", "5019555544445555"};
        for (boolean excludeAmex : new boolean[]{false, true}) {
            CardScheme.Companion.setExcludeCardSchemeSet(excludeAmex ? Collections.singleton(CardScheme.amex) : Collections.emptySet());
            for (String number : numbers) {
                assertEquals(number, pia.validation.LuhnValidator.isValidLuhn(number), app.validation.LuhnValidator.isValid(number));
            }
        }
        // The exclusion set is static, so it is emptied before the expiry checks and stays empty
        // for later tests.
        CardScheme.Companion.setExcludeCardSchemeSet(Collections.emptySet());
        // The last case is month 12 of the year in CardPaymentTest.EXPIRY, taken from its last two
        // characters because EXPIRY is in MMyy form.
        for (String expiry : new String[]{"12/99", "01/20", "13/30", "12/30", "1/3", "12/" + CardPaymentTest.EXPIRY.substring(2)}) {
            assertEquals(expiry, pia.validation.ExpiryDateValidator.isValidExpiryDate(expiry), app.validation.ExpiryDateValidator.isValidExpiry(expiry));
        }
    }

    @Test
    public void cardPaymentServiceDeliversTheGatewayAnswer() throws Exception {
        MerchantActivity host = Sdk.host();
        TransactionInfo transaction = new TransactionInfo(host.registerAtBackend(false), MerchantActivity.REDIRECT_URL);
        // A one-element array lets the anonymous listener store the response, and the test waits
        // for it to become non-null.
        PostCardDataResponse[] answer = new PostCardDataResponse[1];
        CardPaymentService service = new CardPaymentService();
        service.setResultListener(new PaymentResultCallbacks.ResultListener() {
            @Override
            public void onCardDataResponse(PostCardDataResponse response) {
                answer[0] = response;
            }

            @Override
            public void onTransactionResult(TransactionInfo transaction) {
            }
        });
        // EXPIRY is parsed with the same MMyy pattern into the Date that Card takes.
        Card card = new Card("4111111111111111", "123", new SimpleDateFormat("MMyy").parse(CardPaymentTest.EXPIRY));
        service.submitCardPayment(new MerchantInfo(host.merchantId, true), transaction, card, null);
        Sdk.await(() -> answer[0] != null);
        assertEquals(PostCardDataResponse.Status.SUCCESS, answer[0].getStatus());
    }
}
