package app.data.dao;

import android.util.SparseIntArray;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.room.util.DBUtil;
import androidx.work.Operation;
import androidx.work.impl.utils.futures.SettableFuture;

import app.listeners2.EntityQueryFunction;

import com.google.zxing.ResultPoint;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.detector.MathUtils;
import com.ixsalia.app.data.db.AppDatabase_Impl;
import com.ixsalia.app.data.db.entity.AppSettings;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;

/**
 * Each constructor sets kind and decides what primary and secondary hold; the methods cast those
 * fields to the types their kind uses, so calling a method meant for another kind throws
 * ClassCastException.
 */
public class ImagingTask implements SettingsDao {
   public final int kind;
   public Object primary;
   public Object secondary;

   public ImagingTask(int kind, Object primary, Object secondary) {
	   this.kind = kind;
	   this.primary = primary;
	   this.secondary = secondary;
   }

   public ImagingTask(AppDatabase_Impl database) {
      this.kind = 0;
      this.primary = database;
      this.secondary = new EntityInserter(6);
   }

   public ImagingTask(int kind) {
      this.kind = kind;
      switch (kind) {
         case 3:
            return;
         case 6:
            this.primary = new SparseIntArray();
            this.secondary = new SparseIntArray();
            return;
         default:
            this.primary = new MutableLiveData();
            this.secondary = SettableFuture.create();
            this.addListener(Operation.IN_PROGRESS);
            return;
      }
   }

   public ImagingTask(BitMatrix image) {
      this.kind = 10;
      this.primary = image;
   }

   public ImagingTask(Toolbar toolbar) {
      this.kind = 7;
      this.primary = toolbar;
      toolbar.getNavigationIcon();
      // Keeps the toolbar's original description so setNavigationDescription(0) can restore it.
      this.secondary = toolbar.getNavigationContentDescription();
   }

   // Number of complete groups of blockSize items within count items.
   public static int countBlocks(int count, int blockSize) {
      int filled = 0;
      int blocks = 0;
      for(int index = 0; index < count; ++index) {
         ++filled;
         if (filled == blockSize) {
            ++blocks;
            filled = 0;
         } else if (filled > blockSize) {
            ++blocks;
            filled = 1;
         }
      }

      return filled + 1 > blockSize ? blocks + 1 : blocks;
   }

   public float estimateDimension(ResultPoint from, ResultPoint to) {
      int fromX = (int)from.getX();
      int fromY = (int)from.getY();
      int toX = (int)to.getX();
      int toY = (int)to.getY();
      float forward = scoreLine(fromX, fromY, toX, toY);
      float backward = scoreLine((int)to.getX(), toY, (int)from.getX(), fromY);
      if (Float.isNaN(forward)) {
         return backward / 7.0F;
      } else {
         // Each score is divided by 7, and the sum of both by 14; if one is NaN only the other is
         // used, and if both are NaN the result is NaN.
         return Float.isNaN(backward) ? forward / 7.0F : (forward + backward) / 14.0F;
      }
   }

   public void clear() {
      ((SparseIntArray)this.primary).clear();
   }

   public void addListener(final Operation.State state) {
      ((MutableLiveData)this.primary).postValue(state);
      boolean succeeded = state instanceof Operation.State.SUCCESS;
      SettableFuture future = (SettableFuture)this.secondary;
      if (succeeded) {
         future.set((Operation.State.SUCCESS)state);
      } else if (state instanceof Operation.State.FAILURE) {
         future.setException(((Operation.State.FAILURE)state).getThrowable());
      }
   }

   public void setNavigationDescription(int resId) {
      Toolbar toolbar = (Toolbar)this.primary;
      if (resId == 0) {
         toolbar.setNavigationContentDescription((CharSequence)this.secondary);
      } else {
         toolbar.setNavigationContentDescription(resId);
      }
   }

   public float scanLine(int fromX, int fromY, int toX, int toY) {
      boolean steep = Math.abs(toY - fromY) > Math.abs(toX - fromX);
      int startMajor;
      int endMajor;
      int startMinor;
      int endMinor;
      if (steep) {
         startMajor = fromY;
         endMajor = toY;
         startMinor = fromX;
         endMinor = toX;
      } else {
         startMajor = fromX;
         startMinor = fromY;
         endMajor = toX;
         endMinor = toY;
      }

      int deltaMajor = Math.abs(endMajor - startMajor);
      int deltaMinor = Math.abs(endMinor - startMinor);
      // Starting the error term at minus half the major span moves the minor axis at the midpoint
      // of each run, as in Bresenham's line algorithm.
      int error = -deltaMajor / 2;
      int minorStep = -1;
      int majorStep;
      if (startMajor < endMajor) {
         majorStep = 1;
      } else {
         majorStep = -1;
      }

      if (startMinor < endMinor) {
         minorStep = 1;
      }

      // The limit is one step past endMajor, so the end point itself is also sampled.
      int majorLimit = endMajor + majorStep;
      int minor = startMinor;
      int state = 0;

      for(int major = startMajor; major != majorLimit; major += majorStep) {
         int realX = steep ? minor : major;
         int realY = steep ? major : minor;
         boolean expectBlack;
         // State 0 waits for a pixel where b() is false, state 1 for one where it is true, and
         // state 2 for false again; the third match ends the scan.
         if (state == 1) {
            expectBlack = true;
         } else {
            expectBlack = false;
         }

         if (expectBlack == ((BitMatrix)this.primary).get(realX, realY)) {
            if (state == 2) {
               return MathUtils.distance(major, minor, startMajor, startMinor);
            }

            ++state;
         }

         error += deltaMinor;
         if (error > 0) {
            if (minor == endMinor) {
               break;
            }

            minor += minorStep;
            error -= deltaMajor;
         }
      }

      // A scan that reaches state 2 without its third match is measured to one step past the end;
      // fewer transitions give NaN.
      if (state == 2) {
         return MathUtils.distance(majorLimit, endMinor, startMajor, startMinor);
      } else {
         return Float.NaN;
      }
   }

   public float scoreLine(int fromX, int fromY, int toX, int toY) {
      float firstRun = this.scanLine(fromX, fromY, toX, toY);
      // Mirrors the target through the start point. Both scans start at the same pixel, so one is
      // subtracted from the sum.
      int otherToX = fromX - (toX - fromX);
      BitMatrix image = (BitMatrix)this.primary;
      int otherToY = 0;
      float scale;
      if (otherToX < 0) {
         // Clips the mirrored end to the image and shrinks the other axis by the same ratio, e.g.
         // fromX 10, toX 30 gives otherToX -10, scale 10/20 = 0.5, clipped to 0.
         scale = (float)fromX / (fromX - otherToX);
         otherToX = 0;
      } else {
         int imageWidth = image.getWidth();
         if (otherToX >= imageWidth) {
            scale = (float)(imageWidth - 1 - fromX) / (otherToX - fromX);
            otherToX = imageWidth - 1;
         } else {
            scale = 1.0F;
         }
      }

      float startY = fromY;
      int scaledToY = (int)(startY - (toY - fromY) * scale);
      float scaleY;
      if (scaledToY < 0) {
         scaleY = startY / (fromY - scaledToY);
      } else {
         int imageHeight = image.getHeight();
         if (scaledToY >= imageHeight) {
            scaleY = (float)(imageHeight - 1 - fromY) / (scaledToY - fromY);
            otherToY = imageHeight - 1;
         } else {
            otherToY = scaledToY;
            scaleY = 1.0F;
         }
      }

      return this.scanLine(fromX, fromY, (int)((otherToX - fromX) * scaleY + fromX), otherToY) + firstRun - 1.0F;
   }

   @Override
   public LiveData observe() {
      return ((AppDatabase_Impl)this.primary).getInvalidationTracker().createLiveData(new String[] {"app_settings"}, false, (Function1)new EntityQueryFunction(17));
   }

   @Override
   public Object getSettings(Continuation continuation) {
      return DBUtil.performSuspending((AppDatabase_Impl)this.primary, true, false, (Function1)new EntityQueryFunction(18), continuation);
   }

   @Override
   public Object getLanguage(Continuation continuation) {
      return DBUtil.performSuspending((AppDatabase_Impl)this.primary, true, false, (Function1)new EntityQueryFunction(16), continuation);
   }

   @Override
   public Object upsert(AppSettings settings, Continuation continuation) {
      return DBUtil.performSuspending((AppDatabase_Impl)this.primary, false, true, new InsertLambda((EntityInserter)this.secondary, settings, 2), continuation);
   }

   @Override
   public Object updateStoreInfo(String storeName, String currency, Continuation continuation) {
      return DBUtil.performSuspending((AppDatabase_Impl)this.primary, false, true, new SettingsTextUpdateLambda(storeName, currency, 0), continuation);
   }

   @Override
   public Object updateBusinessInfo(String businessAddress, String contactInfo, Continuation continuation) {
      return DBUtil.performSuspending((AppDatabase_Impl)this.primary, false, true, new SettingsTextUpdateLambda(businessAddress, contactInfo, 1), continuation);
   }

   @Override
   public Object updateTaxSettings(double taxRate, boolean hideTaxIfZero, Continuation continuation) {
      return DBUtil.performSuspending((AppDatabase_Impl)this.primary, false, true, new TaxSettingsLambda(taxRate, hideTaxIfZero), continuation);
   }

   @Override
   public Object updateGridColumns(int gridColumns, Continuation continuation) {
      return DBUtil.performSuspending((AppDatabase_Impl)this.primary, false, true, new GridColumnsLambda(gridColumns), continuation);
   }

   @Override
   public Object updateSalesDividerPosition(float salesDividerPosition, Continuation continuation) {
      return DBUtil.performSuspending((AppDatabase_Impl)this.primary, false, true, new DividerPositionLambda(salesDividerPosition), continuation);
   }

   @Override
   public Object updateImageBackground(boolean useProductImageBackground, Continuation continuation) {
      return DBUtil.performSuspending((AppDatabase_Impl)this.primary, false, true, new ProductImageBackgroundLambda(useProductImageBackground), continuation);
   }

   @Override
   public Object updateLanguage(String language, Continuation continuation) {
      return DBUtil.performSuspending((AppDatabase_Impl)this.primary, false, true, new DbQueryTask(language, 19), continuation);
   }
}
