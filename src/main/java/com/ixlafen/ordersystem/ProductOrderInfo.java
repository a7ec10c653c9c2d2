/*
 * Holds one product line of an order. Gson fills it from JSON objects whose keys the
 * SerializedName annotations map onto the m_ fields, and being Serializable it can be passed as a
 * whole. Keys absent from the JSON leave their field at its default, 0 for numbers and null for
 * strings. Apart from plain accessors, it carries a local selection flag whose setter can also
 * move the status forward.
 */
package com.ixlafen.ordersystem;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ProductOrderInfo implements Serializable {

    /**
     * Each annotation names the JSON key, and the Java field name need not match it:
     * product_order_code fills m_productCode and order_code fills m_orderCode. A field can
     * therefore be renamed freely, but changing a key string stops that value from being parsed.
     */
    @SerializedName("product_order_id")
    private int m_product_order_id;
    @SerializedName("description")
    private String m_description;
    @SerializedName("cust_dst_phone")
    private String m_cust_dst_phone;
    @SerializedName("cus_src_name")
    private String m_cus_src_name;
    @SerializedName("cus_dst_name")
    private String m_cus_dst_name;
    @SerializedName("product_order_code")
    private String m_productCode;
    @SerializedName("product_order_status")
    private int m_product_order_status;
    @SerializedName("amount")
    private float m_amount;
    @SerializedName("prov_dst_name")
    private String m_prov_dst_name;
    @SerializedName("cus_dst_address")
    private String m_cus_dst_address;
    @SerializedName("order_code")
    private String m_orderCode;
    @SerializedName("weight")
    private String m_weight;
    /**
     * Weight and quantity are read as strings while amount and volume are floats; Gson also
     * accepts a JSON number for a string field and keeps it as text.
     */
    @SerializedName("quantity")
    private String m_qty;
    @SerializedName("order_info_id")
    private String m_order_info_id;
    @SerializedName("product_order_name")
    private String m_product_order_name;
    @SerializedName("volume")
    private float m_volume;
    @SerializedName("product_order_per_item_code")
    private String m_product_order_per_item_code;

    /**
     * Has no SerializedName and is not transient, so Gson fills it only from a key literally named
     * m_isSelected; otherwise it starts as false.
     */
    private boolean m_isSelected;

    public void setDescription(String description){
        m_description = description;
    }

    public String getDescription(){
        return m_description;
    }

    public void setProductOrderPerItemCode(String product_order_per_item_code){
        m_product_order_per_item_code = product_order_per_item_code;
    }

    public String getProductOrderPerItemCode() { return m_product_order_per_item_code; }

    public String getOrderInfoId() {
        return m_order_info_id;
    }

    public void setOrderInfoId(String order_info_id) {
        this.m_order_info_id = order_info_id;
    }

    public String getProductOrderName() {
        return m_product_order_name;
    }

    public void setProductOrderName(String product_order_name) {
        this.m_product_order_name = product_order_name;
    }

    public String getCustDstPhone() {
        return m_cust_dst_phone;
    }

    public void setCustDstPhone(String cust_dst_phone) {
        this.m_cust_dst_phone = cust_dst_phone;
    }

    public String getCustSrcName() {
        return m_cus_src_name;
    }

    public void setCustSrcName(String cus_src_name) {
        this.m_cus_src_name = cus_src_name;
    }

    public String getCustDstName() {
        return m_cus_dst_name;
    }

    public void setCustDstName(String cus_dst_name) {
        this.m_cus_dst_name = cus_dst_name;
    }

    public float getAmount() {
        return m_amount;
    }

    public void setAmount(float amount) {
        this.m_amount = amount;
    }

    public int getProductOrderStatus() {
        return m_product_order_status;
    }

    public void setProductOrderStatus(int productOrderStatus) {
        this.m_product_order_status = productOrderStatus;
    }

    public String getProvDstName() {
        return m_prov_dst_name;
    }

    public void setProvDstName(String prov_dst_name) {
        this.m_prov_dst_name = prov_dst_name;
    }

    public String getCustDstAddress() {
        return m_cus_dst_address;
    }

    public void setCustDstAddress(String cust_dst_address) {
        this.m_cus_dst_address = cust_dst_address;
    }

    public String getOrderCode() {
        return m_orderCode;
    }

    public void setOrderCode(String orderCode) {
        m_orderCode = orderCode;
    }

    public String getProductCode() {
        return m_productCode;
    }

    public void setProductCode(String productCode) {
        this.m_productCode = productCode;
    }

    public String getWeight() {
        return m_weight;
    }

    public void setWeight(String weight) {
        this.m_weight = weight;
    }

    public String getQty() {
        return m_qty;
    }

    public boolean isSelected() {
        return m_isSelected;
    }

    /**
     * Selecting moves status 1 to 2, and every other case leaves the status alone. For example,
     * selecting with status 1 gives 2, selecting with status 3 keeps 3, and a later
     * setSelected(false) keeps the 2 rather than restoring 1.
     */
    public void setSelected(boolean selected) {
        m_isSelected = selected;
        m_product_order_status = selected && m_product_order_status == 1 ? 2 : m_product_order_status;
    }
}
