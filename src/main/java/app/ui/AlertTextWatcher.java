/*
 * Turns the text of a key field into an account each time the text changes. The text is
 * URL-decoded, its first 12 characters are decoded as the salt and the rest as cipher text, and
 * the pair is decrypted with a fixed password. The first two '|' separated fields make the account
 * and the third its description. host.account is replaced on every change, with null when any step
 * fails, and host.updateView then runs.
 */
package app.ui;

import android.text.Editable;
import android.text.TextWatcher;

import app.common.request.util.RequestUtils;
import app.dialogs.AppUtils;
import app.model.CompositeKey;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

/**
 * Reads the key field into the form's account. A key carries "code|title|description" in the
 * encoding of the saved token list (AppUtils.encryptAndEncode). A key that does not decode leaves
 * no account, which the save button reports as an invalid key.
 */
public class AlertTextWatcher implements TextWatcher {

    private final TokenRegFragment host;

    public AlertTextWatcher(TokenRegFragment host) {
        this.host = host;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        CompositeKey account = null;
        // urlDecode also turns spaces back into '+', which a URI query parameter decodes to spaces.
        String key = AppUtils.urlDecode(s.toString());
        // Text of 12 characters or fewer cannot hold both parts, so it leaves the account null.
        if (key.length() > 12) {
            byte[] salt = RequestUtils.decodeBytes(key.substring(0, 12));
            byte[] encrypted = RequestUtils.decodeBytes(key.substring(12));
            if (salt != null && encrypted != null) {
                try {
                    PBEKeySpec keySpec = new PBEKeySpec("PLACEHOLDER_PASSWORD".toCharArray());
                    SecretKey secretKey = SecretKeyFactory.getInstance("PBEWithMD5AndDES").generateSecret(keySpec);
                    // Decryption only succeeds with the same password, salt and 1000 iterations
                    // that were used when the key was encrypted.
                    PBEParameterSpec paramSpec = new PBEParameterSpec(salt, 1000);
                    Cipher cipher = Cipher.getInstance(secretKey.getAlgorithm());
                    cipher.init(Cipher.DECRYPT_MODE, secretKey, paramSpec);
                    String[] values = new String(cipher.doFinal(encrypted), Charset.forName("UTF-8")).split("\\|");
                    // Fields after the third are ignored; fewer than three leave the account null.
                    if (values.length >= 3) {
                        account = new CompositeKey(values[0], values[1]);
                        account.description = values[2];
                    }
                } catch (Exception e) {
                    // Failures such as a padding error from a wrong key or damaged text are only
                    // printed, and the account stays null.
                    e.printStackTrace();
                }
            }
        }
        host.account = account;
        host.updateView();
    }
}
