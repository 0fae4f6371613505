/*
 * Keeps a single ConsentInformation reference in a static field shared process-wide.
 */
package app.ads;

import com.google.android.ump.ConsentInformation;

public abstract class ConsentHolder {
    public static ConsentInformation consentInformation;
}
