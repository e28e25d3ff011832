/*
 * Reads a stored sign-in account from a private SharedPreferences file through one process-wide
 * instance. getInstance creates that instance lazily under a static lock. loadAccount then makes
 * two keyed reads, each under the instance lock in readString. It returns null when either read
 * finds nothing or when parsing raises JSONException.
 */
package signin;

import common.Checks;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.annotation.concurrent.GuardedBy;

import org.json.JSONException;

public class SignInAccountCache {
    private static final Lock instanceLock = new ReentrantLock();
    @GuardedBy("sLk") private static SignInAccountCache instance;
    private final Lock lock = new ReentrantLock();
    @GuardedBy("mLk") private final SharedPreferences prefs;

    SignInAccountCache(Context context) {
        this.prefs = context.getSharedPreferences("com.google.android.gms.signin", 0);
    }

    public static SignInAccountCache getInstance(Context context) {
        Checks.checkNotNull(context);
        Lock lock = instanceLock;
        lock.lock();

        SignInAccountCache signInAccountCache;
        try {
            if (instance == null) {
                // Only the application context is stored, not the caller's context.
                instance = new SignInAccountCache(context.getApplicationContext());
            }

            signInAccountCache = instance;
        } finally {
            instanceLock.unlock();
        }

        return signInAccountCache;
    }

    /**
     * Joins the two keys with a colon, so ("googleSignInAccount", "abc") gives
     * "googleSignInAccount:abc"; a null schemeKey becomes the text "null".
     */
    private static final String buildKey(String opKey, String schemeKey) {
        return (new StringBuilder(opKey.length() + 1 + String.valueOf(schemeKey).length()))
                .append(opKey)
                .append(":")
                .append(schemeKey)
                .toString();
    }

    public GoogleSignInAccount loadAccount() {
        // The default entry holds an account id, and the account's record lives under a second key
        // built from that id. An empty or missing id returns null.
        String accountKey = this.readString("defaultGoogleSignInAccount");
        if (!TextUtils.isEmpty(accountKey)) {
            String accountKeyStr = this.readString(buildKey("googleSignInAccount", accountKey));
            if (accountKeyStr != null) {
                try {
                    return GoogleSignInAccount.m(accountKeyStr);
                } catch (JSONException exception) {
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * Returns null when the key is absent, and the instance lock serializes reads through this
     * object.
     */
    protected final String readString(String key) {
        Lock lock = this.lock;
        lock.lock();

        String current;
        try {
            current = this.prefs.getString(key, null);
        } finally {
            lock.unlock();
        }

        return current;
    }
}
