/*
 * Serializable holder for four strings: a shop URL, a product URL, produbasecturl and a phone
 * number. It has plain getters and setters and a toString that prints every field. The fields are
 * package-private, so classes in the same package can also set them directly.
 */
package com.elvelin.framework.shop.util;

import java.io.Serializable;

public class ShopUtilEntity implements Serializable {

    /**
     * A fixed version id keeps earlier serialized instances readable as long as the field set
     * stays compatible.
     */
    private static final long serialVersionUID = 1L;

    String shopurl;
    String producturl;
    String produbasecturl;
    String phone;

    public String getPhone() {
        return phone;
    }

    public String getProdubasecturl() {
        return produbasecturl;
    }

    public String getProducturl() {
        return producturl;
    }

    public String getShopurl() {
        return shopurl;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setProdubasecturl(String produbasecturl) {
        this.produbasecturl = produbasecturl;
    }

    public void setProducturl(String producturl) {
        this.producturl = producturl;
    }

    public void setShopurl(String shopurl) {
        this.shopurl = shopurl;
    }

    @Override
    public String toString() {
        return "ShopUtilEntity [shopurl=" + shopurl + ", producturl=" + producturl + ", produbasecturl=" + produbasecturl + ", phone=" + phone + "]";
    }


}
