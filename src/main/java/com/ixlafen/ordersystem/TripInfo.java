/*
 * Read-only trip record parsed by Gson, with @SerializedName mapping JSON keys such as
 * departure_time onto the m_ fields. Its getters supply the spinner labels and the trip id and hub
 * sent when orders are requested.
 */
package com.ixlafen.ordersystem;

import com.google.gson.annotations.SerializedName;

public class TripInfo {
    @SerializedName("id")
    private int m_id;
    @SerializedName("name")
    private String m_name;
    @SerializedName("departure_time")
    private String m_departure_time;
    @SerializedName("license_plate")
    private String m_license_plate;
    @SerializedName("hub")
    private int m_hub;

    public int getId() {
        return m_id;
    }

    public String getName() {
        return m_name;
    }

    public String getDepartureTime() {
        return m_departure_time;
    }

    public String getLicensePlate() {
        return m_license_plate;
    }

    public int getHub() {
        return m_hub;
    }
}
