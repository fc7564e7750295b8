/*
 * Marks which SDK call produced an SDKResponse.
 */
package com.calnoria.sdk;

public enum SDKCallType {
NotDefined,
PAY,
}
