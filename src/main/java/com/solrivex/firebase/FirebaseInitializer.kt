package com.solrivex.firebase

import android.app.Application
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions

/**
 * Starts the default FirebaseApp (which Firebase Messaging needs) with the options that ship with
 * the app as string resources, once per process, then runs the callback. The run's properties
 * (random_id, version_code, udid, ...) are for Firebase libraries that take them (Analytics,
 * Crashlytics); none of those is in this app, so they are not sent anywhere.
 */
object FirebaseInitializer {

    fun initialize(application: Application, properties: MutableMap<String, String>, callback: Runnable) {
        synchronized(this) {
            if (FirebaseApp.getApps(application).isEmpty()) {
                FirebaseApp.initializeApp(application, FirebaseOptions.fromResource(application)!!)
            }
        }
        callback.run()
    }
}
