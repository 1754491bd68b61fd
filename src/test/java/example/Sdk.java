/*
 * Plays the user and the Android system around the SDK's screens under Robolectric: starts the
 * gateway stand-in, opens the screens the host starts, types into the SDK's fields, waits for the
 * network, follows a web page's next step over HTTP as a browser would, and hands each screen's
 * result back to the screen that started it.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import eu.quamera.pia.ui.webview.base.BaseWebViewActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Sdk {

    /** Card numbers starting with this are enrolled in 3-D Secure at the stand-in. */
    public static final String THREE_D_SECURE_PREFIX = "400000";
    /** Card numbers starting with this are refused by the stand-in. */
    public static final String DECLINED_PREFIX = "400001";

    /** Starts the gateway stand-in once per test run and points the SDK at it. */
    public static synchronized void startGateway() {
        if (System.getProperty("pia.gateway.url") != null) return;
        try {
            Process process = new ProcessBuilder("java", "stubs/GatewayStandIn.java", "0", "3ds=" + THREE_D_SECURE_PREFIX, "decline=" + DECLINED_PREFIX)
                    .directory(new File(System.getProperty("basedir", "."))).redirectErrorStream(true).start();
            Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
            String line = new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
            System.setProperty("pia.gateway.url", "http://127.0.0.1:" + line.substring(line.lastIndexOf(' ') + 1) + "/");
        } catch (IOException e) {
            throw new IllegalStateException("the gateway stand-in did not start", e);
        }
    }

    public static MerchantActivity host() {
        startGateway();
        return Robolectric.buildActivity(MerchantActivity.class).setup().get();
    }

    /** A screen opened by another one, with the intent it was started by. */
    public static final class Screen<T extends Activity> {
        public final ActivityController<T> controller;
        public final T activity;
        public final Activity opener;
        public final Intent intent;

        Screen(ActivityController<T> controller, Activity opener, Intent intent) {
            this.controller = controller;
            this.activity = controller.get();
            this.opener = opener;
            this.intent = intent;
        }

        /** Hands this finished screen's result back to its opener. */
        public void returnResult() {
            ShadowActivity screen = shadowOf(activity);
            shadowOf(opener).receiveResult(intent, screen.getResultCode(), screen.getResultIntent());
            idle();
        }
    }

    /** Opens the screen that opener started last. */
    public static <T extends Activity> Screen<T> open(Activity opener, Class<T> type) {
        idle();
        Intent intent = shadowOf(opener).getNextStartedActivityForResult().intent;
        if (!intent.getComponent().getClassName().equals(type.getName())) throw new AssertionError("started " + intent);
        return new Screen<>(Robolectric.buildActivity(type, intent).setup(), opener, intent);
    }

    public static void type(EditText field, String text) {
        field.requestFocus();
        field.setText(text);
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, while the network answers. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Follows the page's link with this id over HTTP, and hands where it leads to the web view. */
    public static void follow(String html, String linkId, WebView webView) throws IOException {
        Matcher link = Pattern.compile("id=\"" + linkId + "\" href=\"([^\"]+)\"").matcher(html);
        if (!link.find()) throw new AssertionError("no link " + linkId + " in " + html);
        HttpURLConnection connection = (HttpURLConnection) new URL(link.group(1)).openConnection();
        connection.setInstanceFollowRedirects(false);
        String location = connection.getHeaderField("Location");
        connection.disconnect();
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, location);
        idle();
    }

    /** Waits for the page a web screen loads, follows its link with this id and hands the result back. */
    public static <T extends BaseWebViewActivity> void answerPage(Screen<T> screen, String linkId) throws IOException {
        await(() -> screen.activity.isFinishing() || shadowOf(screen.activity.webView).getLastLoadedUrl() != null);
        if (!screen.activity.isFinishing()) {
            follow(fetch(shadowOf(screen.activity.webView).getLastLoadedUrl()), linkId, screen.activity.webView);
        }
        screen.returnResult();
    }

    /** The next activity started with startActivity whose class name ends so, or null. */
    public static Intent nextStarted(String classOrAction) {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (classOrAction.equals(intent.getAction()) || intent.getComponent() != null && intent.getComponent().getClassName().endsWith(classOrAction)) {
                return intent;
            }
        }
        return null;
    }

    /** Opens the app switch screen that the SDK started for a wallet payment. */
    @SuppressWarnings("unchecked")
    public static ActivityController<Activity> openAppSwitch() throws ClassNotFoundException {
        idle();
        Intent intent = nextStarted("AppSwitchActivity");
        return Robolectric.buildActivity((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup();
    }

    /** Waits until the app switch screen opened the wallet app, and returns how it opened it. */
    public static Intent awaitWalletOpened() {
        Intent[] opened = new Intent[1];
        await(() -> (opened[0] = nextStarted(Intent.ACTION_VIEW)) != null);
        return opened[0];
    }

    /** The wallet app pays and opens its redirect, which the system routes to the app switch screen. */
    public static void payInWallet(Intent walletIntent, ActivityController<Activity> appSwitch) {
        Robolectric.buildActivity(WalletApp.class, walletIntent).setup();
        appSwitch.newIntent(nextStarted(Intent.ACTION_VIEW));
        idle();
    }

    /** Fetches a page as the web view would load it. */
    public static String fetch(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try (var in = connection.getInputStream()) {
            return new String(in.readAllBytes());
        }
    }
}
