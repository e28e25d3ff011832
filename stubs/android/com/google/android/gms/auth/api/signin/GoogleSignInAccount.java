package com.google.android.gms.auth.api.signin;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * STAND-IN for the sign-in service's account type, which no registry serves (sign-in is not
 * rebuilt). It holds the account read from the JSON that signin.SignInAccountCache stores.
 */
public class GoogleSignInAccount {
    private final JSONObject json;

    private GoogleSignInAccount(JSONObject json) {
        this.json = json;
    }

    /** Reads an account from its stored JSON; malformed JSON throws. */
    public static GoogleSignInAccount m(String json) throws JSONException {
        return new GoogleSignInAccount(new JSONObject(json));
    }
}
