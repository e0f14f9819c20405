// Stand-in for the outside cloud-card SDK (outcome of a transaction).
package com.melnerio.android.hceclient;

public enum AuthorizationState {
    UNKNOWN, APPROVED, DECLINED
}
