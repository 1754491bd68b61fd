/*
 * Builds a launch intent for the given activity class, with the input parcelable stored under one
 * shared extra key. The result parcelable is read back from that same key. If the returned intent
 * is null or has no such extra, the result comes from the unexpectedIntent callback instead.
 */
package app.tracked

import android.content.Context
import android.content.Intent
import android.os.Parcelable
import androidx.activity.result.contract.ActivityResultContract
import androidx.appcompat.app.AppCompatActivity

/**
 * Provides a generic implementation of [ActivityResultContract] using [key] to retrieve parameters to pass to activity,
 * and for parsing result being returned back to the sender.
 */
abstract class ParcelableResultContract<In : Parcelable, Out : Parcelable>(
    private val activityClass: Class<out AppCompatActivity>,
    val unexpectedIntent: (String) -> Parcelable
) : ActivityResultContract<In, Out>() {

    companion object {
        @JvmStatic
        val key = "ResultContractInputOutputParsingKey"
    }

    override fun createIntent(context: Context, input: In): Intent {
        return Intent(context, activityClass).apply {
            putExtra(key, input)
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun parseResult(resultCode: Int, intent: Intent?): Out =
        (intent?.getParcelableExtra<Parcelable>(key) ?: run {
            // The message names this contract and the received intent, which may be null.
            unexpectedIntent.invoke("$this: received unexpected intent: $intent")
        }) as Out
}
