/*
 * Parcelable record of one bound car: ids, contact phone, plate, union_code, display times and
 * begin/end longs. writeToParcel and Creator.createFromParcel must list the nine fields in the
 * same order and with the same types, because a Parcel stores no field names; adding or moving a
 * field means changing both.
 */
package com.rendalix.car.park

import android.os.Parcel
import android.os.Parcelable

data class BindCarInfoDetail(
        var id: Int,
        var user_id: Int,
        var connect_tel: String,
        var license_no: String,
        var union_code: String,
        var begin_time: String,
        var end_time: String,
        var begin: Long,
        var end: Long) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BindCarInfoDetail> = Creator()
    }

    class Creator : Parcelable.Creator<BindCarInfoDetail> {
        override fun createFromParcel(parcel: Parcel): BindCarInfoDetail {
            // The !! checks hold for parcels written by writeToParcel, since every String field is
            // non-null there; a parcel written some other way with a null string throws here.
            return BindCarInfoDetail(parcel.readInt(),
                    parcel.readInt(),
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readLong(),
                    parcel.readLong())
        }

        override fun newArray(size: Int): Array<BindCarInfoDetail?> {
            return arrayOfNulls<BindCarInfoDetail>(size)
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeInt(user_id)
        parcel.writeString(connect_tel)
        parcel.writeString(license_no)
        parcel.writeString(union_code)
        parcel.writeString(begin_time)
        parcel.writeString(end_time)
        parcel.writeLong(begin)
        parcel.writeLong(end)
    }

    override fun describeContents(): Int {
        return 0
    }
}
