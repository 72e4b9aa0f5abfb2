package sales

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

/** The sales screen's pager: one CartFragment per cart, its index in "cart_index". */
class CartPagerAdapter(activity: FragmentActivity, private val salesViewModel: SalesViewModel) : FragmentStateAdapter(activity) {
    override fun getItemCount(): Int = salesViewModel.carts.size

    override fun createFragment(position: Int): Fragment =
        CartFragment().apply { arguments = bundleOf("cart_index" to position) }
}
