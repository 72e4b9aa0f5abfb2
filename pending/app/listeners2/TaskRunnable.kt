/*
 * Bundles many small deferred actions into one Runnable, with the action chosen by an integer id
 * and fed by two untyped objects. run() casts target and payload to the types that the chosen
 * branch expects, then works on them. The branches bring up the soft keyboard, set up camera
 * surfaces and textures, bind a camera provider, turn a scan into a result intent, remove or
 * notify observers and listeners, and settle futures. All three values are fixed at construction,
 * so an instance does the same thing each time it runs. Objects that do not match the id fail with
 * ClassCastException only when run() executes, not when the task is built.
 */
package app.listeners2

import android.content.Context
import android.graphics.Typeface
import android.os.Build
import android.os.Handler
import android.os.Looper
import androidx.profileinstaller.ProfileInstallerInitializer
import androidx.work.impl.workers.ConstraintTrackingWorker
import java.util.Date
import java.util.Random

/**
 * taskId picks the branch in run(). target and payload have no fixed type: each branch's casts
 * decide which object it needs in which slot, so the creator must pass them in the order that
 * branch reads them.
 */
class TaskRunnable(
    @JvmField val taskId: Int,
    @JvmField val target: Any,
    @JvmField val payload: Any
) : Runnable {

    override fun run() {
        // Ids 0 to 28 each have their own branch, and any other value, negative ones included,
        // falls through to the final else.
        when (taskId) {
            0 -> {
                // Select the text and show the keyboard for it
                val et = target as com.google.android.material.textfield.TextInputEditText
                val activity = payload as com.ixsalia.app.ui.editinvoice.EditInvoiceActivity
                // Selecting everything first means the first keystroke replaces the whole field.
                // SHOW_IMPLICIT asks for the keyboard without forcing it, so the system may
                // decline.
                et.selectAll()
                val imm =
                    activity.getSystemService(android.content.Context.INPUT_METHOD_SERVICE) as android.view.inputmethod.InputMethodManager
                imm.showSoftInput(et, android.view.inputmethod.InputMethodManager.SHOW_IMPLICIT)
            }
            // Works like branch 0, but it accepts any EditText rather than only the material text
            // field.
            1 -> {
                // Select the text and show the keyboard for it
                val et = target as android.widget.EditText
                val activity = payload as com.ixsalia.app.ui.editinvoice.EditInvoiceActivity
                et.selectAll()
                val imm =
                    activity.getSystemService(android.content.Context.INPUT_METHOD_SERVICE) as android.view.inputmethod.InputMethodManager
                imm.showSoftInput(et, android.view.inputmethod.InputMethodManager.SHOW_IMPLICIT)
            }
            2 -> {
                // Wait for the surface to terminate; report an unexpected failure
                val surface = target as B.P_2
                val stackTrace = payload as String
                try {
                    // get() blocks until the termination future settles. If it throws, the counter
                    // update and the e(...) call below are skipped and the catch path runs
                    // instead.
                    surface.e.get()
                    // The shared counter is decremented only when the future finished normally,
                    // and the new value is passed on together with the other counter's current
                    // value.
                    val decrementedCount = B.P_2.n.decrementAndGet()
                    val otherCount = B.P_2.m.get()
                    surface.e(decrementedCount, otherCount, "Surface terminated")
                } catch (e: Exception) {
                    Z5.j_2.k(
                        "DeferrableSurface",
                        "Unexpected surface termination for $surface\nStack Trace:\n$stackTrace"
                    )
                    // c and b are read while holding the lock on surface.a. The exception is
                    // thrown from inside that lock with the original failure as its cause, so
                    // run() itself ends with IllegalArgumentException.
                    synchronized(surface.a) {
                        val msg = java.lang.String.format(
                            "DeferrableSurface %s [closed: %b, use_count: %s] terminated with unexpected exception.",
                            surface, surface.c, surface.b
                        )
                        throw IllegalArgumentException(msg, e)
                    }
                }
            }
            3 -> {
                // Remove the observer from the live data
                val holder = target as K2.i_2
                val observer = payload as B.d0_2
                (holder.a_2 as androidx.lifecycle.T_2<*>).j(observer)
            }
            4 -> {
                // Pass the new state on while the observer is active
                val subscriber = target as B.d0_2
                // The flag is checked when the task runs, not when it was posted, so a change that
                // arrives after the subscriber went inactive is dropped rather than delivered
                // late.
                if (subscriber.a.get()) {
                    val change = payload as B.e0_2
                    val state = change.a
                    subscriber.b.f(state)
                }
            }
            5 -> {
                // Notify every registered listener while holding the lock
                val registry = target as C1.f_2
                val event = payload as K1.j_2
                // The loop runs while holding registry.k, so it cannot overlap other code that
                // locks the same object. Each listener gets the same event, with false as the
                // second argument.
                synchronized(registry.k) {
                    for (listener in registry.j as ArrayList<C1.c_2>) {
                        listener.e(event, false)
                    }
                }
            }
            6 -> {
                val controller = target as C1.u_2
                val completer = payload as M1.k_2<*>
                // completer is cancelled only when the controller's current a_2 is an M1.a
                // instance. In any other state the task does nothing.
                if (controller.a0.a_2 is M1.a) {
                    completer.cancel(true)
                }
            }
            7 -> {
                val owner = target as D1.d_2
                // The token is handed to r on owner.c together with the constant 3.
                val token = payload as C1.l_2
                (owner.c as K1.e_2).r(token, 3)
            }
            // Works like branch 0, but the input method service is looked up through the
            // fragment's T() result instead of an activity.
            8 -> {
                // Select the text and show the keyboard for it
                val et = target as com.google.android.material.textfield.TextInputEditText
                val fragment = payload as sales.CartFragment
                et.selectAll()
                val imm =
                    fragment.T().getSystemService(android.content.Context.INPUT_METHOD_SERVICE) as android.view.inputmethod.InputMethodManager
                imm.showSoftInput(et, android.view.inputmethod.InputMethodManager.SHOW_IMPLICIT)
            }
            // Works like branch 8, but it accepts any EditText.
            9 -> {
                // Select the text and show the keyboard for it
                val et = target as android.widget.EditText
                val fragment = payload as sales.CartFragment
                et.selectAll()
                val imm =
                    fragment.T().getSystemService(android.content.Context.INPUT_METHOD_SERVICE) as android.view.inputmethod.InputMethodManager
                imm.showSoftInput(et, android.view.inputmethod.InputMethodManager.SHOW_IMPLICIT)
            }
            10 -> {
                // Refresh the cart pages and step back one page when the current one
                // is at or past the given index
                val fragment = target as com.ixsalia.app.ui.sales.SalesFragment
                fragment.cartPagerAdapter.d()
                val currentTabIdx =
                    (fragment.salesViewModel.selectedIndexLive.d() as Int?) ?: 0
                val removedIdx = payload as Int
                // For example, current tab 3 and index 2 move the pager to page 1. Index 0 gives
                // max(0, -1) = 0, so the pager never gets a negative page. A current tab below the
                // index leaves the pager where it is.
                if (currentTabIdx >= removedIdx) {
                    val newIdx = maxOf(0, removedIdx - 1)
                    // binding!! throws NullPointerException if the fragment's binding has already
                    // been cleared.
                    fragment.binding!!.cartViewPager.b(newIdx, false)
                }
            }
            11 -> {
                // Take the camera provider from the future and bind the camera
                val helper = target as app.country.BarcodeScannerHelper
                val future = payload as E.b_2<*>
                try {
                    // get() blocks until the provider future settles. A failure there leaves
                    // cameraProvider unchanged. Any exception from get() or bindCamera is logged
                    // and swallowed, so run() returns normally.
                    helper.cameraProvider = (future.get() as O.d_2)
                    helper.bindCamera()
                } catch (e: Exception) {
                    android.util.Log.e("BarcodeScannerHelper", "Error initializing camera", e)
                }
            }
            12 -> {
                // Pass the tracker's current value to every listener
                val listeners = target as List<H1.b_2>
                val tracker = payload as I1.f_2
                for (listener in listeners) {
                    // tracker.e is read again for each listener, so every listener sees the value
                    // as it stands at its turn.
                    listener.a(tracker.e)
                }
            }
            13 -> {
                val processor = target as J.d_2
                val executor = processor.c
                val surfaceOutput = payload as J.m_2
                // q is given the processor's executor c and an F.d_2 tagged 1 that holds both the
                // processor and this output. The resulting surface is handed to the renderer
                // through g.
                val outputSurface = surfaceOutput.q(
                    executor,
                    F.d_2(1, processor, surfaceOutput)
                )
                processor.a.g(outputSurface)
                // The surface is stored in h under surfaceOutput. A second run with the same
                // surfaceOutput replaces the earlier entry.
                processor.h.put(surfaceOutput, outputSurface)
            }
            14 -> {
                // Create a surface texture for the request and provide its surface
                val processor = target as J.d_2
                // The counter i is raised before the texture is created, and it rises each time
                // this branch runs.
                processor.i++
                val renderer = processor.a
                L.i_2.d(renderer.a, true)
                L.i_2.c(renderer.c)
                val textureId = renderer.m
                // The texture is bound to the renderer's texture id m. The buffer size follows the
                // requested resolution; for example, 1920x1080 makes producers write frames of
                // that size.
                val surfaceTexture = android.graphics.SurfaceTexture(textureId)
                val request = payload as z.h0_2
                val resolution = request.b
                surfaceTexture.setDefaultBufferSize(
                    resolution.width,
                    resolution.height
                )
                val surface = android.view.Surface(surfaceTexture)
                val completer = A.i_2(3, processor, request)
                val executor = processor.c
                // The completer is registered on the processor's executor before the surface is
                // handed over. The J.c_2 callback keeps the texture and surface so they can be
                // dealt with when the request finishes with them.
                request.b(executor, completer)
                val callback = J.c_2(processor, request, surfaceTexture, surface)
                request.a(surface, executor, callback)
                // Frame-available callbacks go to the processor and are delivered through the
                // Handler processor.d.
                surfaceTexture.setOnFrameAvailableListener(processor, processor.d)
            }
            15 -> {
                val surfaceOutput = target as J.m_2
                // The callback is read from the reference when the task runs, so whichever
                // callback was stored last receives the z.h wrapping surfaceOutput.
                val callbackRef =
                    payload as java.util.concurrent.atomic.AtomicReference<*>
                (callbackRef.get() as t0.a<z.h>)
                    .a(z.h(surfaceOutput))
            }
            16 -> {
                // Deliver the scan result to the capture activity
                val scanHolder = target as C4.d_2
                val holder = scanHolder.b as J5.i_2
                val saveImage = holder.d
                val scanResult = payload as J5.a
                val activity = holder.a

                // --- Optional: save barcode image to a temp file ---
                var imagePath: String? = null
                // An image is written only when holder.d is set. Otherwise imagePath stays null
                // and no image extra is added.
                if (saveImage) {
                    val frame = scanResult.b
                    val frameData = frame.a
                    val frameWidth = frameData.b
                    val frameHeight = frameData.c
                    val frameRect = android.graphics.Rect(0, 0, frameWidth, frameHeight)
                    // The raw frame bytes are wrapped as a YuvImage in format frame.b and
                    // compressed over the full frame at JPEG quality 90.
                    val jpegBytes = java.io.ByteArrayOutputStream().also { baos ->
                        android.graphics.YuvImage(frameData.a, frame.b, frameWidth, frameHeight, null)
                            .compressToJpeg(frameRect, 90, baos)
                    }.toByteArray()

                    val decodeOptions = android.graphics.BitmapFactory.Options().apply {
                        // inSampleSize 2 halves each side when decoding, so a 1280x720 frame
                        // becomes 640x360, a quarter of the pixels.
                        inSampleSize = 2
                    }
                    val originalBitmap = android.graphics.BitmapFactory.decodeByteArray(
                        jpegBytes, 0, jpegBytes.size, decodeOptions
                    )

                    val rotation = frame.c
                    // A nonzero frame.c rotates the bitmap by that many degrees. At 90 or 270
                    // degrees, width and height swap, for example 640x360 becoming 360x640.
                    val bitmap = if (rotation != 0) {
                        val matrix = android.graphics.Matrix()
                        matrix.postRotate(rotation.toFloat())
                        android.graphics.Bitmap.createBitmap(
                            originalBitmap, 0, 0,
                            originalBitmap.width, originalBitmap.height,
                            matrix, false
                        )
                    } else {
                        originalBitmap
                    }

                    try {
                        // The file goes into the activity's cache directory and is written at
                        // quality 100. On IOException the failure is only logged and imagePath
                        // stays null.
                        val file = java.io.File.createTempFile("barcodeimage", ".jpg", activity.cacheDir)
                        val fos = java.io.FileOutputStream(file)
                        bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 100, fos)
                        fos.close()
                        imagePath = file.absolutePath
                    } catch (e: java.io.IOException) {
                        android.util.Log.w("i", "Unable to create temporary file and store bitmap! $e")
                    }
                }

                // --- Build the result intent ---
                val intent = android.content.Intent("com.google.zxing.client.android.SCAN")
                intent.addFlags(android.content.Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET)
                // SCAN_RESULT and SCAN_RESULT_FORMAT are always added. The extras after them
                // appear only when their data is present.
                intent.putExtra("SCAN_RESULT", scanResult.a.a)
                val barcodeResult = scanResult.a
                intent.putExtra("SCAN_RESULT_FORMAT", barcodeResult.d.toString())

                val rawBytes = barcodeResult.b
                // Raw bytes are added only when they exist and are non-empty.
                if (rawBytes != null && rawBytes.size > 0) {
                    intent.putExtra("SCAN_RESULT_BYTES", rawBytes)
                }

                val metadata = barcodeResult.e
                if (metadata != null) {
                    // Each metadata entry is copied only when its key is present. Orientation is
                    // converted to an int, and a missing or null entry adds nothing.
                    if (metadata.containsKey(U4.n_2.UPC_EAN_EXTENSION)) {
                        intent.putExtra("SCAN_RESULT_UPC_EAN_EXTENSION", metadata[U4.n_2.UPC_EAN_EXTENSION]!!.toString())
                    }
                    (metadata[U4.n_2.ORIENTATION] as Number?)?.let {
                        intent.putExtra("SCAN_RESULT_ORIENTATION", it.toInt())
                    }
                    (metadata[U4.n_2.ERROR_CORRECTION_LEVEL] as String?)?.let {
                        intent.putExtra("SCAN_RESULT_ERROR_CORRECTION_LEVEL", it)
                    }
                    (metadata[U4.n_2.BYTE_SEGMENTS] as Iterable<ByteArray>?)?.let {
                        // Segments go under numbered keys in iteration order, so two segments give
                        // SCAN_RESULT_BYTE_SEGMENTS_0 and SCAN_RESULT_BYTE_SEGMENTS_1.
                        var i = 0
                        for (segment in it) {
                            intent.putExtra("SCAN_RESULT_BYTE_SEGMENTS_$i", segment)
                            i++
                        }
                    }
                }
                if (imagePath != null) {
                    intent.putExtra("SCAN_RESULT_IMAGE_PATH", imagePath)
                }

                // The result is set before holder.a() is called, so it is already in place when
                // that call runs.
                activity.setResult(android.app.Activity.RESULT_OK, intent)
                holder.a()
            }
            17 -> {
                // Create a surface texture for the request and provide its surface
                val session = target as K.e_2
                session.e++
                val request = payload as z.h0_2
                val renderer = session.a
                L.i_2.d(renderer.a, true)
                L.i_2.c(renderer.c)
                // request.e picks texture n or texture o. Only the o texture, stored in j, gets a
                // frame listener; the n texture is stored in i without one.
                val useSecond = request.e
                val textureId = if (useSecond) renderer.n else renderer.o
                val surfaceTexture = android.graphics.SurfaceTexture(textureId)
                val resolution = request.b
                surfaceTexture.setDefaultBufferSize(resolution.width, resolution.height)
                val surface = android.view.Surface(surfaceTexture)
                val callback = K.d_2(session, surfaceTexture, surface)
                // Unlike branch 14, no completer is registered here. The surface is given to the
                // request with the session's executor c and a K.d_2 callback holding the texture
                // and surface.
                request.a(surface, session.c, callback)
                if (useSecond) session.i = surfaceTexture
                else {
                    session.j = surfaceTexture
                    surfaceTexture.setOnFrameAvailableListener(session, session.d)
                }
            }
            18 -> {
                val session = target as K.e_2
                val executor = session.c
                val surfaceOutput = payload as J.m_2
                // Mirrors branch 13 on the session's fields, with the F.d_2 tagged 2. The output
                // is recorded in h under surfaceOutput, replacing any earlier entry for the same
                // key.
                val output = surfaceOutput.q(executor, F.d_2(2, session, surfaceOutput))
                session.a.g(output)
                session.h[surfaceOutput] = output
            }
            19 -> {
                // Pass the result on unless the watched future was cancelled
                val foregroundFuture = target as L1.p_2
                val completer = payload as M1.k_2<Any?>
                // The watched future's a_2 decides the outcome: anything but an M1.a instance
                // passes d.b() to the completer through l, and an M1.a cancels the completer
                // instead.
                if (foregroundFuture.a.a_2 !is M1.a) {
                    completer.l(foregroundFuture.d.b())
                } else {
                    completer.cancel(true)
                }
            }
            20 -> {
                val worker = target as ConstraintTrackingWorker
                val result = payload as k4.a<Nothing>

                // The decision runs while holding worker.f. When R is set, S gets a new B1.n_2
                // through j; otherwise the given result goes to S through l.
                synchronized(worker.f) {
                    if (worker.R) {
                        worker.S.j(B1.n_2())
                    } else {
                        worker.S.l(result)
                    }
                }
            }
            21 -> {
                val holder = target as A1.m_2
                val previewView = holder.b as androidx.camera.view.PreviewView
                // The request is passed to W.a on the PreviewView that holder.b holds.
                previewView.W.a(payload as z.h0_2)
            }
            22 -> {
                // Forget the request if it is the current one, then release l
                val session = target as P.t_2
                val h = session.h
                // The check is by identity, so only the exact same request object clears h and g.
                // An equal but distinct request leaves them set.
                if (h != null && h === payload as z.h0_2) {
                    session.h = null
                    session.g = null
                }
                // This runs whether or not the request matched. Setting l to null means a later
                // run finds nothing to release.
                session.l?.let {
                    it.b()
                    session.l = null
                }
            }
            23 -> {
                // Post the delayed task on the main looper after 5 to 6 seconds
                val initializer = target as ProfileInstallerInitializer
                val handler =
                    if (Build.VERSION.SDK_INT >= 28) c1.j_2.a(Looper.getMainLooper())
                    else Handler(Looper.getMainLooper())
                // max(1000, 1) is 1000, so the jitter falls between 0 and 999. For example, a
                // jitter of 437 gives a delay of 5437 ms.
                val jitter = Random().nextInt(Math.max(1000, 1))
                handler.postDelayed(c1.g_2(payload as Context, 0), (5000 + jitter).toLong())
            }
            24 -> {
                // Show the invalid date error on the text input layout
                val listener = target as com.google.android.material.datepicker.x
                val layout = listener.a
                val context = layout.context
                val errorString = context.getString(2131951969)
                val input = payload as String
                val errorWithLastValid = String.format(
                    context.getString(2131951971),
                    input.replace(' ', '\u00a0')
                )
                val minOrMax = context.getString(2131951970)
                val now = com.google.android.material.datepicker.B_2.d().timeInMillis
                val dateNow = Date(now)
                // The current time is formatted with listener.c, and its spaces are made
                // non-breaking the same way.
                val inputMinOrMax = listener.c.format(dateNow).replace(' ', '\u00a0')
                // The error shows three lines: the base message, the entered text, and the
                // formatted current date.
                layout.setError(
                    "$errorString\n$errorWithLastValid\n${String.format(minOrMax, inputMinOrMax)}"
                )
                listener.U.getError()
                listener.V!!
                listener.T.a()
            }
            25 -> {
                // Run the command, then always call the executor's a()
                val command = target as Runnable
                val d = payload as K4.q_2
                // The finally block makes d.a() run even when command throws. The exception still
                // propagates after that call.
                try {
                    command.run()
                } finally {
                    d.a()
                }
            }
            26 -> {
                // Run the delegate, then always call the executor's a()
                val delegateRunnable = payload as Runnable
                val d = target as K4.q_2
                try {
                    delegateRunnable.run()
                } finally {
                    d.a()
                }
            }
            27 -> {
                val callback = target as j0.b_2
                val typeface = payload as Typeface
                // The typeface is handed straight to the callback's h.
                callback.h(typeface)
            }
            28 -> {
                // Store the provided value; only allowed once
                val builder = target as q4.q_2<Any?>
                val value = payload as z4.a<Any?>

                // The comparison is by identity against the q4.q_2.d marker, so any earlier
                // provide leaves b different from it and a second call throws.
                if (builder.b !== q4.q_2.d) {
                    throw IllegalStateException("provide() can be called only once.")
                }

                // Under the builder's lock, the pending callback is taken and cleared and the
                // value is stored. handle() is then called outside the lock, and callback!! throws
                // NullPointerException if no callback was pending.
                val callback = synchronized(builder) {
                    val pending = builder.a
                    builder.a = null
                    builder.b = value
                    pending
                }
                callback!!.handle(value)
            }
            else -> {
                // Queue the provider while values are pending, else add its value now
                val pendingValues = target as q4.p_2<Any?>
                val value = payload as z4.a<Any?>
                // The choice is made under the lock on pendingValues. While b is null the provider
                // itself is queued in a; once b exists, get() is called right away and the result
                // is added to b.
                synchronized(pendingValues) {
                    val modifiableItems = pendingValues.b
                    if (modifiableItems == null) {
                        pendingValues.a.add(value)
                    } else {
                        modifiableItems.add(value.get())
                    }
                }
            }
        }
    }
}
