/*
 * Holds the single object of a pay order answer, filled by JSON key. Its fields mirror, by name,
 * the order parameters of HuaweiPayHelper.pay. Nothing here checks or converts them, so a field
 * whose key is missing stays null or 0.
 */
package cn.zalrabex.paybase.entity;

import cn.zalrabex.baseframe.server.entity.IServerDataBean;

/**
 * The data of a pay order answer: the order fields, signed by the server, that the pay SDK takes.
 */
public class PayServerDataBean implements IServerDataBean {

    /**
     * null when the answer has no rsa_obj; the answer carries nothing else.
     */
    private RsaObjBean rsa_obj;

    public RsaObjBean getRsa_obj() {
        return rsa_obj;
    }

    public void setRsa_obj(RsaObjBean rsa_obj) {
        this.rsa_obj = rsa_obj;
    }

    /**
     * Every field keeps the value the server sent, with no checks, so the server's signature
     * covers exactly what a reader passes on.
     */
    public static class RsaObjBean {
        private String applicationID;
        private String merchantId;
        private String merchantName;
        /**
         * A string, so nothing in this class rounds or reformats the amount.
         */
        private String amount;
        private String productName;
        private String productDesc;
        /**
         * Stored as sent; nothing in this class makes it unique or checks it.
         */
        private String requestId;
        /**
         * sdkChannel and urlVer are ints, so a missing key reads as 0.
         */
        private int sdkChannel;
        private int urlVer;
        private String url;
        /**
         * Passed through untouched; this class gives it no meaning.
         */
        private String extReserved;
        private String serviceCatalog;
        private String country;
        private String currency;

        public String getApplicationID() {
            return applicationID;
        }

        public void setApplicationID(String applicationID) {
            this.applicationID = applicationID;
        }

        public String getMerchantId() {
            return merchantId;
        }

        public void setMerchantId(String merchantId) {
            this.merchantId = merchantId;
        }

        public String getMerchantName() {
            return merchantName;
        }

        public void setMerchantName(String merchantName) {
            this.merchantName = merchantName;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public String getProductName() {
            return productName;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }

        public String getProductDesc() {
            return productDesc;
        }

        public void setProductDesc(String productDesc) {
            this.productDesc = productDesc;
        }

        public String getRequestId() {
            return requestId;
        }

        public void setRequestId(String requestId) {
            this.requestId = requestId;
        }

        public int getSdkChannel() {
            return sdkChannel;
        }

        public void setSdkChannel(int sdkChannel) {
            this.sdkChannel = sdkChannel;
        }

        public int getUrlVer() {
            return urlVer;
        }

        public void setUrlVer(int urlVer) {
            this.urlVer = urlVer;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getExtReserved() {
            return extReserved;
        }

        public void setExtReserved(String extReserved) {
            this.extReserved = extReserved;
        }

        public String getServiceCatalog() {
            return serviceCatalog;
        }

        public void setServiceCatalog(String serviceCatalog) {
            this.serviceCatalog = serviceCatalog;
        }

        public String getCountry() {
            return country;
        }

        public void setCountry(String country) {
            this.country = country;
        }

        public String getCurrency() {
            return currency;
        }

        public void setCurrency(String currency) {
            this.currency = currency;
        }
    }
}
