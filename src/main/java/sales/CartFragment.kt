/*
 * Shows one numbered cart of a sales screen and opens the dialogs that act on it. The layout is
 * bound by hand in onCreateView, and onViewCreated then gets activity-scoped sales and settings
 * ViewModels, wires the adapter, buttons and touch feedback, and observes ViewModel data tied to
 * the view's lifecycle. refreshCart picks the source of the displayed items: live ViewModel items
 * when this page's cartIndex equals the selected index, otherwise the cached cart in
 * salesViewModel.carts. The payment and quantity dialogs share a debtor list, a selected-debtor
 * holder and the fragment with their listener objects. onDestroyView releases the sound helper and
 * clears the binding, so view access is only valid between the two.
 */
package sales

import app.settings.handlers.SettingsViewModel
import app.settings.handlers.SettingsViewModelFactory
import app.country.SoundHelper
import factory.SalesViewModelFactory
import app.debt.CartAndSalesAdapter
import app.listeners2.ActionClickListener
import app.listeners2.CheckedVisibilityListener
import app.listeners2.DebtorSelectionListener
import app.listeners2.DialogChoiceListener
import app.listeners2.DialogShowListener
import app.listeners2.FocusOnShowListener
import com.google.android.material.button.MaterialButton
import com.google.android.material.checkbox.MaterialCheckBox
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.ixsalia.app.IxsaLiaApp
import com.ixsalia.app.R
import com.ixsalia.app.data.db.entity.Debtor
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import android.os.Bundle
import android.text.InputType
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.OvershootInterpolator
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import com.ixsalia.app.databinding.CartBinding
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref
import java.util.Locale

class CartFragment : Fragment() {

    /**
     * Non-null only from onCreateView until onDestroyView; it is cleared there so the fragment
     * holds no views after they are destroyed.
     */
    private var _binding: CartBinding? = null
    /**
     * Throws NullPointerException if read while _binding is null, such as before onCreateView or
     * after onDestroyView.
     */
    val binding get() = _binding!!
    lateinit var salesViewModel: SalesViewModel
    lateinit var settingsViewModel: SettingsViewModel
    lateinit var cartAdapter: CartAndSalesAdapter

    /**
     * Index of the cart shown by this page, read from the "cart_index" argument.
     */
    var cartIndex = 0

    /**
     * Created in onViewCreated and released and set to null in onDestroyView, so each view
     * lifetime gets its own instance.
     */
    var soundHelper: SoundHelper? = null

    // ── Lifecycle ───────────────────────────────────────────────────────────

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments or no key the page falls back to cart 0.
        cartIndex = arguments?.getInt("cart_index", 0) ?: 0
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        val root = inflater.inflate(R.layout.fragment_cart, container, false)
        // Look up every required child view; the first one missing is reported below
        var missingId = R.id.btnCloseCart
        // Each lookup runs only if the previous view was found, and missingId is advanced first,
        // so when a lookup fails missingId still names that view.
        val btnCloseCart = ViewBindings.findChildViewById<MaterialButton>(root, R.id.btnCloseCart)
        if (btnCloseCart != null) {
            missingId = R.id.btnSelectCart
            val btnSelectCart = ViewBindings.findChildViewById<MaterialButton>(root, R.id.btnSelectCart)
            if (btnSelectCart != null) {
                missingId = R.id.btnCartMenu
                val btnCartMenu = ViewBindings.findChildViewById<ImageButton>(root, R.id.btnCartMenu)
                if (btnCartMenu != null) {
                    missingId = R.id.btnOpenPreview
                    val btnOpenPreview = ViewBindings.findChildViewById<MaterialButton>(root, R.id.btnOpenPreview)
                    if (btnOpenPreview != null) {
                        missingId = R.id.recyclerCartItems
                        val recyclerCartItems = ViewBindings.findChildViewById<RecyclerView>(root, R.id.recyclerCartItems)
                        if (recyclerCartItems != null) {
                            missingId = R.id.tvCartNumLabel
                            val tvCartNumLabel = ViewBindings.findChildViewById<TextView>(root, R.id.tvCartNumLabel)
                            if (tvCartNumLabel != null) {
                                missingId = R.id.tvCurrency
                                val tvCurrency = ViewBindings.findChildViewById<TextView>(root, R.id.tvCurrency)
                                if (tvCurrency != null) {
                                    missingId = R.id.tvEmptyHint
                                    val tvEmptyHint = ViewBindings.findChildViewById<TextView>(root, R.id.tvEmptyHint)
                                    if (tvEmptyHint != null) {
                                        missingId = R.id.tvGrandTotal
                                        val tvGrandTotal = ViewBindings.findChildViewById<TextView>(root, R.id.tvGrandTotal)
                                        if (tvGrandTotal != null) {
                                            // Throws ClassCastException if the layout's root is
                                            // not a LinearLayout.
                                            val layout = root as LinearLayout
                                            _binding = CartBinding(
                                                layout, btnCloseCart, btnSelectCart, btnCartMenu,
                                                btnOpenPreview, recyclerCartItems, tvCartNumLabel,
                                                tvCurrency, tvEmptyHint, tvGrandTotal
                                            )
                                            return layout
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null; getResourceName turns the id into its full
        // resource name for the error message.
        val resourceName = root.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The binding is cleared last; observers tied to viewLifecycleOwner are already stopped by
        // the time this view is destroyed.
        soundHelper?.release()
        soundHelper = null
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val app = requireActivity().application as IxsaLiaApp
        // Scoping to the activity means every fragment of that activity asking for SalesViewModel
        // through a provider on the same activity gets the same instance, so all cart pages share
        // one selection and cart list.
        salesViewModel = ViewModelProvider(
            requireActivity(),
            SalesViewModelFactory(app.repository, requireActivity().application)
        )[SalesViewModel::class.java]
        settingsViewModel = ViewModelProvider(
            requireActivity(),
            SettingsViewModelFactory(app.repository)
        )[SettingsViewModel::class.java]
        soundHelper = SoundHelper(requireContext())

        // Five CartEventHandler instances, told apart only by the number passed with the fragment.
        cartAdapter = CartAndSalesAdapter(
            CartEventHandler(this, 0),
            CartEventHandler(this, 1),
            CartEventHandler(this, 2),
            CartEventHandler(this, 3),
            CartEventHandler(this, 4)
        )

        // Must run after the binding exists, which onCreateView guarantees before this callback.
        binding.recyclerCartItems.apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = cartAdapter
        }

        binding.btnOpenPreview.setOnClickListener(CartButtonClickListener(this, 0))
        binding.btnSelectCart.setOnClickListener(CartButtonClickListener(this, 1))
        binding.btnCloseCart.setOnClickListener(CartButtonClickListener(this, 2))
        // Three density-independent pixels converted to pixels; on a screen with density 2.0 this
        // gives 6.0.
        val pressOffset = resources.displayMetrics.density * 3.0f
        val interpolator = OvershootInterpolator(2.5f)
        binding.tvCartNumLabel.setOnTouchListener(PressScaleListener(pressOffset, interpolator, this))
        binding.btnCartMenu.setOnClickListener(CartButtonClickListener(this, 3))

        // Runs before the observers are registered, so the title is set even if no LiveData has a
        // value yet.
        updateCartTitle()

        // Observers use viewLifecycleOwner, not the fragment, so they stop with the view and never
        // touch a cleared binding.
        settingsViewModel.settings.observe(viewLifecycleOwner, CartEventHandler(this, 5))
        salesViewModel.selectedIndex.observe(viewLifecycleOwner, CartEventHandler(this, 6))
        salesViewModel.cartItems.observe(viewLifecycleOwner, CartEventHandler(this, 7))
        salesViewModel.totalCost.observe(viewLifecycleOwner, CartEventHandler(this, 8))
        salesViewModel.cartUpdated.observe(viewLifecycleOwner, CartEventHandler(this, 9))
        salesViewModel.cartCount.observe(viewLifecycleOwner, CartEventHandler(this, 10))
    }

    // ── UI Helpers ──────────────────────────────────────────────────────────

    fun isCartSelected(): Boolean {
        // False while selectedIndex has no value yet, since null never equals an Int.
        return salesViewModel.selectedIndex.value == cartIndex
    }

    fun showItemEditDialog() {
        // Stays 0.0 when there is no current cart; otherwise it is that cart's subtotal and
        // becomes the suggested amount paid.
        var defaultAmount = 0.0
        salesViewModel.currentCart()?.let {
            defaultAmount = it.subtotal()
        }

        val dialogView =
            LayoutInflater.from(requireContext()).inflate(R.layout.dialog_payment, null)

        val etAmountPaid = dialogView.findViewById<TextInputEditText>(R.id.etAmountPaid)
        val etFixedTotal = dialogView.findViewById<TextInputEditText>(R.id.etFixedTotal)
        val tilFixedTotal = dialogView.findViewById<TextInputLayout>(R.id.tilFixedTotal)
        val chkLoan = dialogView.findViewById<MaterialCheckBox>(R.id.chkLoan)
        val layoutApplyRemainder = dialogView.findViewById<LinearLayout>(R.id.layoutApplyRemainder)
        val spinnerDebtors = dialogView.findViewById<Spinner>(R.id.spinnerDebtors)
        val btnAddDebtor = dialogView.findViewById<MaterialButton>(R.id.btnAddDebtor)
        // Mode 0 is private mode. A missing "device_letter" reads as "A", and only the exact value
        // "B" disables the loan checkbox.
        val pref = requireContext().getSharedPreferences("activation_prefs", 0)
        val activationLetter = pref.getString("device_letter", "A")
        val isDeviceB = activationLetter == "B"

        chkLoan.isEnabled = !isDeviceB

        etAmountPaid.setText(formatPrice(defaultAmount))
        etAmountPaid.setSelectAllOnFocus(true)

        // One list object is handed to the loader coroutine, the spinner listener and the
        // add-debtor button, so items added to it by any of them are visible to all the others.
        var debtors: ArrayList<Debtor> = ArrayList()
        // Mutable holder for the chosen debtor, shared by the spinner listener, the loan checkbox
        // listener and the show listener; it starts as null.
        val selectedDebtor = Ref.ObjectRef<Debtor?>()
        lifecycleScope.launch(block = LoadItemsCoroutine(this, debtors, spinnerDebtors, null))

        // ── Debtor spinner selection listener ───────────────────────────────
        spinnerDebtors.onItemSelectedListener =
            DebtorSelectionListener(debtors, selectedDebtor, etFixedTotal, 1)

        // ── Loan checkbox toggles layouts ───────────────────────────────────
        chkLoan.setOnCheckedChangeListener(CheckedVisibilityListener(
            layoutApplyRemainder,
            tilFixedTotal,
            selectedDebtor,
            1
        ))

        // ── Add-debtor button ───────────────────────────────────────────────
        btnAddDebtor.setOnClickListener(ActionClickListener(this, debtors, spinnerDebtors, 2))
        // No click listener is set on the positive button here; the created dialog is passed to
        // DialogShowListener together with the input fields.
        val dialog = MaterialAlertDialogBuilder(requireContext(), R.style.ThemeOverlay_IxsaLia_Dialog)
            .setTitle(getString(R.string.add_item))
            .setView(dialogView)
            .setPositiveButton(getString(R.string.ok), null)
            .setNegativeButton(getString(R.string.cancel), null)
            .create()

        // Clearing FLAG_NOT_FOCUSABLE lets the dialog's fields take focus, and the soft-input mode
        // shows the keyboard and resizes the window around it.
        dialog.window?.apply {
            clearFlags(android.view.WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
            setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE or
                    android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        }

        // The listener also gets defaultAmount, the loan checkbox, both amount fields and
        // selectedDebtor, so the state prepared above is available once the dialog shows.
        dialog.setOnShowListener(DialogShowListener(defaultAmount, 1, chkLoan, etAmountPaid, etFixedTotal, dialog, this, selectedDebtor))
        dialog.show()
    }

    /**
     * Show a dialog that allows the cashier to change the quantity of a cart item,
     * with the unit price shown for reference.
     */
    fun showCartItemDialog(cartItem: CartItem) {
        // Items with an adjustment can't be edited here
        if (cartItem.hasAdjustment()) return

        // Allows decimal quantities. The current value goes through formatPrice, so 2.0 shows as
        // "2" and 1.5 as "1.50".
        val etQty = EditText(requireContext()).apply {
            inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
            gravity = Gravity.CENTER
            setText(formatPrice(cartItem.quantity))
        }

        val tvProductInfo = TextView(requireContext()).apply {
            val prefs = settingsViewModel.settings.value
            // Falls back to an empty currency while settings have no value yet.
            val currency = prefs?.currency ?: ""
            // Locale.US keeps a dot as the decimal separator. A price of 3.5 with currency "USD"
            // gives "3.50 USD"; with no currency the trailing space is trimmed, leaving "3.50".
            text = this@CartFragment.resources.getString(R.string.product_unit_price_info,
                "${String.format(Locale.US, "%.2f", cartItem.product.sellingPrice)} $currency".trim()
            )
            gravity = Gravity.CENTER
            setTextColor(context.getColor(R.color.dark_text))
            textSize = 14f
            // Eight density-independent pixels in pixels, used for the sides and bottom but not
            // the top, since the container already pads the top.
            val pad = (8 * resources.displayMetrics.density).toInt()
            setPadding(pad, 0, pad, pad)
        }

        val container = LinearLayout(requireContext()).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            val pad = (16 * resources.displayMetrics.density).toInt()
            setPadding(pad, pad, pad, 0)
            addView(tvProductInfo)
            // MATCH_PARENT width lets the quantity field span the dialog.
            addView(etQty, LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ))
        }

        val dialog = MaterialAlertDialogBuilder(requireContext(), R.style.ThemeOverlay_IxsaLia_Dialog)
            .setTitle(getString(R.string.edit_quantity))
            .setView(container)
            .setPositiveButton(getString(R.string.ok), DialogChoiceListener(etQty, this, cartItem, 2))
            .setNegativeButton(getString(R.string.cancel), null)
            .create()

        dialog.window?.apply {
            clearFlags(android.view.WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
            setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE or
                    android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        }

        // Runs once the dialog is on screen, when the field can take focus.
        dialog.setOnShowListener(FocusOnShowListener(etQty, this, 1))

        dialog.show()
    }

    fun updateCartTitle() {
        // cartIndex counts from 0 while the title counts from 1, so cart index 0 shows as cart 1.
        binding.tvCartNumLabel.text = resources.getString(R.string.cart_header_title, cartIndex + 1)
    }

    /**
     * Rebuild the item list from the ViewModel's already-cached carts/items.
     */
    fun refreshCart() {
        // Does nothing when cartIndex is past the end of the cached carts list.
        val cart = salesViewModel.carts.getOrNull(cartIndex) ?: return
        if (isCartSelected()) {
            // Selected cart: show the live items and total
            val liveItems = salesViewModel.cartItems.value ?: emptyList()
            // Falls back to an empty list and a total of 0.0 while the LiveData values are not
            // set.
            val total = salesViewModel.totalCost.value ?: 0.0
            cartAdapter.submitList(liveItems)
            // Totals always show two decimals, 7.5 as "7.50", unlike formatPrice.
            binding.tvGrandTotal.text = String.format(Locale.US, "%.2f", total)
            binding.tvEmptyHint.visibility = if (liveItems.isEmpty()) View.VISIBLE else View.GONE
            // The empty hint and the list are always shown opposite to each other.
            binding.recyclerCartItems.visibility = if (liveItems.isNotEmpty()) View.VISIBLE else View.GONE
        } else {
            // Non-selected cart: show raw items from cached carts list
            val items = cart.items
            // toList passes a new list to the adapter, so later changes to cart.items do not
            // change what was submitted.
            cartAdapter.submitList(items.toList())
            // The total is computed from the cached cart rather than read from totalCost, which
            // only belongs to the selected cart.
            binding.tvGrandTotal.text = String.format(Locale.US, "%.2f", cart.total())
            binding.tvEmptyHint.visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
            binding.recyclerCartItems.visibility = if (items.isNotEmpty()) View.VISIBLE else View.GONE
        }
    }

    /** Fills the debtor spinner of the payment dialog (InvoiceCallbacks' new-debtor callback). */
    fun populateDebtorSpinner(debtors: ArrayList<Debtor>, spinner: Spinner) = populateDebtorSpinner(debtors, this, spinner)

    companion object{
        fun formatPrice(amount: Double): String {
            // Whole amounts without decimals, others with two decimal places
            return if (amount % 1.0 == 0.0) {
                amount.toInt().toString()
            } else {
                String.format(Locale.US, "%.2f", amount)
            }
        }

        fun populateDebtorSpinner(
            debtors: ArrayList<Debtor>,
            fragment: CartFragment,
            spinner: Spinner
        ) {
            // Names come in the same order as debtors, so a spinner position matches a list index
            // while the list is not empty.
            val names = debtors.map { it.name }.toMutableList()
            if (names.isEmpty()) {
                // With no debtors, one placeholder row is shown so the spinner is not blank; it
                // has no matching Debtor in the list.
                names.add(fragment.getString(R.string.no_debtors))
            }
            val adapter = ArrayAdapter(
                fragment.requireContext(),
                android.R.layout.simple_spinner_item, names
            )
            // Separate layouts are used for the closed spinner and for its open drop-down rows.
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            spinner.adapter = adapter
        }
    }
}
