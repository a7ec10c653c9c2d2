package com.ixlafen.ordersystem;

import com.google.gson.annotations.SerializedName;

/**
 * Read-only account record. Having no setters, it gets its values only through Gson
 * deserialization of the named JSON fields.
 */
public class WebAccountInfo {
    // Use the @SerializedName annotation to indicate the JSON attribute name
    // for a field. If there's no annotation, the name of the JSON attribute
    // is assumed to be the same as the name of the Java field.
    @SerializedName("id")
    private int m_id;
    @SerializedName("username")
    private String m_username;
    @SerializedName("fullname")
    private String m_fullname;
    @SerializedName("email")
    private String m_email;

    public int getId() {
        return m_id;
    }

    public String getUserName() {
        return m_username;
    }

    public String getFullName() {
        return m_fullname;
    }

    public String getEmail() {
        return m_email;
    }
}
