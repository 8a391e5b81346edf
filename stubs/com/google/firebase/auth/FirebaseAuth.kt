// Plain sign-in stand-in for FirebaseAuth: one per app; its backend hands back what it is given.
package com.google.firebase.auth

import auth.AuthRequestOptions

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

import firebase.AppInstance

class FirebaseAuth private constructor(@JvmField val app: AppInstance) {
    // Null unless set.
    @JvmField
    var tenantId: String? = null

    @JvmField
    val backend = Backend()

    class Backend {
        /**
         * A completed task carrying the app's name, the options' config value and the token.
         */
        fun zza(app: AppInstance, options: AuthRequestOptions?, token: String?): Task<List<String?>> =
            Tasks.forResult(listOf(app.name, options?.configValue, token))
    }

    companion object {
        private val instances = HashMap<AppInstance, FirebaseAuth>()

        @JvmStatic
        @Synchronized
        fun getInstance(app: AppInstance): FirebaseAuth = instances.getOrPut(app) { FirebaseAuth(app) }
    }
}
