/*
 * Serializable invoice settings that travel between the manage and edit screens under the data
 * extra. The package-private fields are read directly by those activities. The public region
 * fields pair a code with its display text.
 */
package com.elvelin.framework.ui23.invoice_manage;

import com.elvelin.framework.ui22.pcas.AddressFormatter;

import java.io.Serializable;

public class InvoiceInfo implements Serializable {
    String BillType;
    String BillingName;
    String TaxIdentification;
    String Address;
    String AccountNumber;
    String ReceivingContact;
    String ReceivingPhone;
    public String Regio;
    public String City;
    public String Country;
    public String Street;
    public String ReceivingAddress;

    public String RegioText;
    public String CityText;
    public String CountryText;
    public String StreetText;

    public InvoiceInfo() {
    }

    /**
     * Flattens the form into stored fields. The type is stored as its id, msg goes into Address
     * and bankAccount into AccountNumber. The address parts map as province to Regio, city to
     * City, area to Country and street to Street. Each part contributes both its code and its
     * name. When address is null, all eight region fields stay null, while ReceivingAddress is
     * still set from addressDetail.
     */
    public InvoiceInfo(InvoiceType type, String billingName, String taxNumber, String receiverName, String receiverPhone, AddressFormatter address, String addressDetail, String msg, String bankAccount) {
        this.BillType = type.id;
        this.BillingName = billingName;
        this.TaxIdentification = taxNumber;
        this.Address = msg;
        this.AccountNumber = bankAccount;
        this.ReceivingContact = receiverName;
        this.ReceivingPhone = receiverPhone;
        if (address != null) {
            this.Regio = address.province.getCode();
            this.RegioText = address.province.getName();
            this.City = address.city.getCode();
            this.CityText = address.city.getName();
            this.Country = address.area.getCode();
            this.CountryText = address.area.getName();
            this.Street = address.street.getCode();
            this.StreetText = address.street.getName();
        }
        this.ReceivingAddress = addressDetail;
    }
}
