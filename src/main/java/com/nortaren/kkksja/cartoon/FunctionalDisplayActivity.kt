/*
 * Shows an intro screen for one photo feature, chosen by the integer "type" extra, and sends the
 * user on to DisplayResultActivity once storage access is in place. initParams reads the type,
 * sets the title and message, and shows either a Lottie animation from assets or, for type 25
 * only, a static image. It also binds the back and "use" buttons. The use button starts a
 * permission flow: below Android R it asks for runtime storage permissions, and on R and above it
 * needs all-files access granted in system settings, which comes back through onActivityResult
 * with request code 1001. Every successful path ends in openTargetActivity, and the lifecycle
 * callbacks pause, resume and cancel the animation.
 */
package com.nortaren.kkksja.cartoon

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.common.util.ClickBinder
import app.common.util.DetailsPresenter
import app.core.util.getStoragePermissions
import app.core.util.hasPermissions
import app.core.util.loadFullAd
import app.permission.dialog.PermissionRequestDialog
import app.permission.dialog.PermissionTipDialog
import app.request.util.PermissionChecker
import com.airbnb.lottie.LottieAnimationView
import com.nortaren.weather.base.BaseActivity
import com.app.weather.features.result.DisplayResultActivity
import com.rh.weather.yunxing.R

/**
 * 功能介绍Activity
 */
class FunctionalDisplayActivity : BaseActivity() {
    /**
     * Defaults to 1 and is replaced in initParams when an intent exists; openTargetActivity
     * forwards it unchanged so the result screen matches this intro.
     */
    private var type: Int = 1
    /**
     * Assigned only in showDialog, each time replacing the previous reference, and read nowhere
     * else.
     */
    private lateinit var dialog: PermissionTipDialog

    // layout resource id of this screen
    override fun getLayoutId(): Int = R.layout.activity_functional_display
    /**
     * Empty; all setup for this screen happens in initParams.
     */
    override fun initData() {}
    /**
     * Navigation runs inside the loadFullAd callback, so the result screen opens only when that
     * callback fires. finish() then removes this intro from the back stack, so Back from the
     * result screen does not return here.
     */
    private fun openTargetActivity() {
        loadFullAd {
            val intent = Intent(this, DisplayResultActivity::class.java)
            intent.putExtra("type", type)
            intent.putExtra("isCameraToGallery", false)
            startActivity(intent)
            finish()
        }
    }

    private fun showDialog() {
        // Reached only from the runtime-permission branch below Android R, when the request comes
        // back not granted.
        dialog = PermissionTipDialog(this, 0).apply { setListener(object : PermissionTipDialog.Listener {}) }
        with(dialog) { show() }
    }

    /**
     * On Android R and above, without all-files access, it shows an explanation dialog whose
     * confirm opens the system settings page with requestCode. On that path the callback is never
     * invoked; the result is handled in onActivityResult. Otherwise the callback runs at once.
     */
    private fun requestPermissionWithCallback(requestCode: Int, callback: (() -> Unit)?) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R && !Environment.isExternalStorageManager()) {
            PermissionRequestDialog(this, 1).apply {
                setCallback(object : PermissionRequestDialog.Callback {
                    override fun onConfirm() {
                        val intent = android.content.Intent(android.provider.Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION)
                        // The request code passed in must match the case in onActivityResult, or
                        // returning from settings will not continue the flow.
                        startActivityForResult(intent, requestCode)
                    }
                })
            }.show()
        } else {
            callback?.invoke()
        }
    }

    /**
     * Suppresses the lint warning about discarding the value returned by subscribe below.
     */
    @SuppressLint("CheckResult")
    private fun requestStoragePermission() {
        // Below Android R, storage uses runtime permissions; from R on, the check is for all-files
        // access.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.R) {
            val mPermissions = getStoragePermissions()
            // The spread operator passes the returned array as varargs; if every permission is
            // held, it goes straight on without a dialog.
            if (hasPermissions(*mPermissions)) {
                openTargetActivity()
            } else {
                PermissionRequestDialog(this, 1).apply {
                    setCallback(object : PermissionRequestDialog.Callback {
                        override fun onConfirm() {
                            // The system request runs only after the user confirms the explanation
                            // dialog. Granted opens the target; anything else shows the tip
                            // dialog, and the user stays on this screen.
                            PermissionChecker(this@FunctionalDisplayActivity).request(*getStoragePermissions()).subscribe { if (it.granted) openTargetActivity() else showDialog() }
                        }
                    })
                }.show()
            }
        } else {
            if (android.os.Environment.isExternalStorageManager()) {
                openTargetActivity()
            } else {
                // Passes 1001, the same code onActivityResult checks.
                requestPermissionWithCallback(1001) { openTargetActivity() }
            }
        }
    }

    /**
     * Checks access again instead of trusting resultCode, because the outcome shows only in the
     * current permission state.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // The SDK test short-circuits first, so isExternalStorageManager, an API 30 method, is
            // never called on older devices. If access is still missing, nothing happens and the
            // user can tap again.
            1001 -> if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R || Environment.isExternalStorageManager()) openTargetActivity()
        }
    }

    /**
     * Stops the animation when the screen is destroyed; the safe call allows for findViewById
     * returning null.
     */
    override fun onDestroy() {
        super.onDestroy()
        findViewById<LottieAnimationView>(R.id.lottie_functional_display)?.cancelAnimation()
    }

    override fun onPause() {
        super.onPause()
        // Paired with onResume: the animation pauses whenever the screen loses focus.
        findViewById<LottieAnimationView>(R.id.lottie_functional_display)?.pauseAnimation()
    }

    override fun onResume() {
        super.onResume()
        // Also runs after a pause without a stop, such as the system's permission prompt on top.
        findViewById<LottieAnimationView>(R.id.lottie_functional_display)?.playAnimation()
    }

    /**
     * Binds the layout before the intent check, so that step runs even without an intent. Types
     * outside 1–13 and 25 keep the layout's default texts and a visible Lottie view with no
     * animation set.
     */
    override fun initParams(extras: Bundle?) {
        DetailsPresenter.bindLayout(this, findViewById(R.id.ll_functional_display_all))

        // Returning here also skips the click bindings at the end, so neither button responds.
        if (intent == null) return

        type = intent.getIntExtra("type", 1)
        // Only type 25 swaps the animation for the static image. For example, type 7 shows the
        // Lottie view and loads display_rxrh.
        if (type == 25) {
            findViewById<LottieAnimationView>(R.id.lottie_functional_display).visibility = View.GONE
            findViewById<ImageView>(R.id.iv_functional_display).visibility = View.VISIBLE
        } else {
            findViewById<LottieAnimationView>(R.id.lottie_functional_display).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.iv_functional_display).visibility = View.GONE
        }
        when (type) {
            1 -> {
                findViewById<TextView>(R.id.functional_display_title).text = "漫画脸"
                findViewById<TextView>(R.id.functional_display_message).text = "一键生成专属你的漫画神颜"
                findViewById<LottieAnimationView>(R.id.lottie_functional_display).apply {
                    // Set before setAnimation so the images the JSON refers to are looked up in
                    // the matching asset folder.
                    setImageAssetsFolder("display_mhl/images")
                    setAnimation("display_mhl/data.json")
                    playAnimation()
                }
            }

            2 -> {
                findViewById<TextView>(R.id.functional_display_title).text = "老照片修复"
                findViewById<TextView>(R.id.functional_display_message).text = "无损修复高清画质，还原你记忆中的色彩"
                findViewById<LottieAnimationView>(R.id.lottie_functional_display).apply {
                    setImageAssetsFolder("display_lzp/images")
                    setAnimation("display_lzp/data.json")
                    playAnimation()
                }
            }

            3 -> {
                findViewById<TextView>(R.id.functional_display_title).text = "智能变美"
                findViewById<TextView>(R.id.functional_display_message).text = "智能匹配美颜数值，质感人像一键get"
                findViewById<LottieAnimationView>(R.id.lottie_functional_display).apply {
                    setImageAssetsFolder("display_znbm/images")
                    setAnimation("display_znbm/data.json")
                    playAnimation()
                }
            }

            4 -> {
                findViewById<TextView>(R.id.functional_display_title).text = "人像年龄变换"
                // Type 4, like type 8, shows an empty message line.
                findViewById<TextView>(R.id.functional_display_message).text = ""
                findViewById<LottieAnimationView>(R.id.lottie_functional_display).apply {
                    setImageAssetsFolder("display_nlbh/images")
                    setAnimation("display_nlbh/data.json")
                    playAnimation()
                }
            }

            5 -> {
                findViewById<TextView>(R.id.functional_display_title).text = "活照片"
                findViewById<TextView>(R.id.functional_display_message).text = "智能图片插帧功能，让你的图片“动”起来"
                findViewById<LottieAnimationView>(R.id.lottie_functional_display).apply {
                    setImageAssetsFolder("display_hzp/images")
                    setAnimation("display_hzp/data.json")
                    playAnimation()
                }
            }

            6 -> {
                findViewById<TextView>(R.id.functional_display_title).text = "人像抠图"
                findViewById<TextView>(R.id.functional_display_message).text = "智能抠图，发丝级细节处理"
                findViewById<LottieAnimationView>(R.id.lottie_functional_display).apply {
                    setImageAssetsFolder("display_rxkt/images")
                    setAnimation("display_rxkt/data.json")
                    playAnimation()
                }
            }

            7 -> {
                findViewById<TextView>(R.id.functional_display_title).text = "人像融合"
                findViewById<TextView>(R.id.functional_display_message).text = "趣味玩法 秒变人脸"
                findViewById<LottieAnimationView>(R.id.lottie_functional_display).apply {
                    setImageAssetsFolder("display_rxrh/images")
                    setAnimation("display_rxrh/data.json")
                    playAnimation()
                }
            }

            8 -> {
                findViewById<TextView>(R.id.functional_display_title).text = "百变发型"
                findViewById<TextView>(R.id.functional_display_message).text = ""
                findViewById<LottieAnimationView>(R.id.lottie_functional_display).apply {
                    setImageAssetsFolder("display_bbfx/images")
                    setAnimation("display_bbfx/data.json")
                    playAnimation()
                }
            }

            9 -> {
                findViewById<TextView>(R.id.functional_display_title).text = "希区柯克"
                findViewById<TextView>(R.id.functional_display_message).text = "电影级希区柯克变焦镜头 一键演绎科幻大片"
                findViewById<LottieAnimationView>(R.id.lottie_functional_display).apply {
                    setImageAssetsFolder("display_xqkk/images")
                    setAnimation("display_xqkk/data.json")
                    playAnimation()
                }
            }

            10 -> {
                findViewById<TextView>(R.id.functional_display_title).text = "图片流动"
                findViewById<TextView>(R.id.functional_display_message).text = "让图片动起来，焕发自然活力"
                findViewById<LottieAnimationView>(R.id.lottie_functional_display).apply {
                    setImageAssetsFolder("display_tpld/images")
                    setAnimation("display_tpld/data.json")
                    playAnimation()
                }
            }

            11 -> {
                findViewById<TextView>(R.id.functional_display_title).text = "图片拉伸修复"
                findViewById<TextView>(R.id.functional_display_message).text = "自动识别图像，修复过度拉伸"
                findViewById<LottieAnimationView>(R.id.lottie_functional_display).apply {
                    setImageAssetsFolder("display_lsxf/images")
                    setAnimation("display_lsxf/data.json")
                    playAnimation()
                }
            }

            12 -> {
                findViewById<TextView>(R.id.functional_display_title).text = "风格转换"
                findViewById<TextView>(R.id.functional_display_message).text = "转换图片风格，打造艺术效果"
                findViewById<LottieAnimationView>(R.id.lottie_functional_display).apply {
                    setImageAssetsFolder("display_fgzh/images")
                    setAnimation("display_fgzh/data.json")
                    playAnimation()
                }
            }

            13 -> {
                findViewById<TextView>(R.id.functional_display_title).text = "人像特效"
                findViewById<TextView>(R.id.functional_display_message).text = "多种风格特效，自拍更吸睛"
                findViewById<LottieAnimationView>(R.id.lottie_functional_display).apply {
                    setImageAssetsFolder("display_rxtx/images")
                    setAnimation("display_rxtx/data.json")
                    playAnimation()
                }
            }


            /**
             * 25--图片评分
             */
            25 -> {
                // No animation is configured here; the static ImageView made visible above serves
                // instead.
                findViewById<TextView>(R.id.functional_display_title).text = "图片评分"
                findViewById<TextView>(R.id.functional_display_message).text = "AI智能打分，精确解析图片质量"
            }

        }
        // 点击事件
        ClickBinder.bindClick(findViewById(R.id.functional_display_back)) {
            // Closes the intro without opening the result screen.
            finish()
        }
        ClickBinder.bindClick(findViewById(R.id.tv_functional_display_immediate_use)) {
            // Every route out of the permission flow that reaches openTargetActivity starts here.
            requestStoragePermission()
        }
    }
}
