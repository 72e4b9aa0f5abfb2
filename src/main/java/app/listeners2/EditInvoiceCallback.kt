/*
 * Routes every LiveData observation and click of the edit-invoice screen through one invoke, where
 * the constructor's id picks the branch and value is cast to the type that branch expects. Cart
 * branches change the view model's cart first and then refresh its items and total, so both read
 * the new state. Display branches push product lists, cart lists, settings and totals into the
 * activity's adapters and bound views. Event branches show a message, form or sound and then reset
 * their LiveData, so later nulls or false values are ignored. Dialog branches build the quantity,
 * add-product and misc-price forms and pass the activity, form and shared Ref holders to separate
 * listener classes.
 */
package app.listeners2

import android.content.Context
import android.media.MediaPlayer
import android.media.ToneGenerator
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Bundle
import android.text.InputType
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.GridLayoutManager

import app.country.PlayerCompletionListener
import app.country.PlayerErrorListener
import app.products.actions.ProductImageFragment
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.ixsalia.app.IxsaLiaApp
import com.ixsalia.app.R
import com.ixsalia.app.data.db.entity.AppSettings
import com.ixsalia.app.data.db.entity.Product
import com.ixsalia.app.data.db.entity.isMiscProduct
import com.ixsalia.app.ui.editinvoice.EditInvoiceActivity
import com.ixsalia.app.databinding.ProductFormBinding
import app.images.ImageLoader
import kotlinx.coroutines.launch
import app.callbacks.DispatchRunnable
import sales.CartItem

import java.util.Locale

/** Observer and click callbacks of [EditInvoiceActivity]; [id] selects which one runs. */
class EditInvoiceCallback(val activity: EditInvoiceActivity, val id: Int) : (Any?) -> Unit {

    /**
     * The casts to List<Product> and List<CartItem> cannot be checked at runtime because of type
     * erasure, so a list of another element type only fails later, when an element is read.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(value: Any?) {
        // Any id other than 0 to 13 falls to the else branch and casts value to Product; a value
        // of another type throws ClassCastException there.
        when (id) {
            0 -> {
                val list = value as List<Product>
                activity.productGridAdapter.submitList(list)
            }
            1 -> {
                // Increment, decrement and removal all follow the same order: play the sound,
                // change the cart, refresh the item list, then recalculate the total from the
                // changed cart.
                val cartItem = value as CartItem
                activity.soundHelper?.playCartSound()
                val viewModel = activity.viewModel
                viewModel.cart.incrementItem(cartItem)
                viewModel.refreshCartItems()
                viewModel.recalculateTotal()
            }
            2 -> {
                val cartItem = value as CartItem
                activity.soundHelper?.playCartSound()
                val viewModel = activity.viewModel
                viewModel.cart.decrementItem(cartItem)
                viewModel.refreshCartItems()
                viewModel.recalculateTotal()
            }
            3 -> {
                val cartItem = value as CartItem
                activity.soundHelper?.playCartSound()
                val viewModel = activity.viewModel
                viewModel.cart.removeItem(cartItem)
                viewModel.refreshCartItems()
                viewModel.recalculateTotal()
            }
            4 -> {
                val cartItem = value as CartItem
                // Tax lines cannot have their quantity edited, so a tap on one does nothing.
                if (!cartItem.isTax()) {
                    val editText = EditText(activity)
                    // The decimal flag allows fractional quantities such as 1.5. Without the
                    // signed flag, a minus sign cannot be typed.
                    editText.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
                    editText.gravity = Gravity.CENTER
                    // The field starts with the current quantity, so Save with no edit keeps the
                    // same value.
                    editText.setText(EditInvoiceActivity.formatNumber(cartItem.quantity))
                    // Only the Save listener gets the EditText and cart item, and it reads the
                    // typed text when tapped. Cancel has a null listener and just dismisses.
                    val dialog = MaterialAlertDialogBuilder(activity, R.style.Theme_IxsaLia_AlertDialog)
                        .setTitle(activity.getString(R.string.edit_quantity_title))
                        .setMessage(activity.getString(R.string.edit_quantity_message))
                        .setView(editText)
                        .setPositiveButton(activity.getString(R.string.save), DialogChoiceListener(editText, activity, cartItem, 0))
                        .setNegativeButton(activity.getString(R.string.cancel), null)
                        .create()
                    // When the window is null, the keyboard settings are skipped and the dialog
                    // still shows.
                    val window = dialog.window
                    if (window != null) {
                        // Clearing FLAG_NOT_FOCUSABLE lets the EditText inside the dialog take
                        // focus and keyboard input. ALWAYS_VISIBLE opens the keyboard, and
                        // ADJUST_RESIZE shrinks the window so the dialog stays above it.
                        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
                        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
                    }
                    // The focus listener runs once the dialog is shown, when the EditText is
                    // attached to a window.
                    dialog.setOnShowListener(FocusOnShowListener(editText, activity, 0))
                    dialog.show()
                }
            }
            5 -> {
                val product = value as Product
                // The viewer opens when at least one image source is set. A null, empty or
                // whitespace-only path and drive id both count as missing and give a toast
                // instead.
                if (product.localImagePath.isNullOrBlank() && product.driveFileId.isNullOrBlank()) {
                    Toast.makeText(activity, activity.getString(R.string.no_image), Toast.LENGTH_SHORT).show()
                    return
                }
                val name = product.name
                val localImagePath = product.localImagePath
                val driveFileId = product.driveFileId
                val productImageFragment = ProductImageFragment()
                val bundle = Bundle()
                // These bundle keys must match the names ProductImageFragment reads from its
                // arguments.
                bundle.putString("product_name", name)
                bundle.putString("local_image_path", localImagePath)
                bundle.putString("drive_reference", driveFileId)
                productImageFragment.arguments = bundle
                productImageFragment.show(activity.supportFragmentManager, "edit-invoice-product-image")
            }
            6 -> {
                // A null settings emission is ignored and leaves the screen as it was.
                val appSettings = value as AppSettings?
                if (appSettings != null) {
                    // The layout manager is replaced only when the column count changes, for
                    // example from 3 to 4. A repeat emission with the same count leaves the grid
                    // untouched.
                    if (activity.gridColumns != appSettings.gridColumns) {
                        activity.gridColumns = appSettings.gridColumns
                        val gridLayoutManager = GridLayoutManager(activity, activity.gridColumns)
                        activity.binding.productGrid.layoutManager = gridLayoutManager
                    }
                    var currency = appSettings.currency
                    // Only an empty currency falls back to the default string. A whitespace-only
                    // value is shown as it is.
                    if (currency.length == 0) {
                        currency = activity.getString(R.string.default_currency)
                    }
                    activity.binding.currencyText.text = currency
                    val layoutParams = activity.binding.summaryCard.layoutParams as ConstraintLayout.LayoutParams
                    // guidePercent is a fraction of the parent's size. The layout params are set
                    // again only when the stored position differs, since setting them asks for a
                    // new layout.
                    if (layoutParams.guidePercent != appSettings.salesDividerPosition) {
                        layoutParams.guidePercent = appSettings.salesDividerPosition
                        activity.binding.summaryCard.layoutParams = layoutParams
                    }
                    val productGridAdapter = activity.productGridAdapter
                    val useProductImageBackground = appSettings.useProductImageBackground
                    // showImages affects every cell, so all items are rebound. The call is skipped
                    // when the flag has not changed.
                    if (productGridAdapter.showImages != useProductImageBackground) {
                        productGridAdapter.showImages = useProductImageBackground
                        productGridAdapter.notifyDataSetChanged()
                    }
                }
            }
            7 -> {
                val list = value as List<CartItem>
                // toList gives the adapter a new list instance. ListAdapter ignores a submitList
                // call with the same instance it already holds, so changes made in place would
                // otherwise not be shown.
                activity.cartAdapter.submitList(list.toList())
                // Exactly one of the empty view and the cart list is visible: the empty view for
                // zero items, the list otherwise.
                activity.binding.emptyView.visibility = if (list.isEmpty()) View.VISIBLE else View.GONE
                activity.binding.cartRecycler.visibility = if (!list.isEmpty()) View.VISIBLE else View.GONE
            }
            8 -> {
                // Locale.US keeps a dot as the decimal separator on every device locale. For
                // example, 7.5 is shown as "7.50".
                activity.binding.totalText.text = String.format(Locale.US, "%.2f", value as Double)
            }
            9 -> {
                val barcode = value as String
                val viewModel = activity.viewModel
                // loadProductByCode runs in viewModelScope, so it is cancelled if the view model
                // is cleared before the lookup ends.
                viewModel.viewModelScope.launch {
                    viewModel.loadProductByCode(barcode)
                }
            }
            10 -> {
                var message = value as String?
                if (message != null) {
                    // Event keys from the view model are shown as localized messages
                    message = when (message) {
                        "product_not_found" -> activity.getString(R.string.product_not_found)
                        "no_items" -> activity.getString(R.string.no_items)
                        "invoice_updated" -> activity.getString(R.string.invoice_updated)
                        else -> message
                    }
                    // Keys not in the map are shown as they are.
                    Toast.makeText(activity, message, Toast.LENGTH_SHORT).show()
                    // The event is cleared after the toast so the same message is not shown again
                    // when the observer fires again; the null this sends is skipped by the check
                    // above.
                    activity.viewModel.mutableInvoiceEvent.value = null
                }
            }
            11 -> {
                // Only true starts the sound and dialog; false is ignored.
                if (value as Boolean) {
                    val soundHelper = activity.soundHelper
                    // A missing or released sound helper skips the coin sound, but the dialog
                    // below still opens.
                    if (soundHelper != null && !soundHelper.released) {
                        run coinSound@{
                            val context = soundHelper.context
                            // getIdentifier returns 0 when there is no raw resource named
                            // coin_sound. That case goes straight to the generated tone.
                            val identifier = context.resources.getIdentifier("coin_sound", "raw", context.packageName)
                            if (identifier != 0) {
                                try {
                                    // Any earlier player is released before it is replaced, so the
                                    // helper holds at most one MediaPlayer.
                                    soundHelper.mediaPlayer?.release()
                                    soundHelper.mediaPlayer = null
                                    // MediaPlayer.create returns null when the sound cannot be
                                    // prepared. Both a null player and an exception fall through
                                    // to the tone.
                                    val mediaPlayer = MediaPlayer.create(context, identifier)
                                    if (mediaPlayer != null) {
                                        soundHelper.mediaPlayer = mediaPlayer
                                        mediaPlayer.setOnCompletionListener(PlayerCompletionListener(mediaPlayer, soundHelper))
                                        mediaPlayer.setOnErrorListener(PlayerErrorListener(mediaPlayer, soundHelper))
                                        mediaPlayer.start()
                                        // This return leaves only the coinSound run block,
                                        // skipping the tone fallback but not the dialog.
                                        return@coinSound
                                    }
                                } catch (e: Exception) {
                                    Log.w("SoundHelper", "Could not play raw coin sound, using generated tone", e)
                                }
                            }
                            // Fall back to a generated tone when the raw sound is unavailable
                            try {
                                val toneGenerator = soundHelper.getToneGenerator()
                                if (toneGenerator != null) {
                                    // The tone lasts 120 ms, and the runnable is posted to run 210
                                    // ms later, after the tone has ended.
                                    toneGenerator.startTone(ToneGenerator.TONE_DTMF_8, 120)
                                    soundHelper.mainHandler.postDelayed(DispatchRunnable(soundHelper, 10), 210L)
                                }
                            } catch (th: Throwable) {
                                // Throwable is caught here, so any failure of the tone ends in the
                                // plain cart sound instead of a crash.
                                Log.e("SoundHelper", "Failed to play coin sound", th)
                                soundHelper.playCartSound()
                            }
                        }
                    }
                    // The invoice number is read now, when the dialog is built, and passed to the
                    // print listener.
                    val invoiceNumber = activity.viewModel.invoiceNumber
                    // setCancelable(false) means only Print or OK can close the dialog; back and
                    // outside taps are ignored.
                    MaterialAlertDialogBuilder(activity, R.style.Theme_IxsaLia_AlertDialog)
                        .setTitle(activity.getString(R.string.invoice_updated))
                        .setMessage(activity.getString(R.string.invoice_updated))
                        .setPositiveButton(activity.getString(R.string.print_invoice), PrintInvoiceListener(0, activity, invoiceNumber))
                        .setNegativeButton(activity.getString(R.string.ok), CancelClickListener(activity, 1))
                        .setCancelable(false)
                        .show()
                }
            }
            12 -> {
                val barcode = value as String?
                if (barcode != null) {
                    // The barcode is cleared first so the same value cannot open a second form,
                    // and scanning stops while the form is open.
                    activity.viewModel.mutableUnknownBarcode.value = null
                    activity.barcodeHelper?.stopScanning()
                    val form = ProductFormBinding.inflate(LayoutInflater.from(activity))
                    val repository = (activity.application as IxsaLiaApp).repository
                    // Unlike the settings branch, only a null currency falls back to the default
                    // here; an empty string is kept.
                    val currency = activity.settingsViewModel.settings.value?.currency
                        ?: activity.getString(R.string.default_currency)
                    form.priceInputLayout.suffixText = currency
                    form.costInputLayout.suffixText = currency
                    // The unknown barcode is prefilled into the barcode field.
                    form.eNameInput.setText(barcode)
                    // The form's scan and remove-image buttons have no job in this form.
                    form.scanBarcodeButton.visibility = View.GONE
                    form.removeImageButton.visibility = View.GONE
                    // One of 17 colors is picked at random for the new product's card. It is
                    // stored in activity.cardColor and painted on colorName.
                    val color = arrayOf(
                        "#F44336", "#E91E63", "#9C27B0", "#673AB7", "#3F51B5", "#2196F3", "#03A9F4",
                        "#00BCD4", "#009688", "#4CAF50", "#8BC34A", "#CDDC39", "#FFEB3B", "#FF9800", "#FF5722",
                        "#795548", "#607D8B"
                    ).random()
                    activity.cardColor = color
                    // imageRef holds the chosen image and savedRef holds whether the product was
                    // saved. The same holders go to the callbacks, save and dismiss listeners, so
                    // a value set by one is seen by the others.
                    val imageRef = kotlin.jvm.internal.Ref.ObjectRef<String?>()
                    val savedRef = kotlin.jvm.internal.Ref.BooleanRef()
                    val colorName = form.colorName
                    EditInvoiceActivity.applyColorBackground(colorName, color)
                    ImageLoader.load(form.imagePicker, null, null)
                    val productPrice = form.productPrice
                    productPrice.setSelectAllOnFocus(true)
                    productPrice.setOnClickListener(SelectAllOnClickListener(form, 0))
                    val productCost = form.productCost
                    productCost.setSelectAllOnFocus(true)
                    productCost.setOnClickListener(SelectAllOnClickListener(form, 1))
                    // The color picker gets the form so that a new color can be applied to it.
                    colorName.setOnClickListener(ColorPickerClickListener(0, activity, form))
                    // The same click listener instance is attached to the upload button.
                    val pickImageClickListener = PickImageClickListener(activity, 3)
                    form.uploadImageButton.setOnClickListener(pickImageClickListener)
                    // A picked or taken image reaches imageRef and the preview through InvoiceCallbacks 1.
                    activity.callbacks = InvoiceCallbacks(imageRef, activity, form)
                    /* The online image lookup (OnlineImageClickListener) names no service, and the form has no
                       button for it.
                    val connectivityManager = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
                    val activeNetwork = connectivityManager?.activeNetwork
                    // A missing connectivity manager or no active network counts as offline.
                    val networkCapabilities = if (connectivityManager != null && activeNetwork != null) {
                        connectivityManager.getNetworkCapabilities(activeNetwork)
                    } else {
                        null
                    }
                    // Online image search needs a validated internet connection
                    val online = networkCapabilities != null &&
                        networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) &&
                        networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
                    val playMediaButton = form.playMediaButton
                    // When offline, the online image button stays visible but is disabled and
                    // shown at half opacity.
                    playMediaButton.isEnabled = online
                    playMediaButton.alpha = if (online) 1.0f else 0.5f
                    playMediaButton.setOnClickListener(OnlineImageClickListener(activity, imageRef, form, 1))
                    */
                    val dialog = MaterialAlertDialogBuilder(activity, R.style.Theme_IxsaLia_AlertDialog)
                        .setTitle(activity.getString(R.string.title_add_product))
                        .setView(form.root)
                        .setPositiveButton(activity.getString(R.string.save), null)
                        .setNegativeButton(activity.getString(R.string.cancel), CancelClickListener(activity, 0))
                        .create()
                    // The dismiss listener gets savedRef and imageRef, so it can tell a saved
                    // product from a cancelled one when the dialog closes.
                    dialog.setOnDismissListener(TempFileDismissListener(savedRef, imageRef, activity, 0))
                    // Save is passed a null listener at build time and wired here, after show,
                    // because getButton returns null before the dialog is shown. A listener set
                    // directly on the button also lets the save handler keep the dialog open
                    // instead of it closing on every tap.
                    dialog.setOnShowListener { dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(SaveInvoiceClickListener(0, dialog, activity, savedRef, imageRef, repository, form)) }
                    dialog.show()
                }
            }
            13 -> {
                // The added flag is reset to false after the sound, so the next true plays it once
                // again.
                if (value as Boolean) {
                    activity.soundHelper?.playCartSound()
                    activity.viewModel.mutableAdded.value = false
                }
            }
            else -> {
                val product = value as Product
                // Miscellaneous products open a price form. Any other product is added straight to
                // the cart at the end of this branch.
                if (product.isMiscProduct()) {
                    activity.barcodeHelper?.stopScanning()
                    val form = ProductFormBinding.inflate(LayoutInflater.from(activity))
                    val repository = (activity.application as IxsaLiaApp).repository
                    val currency = activity.settingsViewModel.settings.value?.currency
                        ?: activity.getString(R.string.default_currency)
                    form.priceInputLayout.suffixText = currency
                    form.costInputLayout.suffixText = currency
                    val nameInput = form.nameInput
                    nameInput.setText(activity.getString(R.string.misc_product_name))
                    // Name and barcode are fixed for the misc product, so both fields are filled
                    // and then made unfocusable and disabled.
                    nameInput.isFocusable = false
                    nameInput.isFocusableInTouchMode = false
                    nameInput.isEnabled = false
                    val barcodeInput = form.eNameInput
                    barcodeInput.setText("")
                    barcodeInput.isFocusable = false
                    barcodeInput.isFocusableInTouchMode = false
                    barcodeInput.isEnabled = false
                    val productPrice = form.productPrice
                    // Price and cost start at 0 and select all their text on focus or click, so
                    // typing replaces the zero.
                    productPrice.setText("0")
                    val productCost = form.productCost
                    productCost.setText("0")
                    val colorName = form.colorName
                    // The color is fixed to black, and the swatch below is made neither clickable
                    // nor focusable.
                    EditInvoiceActivity.applyColorBackground(colorName, "#000000")
                    productPrice.setSelectAllOnFocus(true)
                    productPrice.setOnClickListener(SelectAllOnClickListener(form, 2))
                    productCost.setSelectAllOnFocus(true)
                    productCost.setOnClickListener(SelectAllOnClickListener(form, 3))
                    form.scanBarcodeButton.visibility = View.GONE
                    form.removeImageButton.visibility = View.GONE
                    colorName.isClickable = false
                    colorName.isFocusable = false
                    // All image controls are hidden, since this form only sets a price.
                    form.uploadImageButton.visibility = View.GONE
                    // form.playMediaButton.visibility = View.GONE (the form has no online-image button)
                    form.imagePicker.visibility = View.GONE
                    val dialog = MaterialAlertDialogBuilder(activity, R.style.Theme_IxsaLia_AlertDialog)
                        .setTitle(activity.getString(R.string.misc_price_title))
                        .setView(form.root)
                        .setPositiveButton(activity.getString(R.string.save), null)
                        .setNegativeButton(activity.getString(R.string.cancel), null)
                        .create()
                    // Here Cancel just dismisses, and the dismiss listener runs for every way the
                    // dialog closes.
                    dialog.setOnDismissListener(RefreshOnDismissListener(activity, 0))
                    // Save is wired in the show listener for the same reason as in the
                    // unknown-barcode form: the button exists only after show.
                    dialog.setOnShowListener(DialogOnShowListener(dialog, form, activity, product, repository, 0))
                    dialog.show()
                } else {
                    // Any product that is not miscellaneous goes to the view model's addProduct
                    // with no dialog.
                    activity.viewModel.addProduct(product)
                }
            }
        }
    }
}
