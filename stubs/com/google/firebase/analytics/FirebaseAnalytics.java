// Stand-in for com.google.firebase.analytics.FirebaseAnalytics (Firebase Analytics): nothing is sent; every
// event logged while collection is on is kept in `events` (name, bundle), where a test can read it, and is
// written to the Android log.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class FirebaseAnalytics {
    private static FirebaseAnalytics instance;
    public final List<Pair<String, Bundle>> events = Collections.synchronizedList(new ArrayList<>());
    private final Context app;
    private boolean collectionEnabled = true;

    private FirebaseAnalytics(Context app) {
        this.app = app;
    }

    /** One instance per application (a new one after the application is made again, as in each Robolectric test). */
    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null || instance.app != context.getApplicationContext())
            instance = new FirebaseAnalytics(context.getApplicationContext());
        return instance;
    }

    public void setAnalyticsCollectionEnabled(boolean enabled) {
        collectionEnabled = enabled;
    }

    public void setSessionTimeoutDuration(long milliseconds) {
        Log.d("FirebaseAnalytics", "session timeout " + milliseconds + " ms");
    }

    public void logEvent(String name, Bundle params) {
        if (!collectionEnabled)
            return;
        events.add(new Pair<>(name, params));
        Log.i("FirebaseAnalytics", name + " " + params);
    }
}
