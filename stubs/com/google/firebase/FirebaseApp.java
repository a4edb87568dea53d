/* Stand-in for Firebase's FirebaseApp: keeps the application context for the Firebase stand-ins. */
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {

    public static Context context;

    /**
     * Never null here, unlike Firebase without options.
     */
    public static FirebaseApp initializeApp(Context appContext) {
        context = appContext;
        return new FirebaseApp();
    }
}
