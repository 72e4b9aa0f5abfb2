/*
 * Groups several unrelated jobs behind a kind tag and two untyped slots, primary and secondary.
 * The constructor used fills the slots, and each method casts them back. With an image in primary,
 * findAlignmentPattern searches a window for an unset–set–unset run pattern, while
 * estimateDimension and scoreLine measure runs along lines through scanLine, a stepped line walk.
 * Other kinds hold a row-offset array with a nearest-entry lookup and a text dump, a keyed lock
 * table whose emptied entries go back to a small pool, a toolbar whose first navigation
 * description can be restored, and a target whose future callbacks branch on kind 2. A method
 * called on an object built for another kind fails on a cast or a null slot.
 */
package app.data.dao;

import android.os.Handler;
import android.util.SparseIntArray;
import android.view.Surface;

import androidx.appcompat.widget.Toolbar;
import androidx.camera.camera2.internal.compat.quirk.ExtraSupportedOutputSizeQuirk;
import androidx.lifecycle.T_2;

import com.ixsalia.app.data.db.AppDatabase_Impl;

import e1.t0_2;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Formatter;
import java.util.HashMap;
import java.util.HashSet;
import java.util.concurrent.CancellationException;

import z.f0_2;

public class ImagingTask implements B1.y_2, E.c_2 {
   /**
    * Only E, onSuccess and toString read this; every other method relies on the slots alone.
    */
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
      this.secondary = new EntityAdapter(6);
   }

   public ImagingTask(n5.b_2 rowBounds) {
      this.kind = 8;
      this.primary = new n5.b_2(rowBounds);
      // One slot per row from rowBounds.h to rowBounds.i inclusive, so h=5 and i=9 give five
      // slots, with row 7 at index 2 through toIndex.
      this.secondary = new t0_2[rowBounds.i - rowBounds.h + 1];
   }

   public ImagingTask(int kind) {
      this.kind = kind;
      switch (kind) {
         case 3:
            // Kind 3 leaves both slots null.
            return;
         case 4:
            this.primary = new HashMap<>();
            this.secondary = new A1.d_2(19);
            return;
         case 6:
            this.primary = new SparseIntArray();
            this.secondary = new SparseIntArray();
            return;
         default:
            // Every kind other than 3, 4 and 6 lands here; the listener is added only after both
            // slots exist, since addListener reads both.
            this.primary = new T_2();
            this.secondary = new M1.k_2();
            this.addListener(B1.y_2.J);
            return;
      }
   }

   public ImagingTask(a5.b_2 image) {
      this.kind = 10;
      this.primary = image;
   }

   public ImagingTask(String cameraId) {
      this.kind = 11;
      this.primary = (ExtraSupportedOutputSizeQuirk)v.a.a.b(ExtraSupportedOutputSizeQuirk.class);
      this.secondary = new h4.b_2(cameraId, 2);
   }

   public ImagingTask(TaskHolder holder) {
      this.kind = 5;
      this.primary = (H3.e_2)holder.primary;
      this.secondary = new HashSet<>((Collection)holder.secondary);
   }

   public ImagingTask(K1.m_2 node, J.l_2 outConfig) {
      this.kind = 2;
      this.secondary = node;
      this.primary = outConfig;
   }

   public ImagingTask(Toolbar toolbar) {
      this.kind = 7;
      this.primary = toolbar;
      toolbar.getNavigationIcon();
      // Saved so setNavigationDescription(0) can put this description back later.
      this.secondary = toolbar.getNavigationContentDescription();
   }

   // Number of complete groups of blockSize items within count items.
   public static int countBlocks(int count, int blockSize) {
      // The counter closes a block on reaching blockSize and restarts at 0, so count 7 with
      // blockSize 3 ends with blocks 2 and filled 1, returning 2.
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

      // With a positive blockSize, filled always ends below blockSize, so this adds nothing; with
      // zero or a negative blockSize, every item closes a block and the result is count + 1.
      return filled + 1 > blockSize ? blocks + 1 : blocks;
   }

   public float estimateDimension(s5.c_2 from, s5.c_2 to) {
      int fromX = (int)from.a;
      int fromY = (int)from.b;
      int toX = (int)to.a;
      int toY = (int)to.b;
      float forward = scoreLine(fromX, fromY, toX, toY);
      float backward = scoreLine((int)to.a, toY, (int)from.a, fromY);
      // A direction whose scan found no complete run is NaN and is dropped, leaving the other
      // divided by 7; two results are summed and divided by 14, their mean over 7; both NaN gives
      // NaN.
      if (Float.isNaN(forward)) {
         return backward / 7.0F;
      } else {
         return Float.isNaN(backward) ? forward / 7.0F : (forward + backward) / 14.0F;
      }
   }

   public s5.a findAlignmentPattern(float moduleSize, float allowanceFactor, int estimatedX, int estimatedY) throws U4.i_2 {
      // The window reaches allowanceFactor × moduleSize each side of the estimate, clipped to the
      // image: moduleSize 4, factor 2, estimatedX 5 give allowance 8, left 0 and width 13 when
      // image.a is at least 14.
      int allowance = (int)(allowanceFactor * moduleSize);
      int left = Math.max(0, estimatedX - allowance);
      a5.b_2 image = (a5.b_2)this.primary;
      int width = Math.min(image.a - 1, estimatedX + allowance) - left;
      float minSize = 3.0F * moduleSize;
      // A window narrower or shorter than three module sizes throws before any scanning.
      if (width < minSize) {
         throw U4.i_2.a();
      }

      int top = Math.max(0, estimatedY - allowance);
      int height = Math.min(image.b - 1, estimatedY + allowance) - top;
      if (height < minSize) {
         throw U4.i_2.a();
      }

      s5.b_2 finder = new s5.b_2((a5.b_2)this.primary, left, top, width, height, moduleSize, (U4.p_2)this.secondary);
      int startX = finder.c;
      int maxX = finder.e + startX;
      int rows = finder.f;
      int middleY = rows / 2 + finder.d;
      int[] stateCount = new int[3];

      for(int rowIndex = 0; rowIndex < rows; ++rowIndex) {
         // Rows are visited outward from the middle: offsets 0, −1, +1, −2, +2 and so on.
         int y = ((rowIndex & 1) == 0 ? (rowIndex + 1) / 2 : -((rowIndex + 1) / 2)) + middleY;
         stateCount[0] = 0;
         stateCount[1] = 0;
         stateCount[2] = 0;

         int x;
         // Leading unset pixels are skipped so counting starts on a set pixel.
         for(x = startX; x < maxX && !finder.a.b(x, y); ++x) {
         }

         // stateCount[0] holds the unset run before, [1] the set run and [2] the unset run after;
         // state moves forward on each colour change.
         int state = 0;

         for(; x < maxX; ++x) {
            if (finder.a.b(x, y)) {
               if (state == 1) {
                  stateCount[1] = stateCount[1] + 1;
               } else if (state == 2) {
                  if (finder.a(stateCount)) {
                     s5.a confirmed = finder.b(y, x, stateCount);
                     if (confirmed != null) {
                        return confirmed;
                     }
                  }

                  // After a failed test the trailing unset run becomes the leading one, and the
                  // set pixel just read starts a new middle run.
                  stateCount[0] = stateCount[2];
                  stateCount[1] = 1;
                  stateCount[2] = 0;
                  state = 1;
               } else {
                  ++state;
                  stateCount[state] = stateCount[state] + 1;
               }
            } else {
               if (state == 1) {
                  ++state;
               }

               stateCount[state] = stateCount[state] + 1;
            }
         }

         // A pattern whose last run reaches the window edge is tested with maxX as its end.
         if (finder.a(stateCount)) {
            s5.a confirmed = finder.b(y, maxX, stateCount);
            if (confirmed != null) {
               return confirmed;
            }
         }
      }

      // With no confirmed match, the first entry in the finder's list b is returned; an empty list
      // throws.
      ArrayList candidates = finder.b;
      if (candidates.isEmpty()) {
         throw U4.i_2.a();
      } else {
         return (s5.a)candidates.get(0);
      }
   }

   public t0_2 findNearestPage(int row) {
      t0_2[] entries = (t0_2[])this.secondary;
      // The row must lie within h..i, or this first lookup throws ArrayIndexOutOfBoundsException.
      t0_2 entry = entries[this.toIndex(row)];
      if (entry != null) {
         return entry;
      } else {
         // Searches alternately before and after at distances 1 to 4, so the nearer slot wins and,
         // at equal distance, the lower row wins; out-of-range slots are skipped.
         for(int offset = 1; offset < 5; ++offset) {
            int before = this.toIndex(row) - offset;
            if (before >= 0) {
               entry = entries[before];
               if (entry != null) {
                  return entry;
               }
            }

            int after = this.toIndex(row) + offset;
            if (after < entries.length) {
               entry = entries[after];
               if (entry != null) {
                  return entry;
               }
            }
         }

         return null;
      }
   }

   public int toIndex(int row) {
      int minRow = ((n5.b_2)this.primary).h;
      return row - minRow;
   }

   /**
    * Only the primary array is emptied; the secondary one keeps its entries.
    */
   public void clear() {
      ((SparseIntArray)this.primary).clear();
   }

   public void addListener(final K1.f_2 state) {
      ((T_2)this.primary).i(state);
      // Every state reaches T_2.i; a B1.x also goes to the future's j, and a B1.v_2 passes its a
      // to k.
      boolean succeeded = state instanceof B1.x;
      M1.k_2 future = (M1.k_2)this.secondary;
      if (succeeded) {
         future.j((B1.x)state);
      } else if (state instanceof B1.v_2) {
         future.k(((B1.v_2)state).a);
      }
   }

   public void dispatch(final r0.d_2 result) {
      int code = result.b;
      Handler handler = (Handler)this.secondary;
      e.a callback = (e.a)this.primary;
      // Code 0 posts E.h with the payload a, while any other code posts A1.s_2 carrying the code;
      // both run on the handler's thread.
      if (code == 0) {
         handler.post(new E.h(24, callback, result.a));
      } else {
         handler.post(new A1.s_2(callback, code, 6));
      }
   }

   public void release(String key) {
      V1.b_2 lock;
      // Each entry's b counts its holders; the count drops under this object's monitor, and the
      // entry is removed once the count reaches zero.
      synchronized(this) {
         Object entry = ((HashMap)this.primary).get(key);
         n2.f_2.c(entry, "Argument must not be null");
         lock = (V1.b_2)entry;
         int holders = lock.b;
         // Releasing more times than acquired throws, reporting the key and the current count.
         if (holders < 1) {
            StringBuilder message = new StringBuilder("Cannot release a lock that is not held, safeKey: ");
            message.append(key);
            message.append(", interestedThreads: ");
            message.append(lock.b);
            throw new IllegalStateException(message.toString());
         }

         holders += -1;
         lock.b = holders;
         if (holders == 0) {
            V1.b_2 removed = (V1.b_2)((HashMap)this.primary).remove(key);
            // Confirms the map still held this same entry under the key before it is reused.
            if (!removed.equals(lock)) {
               StringBuilder message = new StringBuilder("Removed the wrong lock, expected to remove: ");
               message.append(lock);
               message.append(", but actually removed: ");
               message.append(removed);
               message.append(", safeKey: ");
               message.append(key);
               throw new IllegalStateException(message.toString());
            }

            A1.d_2 pool = (A1.d_2)this.secondary;
            synchronized((ArrayDeque)pool.b) {
               // The pool keeps at most 10 spare entries; extras are simply dropped.
               if (((ArrayDeque)pool.b).size() < 10) {
                  ((ArrayDeque)pool.b).offer(removed);
               }
            }
         }
      }

      // Unlocking happens after the monitor is released, so the count and map are already updated
      // when this runs.
      lock.a.unlock();
   }

   public void setNavigationDescription(int resId) {
      Toolbar toolbar = (Toolbar)this.primary;
      // Zero restores the description saved by the Toolbar constructor; any other value is used as
      // a string resource id.
      if (resId == 0) {
         toolbar.setNavigationContentDescription((CharSequence)this.secondary);
      } else {
         toolbar.setNavigationContentDescription(resId);
      }
   }

   public float scanLine(int fromX, int fromY, int toX, int toY) {
      // The axis with the larger change becomes the major one and advances one pixel per step, so
      // steep lines swap the roles of x and y.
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
      // Starting the error at −deltaMajor/2 centres the minor steps: deltaMajor 4 and deltaMinor 2
      // step minor after the second and fourth pixels.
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

      // One past the end, so the endpoint itself is visited.
      int majorLimit = endMajor + majorStep;
      int minor = startMinor;
      int state = 0;

      for(int major = startMajor; major != majorLimit; major += majorStep) {
         int realX = steep ? minor : major;
         int realY = steep ? major : minor;
         boolean expectBlack;
         // State 0 advances on an unset pixel and state 1 on a set pixel; in state 2 an unset
         // pixel ends the scan.
         if (state == 1) {
            expectBlack = true;
         } else {
            expectBlack = false;
         }

         if (expectBlack == ((a5.b_2)this.primary).b(realX, realY)) {
            if (state == 2) {
               // Returns Z5.j_2.j of the current and the starting coordinates.
               return Z5.j_2.j(major, minor, startMajor, startMinor);
            }

            ++state;
         }

         error += deltaMinor;
         if (error > 0) {
            // Once minor has reached its end value, the walk stops instead of stepping past it.
            if (minor == endMinor) {
               break;
            }

            minor += minorStep;
            error -= deltaMajor;
         }
      }

      // Reaching the end in state 2 measures to one step past the endpoint; fewer transitions give
      // NaN.
      if (state == 2) {
         return Z5.j_2.j(majorLimit, endMinor, startMajor, startMinor);
      } else {
         return Float.NaN;
      }
   }

   public float scoreLine(int fromX, int fromY, int toX, int toY) {
      float firstRun = this.scanLine(fromX, fromY, toX, toY);
      // Reflects the end point through the start: fromX 10 and toX 30 give −10, which is clipped
      // to 0 with scale 10/20 = 0.5.
      int otherToX = fromX - (toX - fromX);
      a5.b_2 image = (a5.b_2)this.primary;
      int otherToY = 0;
      float scale;
      if (otherToX < 0) {
         scale = (float)fromX / (fromX - otherToX);
         otherToX = 0;
      } else {
         int imageWidth = image.a;
         if (otherToX >= imageWidth) {
            scale = (float)(imageWidth - 1 - fromX) / (otherToX - fromX);
            otherToX = imageWidth - 1;
         } else {
            scale = 1.0F;
         }
      }

      float startY = fromY;
      // The y offset is scaled by the same factor, so fromY 50 and toY 60 with scale 0.5 give 45,
      // which is in range and keeps scaleY at 1.
      int scaledToY = (int)(startY - (toY - fromY) * scale);
      float scaleY;
      if (scaledToY < 0) {
         scaleY = startY / (fromY - scaledToY);
      } else {
         int imageHeight = image.b;
         if (scaledToY >= imageHeight) {
            scaleY = (float)(imageHeight - 1 - fromY) / (scaledToY - fromY);
            otherToY = imageHeight - 1;
         } else {
            otherToY = scaledToY;
            scaleY = 1.0F;
         }
      }

      // Both scans start at (fromX, fromY); their sum has 1 subtracted, and a NaN from either
      // makes the result NaN.
      return this.scanLine(fromX, fromY, (int)((otherToX - fromX) * scaleY + fromX), otherToY) + firstRun - 1.0F;
   }

   @Override
   public void E(Throwable error) {
      switch(this.kind) {
         case 2: {
            int target = ((J.l_2)this.primary).f;
            // A cancelled request with target 2 is logged with g; every other failure is logged
            // with M, naming the target through B1.z_2.m.
            if (target == 2 && error instanceof CancellationException) {
               Z5.j_2.g("SurfaceProcessorNode", "Downstream VideoCapture failed to provide Surface.");
            } else {
               StringBuilder message = new StringBuilder("Downstream node failed to provide Surface. Target: ");
               message.append(B1.z_2.m(target));
               Z5.j_2.M("SurfaceProcessorNode", message.toString(), error);
            }
            return;
         }
         default: {
            boolean cancelled = error instanceof f0_2;
            StringBuilder message = new StringBuilder();
            message.append("Camera surface session should only fail with request cancellation. Instead failed due to:\n");
            message.append(error);
            // D.j_2.g gets the message and whether the failure is an f0_2.
            D.j_2.g(message.toString(), cancelled);
            // A failure is reported as code 1 with the stored surface.
            z.i_2 surfaceResult = new z.i_2(1, (Surface)this.secondary);
            ((t0.a)this.primary).a(surfaceResult);
            return;
         }
      }
   }

   @Override
   public void onSuccess(Object result) {
      switch(this.kind) {
         case 2: {
            J.m_2 image = (J.m_2)result;

            // A null result throws NullPointerException here, before the session is touched.
            image.getClass();
            J.d_2 session = (J.d_2)((K1.m_2)this.secondary).b;
            // When the session's flag e is set, the image is closed at once; otherwise both
            // callbacks handed to session.b keep the image.
            if (session.e.get()) {
               image.close();
            } else {
               session.b(new A5.s_2(13, session, image), new A.g_2(image, 12));
            }
            return;
         }
         default: {
            // Success reports code 0 with the same surface, matching the code 1 sent by E.
            z.i_2 surfaceResult = new z.i_2(0, (Surface)this.secondary);
            ((t0.a)this.primary).a(surfaceResult);
            return;
         }
      }
   }

   @Override
   public String toString() {
      if (this.kind == 8) {
         try (Formatter formatter = new Formatter()) {
            t0_2[] entries = (t0_2[])this.secondary;
            int length = entries.length;
            // The printed number is the array index from 0, not the row; add rowBounds.h to get
            // the row. Filled slots show f then e, and empty slots are left blank.
            int row = 0;

            for(int index = 0; index < length; ++index) {
               t0_2 entry = entries[index];
               if (entry == null) {
                  formatter.format("%3d:    |   %n", row);
                  ++row;
               } else {
                  formatter.format("%3d: %3d|%3d%n", row, entry.f, entry.e);
                  ++row;
               }
            }

            return formatter.toString();
         }
      } else {
         // Every kind other than 8 uses the default Object text.
         return super.toString();
      }
   }
}
