package com.google.firebase.crashlytics;

/**
 * Stand-in for Firebase Crashlytics (com.google.firebase:firebase-crashlytics). The real library
 * cannot start here: it needs the app's google-services configuration (google_app_id and the
 * Firebase project) and the Firebase components runtime, and it sends reports to Google's
 * servers. This one keeps only the collection switch the app sets; it reports nothing.
 */
public class FirebaseCrashlytics {

    private static FirebaseCrashlytics instance;

    private boolean collectionEnabled;

    public static synchronized FirebaseCrashlytics getInstance() {
        if (instance == null) {
            instance = new FirebaseCrashlytics();
        }
        return instance;
    }

    public void setCrashlyticsCollectionEnabled(boolean enabled) {
        collectionEnabled = enabled;
    }
}
