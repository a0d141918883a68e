/*
 * Pairs a payment gateway name with a country value, nothing more.
 */
package com.evsaria.app.models.response;

public class PaymentGateway {
    public String country;
    public String name;
}
