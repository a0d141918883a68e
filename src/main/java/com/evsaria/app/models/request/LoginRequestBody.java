/*
 * Empty class with no fields, constructors or methods of its own.
 */
package com.evsaria.app.models.request;

public class LoginRequestBody {
}
