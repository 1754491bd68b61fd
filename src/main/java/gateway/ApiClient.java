/*
 * Builds the Retrofit service for the payment gateway. The base URL comes from the system
 * property, otherwise from the test or live host picked by FeatureFlags.testMode. Scalar
 * conversion hands every reply to callers as a raw String.
 */
package gateway;

import config.FeatureFlags;

import eu.quamera.pia.network.PiaRestAPI;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public final class ApiClient {

    public static ApiClient instance;

    public final PiaRestAPI service;


    public ApiClient() {
        // The system property pia.gateway.url points the gateway at another base URL (ending in "/").
        final String endpointUrl = System.getProperty("pia.gateway.url", FeatureFlags.testMode ? "https://test.epayment.quamera.eu/" : "https://epayment.quamera.eu/");
        // Redirects are not followed, so a 302 reply and its Location header reach
        // CardDataCallback.onResponse instead of being replaced by the target page.
        final OkHttpClient client = new OkHttpClient.Builder().followRedirects(false).build();

        Retrofit retrofit = new Retrofit.Builder()
                .addConverterFactory(ScalarsConverterFactory.create())
                .baseUrl(endpointUrl)
                .client(client)
                .build();

        service = retrofit.create(PiaRestAPI.class);
    }


}
