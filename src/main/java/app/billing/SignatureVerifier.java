package app.billing;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

public class SignatureVerifier {
    /**
     * Checks the store's SHA1withRSA signature of the purchase data against the app's base64
     * X.509 public key. Every failure, including an empty argument, answers false.
     */
    public static boolean verifyPurchase(String base64PublicKey, String signedData, String signature) {
        // Blank input is refused before any key parsing; every later failure also answers false,
        // through the catch.
        if (TextUtils.isEmpty(base64PublicKey) || TextUtils.isEmpty(signedData) || TextUtils.isEmpty(signature)) {
            return false;
        }
        try {
            // The key must be base64 of X.509 encoded RSA key bytes; a malformed key throws and
            // ends in false.
            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT)));
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(key);
            // The signature covers these exact UTF-8 bytes, so the purchase data must reach here
            // unchanged.
            verifier.update(signedData.getBytes(StandardCharsets.UTF_8));
            // Undecodable base64 throws IllegalArgumentException, which the catch turns into
            // false.
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            return false;
        }
    }
}
