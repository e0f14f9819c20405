package com.wellebex.mobile.hceonline;

import java.security.Signature;
import java.security.interfaces.RSAPublicKey;

/**
 * Checks the calling app's RSA signature (SHA256withRSA) against the key of its certificate.
 */
final class SignatureVerifier {

    private SignatureVerifier() {
    }

    static boolean verify(RSAPublicKey publicKey, byte[] data, byte[] signature) throws Exception {
        Signature verifier = Signature.getInstance("SHA256withRSA");
        verifier.initVerify(publicKey);
        verifier.update(data);
        return verifier.verify(signature);
    }
}
