/*
 * Builds the request that saves a customer's invoice settings. The constructor packs fourteen form
 * values into a Param and passes it to BaseRequest with ApiConstants.v1, the action name
 * SaveCustomerBill and InvoiceEditRes as the response class. Param renames the values to the field
 * names the request carries. mockResponse supplies a canned successful reply.
 */
package com.elvelin.framework.ui23.invoice_manage;

import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;

import config.ApiConstants;
import request.BaseRequest;

public class InvoiceEditReq extends BaseRequest {
    public InvoiceEditReq(boolean hasInvoiceInfo, String invoiceType, String vatInvoiceInfo, String companyNumber, String cpContactsName, String cpContactsPhone, String regio, String city, String country, String street, String cpContactsAddress, String telAddress, String gbActBank,String captcha) {
        // Argument order must match Param's constructor. Several values are renamed on the way:
        // vatInvoiceInfo becomes BillingName, companyNumber becomes TaxIdentification,
        // cpContactsName and cpContactsPhone become ReceivingContact and ReceivingPhone,
        // cpContactsAddress becomes ReceivingAddress, telAddress becomes Address and gbActBank
        // becomes AccountNumber.
        super(ApiConstants.v1, "SaveCustomerBill", new Param(hasInvoiceInfo, invoiceType, vatInvoiceInfo, companyNumber, cpContactsName, cpContactsPhone, regio, city, country, street, cpContactsAddress, telAddress, gbActBank,captcha), InvoiceEditRes.class);
    }

    @Override
    public InvoiceEditRes mockResponse() {
        InvoiceEditRes result = new InvoiceEditRes();
        // The mocked reply has a success code and an empty Data whose type, html and orderId are
        // all null.
        result.Code = BaseResponse.CODE_SUCCESS;
        result.Data=new InvoiceEditRes.Data();
        return result;
    }

    /**
     * Field names are capitalised exactly as the request carries them. Values are stored as given,
     * including nulls, which the edit screen passes for every field its chosen invoice type does
     * not use.
     */
    public static class Param implements Serializable {
        String Receive;
        String InvoiceType;
        String BillingName;
        String TaxIdentification;
        String ReceivingContact;
        String ReceivingPhone;
        String Regio;
        String City;
        String Country;
        String Street;
        String ReceivingAddress;
        String Address;
        String AccountNumber;
        String Captcha;

        public Param(boolean hasInvoiceInfo, String invoiceType, String vatInvoiceInfo, String companyNumber, String receivingContact, String receivingPhone, String regio, String city, String country, String street, String receivingAddress, String address, String accountNumber,String captcha) {
            // The boolean is sent as text, so true becomes "1" and false becomes "0".
            this.Receive = hasInvoiceInfo ? "1" : "0";
            this.InvoiceType = invoiceType;
            this.BillingName = vatInvoiceInfo;
            this.TaxIdentification = companyNumber;
            this.ReceivingContact = receivingContact;
            this.ReceivingPhone = receivingPhone;
            this.Regio = regio;
            this.City = city;
            this.Country = country;
            this.Street = street;
            this.ReceivingAddress = receivingAddress;
            this.Address = address;
            this.AccountNumber = accountNumber;
            this.Captcha=captcha;
        }
    }
}
