/*
 * Groups a store product's id and type with the Play Billing ProductDetails for it, a selection
 * flag and two display strings, txt and dec; every field is plain state filled in by the caller.
 */
package com.draletro.music.recognition.items;

import com.android.billingclient.api.ProductDetails;

/** A product offered on the subscription screens; productType is "subs" or "inapp". */
public class ProductItem {
    private String productId;
    private String productType;
    /**
     * Stays null until setProduct is called, so code reading prices from it must handle a product
     * whose details are not yet set.
     */
    private ProductDetails product;
    private boolean selected;
    private String txt;
    private String dec;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductType() {
        return productType;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public ProductDetails getProduct() {
        return product;
    }

    public void setProduct(ProductDetails product) {
        this.product = product;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getTxt() {
        return txt;
    }

    public void setTxt(String txt) {
        this.txt = txt;
    }

    public String getDec() {
        return dec;
    }

    public void setDec(String dec) {
        this.dec = dec;
    }
}
