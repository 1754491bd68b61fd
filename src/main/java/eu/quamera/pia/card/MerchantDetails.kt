/*
 * Holds a merchant ID and an environment and passes them between components as a Parcelable. The
 * secondary constructor takes both values packed in an android.util.Pair.
 */
package eu.quamera.pia.card

import android.os.Parcel
import android.os.Parcelable
import android.util.Pair
import eu.quamera.pia.PiaSDK

data class MerchantDetails(
    val merchantID: String,
    val environment: PiaSDK.Environment,
    val isTest: Boolean = environment == PiaSDK.Environment.TEST) : Parcelable {

    constructor(merchantIDAndEnvironmentPair: Pair<String, PiaSDK.Environment>) : this(
        merchantIDAndEnvironmentPair.first,
        merchantIDAndEnvironmentPair.second
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(merchantID)
        // The environment is written as its enum name and rebuilt with valueOf, which throws if no
        // constant has that name.
        out.writeString(environment.name)
        out.writeInt(if (isTest) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<MerchantDetails> {
            override fun createFromParcel(parcel: Parcel): MerchantDetails {
                // A null string here throws a NullPointerException because of the non-null
                // assertion.
                val merchantID = parcel.readString()!!
                val environment: PiaSDK.Environment = PiaSDK.Environment.valueOf(parcel.readString()!!)
                val isTest = parcel.readInt() != 0

                return MerchantDetails(merchantID, environment, isTest)
            }

            override fun newArray(size: Int): Array<MerchantDetails?> {
                return arrayOfNulls(size)
            }
        }
    }
}
