/*
 * Hosts the three-tab home screen behind a login. The launch intent must carry ClientParams, which
 * createPresenter uses to build the presenter; onCreate shows a loading view and starts login, and
 * the presenter answers through clientLoginSuc or clientLoginFail. On success the navigation bar
 * is wired, and its checks drive showCurrentFragment, which hides and shows the entries of
 * mFragments, tagged in the fragment manager by class name.
 */
package com.dorraria.transnparing

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.widget.RadioGroup

import com.pciverson.transparing.R
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.dorraria.TranSparringContext
import com.dorraria.base.BaseActivity
import com.dorraria.base.manager.ActivityManager
import com.dorraria.base.rxbus.RxBus
import com.dorraria.base.rxbus.RxEvent
import com.dorraria.base.utils.ToastUtil
import com.dorraria.transnparing.bean.ClientParams
import com.dorraria.transnparing.index.IndexFragment
import com.dorraria.transnparing.lession.StudentVideoChatViewActivity
import com.dorraria.transnparing.mine.MineFragment
import com.dorraria.transnparing.mine.SettingInfoActivity
import com.dorraria.transnparing.reservation.ReservationFragment

class TranSparringMainActivity : BaseActivity<TranSparringMainActivity, TranSparringMainPresenter>() {

    private var clientParams: ClientParams? = null


    /**
     * Tab order matches the radio buttons: 0 index, 1 reservation, 2 mine; onCreate may swap
     * entries for restored instances.
     */
    var mFragments: Array<Fragment> = arrayOf(
            IndexFragment.newInstance("",""),
            ReservationFragment.newInstance("",""),
            MineFragment.newInstance("","")

    )

    companion object {
        /**
         * @param flag
         * @param tabIndex 0,1,2
         * @param context
         */
        @JvmStatic
        fun enter(context: Context, clientParams: ClientParams, flag: Int, tabIndex: Int) {
            try {
                if (ActivityManager.getInstance().top() is StudentVideoChatViewActivity) {
                    if (!TranSparringContext.isForeground) {
                        val intent = Intent(context, StudentVideoChatViewActivity::class.java)
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        context.startActivity(intent)
                    }
                    return
                }
            } catch (e: Exception) {

            }

            val intent = Intent(context, TranSparringMainActivity::class.java)
            intent.putExtra("ClientParams", clientParams)
            intent.putExtra("tabIndex", tabIndex)
            intent.flags = flag
            context.startActivity(intent)
        }


        @JvmStatic
        fun enter(context: Context, clientParams: ClientParams) {
            val intent = Intent(context, TranSparringMainActivity::class.java)
            intent.putExtra("ClientParams", clientParams)
            context.startActivity(intent)
        }

        // tabIndex is only read in onNewIntent; a fresh start always lands on tab 0 through
        // initView.
        @JvmStatic
        fun enterWithTab(context: Context, tabIndex: Int) {
            val intent = Intent(context, TranSparringMainActivity::class.java)
            intent.putExtra("tabIndex", tabIndex)
            context.startActivity(intent)
        }

    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Defaults to 0, so an intent without tabIndex selects the first tab; values outside 0 to
        // 2 leave the selection unchanged.
        val tabIndex = intent?.getIntExtra("tabIndex", 0)
        val clnPa = intent?.getSerializableExtra("ClientParams") as ClientParams?
        if (tabIndex != null) {
            when (tabIndex) {
                0 -> findViewById<RadioGroup>(R.id.rg_navigation_bar).check(R.id.main_rb_index)
                1 -> findViewById<RadioGroup>(R.id.rg_navigation_bar).check(R.id.main_rb_association)
                2 -> findViewById<RadioGroup>(R.id.rg_navigation_bar).check(R.id.main_rb_task)
            }
            // The two bus events are posted only when the new intent also carries ClientParams.
            if (clnPa != null) {
                RxBus.getDefault().post(RxEvent("1", 64))
                RxBus.getDefault().post(RxEvent("1", 5))
            }
        }
    }

    override fun createPresenter() {
        // Missing ClientParams ends creation with IllegalArgumentException.
        clientParams = intent.getSerializableExtra("ClientParams") as ClientParams? ?: throw IllegalArgumentException("参数为空")

        mPresenter = TranSparringMainPresenter(clientParams!!)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // On restore the fragment manager brings back fragments under their class-name tags;
        // reusing those instances keeps showCurrentFragment from adding a second copy.
        if (savedInstanceState != null) {
            val supportFragmentManger = supportFragmentManager
            val indexFragment = supportFragmentManger.findFragmentByTag(IndexFragment::class.java.name)
            if (indexFragment != null)
                mFragments[0] = indexFragment
            val clientFragment = supportFragmentManger.findFragmentByTag(ReservationFragment::class.java.name)
            if (clientFragment != null)
                mFragments[1] = clientFragment
            val mineFragment = supportFragmentManger.findFragmentByTag(MineFragment::class.java.name)
            if (mineFragment != null)
                mFragments[2] = mineFragment
            supportFragmentManger.executePendingTransactions()
        }

        setContentView(R.layout.activity_transparing_main)

        // The result arrives in clientLoginSuc or clientLoginFail, both of which hide this loading
        // view.
        showLoadingView()
        mPresenter.login()

    }


    private fun initView() {

        findViewById<RadioGroup>(R.id.rg_navigation_bar).setOnCheckedChangeListener({ group, checkId ->
            if (checkId == R.id.main_rb_index) {
                showCurrentFragment(0)
            } else if (checkId == R.id.main_rb_association) {
                showCurrentFragment(1)
            } else if (checkId == R.id.main_rb_task) {
                showCurrentFragment(2)
            }
            SensorsDataAutoTrackHelper.trackRadioGroup(group, checkId)
        })

        // Checking fires the listener above, so tab 0 is shown once the bar is set up.
        findViewById<RadioGroup>(R.id.rg_navigation_bar).check(R.id.main_rb_index)

    }


    /**
     * Example: the first switch to 1 hides fragment 0, skips 2 because it is neither added nor
     * tagged, then adds 1 under its class-name tag. commitAllowingStateLoss lets this run after
     * state is saved, though the change may not survive a restore.
     */
    private fun showCurrentFragment(index: Int) {
        val fragmentManager = supportFragmentManager
        for (i in 0 until mFragments.size) {
            if (i != index && (mFragments[i].isAdded || fragmentManager.findFragmentByTag(mFragments[i].javaClass.name) != null)) {
                fragmentManager.beginTransaction().hide(mFragments[i]).commitAllowingStateLoss()
            }
        }
        if (mFragments[index].isAdded) {
            fragmentManager.beginTransaction().show(mFragments[index]).commitAllowingStateLoss()
        } else if (fragmentManager.findFragmentByTag(mFragments[index].javaClass.name) == null) {
            fragmentManager.beginTransaction().add(R.id.home_frameLayout, mFragments[index],
                    mFragments[index].javaClass.name).commitAllowingStateLoss()
            // Running the add now makes isAdded true at once, so a quick second switch shows the
            // fragment instead of adding it again.
            fragmentManager.executePendingTransactions()
        } else {
            // Reached when the tag lookup finds a fragment but this instance does not report
            // isAdded; it is shown, not added.
            fragmentManager.beginTransaction().show(mFragments[index]).commitAllowingStateLoss()
        }
    }

    fun clientLoginSuc() {
        hideLoadingView()
        // A profile missing level or stage sends the user to SettingInfoActivity with type 1 and
        // the same ClientParams, and this screen finishes without building the tabs.
        if (UserInfoManager.getUserInfo()?.userLevel == null
                || UserInfoManager.getUserInfo()?.userStage == null) {
            val intent = Intent(this,SettingInfoActivity::class.java)
            intent.putExtra("type",1)
            intent.putExtra("ClientParams",clientParams)
            startActivity(intent)
            finish()
        } else {
            initView()
        }
    }

    fun clientLoginFail() {
        hideLoadingView()
        finish()
        ToastUtil.showMessage("登录失败")
    }

}
