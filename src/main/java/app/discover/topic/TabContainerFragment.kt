/*
 * Builds a tabbed pager. A CarFriendFragment tab comes first unless
 * MainActivity.openPageFetchPending is set, followed by an InformationFragment tab, giving one or
 * two tabs. The adapter serves pages and titles from two parallel lists filled in the same order,
 * so index i of each belongs together. The TabLayout takes its tab titles from that adapter.
 */
package app.discover.topic

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import com.google.android.material.tabs.TabLayout
import com.brasalor.activity.MainActivity
import com.brasalor.activity.R
import com.brasalor.component.UselessViewPager
import com.brasalor.fragment.BaseFragment2
import app.topic.list.CarFriendFragment

	class TabContainerFragment : BaseFragment2() {
		override fun onCreateContentView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
			return inflater!!.inflate(2131427539, container, false)
		}

		public override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
			super.onViewCreated(view, savedInstanceState)
			val fragments: ArrayList<Fragment> = ArrayList<Fragment>()
			val titles: ArrayList<String> = ArrayList<String>()
			// The adapter reads the lists when asked, so filling them after creating it but before
			// setAdapter is enough.
			val pagerAdapter = object : FragmentPagerAdapter(childFragmentManager) {
				override fun getPageTitle(position: Int): CharSequence {
					return titles.get(position)
				}

				override fun getCount(): Int {
					return fragments.size
				}

				override fun getItem(position: Int): Fragment {
					return fragments.get(position)
				}
			}

			//添加车友圈列表页
			if (!MainActivity.openPageFetchPending) {
				// The flag is read once per view creation. A later change doesn't add or remove
				// this tab until the view is rebuilt.
				fragments.add(CarFriendFragment())
				titles.add("车友圈")
			}

			//添加资讯列表页
			fragments.add(InformationFragment())
			titles.add("资讯")

			requireView().findViewById<UselessViewPager>(R.id.viewpager).setAdapter(pagerAdapter)
			// Must follow setAdapter, since the TabLayout builds its tabs from the adapter's
			// titles at this point.
			requireView().findViewById<TabLayout>(R.id.tablayout).setupWithViewPager(requireView().findViewById<UselessViewPager>(R.id.viewpager))
		}

		override fun onDestroyView() {
			super.onDestroyView()
		}

		override fun loadData() {
		}
	}
