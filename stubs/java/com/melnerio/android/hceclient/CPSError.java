// Stand-in for the outside cloud-card SDK (error codes).
package com.melnerio.android.hceclient;

public enum CPSError {
    ERROR_NONE,
    ERROR_ALREADY_STARTED,
    ERROR_ALREADY_INITIALIZED,
    ERROR_NOT_INITIALIZED,
    ERROR_INVALID_PARAMETER,
    ERROR_CARD_ALREADY_EXISTS,
    ERROR_CARD_NOT_FOUND,
    ERROR_CARD_STATE,
    ERROR_WRONG_ACTIVATION_CODE
}
