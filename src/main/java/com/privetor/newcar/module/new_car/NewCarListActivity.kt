/*
 * Shows a NewCarListFragment in the container, under a title bar that has a search icon on its
 * right side.
 */
package com.privetor.newcar.module.new_car

import com.brasalor.activity.BaseLayoutActivity
import com.brasalor.activity.R

class NewCarListActivity : BaseLayoutActivity(){
    private lateinit var newCarListFragment: NewCarListFragment
    override fun getLayoutId(): Int = R.layout.activity_new_car_list
    override fun initViews() {
        setupTitleBarWithRight("特价新车", R.drawable.home_search, -1)
        // Reuses a fragment that the manager already holds under this tag, for example after the
        // activity is recreated, so the replace call does not add a second instance.
        newCarListFragment = if (supportFragmentManager.findFragmentByTag(fragmentTag) != null) {
            supportFragmentManager.findFragmentByTag(fragmentTag) as NewCarListFragment
        } else NewCarListFragment()
        supportFragmentManager.beginTransaction().apply {
            replace(R.id.container, newCarListFragment, fragmentTag)
            commit()
        }
    }

    private val fragmentTag = "new_car_tag"
}
