/*
 * Routes several unrelated callback interfaces through one class by storing kind, target and
 * payload untyped and casting them inside each method to whatever its branch expects, so a
 * mismatched pairing fails with a ClassCastException only when the callback fires. The methods
 * apply, c and d branch on kind. The methods a, b, k and o ignore kind and assume one fixed
 * pairing. Several branches of c hand the completer to asynchronous work and return only a
 * descriptive label string.
 */
package app.callbacks

import B.N_2
import B.P_2
import B.Y_2
import B.Z_2
import B.a0_2

import J.n_2

import P.t_2

import R0.b0_2

import android.animation.Animator
import android.content.Context
import android.os.SystemClock
import android.util.Log
import android.view.Surface

import androidx.lifecycle.viewModelScope

import com.google.android.material.chip.ChipGroup
import com.google.firebase.FirebaseCommonRegistrar
import com.ixsalia.app.R
import com.ixsalia.app.ui.settings.SettingsFragment

import java.util.ArrayList
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicReference

import kotlin.jvm.internal.Ref

import s.I_2
import s.W_2

import settings.SaveSelectionTask

import app.repository.internal.C_2

import z.g0_2
import z.h0_2
import z.q_2
import z.r_2

// Shared callback implementation; [kind] selects which behaviour a callback runs.
class ActionAdapter(val kind: Int, val target: Any, val payload: Any) : Y_2, q4.d_2, s3.f_2, g0_2, X.i_2, q0.g_2, E.a {
    /**
     * Picks YUV only when both the payload's c.a() and result.d are true; any other combination
     * keeps DEFAULT.
     */
    override fun a(result: z.j_2) {
        val processor = target as J.d_2
        var format: L.f_2 = L.f_2.DEFAULT
        if ((payload as h0_2).c.a() && result.d) {
            format = L.f_2.YUV
        }
        val renderer = processor.a
        L.i_2.d(renderer.a, true)
        L.i_2.c(renderer.c)
        // The format and the call to l(renderer.m) are reapplied only on a real change, so
        // repeated results with the same format do not redo that work.
        if (renderer.l !== format) {
            renderer.l = format
            renderer.l(renderer.m)
        }
    }
    override fun apply(o: Any?): k4.a {
        when (this.kind) {
            7 -> {
                // In kind 7, captureSession.a() and then the payload's a() run before m() is
                // returned.
                val captureSession = target as I_2
                captureSession.a()
                (payload as a0_2).a()
                return captureSession.m()
            }
            else -> {
                // Outside kind 7, o is a list of per-surface results whose order must match the
                // ArrayList held in payload, because a null result is traced back by its index.
                val list = o as List<Any?>
                val session = target as W_2
                Z5.j_2.g("SyncCaptureSessionBase", "[" + session + "] getSurface done with results: " + list)
                val future: E.k_2?
                if (list.isEmpty()) {
                    val e = IllegalArgumentException("Unable to open capture session without surfaces")
                    future = E.k_2(e, 1)
                    return future
                }
                // Only the first null is reported; for results [s0, null, s2], indexOf is 1, so
                // payload[1] is named in the "Surface closed" error.
                if (list.contains(null)) {
                    val indexOf = list.indexOf(null)
                    val surface = (payload as ArrayList<P_2>)[indexOf]
                    val exception = N_2("Surface closed", surface)
                    future = E.k_2(exception, 1)
                    return future
                }
                return E.i_2.c(list)
            }
        }
    }
    override fun b() {
        val operation = payload as b0_2
        (target as Animator).end()
        if (Log.isLoggable("FragmentManager", 2)) {
            Log.v("FragmentManager", "Animator from operation $operation has been canceled.")
        }
    }
    override fun c(completer: X.h): Any {
        when (this.kind) {
            4 -> {
                val provider = target as O.d_2
                val cameraX = payload as r_2
                // The whole future chain is built while holding the lock on provider.a, so
                // concurrent initialisations set up their chains one at a time.
                synchronized(provider.a) {
                    val initFuture = E.d_2.b(E.k_2.c)
                    val initTask = B1.k_2(cameraX, 3)
                    val transform = FunctionAdapter(initTask, 11)
                    val executor = S4.c_2.j()
                    val future = E.i_2.f(initFuture, transform, executor)
                    val callback = K2.i_2(completer, cameraX)
                    val callbackExecutor = S4.c_2.j()
                    // The completer is wrapped in K2.i_2 together with cameraX and attached to the
                    // chained future, so its outcome settles the completer.
                    future.a(E.h(0, future, callback), callbackExecutor)
                }
                return "ProcessCameraProvider-initializeCameraX"
            }
            5 -> {
                val textureView = target as t_2
                Z5.j_2.g("TextureViewImpl", "Surface set on Preview.")
                // The surface is passed to textureView.h with a listener built around the
                // completer, and the completer is settled through that listener.
                val request = textureView.h
                val executor = S4.c_2.j()
                val listener = n_2(completer, 2)
                val surface = payload as Surface
                request.a(surface, executor, listener)
                return "provideSurface[request=" + textureView.h + " surface=" + surface + "]"
            }
            10 -> {
                val cameraX = target as r_2
                // The timestamp is taken on the calling thread before scheduling, so queueing time
                // on cameraX.d is included in what the task receives.
                val elapsedRealtime = SystemClock.elapsedRealtime()
                val context = payload as Context
                val executor: Executor = cameraX.d
                executor.execute(q_2(cameraX, context, executor, 1, completer, elapsedRealtime))
                return "CameraX initInternal"
            }
            else -> {
                val request = target as h0_2
                (payload as AtomicReference<Any>).set(completer)
                return "SurfaceRequest-surface-recreation(" + request.hashCode() + ")"
            }
        }
    }
    /**
     * Both branches forward the target value to the listener in payload and do not use item.
     */
    override fun d(item: Z_2) {
        when (this.kind) {
            0 -> {
                val value = target as C4.d_2
                val listener = payload as Y_2
                listener.d(value)
                return
            }
            else -> {
                val value = target as B.I_2
                val listener = payload as Y_2
                listener.d(value)
                return
            }
        }
    }
    /**
     * Only the first checked id is read, and an empty list leaves the setting untouched.
     */
    override fun k(group: ChipGroup, list: ArrayList<*>) {
        if (!list.isEmpty()) {
            // Maps the first checked chip to its setting value; unknown chips fall back to 4.
            val selection = when (list[0] as Int?) {
                R.id.chipSystem -> 3
                R.id.chipLight -> 4
                R.id.chipDark -> 5
                R.id.chipOled -> 6
                else -> 4
            }
            val current = (target as Ref.IntRef).element
            // A save is launched in viewModelScope only on a change; for example, tapping chipDark
            // when the IntRef already holds 5 does nothing.
            if (selection != current) {
                val viewModel = (payload as SettingsFragment).viewModel
                C_2.t(viewModel.viewModelScope, null, SaveSelectionTask(viewModel, selection, null), 3)
            }
        }
    }
    override fun o(container: B.e_2): Any {
        val context = container.a(Context::class.java) as Context
        var s: String = ""
        // The payload's a field chooses which string is produced, and the result is paired with
        // the target string through C4.a.
        when ((payload as C4.b_2).a) {
            7 -> {
                val applicationInfo = context.getApplicationInfo()
                s = if (applicationInfo != null) applicationInfo.targetSdkVersion.toString() else ""
            }
            8 -> {
                val applicationInfo = context.getApplicationInfo()
                s = if (applicationInfo != null) applicationInfo.minSdkVersion.toString() else ""
            }
            9 -> {
                // Features are tested in a fixed order (television, then watch, automotive and
                // embedded), so the first match wins, and a device matching none yields an empty
                // string.
                if (context.getPackageManager().hasSystemFeature("android.hardware.type.television")) {
                    s = "tv"
                } else {
                    if (context.getPackageManager().hasSystemFeature("android.hardware.type.watch")) {
                        s = "watch"
                    } else {
                        if (context.getPackageManager().hasSystemFeature("android.hardware.type.automotive")) {
                            s = "auto"
                        } else {
                            if (context.getPackageManager().hasSystemFeature("android.hardware.type.embedded")) {
                                s = "embedded"
                            } else {
                                s = ""
                            }
                        }
                    }
                }
            }
            else -> {
                val installerPackageName = context.getPackageManager().getInstallerPackageName(context.getPackageName())
                // A null installer name, as for a package with no recorded installer, yields an
                // empty string instead of calling FirebaseCommonRegistrar.a.
                s = if (installerPackageName != null) FirebaseCommonRegistrar.a(installerPackageName) else ""
            }
        }
        return C4.a(target as String, s)
    }
}
