/*
 * Robolectric tests of the card rules without any screen: brand detection and Luhn checks, expiry
 * and security-code limits, masking of saved cards, and Parcel round trips of a result and of
 * launcher input. The excluded-scheme set in CardScheme is static, so includeAllSchemes empties it
 * after each test; otherwise the Amex exclusion made in the Luhn test would make Amex numbers
 * invalid in later tests.
 */
package eu.quamera.pia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;
import android.os.Parcelable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;

import app.tracked.TrackedReference;
import card.CardBrand;
import eu.quamera.pia.card.CardProcess;
import eu.quamera.pia.card.CardProcessActivityLauncherInput;
import eu.quamera.pia.card.CardScheme;
import eu.quamera.pia.card.MerchantDetails;
import eu.quamera.pia.data.model.OrderInfo;
import eu.quamera.pia.data.model.SchemeType;
import eu.quamera.pia.data.model.TokenCardInfo;
import pia.validation.CardLengthValidator;
import pia.validation.ExpiryDateValidator;
import pia.validation.LuhnValidator;

@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest {

    @After
    public void includeAllSchemes() {
        CardScheme.Companion.setExcludeCardSchemeSet(Collections.emptySet());
    }

    @Test
    public void cardNumbersAreCheckedByLuhnBrandAndLength() {
        // fromNumber is expected to tell the brands apart, with the 19-digit Visa number mapping
        // to VISA_19 rather than VISA.
        assertEquals(CardBrand.VISA, CardBrand.fromNumber("4111111111111111"));
        assertEquals(CardBrand.MASTERCARD, CardBrand.fromNumber("2223000048400011"));
        assertEquals(CardBrand.AMEX, CardBrand.fromNumber("378282246310005"));
        assertEquals(CardBrand.DANKORT, CardBrand.fromNumber("5019555544445555"));
        assertEquals(CardBrand.MAESTRO, CardBrand.fromNumber("6759649826438453"));
        assertEquals(CardBrand.VISA_19, CardBrand.fromNumber("4000000000000000006"));
        // isValidLuhn accepts spaced numbers, and it fails for a bad checksum, for a length the
        // brand doesn't allow (15 Visa digits) and for a prefix that matches no brand.
        assertTrue(LuhnValidator.isValidLuhn("4111 1111 1111 1111"));
        assertTrue(LuhnValidator.isValidLuhn("3782 822463 10005"));
        assertFalse("checksum", LuhnValidator.isValidLuhn("4111 1111 1111 1112"));
        assertFalse("Visa length", LuhnValidator.isValidLuhn("411111111111111"));
        assertFalse("unknown brand", LuhnValidator.isValidLuhn("9111111111111111"));

        // With Amex excluded, a valid Amex number fails while Visa still passes, so the exclusion
        // set is consulted on each check.
        CardScheme.Companion.setExcludeCardSchemeSet(Collections.singleton(CardScheme.amex));
        assertFalse(LuhnValidator.isValidLuhn("378282246310005"));
        assertTrue(LuhnValidator.isValidLuhn("4111111111111111"));
    }

    @Test
    public void expiryDatesAreAcceptedUpToTenYearsAhead() {
        // Calendar.MONTH is zero-based, hence the +1, and the year is cut to two digits for MM/YY.
        // For month m and year yy, m/yy and m/(yy+10) must pass, while m/(yy+11) and the month
        // before must fail; in January the month before is 12 of the previous year.
        Calendar now = Calendar.getInstance();
        int month = now.get(Calendar.MONTH) + 1;
        int year = now.get(Calendar.YEAR) % 100;
        assertTrue("this month", ExpiryDateValidator.isValidExpiryDate(expiry(month, year)));
        assertFalse("past month", ExpiryDateValidator.isValidExpiryDate(month == 1 ? expiry(12, year - 1) : expiry(month - 1, year)));
        assertTrue("ten years", ExpiryDateValidator.isValidExpiryDate(expiry(month, year + 10)));
        assertFalse("eleven years", ExpiryDateValidator.isValidExpiryDate(expiry(month, year + 11)));
        assertFalse("bad month", ExpiryDateValidator.isValidExpiryDate("13/" + (year + 1)));
    }

    /**
     * Zero-padded with Locale.ROOT so the digits stay ASCII under any default locale; month 3 and
     * year 7 give 03/07.
     */
    private static String expiry(int month, int year) {
        return String.format(Locale.ROOT, "%02d/%02d", month, year);
    }

    @Test
    public void securityCodeLengthFollowsTheBrand() {
        // validLengths is set straight from each brand's cvcLengths: Amex accepts 4 digits and not
        // 3, Visa accepts 3 and not 4.
        CardLengthValidator cvc = new CardLengthValidator();
        cvc.validLengths = CardBrand.AMEX.cvcLengths;
        assertTrue(cvc.isValidLength("1234"));
        assertFalse(cvc.isValidLength("123"));
        cvc.validLengths = CardBrand.VISA.cvcLengths;
        assertTrue(cvc.isValidLength("123"));
        assertFalse(cvc.isValidLength("1234"));
    }

    @Test
    public void savedCardsAreMaskedByScheme() {
        // Masking depends on scheme and length. A 16-digit Visa shows the last 4 in four groups,
        // and a 19-digit Visa shows the last 3 after four masked groups. Amex shows the last 4 in
        // 4-6-5 grouping, Diners the last 4 after 4-6 groups, and co-branded Dankort only the last
        // 4 with no mask.
        assertEquals("XXXX XXXX XXXX 1111", new TokenCardInfo("4111111111111111", SchemeType.VISA, "12/30", false).getDisplayTokenCard());
        assertEquals("XXXX XXXX XXXX XXXX 006", new TokenCardInfo("4000000000000000006", SchemeType.VISA, "12/30", false).getDisplayTokenCard());
        assertEquals("XXXX XXXXXX X0005", new TokenCardInfo("378282246310005", SchemeType.AMEX, "12/30", false).getDisplayTokenCard());
        assertEquals("XXXX XXXXXX 5904", new TokenCardInfo("30569309025904", SchemeType.DINERS_CLUB_INTERNATIONAL, "12/30", false).getDisplayTokenCard());
        assertEquals("5678", new TokenCardInfo("45711234005678", SchemeType.CO_BRANDED_DANKORT, "12/30", false).getDisplayTokenCard());
    }

    @Test
    public void resultsAndLauncherInputSurviveAParcel() {
        // A Failure wrapping a nested TerminalRequest BadRequest error must read back equal to the
        // one written.
        ProcessResult.Failure<CardProcessError> failure = new ProcessResult.Failure<>("tx-1",
                new CardProcessError.TerminalRequest<>(new TerminalRequestError.BadRequest(400, "bad")));
        assertEquals(failure, roundTrip(failure));

        // After the round trip, the transaction id set after construction, the merchant details
        // and the CVC flag must survive, and no registration error may appear.
        CardProcess.CardPayment payment = new CardProcess.CardPayment(new MerchantDetails(android.util.Pair.create("m-1", PiaSDK.Environment.TEST)),
                new OrderInfo(10.5, "EUR"), new TrackedReference(new Object()), true);
        CardProcessActivityLauncherInput input = new CardProcessActivityLauncherInput(payment, true);
        input.setTransactionId("tx-2");
        CardProcessActivityLauncherInput read = roundTrip(input);
        assertEquals("tx-2", read.getCapturedTransactionID());
        assertEquals(payment.getMerchantDetails(), read.getCardProcess().getMerchantDetails());
        assertTrue(read.isCVCRequired());
        assertNull(read.getCapturedRegistrationError());
    }

    /**
     * Writes with writeParcelable, rewinds to position 0 so the read starts at the value, and
     * reads with this class's loader; the Parcel is recycled before the copy is returned.
     */
    private static <T extends Parcelable> T roundTrip(T value) {
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(value, 0);
        parcel.setDataPosition(0);
        T read = parcel.readParcelable(CoreRulesTest.class.getClassLoader());
        parcel.recycle();
        return read;
    }
}
