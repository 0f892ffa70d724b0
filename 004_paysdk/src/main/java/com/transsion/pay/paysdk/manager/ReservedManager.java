/*
 * Declares an empty public class with no fields or methods.
 */
package com.transsion.pay.paysdk.manager;

public class ReservedManager {
}
