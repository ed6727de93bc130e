/*
 * Parcelable pair of a BindCarInfoDetail and a driver flag. The detail is written first and read
 * back first through its own CREATOR, and the flag follows as an int, so both sides must keep that
 * order.
 */
package com.rendalix.car.park

import android.os.Parcel
import android.os.Parcelable

data class BindCarInfo(
        var info: BindCarInfoDetail,
        var driver: Boolean) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BindCarInfo> = Creator()
    }

    class Creator : Parcelable.Creator<BindCarInfo> {
        override fun createFromParcel(parcel: Parcel): BindCarInfo {
            return BindCarInfo(BindCarInfoDetail.CREATOR.createFromParcel(parcel), parcel.readInt() != 0)
        }

        override fun newArray(size: Int): Array<BindCarInfo?> {
            return arrayOfNulls<BindCarInfo>(size)
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        info.writeToParcel(parcel, flags)
        // true is written as 1, and any non-zero int reads back as true.
        parcel.writeInt(if (driver) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }
}
