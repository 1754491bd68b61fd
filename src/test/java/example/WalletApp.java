/*
 * STAND-IN for a wallet app (Vipps, Swish, MobilePay), another program on a real device. Under
 * Robolectric it is installed with the shadow package manager under the wallet's package, answers
 * the wallet's URL scheme, and when opened with a wallet URL "pays" and opens the merchant's return
 * URL that the wallet URL carries in its redirect parameter, as the wallet does.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import eu.quamera.pia.wallets.MobileWallet;

public class WalletApp extends Activity {

    /** Installs the wallet's app; it answers URLs of the scheme. */
    public static void install(MobileWallet wallet, String scheme) {
        ShadowPackageManager packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = wallet.getScheme();
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = wallet.getScheme();
        packageManager.installPackage(info);
        ComponentName component = new ComponentName(wallet.getScheme(), WalletApp.class.getName());
        packageManager.addActivityIfNotPresent(component);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        packageManager.addIntentFilterForActivity(component, filter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getIntent().getData().getQueryParameter("redirect"))));
        finish();
    }
}
