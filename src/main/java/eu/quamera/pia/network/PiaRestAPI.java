/*
 * The payment gateway's terminal: the card data (or none, for a saved card or PayPal) is posted as
 * a form to Terminal/default.aspx, and the answer arrives as plain text. The platform tag goes in
 * the User-Agent header; a null value is left out.
 */
package eu.quamera.pia.network;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface PiaRestAPI {

    @FormUrlEncoded
    @POST("Terminal/default.aspx")
    Call<String> postCardData(@Header("User-Agent") String platformTag,
                              @Field("transactionId") String transactionId,
                              @Field("merchantId") String merchantId);

    @FormUrlEncoded
    @POST("Terminal/default.aspx")
    Call<String> postCardData(@Header("User-Agent") String platformTag,
                              @Field("transactionId") String transactionId,
                              @Field("securityCode") String securityCode,
                              @Field("merchantId") String merchantId);

    @FormUrlEncoded
    @POST("Terminal/default.aspx")
    Call<String> postCardData(@Header("User-Agent") String platformTag,
                              @Field("pan") String pan,
                              @Field("expiryDate") String expiryDate,
                              @Field("securityCode") String securityCode,
                              @Field("transactionId") String transactionId,
                              @Field("merchantId") String merchantId,
                              @Field("label") String label);
}
