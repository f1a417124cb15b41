/*
 * Robolectric tests of IntentBuilder's result launcher and of PermissionRequester on a fully
 * set-up AppCompatActivity, using the shadow activity to catch started intents and feed results
 * back.
 */
package unnamed

import android.Manifest
import android.app.Activity
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RequestsTest {
    /**
     * JUnit makes a new instance for each test, so each test gets its own activity, created,
     * started and resumed by setup().
     */
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    @Test
    fun aResultReachesItsCallerOnlyWhenTheActivityReturnsOk() {
        val results = ArrayList<String?>()
        val launcher = IntentBuilder(activity).setAction("pick").build()
        // The callback receives the returned Intent; the cancelled result with null data that
        // follows must not reach it.
        launcher.startForResult { results.add(it.getStringExtra("code")) }
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals("pick", started.intent.action)
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_CANCELED, null)
        assertTrue(results.isEmpty())

        // Each start is consumed by nextStartedActivityForResult, so the second launch is read
        // separately, and only its RESULT_OK data reaches a callback.
        IntentBuilder(activity).setAction("pick").build().startForResult { results.add(it.getStringExtra("code")) }
        val again = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(again.intent, Activity.RESULT_OK, Intent().putExtra("code", "6901234567892"))
        assertEquals(listOf<String?>("6901234567892"), results)
    }

    @Test
    fun aPermissionAnswerTellsGrantedRationaleOrDeniedForGood() {
        val answers = ArrayList<PermissionResult>()
        val camera = Manifest.permission.CAMERA
        PermissionRequester.with(activity).request(camera) { answers.add(it) }
        val fragment = RequestFragment.of(activity)
        // A denial answer (-1) for request code 1 is expected to count as permanent when no
        // rationale is to be shown.
        fragment.onRequestPermissionsResult(1, arrayOf(camera), intArrayOf(-1))
        assertTrue(answers[0].isPermanentlyDenied && !answers[0].isGranted && !answers[0].isShouldShowRationale)

        // Once the app holds the permission, the request is expected to answer granted straight
        // away, with no fragment result needed.
        shadowOf(activity.application).grantPermissions(camera)
        PermissionRequester.with(activity).request(arrayOf(camera)) { answers.add(it) }
        assertTrue(answers[1].isGranted && !answers[1].isPermanentlyDenied)
    }
}
