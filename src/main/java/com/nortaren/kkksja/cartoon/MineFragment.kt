/*
 * Sets up a profile-style screen whose only work is in initView: it binds the top header through
 * DetailsPresenter, turns off the dark status bar font, and attaches tap actions to six views.
 * Every tap first goes through showInterstitial and navigates only inside its callback. Four rows
 * also pass through checkLogin and then open FunctionalDisplayActivity with a numeric type. The
 * settings icon and the report text skip the login step. initView calls requireView, so it must
 * run after the layout has been inflated.
 */
package com.nortaren.kkksja.cartoon

import android.content.Intent
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.rh.weather.yunxing.R
import com.nortaren.kkksja.erytua.FeedbackActivity
import com.nortaren.kkksja.erytua.MineActivity
import com.nortaren.weather.base.BaseFragment
import app.common.util.ClickBinder
import app.common.util.DetailsPresenter
import core.statusbar.common.StatusBarStyler
import app.core.util.showInterstitial
import app.core.util.checkLogin
import org.jetbrains.anko.support.v4.startActivity

class MineFragment : BaseFragment() {
    override fun getLayoutId(): Int = R.layout.fragment_mine

    override fun onResume() {
        super.onResume()
    }

    override fun initView() {
        // The header container rl_cloud_top is passed to DetailsPresenter together with the host
        // activity.
        DetailsPresenter.bindLayout(requireActivity(), requireView().findViewById<RelativeLayout>(R.id.rl_cloud_top))
        StatusBarStyler.with(requireActivity()).statusBarDarkFont(false).init()

        // Settings opens MineActivity after the interstitial, with no login check.
        ClickBinder.bindClick(requireView().findViewById<ImageView>(R.id.iv_setting), object : ClickBinder.OnClickAction {
            override fun perform() {
                requireActivity().showInterstitial {
                    startActivity<MineActivity>()
                }
            }
        })

        // Each row nests the calls as interstitial, then login check, then navigation, so
        // startTypeActivity runs only if both callbacks fire.
        ClickBinder.bindClick(requireView().findViewById<LinearLayout>(R.id.ll_mhl), object : ClickBinder.OnClickAction {
            override fun perform() {
                requireActivity().showInterstitial {
                    requireActivity().checkLogin {
                        startTypeActivity(1)
                    }
                }
            }
        })

        ClickBinder.bindClick(requireView().findViewById<LinearLayout>(R.id.ll_lzpxf), object : ClickBinder.OnClickAction {
            override fun perform() {
                requireActivity().showInterstitial {
                    requireActivity().checkLogin {
                        startTypeActivity(2)
                    }
                }
            }
        })

        ClickBinder.bindClick(requireView().findViewById<LinearLayout>(R.id.ll_rxkt), object : ClickBinder.OnClickAction {
            override fun perform() {
                requireActivity().showInterstitial {
                    requireActivity().checkLogin {
                        startTypeActivity(6)
                    }
                }
            }
        })
        ClickBinder.bindClick(requireView().findViewById<LinearLayout>(R.id.ll_txlsxf), object : ClickBinder.OnClickAction {
            override fun perform() {
                requireActivity().showInterstitial {
                    requireActivity().checkLogin {
                        // The values 1, 2, 6 and 11 are passed on unchanged.
                        startTypeActivity(11)
                    }
                }
            }
        })

        ClickBinder.bindClick(requireView().findViewById<TextView>(R.id.tv_report), object : ClickBinder.OnClickAction {
            override fun perform() {
                requireActivity().showInterstitial {
                    // The 11 here goes under the key "jubao_type" to FeedbackActivity, so it is a
                    // different extra from the type 11 used above.
                    startActivity<FeedbackActivity>("jubao_type" to 11)
                }
            }
        })
    }

    // Opens the display screen for the given content type.
    fun startTypeActivity(type: Int) {
        // The value is stored under the key "type" without any range check.
        startActivity(Intent(requireActivity(), FunctionalDisplayActivity::class.java).putExtra("type", type))
    }

    /**
     * Left empty because this screen loads no data of its own.
     */
    override fun initData() {
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }
}
