/*
 * Tests TaggedDelegate as a continuation over a UserImpl that turns a token task into a sign-in
 * request, and as a one-time reset of restored preferences when built from a Context. request runs
 * the continuation on an already finished task and reads the result straight away.
 */
package app.adapter

import auth.TokenResult

import authimpl.UserImpl

import com.google.android.gms.tasks.RuntimeExecutionException
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.auth.FirebaseAuth

import firebase.AppInstance

import java.io.File
import java.io.IOException

import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SignInTest {
    private fun request(appName: String, token: String?) =
        (TaggedDelegate(UserImpl(appName), 0).then(Tasks.forResult<Any?>(TokenResult(token))) as Task<*>).result

    @Test
    fun tokenRequestCarriesAppTenantAndToken() {
        assertEquals(listOf("plain", null, "tok"), request("plain", "tok"))
        // The app's tenant id is expected in the middle slot, where the stub backend puts the
        // options' config value. The slot is null when no tenant id is set.
        FirebaseAuth.getInstance(AppInstance.getInstance("tenanted")).tenantId = "tenant-1"
        assertEquals(listOf("tenanted", "tenant-1", "tok"), request("tenanted", "tok"))
    }

    @Test
    fun badTokensAndFailedTasksThrow() {
        assertThrows(IllegalArgumentException::class.java) { request("plain", "") }
        val failure = IOException("offline")
        // Reading a failed input task raises RuntimeExecutionException, with the original
        // IOException as its cause.
        val thrown = assertThrows(RuntimeExecutionException::class.java) {
            TaggedDelegate(UserImpl("plain"), 0).then(Tasks.forException(failure))
        }
        assertSame(failure, thrown.cause)
    }

    @Test
    fun restoredPreferencesAreClearedOnlyOnce() {
        val context = RuntimeEnvironment.getApplication()
        val prefs = context.getSharedPreferences("com.google.android.gms.appid", 0)
        prefs.edit().putString("token", "restored").commit()
        // The first construction empties the preferences and leaves a marker file. The second
        // construction finds the marker and keeps the new token.
        TaggedDelegate(context)
        assertTrue(prefs.all.isEmpty())
        assertTrue(File(context.noBackupFilesDir, "com.google.android.gms.appid-no-backup").exists())
        prefs.edit().putString("token", "new").commit()
        TaggedDelegate(context)
        assertEquals("new", prefs.getString("token", null))
    }
}
