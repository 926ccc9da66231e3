/*
 * One entry of the results array, Parcelable like its three parts.
 */
package bewe.sfgq.fuge.prjj.data.models

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class User(val name: Name, val picture: Picture, val dob: Dob) : Parcelable
