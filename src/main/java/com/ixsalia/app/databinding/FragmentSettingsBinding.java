/*
 * Binds the fragment_settings layout, a ScrollView holding language and country dropdowns, store
 * detail fields, tax and grid-column chip groups, switches, printer controls and data-management
 * buttons. inflate creates the tree, and bind casts the root and calls the private constructor.
 * The constructor fetches every child through find, so the first missing id throws and stops
 * construction. Where two fields share one id, both lookups return the same view object, so
 * changes made through either name reach one widget.
 */
package com.ixsalia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.materialswitch.MaterialSwitch;
import com.ixsalia.app.R;

/** The settings screen; some views are bound under two names, as the screen's code reads them. */
public final class FragmentSettingsBinding implements ViewBinding {
  private final ScrollView rootView;
  public final LinearLayout layoutLanguage;
  public final AutoCompleteTextView languageDropdown;
  public final AutoCompleteTextView autoCompleteLanguage;
  public final AutoCompleteTextView countryDropdown;
  public final AutoCompleteTextView autoCompleteCountry;
  public final EditText storeNameInput;
  public final EditText editStoreName;
  public final EditText currencyInput;
  public final EditText addressInput;
  public final EditText editAddress;
  public final EditText contactInput;
  public final EditText editPhone;
  public final Button btnSaveSettings;
  public final ChipGroup taxSelectionGroup;
  public final Chip taxOption0;
  public final Chip taxOption5;
  public final Chip taxOption9;
  public final Chip taxOption19;
  public final EditText taxRateInput;
  public final MaterialSwitch hideTaxSwitch;
  public final Button saveSettingsButton;
  public final ChipGroup gridColumnsGroup;
  public final Chip gridColumns3Chip;
  public final Chip gridColumns4Chip;
  public final Chip gridColumns5Chip;
  public final Chip gridColumns6Chip;
  public final MaterialSwitch useImageBackgroundSwitch;
  public final TextView toggleLabel;
  public final TextView toggleArrow;
  public final LinearLayout extraSection;
  public final TextView printerInfoText;
  public final ChipGroup printerTypeGroup;
  public final Chip radio58mm;
  public final Chip radio80mm;
  public final Button btnSelectPrinter;
  public final Button btnTestPrint;
  public final Button btnBtPrinterTest;
  public final Button btnClearPrinter;
  public final Button btnSelectScaler;
  public final Button btnBackup;
  public final Button btnShareDatabase;
  public final Button btnRestore;
  public final Button btnRestoreFromBackup;
  public final Button btnRestartApp;
  public final Button btnManagePermissions;
  public final Button btnDeleteData;

  private FragmentSettingsBinding(ScrollView rootView) {
    this.rootView = rootView;
    // find throws on the first missing id, so the order of these assignments decides which id is
    // reported when several are absent. layoutLanguage is checked first and btnDeleteData last.
    this.layoutLanguage = find(rootView, R.id.layoutLanguage);
    this.languageDropdown = find(rootView, R.id.languageDropdown);
    // Uses the same id as languageDropdown, so it holds a second reference to that dropdown. The
    // same pairing holds for autoCompleteCountry, editStoreName, editAddress and editPhone below.
    this.autoCompleteLanguage = find(rootView, R.id.languageDropdown);
    this.countryDropdown = find(rootView, R.id.countryDropdown);
    this.autoCompleteCountry = find(rootView, R.id.countryDropdown);
    this.storeNameInput = find(rootView, R.id.storeNameInput);
    this.editStoreName = find(rootView, R.id.storeNameInput);
    this.currencyInput = find(rootView, R.id.currencyInput);
    this.addressInput = find(rootView, R.id.addressInput);
    this.editAddress = find(rootView, R.id.addressInput);
    this.contactInput = find(rootView, R.id.contactInput);
    this.editPhone = find(rootView, R.id.contactInput);
    this.btnSaveSettings = find(rootView, R.id.btnSaveSettings);
    this.taxSelectionGroup = find(rootView, R.id.taxSelectionGroup);
    // The four tax chips are looked up one by one beside their ChipGroup, so callers can check or
    // read a single chip without going through the group.
    this.taxOption0 = find(rootView, R.id.taxOption0);
    this.taxOption5 = find(rootView, R.id.taxOption5);
    this.taxOption9 = find(rootView, R.id.taxOption9);
    this.taxOption19 = find(rootView, R.id.taxOption19);
    this.taxRateInput = find(rootView, R.id.taxRateInput);
    this.hideTaxSwitch = find(rootView, R.id.hideTaxSwitch);
    // saveSettingsButton has its own id, unlike the paired names above, so it refers to a
    // different view from btnSaveSettings.
    this.saveSettingsButton = find(rootView, R.id.saveSettingsButton);
    this.gridColumnsGroup = find(rootView, R.id.gridColumnsGroup);
    this.gridColumns3Chip = find(rootView, R.id.gridColumns3Chip);
    this.gridColumns4Chip = find(rootView, R.id.gridColumns4Chip);
    this.gridColumns5Chip = find(rootView, R.id.gridColumns5Chip);
    this.gridColumns6Chip = find(rootView, R.id.gridColumns6Chip);
    this.useImageBackgroundSwitch = find(rootView, R.id.useImageBackgroundSwitch);
    this.toggleLabel = find(rootView, R.id.toggleLabel);
    this.toggleArrow = find(rootView, R.id.toggleArrow);
    this.extraSection = find(rootView, R.id.extraSection);
    this.printerInfoText = find(rootView, R.id.printerInfoText);
    this.printerTypeGroup = find(rootView, R.id.printerTypeGroup);
    this.radio58mm = find(rootView, R.id.radio58mm);
    this.radio80mm = find(rootView, R.id.radio80mm);
    this.btnSelectPrinter = find(rootView, R.id.btnSelectPrinter);
    this.btnTestPrint = find(rootView, R.id.btnTestPrint);
    // btnBtPrinterTest is looked up with the btnTestPrint id, so both fields hold the same button
    // and a listener set through one replaces one set through the other.
    this.btnBtPrinterTest = find(rootView, R.id.btnTestPrint);
    this.btnClearPrinter = find(rootView, R.id.btnClearPrinter);
    this.btnSelectScaler = find(rootView, R.id.btnSelectScaler);
    this.btnBackup = find(rootView, R.id.btnBackup);
    this.btnShareDatabase = find(rootView, R.id.btnShareDatabase);
    this.btnRestore = find(rootView, R.id.btnRestore);
    this.btnRestoreFromBackup = find(rootView, R.id.btnRestoreFromBackup);
    this.btnRestartApp = find(rootView, R.id.btnRestartApp);
    this.btnManagePermissions = find(rootView, R.id.btnManagePermissions);
    this.btnDeleteData = find(rootView, R.id.btnDeleteData);
  }

  /**
   * Generic lookup used for every field. T is inferred from the field being assigned, so the cast
   * happens at that assignment, and a view of the wrong type fails there with ClassCastException.
   * A null result throws with the readable resource name, such as com.ixsalia.app:id/btnBackup
   * when that button is absent.
   */
  private static <T extends View> T find(View rootView, int id) {
    T view = ViewBindings.findChildViewById(rootView, id);
    if (view == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
    return view;
  }

  @Override
  public ScrollView getRoot() {
    return rootView;
  }

  public static FragmentSettingsBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static FragmentSettingsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout parameters, and addView below needs a non-null parent whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FragmentSettingsBinding bind(View rootView) {
    // A root that is not a ScrollView fails this cast before any child lookup runs.
    return new FragmentSettingsBinding((ScrollView) rootView);
  }
}
