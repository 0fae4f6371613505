// Stand-in for UMP's UserMessagingPlatform: no network; consent is required only for the EEA debug geography
// and obtained once the form is shown; every answer is posted on the main looper.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UserMessagingPlatform {
    /**
     * Kept only in memory, so consent is lost when the process ends; UMP stores it on the device.
     */
    private static State state;

    /** One consent state per application. */
    public static ConsentInformation getConsentInformation(Context context) {
        Context app = context.getApplicationContext();
        if (state == null || state.app != app) state = new State(app);
        return state;
    }

    public static void loadAndShowConsentFormIfRequired(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        State info = (State) getConsentInformation(activity);
        post(() -> {
            if (info.required) {
                // Consent is obtained with no form shown; UMP shows a form the user answers.
                info.required = false;
                info.obtained = true;
            }
            listener.onConsentFormDismissed(null);
        });
    }

    public static void showPrivacyOptionsForm(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        State info = (State) getConsentInformation(activity);
        // Shows nothing and changes no consent, unlike UMP, which shows its form.
        post(() -> listener.onConsentFormDismissed(
                info.privacyOptions == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED
                        ? null : new FormError(3, "Privacy options form is not required.")));
    }

    static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    static final class State implements ConsentInformation {
        final Context app;
        boolean updated;
        boolean required;
        boolean obtained;
        PrivacyOptionsRequirementStatus privacyOptions = PrivacyOptionsRequirementStatus.UNKNOWN;

        State(Context app) {
            this.app = app;
        }

        @Override
        public boolean canRequestAds() {
            return updated && !required;
        }

        @Override
        public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                OnConsentInfoUpdateSuccessListener onSuccess, OnConsentInfoUpdateFailureListener onFailure) {
            ConsentDebugSettings debug = params.getConsentDebugSettings();
            boolean eea = debug != null && debug.getDebugGeography() == ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_EEA;
            post(() -> {
                updated = true;
                required = eea && !obtained;
                privacyOptions = eea ? PrivacyOptionsRequirementStatus.REQUIRED : PrivacyOptionsRequirementStatus.NOT_REQUIRED;
                onSuccess.onConsentInfoUpdateSuccess();
            });
        }

        @Override
        public PrivacyOptionsRequirementStatus getPrivacyOptionsRequirementStatus() {
            return privacyOptions;
        }

        @Override
        public void reset() {
            updated = false;
            required = false;
            obtained = false;
            privacyOptions = PrivacyOptionsRequirementStatus.UNKNOWN;
        }
    }
}
