/*
 * Parcelable holder of a user's age, filled from the JSON dob object.
 */
package bewe.sfgq.fuge.prjj.data.models

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class Dob(var age: Int) : Parcelable
