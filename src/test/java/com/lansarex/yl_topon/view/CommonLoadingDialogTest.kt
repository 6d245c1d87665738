/*
 * Shows a CommonLoadingDialog over a bare activity and checks that its window is a 128 dp square
 * in pixels and that the loading icon carries an animation while shown and none after dismiss.
 */
package com.lansarex.yl_topon.view

import android.app.Activity
import android.view.View
import com.lansarex.yl_topon.R
import com.selmero.bbox.AppTestRunner
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric

@RunWith(AppTestRunner::class)
class CommonLoadingDialogTest {
    @Test
    fun showsA128dpSquareWithASpinningIconUntilDismissed() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val d = CommonLoadingDialog(activity)
        d.show()
        // The side in pixels is 128 times the density, truncated to an Int: at density 1.5 it is
        // 192, so the window must be 192 by 192.
        val side = (128 * activity.resources.displayMetrics.density).toInt()
        assertEquals(side to side, d.window!!.attributes.run { width to height })
        val icon = d.findViewById<View>(R.id.loading_icon)
        assertNotNull(icon.animation)
        d.dismiss()
        assertNull(icon.animation)
    }
}
