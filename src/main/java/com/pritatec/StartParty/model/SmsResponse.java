/*
 * Empty model; populating it reads no keys, so any JSON object fits.
 */
package com.pritatec.StartParty.model;

public class SmsResponse {
}
