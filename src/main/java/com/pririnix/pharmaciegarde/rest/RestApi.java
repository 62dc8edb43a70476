/*
 * Declares an empty class with no fields or methods.
 */
package com.pririnix.pharmaciegarde.rest;

public class RestApi {
}
