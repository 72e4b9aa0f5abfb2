/*
 * Inflates product_form and exposes its views. The private constructor finds each view by id under
 * the ScrollView root once, then points the alias fields at those same objects. Because the
 * aliases share objects, text written through productPrice is read back through
 * purchasePriceInput, and a click listener set through scanBarcodeButton replaces one set through
 * saveButton.
 */
package com.ixsalia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import androidx.viewbinding.ViewBinding;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.ixsalia.app.R;

/**
 * The product form (layout product_form); the name field's layout holds the microphone as its
 * start icon. Its callers name some views twice: the purchase and selling prices are also
 * firstPriceInput and secondPriceInput. The edit screen's
 * names: priceInputLayout / productPrice the purchase price, costInputLayout / productCost the
 * selling price, eNameInput the barcode, colorName the coloured frame, imagePicker the image (its
 * tap picks one, uploadImageButton), scanBarcodeButton the scan button.
 */
public final class ProductFormBinding implements ViewBinding {
  /**
   * Also exposed as dialogContainer; both names hold the root itself.
   */
  private final ScrollView rootView;
  public final ScrollView dialogContainer;
  public final FrameLayout imageContainer;
  public final ImageView productImage;
  public final Button removeImageButton;
  public final TextInputLayout nameLayout;
  public final TextInputEditText nameInput;
  public final TextInputEditText barcodeInput;
  public final Button saveButton;
  public final TextInputLayout purchasePriceLayout;
  public final TextInputEditText purchasePriceInput;
  public final TextInputEditText firstPriceInput;
  public final TextInputLayout sellingPriceLayout;
  public final TextInputEditText sellingPriceInput;
  public final TextInputEditText secondPriceInput;
  public final TextInputLayout priceInputLayout;
  public final TextInputLayout costInputLayout;
  public final TextInputEditText eNameInput;
  public final TextInputEditText productPrice;
  public final TextInputEditText productCost;
  public final FrameLayout colorName;
  public final ImageView imagePicker;
  public final ImageView uploadImageButton;
  public final Button scanBarcodeButton;

  /**
   * Runs only from inflate; findViewById yields null for an id the layout lacks, so a missing view
   * shows up as a null field rather than as an error at inflation.
   */
  private ProductFormBinding(ScrollView rootView) {
    this.rootView = rootView;
    this.dialogContainer = rootView;
    this.imageContainer = rootView.findViewById(R.id.imageContainer);
    this.productImage = rootView.findViewById(R.id.productImage);
    this.removeImageButton = rootView.findViewById(R.id.removeImageButton);
    this.nameLayout = rootView.findViewById(R.id.nameLayout);
    this.nameInput = rootView.findViewById(R.id.nameInput);
    this.barcodeInput = rootView.findViewById(R.id.barcodeInput);
    this.saveButton = rootView.findViewById(R.id.saveButton);
    this.purchasePriceLayout = rootView.findViewById(R.id.purchasePriceLayout);
    this.purchasePriceInput = rootView.findViewById(R.id.purchasePriceInput);
    // Each alias is assigned after the field it copies, since Java rejects reading a final field
    // before it has been set.
    this.firstPriceInput = purchasePriceInput;
    this.sellingPriceLayout = rootView.findViewById(R.id.sellingPriceLayout);
    this.sellingPriceInput = rootView.findViewById(R.id.sellingPriceInput);
    this.secondPriceInput = sellingPriceInput;
    this.priceInputLayout = purchasePriceLayout;
    this.costInputLayout = sellingPriceLayout;
    this.eNameInput = barcodeInput;
    this.productPrice = purchasePriceInput;
    this.productCost = sellingPriceInput;
    this.colorName = imageContainer;
    // imagePicker and uploadImageButton are one ImageView, so only one click listener can be
    // active for both names.
    this.imagePicker = productImage;
    this.uploadImageButton = productImage;
    this.scanBarcodeButton = saveButton;
  }

  @Override
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the caller attaches the returned root wherever it shows the form.
   */
  public static ProductFormBinding inflate(LayoutInflater inflater) {
    View root = inflater.inflate(R.layout.product_form, null, false);
    // The cast requires the top view of product_form to be a ScrollView.
    return new ProductFormBinding((ScrollView) root);
  }
}
