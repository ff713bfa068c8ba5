/*
 * Builds the "mine" page. It sets up a title bar with a settings button and a coupon button, plus
 * a ViewPager of two child fragments linked to a TabLayout. It then resizes the tab views by
 * reflection. fragments and titles are parallel lists read by page position, so
 * initFragmentsAndTitles must fill them before initTabLayout attaches the adapter.
 */
package com.dorraria.transnparing.mine

import android.content.Intent
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.LinearLayout

import com.pciverson.transparing.R
import com.dorraria.base.BaseFragment
import com.dorraria.transnparing.coupon.CouponPkgListActivity

import java.lang.reflect.Field

class MineFragment : BaseFragment<MineFragment, MinePresenter>() {

    /**
     * Index i here pairs with titles[i]; both lists must stay the same length.
     */
    private val fragments = ArrayList<Fragment>()
    private val titles = ArrayList<String>()

    override fun createPresenter() {
        mPresenter = MinePresenter()
    }

    /**
     * Stores the two strings in the arguments bundle under arg_p1 and arg_p2.
     */
    companion object {
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            MineFragment().apply {
                val args = Bundle()
                args.putString("arg_p1", param1)
                args.putString("arg_p2", param2)
                arguments = args
            }
    }

    override fun onCreateViewLazy(savedInstanceState: Bundle?) {
        super.onCreateViewLazy(savedInstanceState)
        setContentView(R.layout.fragment_paring_mine)
        setTitle("我的")
        // The left image on the right side opens settings, and the right image opens the coupon
        // package list.
        titleViews.right_container_left_image.setImageResource(R.drawable.icon_mine_setting)
        titleViews.right_container_left_image.visibility = View.VISIBLE
        titleViews.right_container_left_image.setOnClickListener {
            //设置
            startActivity(Intent(activity, SettingInfoActivity::class.java))
        }
        titleViews.right_container_right_image.setImageResource(R.drawable.icon_mine_yhj)
        titleViews.right_container_right_image.setOnClickListener {
            //优惠券
            startActivity(Intent(activity, CouponPkgListActivity::class.java))
        }
        titleViews.right_container_right_image.visibility = View.VISIBLE
        removePreviewLayout()

        // Lists first, adapter second: getCount and getPageTitle read these lists.
        initFragmentsAndTitles()
        initTabLayout()
    }

    private fun initFragmentsAndTitles() {
        fragments.add(PracticeListFragment())
        fragments.add(PackageListFragment())

        titles.add("陪练记录")
        titles.add("订购记录")
    }

    private fun initTabLayout() {


        contentView.findViewById<ViewPager>(R.id.view_pager).adapter =
            object : FragmentPagerAdapter(childFragmentManager) {
                override fun getItem(position: Int): Fragment {
                    return fragments[position]
                }

                override fun getCount(): Int {
                    return fragments.size
                }

                override fun getPageTitle(position: Int): CharSequence? {
                    return titles[position]
                }
            }
        // setupWithViewPager creates one tab per adapter page, titled by getPageTitle. It must run
        // before setUpIndicatorWidth, which walks those tab views.
        contentView.findViewById<TabLayout>(R.id.tab_layout).setupWithViewPager(contentView.findViewById<ViewPager>(R.id.view_pager))
        setUpIndicatorWidth(contentView.findViewById<TabLayout>(R.id.tab_layout))
    }

    /**
     * Reads TabLayout's private field "slidingTabIndicator" (design 28's tab strip) by reflection.
     * Each tab gets no padding, equal weight (width 0, weight 1) and side margins. The margins
     * shrink every tab view.
     */
    private fun setUpIndicatorWidth(tabLayout: TabLayout) {
        var tabStrip: Field? = null
        try {
            tabStrip = tabLayout.javaClass.getDeclaredField("slidingTabIndicator")
            tabStrip.isAccessible = true
        } catch (e: NoSuchFieldException) {
            e.printStackTrace()
        }
        var llTab: LinearLayout? = null
        try {
            if (tabStrip != null) {
                llTab = tabStrip.get(tabLayout) as LinearLayout
            }

            // The loop needs the strip to have been read. If llTab is still null, !! throws
            // NullPointerException, which the IllegalAccessException handler does not catch.
            val childCount = llTab!!.childCount
            for (i in 0 until childCount) {
                val child = llTab.getChildAt(i)
                child.setPadding(0, 0, 0, 0)
                // Width 0 with weight 1 splits the strip equally. With the two tabs here, each
                // gets half the strip width before its margins.
                val params = LinearLayout.LayoutParams(
                    0,
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    1f
                )
                // getDimension returns pixels as a float. toInt truncates it, and the same value
                // is used for both sides.
                params.marginStart =
                    resources.getDimension(R.dimen.dp_20).toInt()
                params.marginEnd =
                    resources.getDimension(R.dimen.dp_20).toInt()
                child.layoutParams = params
                child.invalidate()
            }
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        }

    }
}
