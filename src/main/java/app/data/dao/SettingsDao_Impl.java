/*
 * Implements SettingsDao over Room. observe is a LiveData on the app_settings table, so it emits
 * again after any of the writes below commits. getSettings and getLanguage read once, read-only
 * and outside a transaction. upsert inserts the whole row through InsertLambda's single-entity
 * branch. Each update method runs its own lambda in a write transaction, with the column values
 * captured when that lambda is built.
 */
package app.data.dao;

import androidx.lifecycle.LiveData;
import androidx.room.util.DBUtil;

import app.listeners2.EntityQueryFunction;

import com.ixsalia.app.data.db.AppDatabase_Impl;
import com.ixsalia.app.data.db.entity.AppSettings;

import kotlin.coroutines.Continuation;

public final class SettingsDao_Impl implements SettingsDao {
   public final AppDatabase_Impl database;
   public final EntityInserter inserter;

   public SettingsDao_Impl(AppDatabase_Impl database) {
      this.database = database;
      this.inserter = new EntityInserter(6);
   }

   @Override
   public LiveData observe() {
      // The false argument means each re-run of the query, triggered by a change to the table,
      // happens without a wrapping transaction.
      return this.database.getInvalidationTracker().createLiveData(new String[] {"app_settings"}, false, new EntityQueryFunction(17));
   }

   @Override
   public Object getSettings(Continuation continuation) {
      return DBUtil.performSuspending(this.database, true, false, new EntityQueryFunction(18), continuation);
   }

   @Override
   public Object getLanguage(Continuation continuation) {
      return DBUtil.performSuspending(this.database, true, false, new EntityQueryFunction(16), continuation);
   }

   @Override
   public Object upsert(AppSettings settings, Continuation continuation) {
      // This returns Unit after the insert, so no row id comes back, unlike InsertLambda's kind 0.
      return DBUtil.performSuspending(this.database, false, true, new InsertLambda(this.inserter, settings, 2), continuation);
   }

   @Override
   public Object updateStoreInfo(String storeName, String currency, Continuation continuation) {
      // updateStoreInfo and updateBusinessInfo share SettingsTextUpdateLambda, told apart by its
      // kind 0 or 1, and both strings are passed on as given.
      return DBUtil.performSuspending(this.database, false, true, new SettingsTextUpdateLambda(storeName, currency, 0), continuation);
   }

   @Override
   public Object updateBusinessInfo(String businessAddress, String contactInfo, Continuation continuation) {
      return DBUtil.performSuspending(this.database, false, true, new SettingsTextUpdateLambda(businessAddress, contactInfo, 1), continuation);
   }

   @Override
   public Object updateTaxSettings(double taxRate, boolean hideTaxIfZero, Continuation continuation) {
      return DBUtil.performSuspending(this.database, false, true, new TaxSettingsLambda(taxRate, hideTaxIfZero), continuation);
   }

   @Override
   public Object updateGridColumns(int gridColumns, Continuation continuation) {
      return DBUtil.performSuspending(this.database, false, true, new GridColumnsLambda(gridColumns), continuation);
   }

   @Override
   public Object updateSalesDividerPosition(float salesDividerPosition, Continuation continuation) {
      return DBUtil.performSuspending(this.database, false, true, new DividerPositionLambda(salesDividerPosition), continuation);
   }

   @Override
   public Object updateImageBackground(boolean useProductImageBackground, Continuation continuation) {
      return DBUtil.performSuspending(this.database, false, true, new ProductImageBackgroundLambda(useProductImageBackground), continuation);
   }

   @Override
   public Object updateLanguage(String language, Continuation continuation) {
      // updateLanguage reuses DbQueryTask, the class behind the product searches, but with kind 19
      // and in write mode: isReadOnly false and inside a transaction.
      return DBUtil.performSuspending(this.database, false, true, new DbQueryTask(language, 19), continuation);
   }
}
