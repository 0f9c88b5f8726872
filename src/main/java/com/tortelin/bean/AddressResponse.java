/*
 * Response whose payload is a list of shipping addresses. Each Data entry is both Serializable and
 * Parcelable, so it can be put into an Intent either way.
 */
package com.tortelin.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.tortelin.util.StringUtils;

import java.io.Serializable;
import java.util.List;

public class AddressResponse extends ResponseBase<List<AddressResponse.Data>> {

    public static class Data implements Serializable, Parcelable {
        public int id;
        public int user_id;
        public String ship_name = "";
        public String ship_phone = "";
        public String ship_address = "";
        public String ship_mobile = "";
        public String ship_zip_code = "";
        public String ship_status = "";
        public long create_date;
        public String area_name = "";
        public String area_no = "";


        public Data() {
        }

        /**
         * Reads fields in exactly the order writeToParcel writes them: id, user_id, the six
         * strings, create_date, then area_name and area_no. A change on one side must be mirrored
         * on the other, or every later field is read from the wrong slot.
         */
        protected Data(Parcel in) {
            id = in.readInt();
            user_id = in.readInt();
            ship_name = in.readString();
            ship_phone = in.readString();
            ship_address = in.readString();
            ship_mobile = in.readString();
            ship_zip_code = in.readString();
            ship_status = in.readString();
            create_date = in.readLong();
            area_name = in.readString();
            area_no = in.readString();
        }

        /**
         * Only the exact value Y counts as the default address; an empty value, N or anything else
         * gives false.
         */
        public boolean isDefault() {
            return !StringUtils.isEmpty(ship_status) && ship_status.equals("Y");
        }

        /**
         * Writes Y or N, the two values that isDefault tells apart.
         */
        public void setDefault(boolean isDefault) {
            if (isDefault)
                ship_status = "Y";
            else
                ship_status = "N";
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(id);
            dest.writeInt(user_id);
            dest.writeString(ship_name);
            dest.writeString(ship_phone);
            dest.writeString(ship_address);
            dest.writeString(ship_mobile);
            dest.writeString(ship_zip_code);
            dest.writeString(ship_status);
            dest.writeLong(create_date);
            dest.writeString(area_name);
            dest.writeString(area_no);
        }

        @Override
        public int describeContents() {
            // Returns 0 because no file descriptors are written to the parcel.
            return 0;
        }

        /**
         * Parcelable needs this static CREATOR; it rebuilds each entry through the Parcel
         * constructor and sizes arrays for unparcelled lists.
         */
        public static final Creator<Data> CREATOR = new Creator<Data>() {
            @Override
            public Data createFromParcel(Parcel in) {
                return new Data(in);
            }

            @Override
            public Data[] newArray(int size) {
                return new Data[size];
            }
        };


    }
}
