/*
 * Runs the launch screen: it waits for privacy consent, then asks for permissions on some
 * launches, sets up a device id, starts config and feedback calls, shows a splash ad and then
 * opens AppActivity. Consent comes from PrivacyDialogDialog, and if the user declines, from a
 * second dialog; declining that one as well finishes the activity. init picks a permission set
 * from AppSetting.startCount and runs the same three steps whether or not the permissions are
 * granted. Every route to the main screen goes through forceFinish, which schedules startMain. The
 * isFinish flag makes startMain act only once, even when a timer and an ad callback both fire.
 */
package org.cocos2dx.javascript

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.os.Environment
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup

import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.AdError
import com.anythink.splashad.api.ATSplashAdListener
import com.anythink.splashad.api.IATSplashEyeAd
import com.selmero.bbox.R
import com.selmero.core.dialogs.PrivacyDialogDialog
import com.selmero.core.net.Api
import com.selmero.core.utils.AppSetting
import com.lansarex.yl_topon.YL_AD
import com.lansarex.yl_topon.moudle.SplashMoudle

import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.File
import java.io.FileReader
import java.io.FileWriter
import java.io.IOException
import java.util.UUID

class GuideActivity : BaseActivity() {
    companion object {
        private const val TAG = "GuideActivityaaaa"
    }

    private var mAdvertContainer: ViewGroup? = null
    private var isFinish = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_guide)
        mAdvertContainer = findViewById(R.id.guide_advert_container)
        // showPrivacyGuide is true once consent has been given, so later launches skip both
        // dialogs.
        if (AppSetting.showPrivacyGuide) {
            init()
        } else {
            val dialog = PrivacyDialogDialog(this)
            dialog.block = {
                if (it) {
                    init()
                    AppSetting.showPrivacyGuide = true
                } else {
                    showPrivacy1()
                }
            }
            dialog.show()
        }

    }

    fun showPrivacy1() {
        PrivacyDialog1(this).apply {
            setBlock {
                if (it) {
                    init()
                    AppSetting.showPrivacyGuide = true
                } else {
                    finish()
                }
            }
            show()
        }
    }

    private fun init() {
        // For example, a startCount of 0 requests per1, a count of 5, 10 or 15 requests per2, and
        // a count of 1 or 6 prompts for nothing.
        if (AppSetting.startCount == 0) {
            invokeWithPermission(per1, failRun = Runnable {
                initDevicesId()
                startLoad()
                feedBack()
            }, successRun = Runnable {
                initDevicesId()
                startLoad()
                feedBack()
            })
        } else if (AppSetting.startCount % 5 == 0) {
            invokeWithPermission(per2, failRun = Runnable {
                initDevicesId()
                startLoad()
                feedBack()
            }, successRun = Runnable {
                initDevicesId()
                startLoad()
                feedBack()
            })
        } else {
            initDevicesId()
            startLoad()
            feedBack()
        }
        // The count goes up as soon as the request has started, before either runnable runs.
        AppSetting.startCount++
    }

    private fun startLoad() {
        initApplication();
        // With ads off, the main screen opens after 2 s. Otherwise the 7 s timer is a fallback in
        // case no ad callback ends the screen sooner.
        if (AppSetting.closeAd) {
            forceFinish(2000);
        } else {
            loadAdvert();
            forceFinish(7000);
        }
        // Runs whether or not ads are enabled.
        Api.config();
    }

    private fun feedBack() {
        Api.updateFeedBack();
    }

    private fun loadAdvert() {
        SplashMoudle(this, mAdvertContainer, "b617f9f67635db", "开屏", object : ATSplashAdListener {
            override fun onAdLoaded(isTimeout: Boolean) {
            }

            override fun onNoAdError(adError: AdError?) {
                // If there is no ad, the app moves on after 1 s instead of waiting for the 7 s
                // fallback.
                forceFinish(1000)
            }

            override fun onAdShow(entity: ATAdInfo) {
            }

            override fun onAdClick(entity: ATAdInfo) {
            }

            override fun onAdDismiss(entity: ATAdInfo?, splashAd: IATSplashEyeAd?) {
                forceFinish()
            }

            override fun onAdLoadTimeout() {
                forceFinish()
            }
        })
    }


    private fun forceFinish(delay: Long = 0) {
        // This check only stops new scheduling after startMain has run, so several timers can
        // still be pending; startMain's own check drops the extras. The `!!` relies on onCreate
        // having set the container.
        if (isFinish) return
        mAdvertContainer!!.postDelayed(Runnable {
            startMain()
        }, delay);
    }

    private fun startMain() {
        if (isFinish) return
        isFinish = true
        // When YL_AD.isBlack() is true, the activity only finishes and AppActivity is not opened.
        if (!YL_AD.isBlack()) {
            var intent = Intent(this, AppActivity::class.java)
            startActivity(intent)
        }
        finish()
    }

    // Reuse the id stored on external storage, else the saved one, else a new random one
    private fun initDevicesId() {
        var deviceId: String? = ""
        val dir =
            Environment.getExternalStorageDirectory().absolutePath + File.separator + "new_guess_cache" + File.separator
        // dir ends with a separator, so this resolves to a file named ".uuid" inside
        // new_guess_cache.
        val uuidFile = File("$dir.uuid")
        if (uuidFile.exists()) {
            try {
                val br = BufferedReader(FileReader(uuidFile))
                val readLine = br.readLine()
                // Only the first line is read; if it is empty or missing, deviceId stays empty and
                // the fallbacks below apply.
                if (!TextUtils.isEmpty(readLine)) {
                    deviceId = readLine
                }
                br.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        } else {
            val file = File(dir)
            if (!file.isDirectory || !file.exists()) {
                file.mkdirs()
            }
        }
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = AppSetting.UUID
        }
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = UUID.randomUUID().toString()
        }
        // The chosen id is saved to AppSetting and written back to the file on every launch, so
        // when the write succeeds both stores hold the same id on later starts.
        AppSetting.UUID = deviceId
        try {
            val writer = BufferedWriter(FileWriter(uuidFile))
            writer.write(deviceId, 0, deviceId!!.length)
            writer.flush()
            writer.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            val decorView = window.decorView
            // Hides the status and navigation bars in sticky immersive mode, and reapplies this
            // each time the window regains focus.
            decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        }
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Left empty so the back button does nothing on this screen.
     */
    override fun onBackPressed() {}

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Returning true consumes every key press, so no key reaches the default handling.
        return true
    }

    /**
     * Requested only on the first launch: phone state, storage read/write and fine location.
     */
    val per1 by lazy {
        arrayOf(
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION,
        )
    }

    /**
     * Storage read/write only, requested on every fifth launch after the first.
     */
    val per2 by lazy {
        arrayOf(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
        )
    }

}
