/*
 * Bundles several unrelated helpers behind four untyped fields. Each constructor stores different
 * objects in actionModeCallback, context, state and viewPager, and each method casts them back to
 * the types one particular constructor put there, so a method only works on an instance built by
 * that constructor. The Context/ActionMode.Callback constructor backs the action-mode methods,
 * which keep one wrapper per mode and one menu wrapper per menu model before forwarding to the
 * callback. The ViewPager2 constructor backs updateAccessibilityActions. The four-argument
 * constructor backs get(), which assembles an EventScheduler, and then(), which retries a failed
 * token task.
 */
package app.data.dao;

import actionmode.ActionModeWrapper;
import actionmode.BaseActionMode;
import actor.ActorCompletionHandler;
import actor.MessageCounter;
import actor.MessageHandler;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.gms.common.internal.F_2;
import com.google.android.gms.internal.firebase_auth_api.zzaen;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.recaptcha.RecaptchaAction;
import com.ixsalia.app.data.db.AppDatabase_Impl;

import app.database.ChannelFactory;
import app.database.SubjectWrapper;
import app.listeners.PreviewViewHolder;
import app.repository.internal.Scope;
import app.repository.internal.TaskHandle;
import app.repository.internal.WorkerKey;
import app.views.ViewAccessibility;
import auth.RecaptchaConfigClient;
import checks.Checks;
import collections.SmallArrayMap;
import deferred.DeferredProvider;
import glyphs.GlyphEntry;
import glyphs.GlyphNode;
import guard.EventStoreGuard;
import helpers.CompletionCallback;
import inject.CachedProvider;
import library.version.ScanHolder;
import menu.MenuItemWrapper;
import menu.MenuModel;
import menu.MenuWrapper;
import menuitems.CompatMenuItem;
import metadata.GlyphMetadata;
import metadata.MetadataList;
import model.Subject;
import nodes.PageAction;
import providers.InstanceProvider;
import reflection.TypeInspector;
import retry.TokenContinuation;
import scheduling.EventScheduler;
import scheduling.WorkScheduler;
import transport.TransportRegistry;

import java.lang.reflect.Type;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Executor;

public final class SharedHelper implements Continuation, CachedProvider {
    public final Object actionModeCallback;

    public final Object viewPager;

    public Object state;
    public final Object context;

    /**
     * Action-mode setup: state starts as an empty ActionModeWrapper list and viewPager as an empty
     * SmallArrayMap, and both only grow as new modes and menu models are seen.
     */
    public SharedHelper(Context context, ActionMode.Callback callback) {
        this.context = context;
        this.actionModeCallback = callback;
        this.state = new ArrayList();
        this.viewPager = new SmallArrayMap(0);
    }

    /**
     * The completion handler is attached only when the scope's context holds a job under
     * WorkerKey.KEY; without one, onComplete is not registered here. The channel in state is
     * created with capacity Integer.MAX_VALUE.
     */
    public SharedHelper(Scope scope, CompletionCallback onComplete, MessageHandler handler) {
        this.actionModeCallback = scope;
        this.context = handler;
        this.state = ChannelFactory.create(Integer.MAX_VALUE, null, null, 6);
        this.viewPager = new MessageCounter();
        TaskHandle job = (TaskHandle) scope.getContext().get(WorkerKey.KEY);
        if (job != null) {
            job.invokeOnCompletion(new ActorCompletionHandler(0, onComplete, this));
        }
    }

    public SharedHelper(AppDatabase_Impl database) {
        this.actionModeCallback = database;
        this.context = new EntityInserter(1);
        this.state = new DebtorProductUpdater(0);
        this.viewPager = new DebtorProductUpdater(1);
    }

    public SharedHelper(Typeface typeface, MetadataList metadataList) {
        this.viewPager = typeface;
        this.actionModeCallback = metadataList;
        this.state = new GlyphNode(1024);
        // Length of the metadata vector, or 0 when the field is absent
        int listOffset = metadataList.fieldOffset(6);
        int listLength;
        if (listOffset != 0) {
            // The field offset is relative to tablePosition. The int found there is an offset from
            // that spot to the vector, and the vector's first int is its length: a field at
            // position 100 holding 40 places the vector at 140, and the int at 140 is the count.
            int position = listOffset + metadataList.tablePosition;
            int vectorStart = ((ByteBuffer) metadataList.buffer).getInt(position) + position;
            listLength = ((ByteBuffer) metadataList.buffer).getInt(vectorStart);
        } else {
            listLength = 0;
        }
        this.context = new char[listLength * 2];
        int countOffset = metadataList.fieldOffset(6);
        int count;
        if (countOffset != 0) {
            int position = countOffset + metadataList.tablePosition;
            int vectorStart = ((ByteBuffer) metadataList.buffer).getInt(position) + position;
            count = ((ByteBuffer) metadataList.buffer).getInt(vectorStart);
        } else {
            count = 0;
        }
        for (int i = 0; i < count; i++) {
            GlyphEntry entry = new GlyphEntry(this, i);
            GlyphMetadata metadata = entry.getMetadata();
            int idOffset = metadata.fieldOffset(4);
            // An absent id field gives codepoint 0. Character.toChars then writes one char for a
            // Basic Multilingual Plane codepoint, leaving the second slot as '\0', or two chars
            // for a supplementary one; entry 3 writes at indices 6 and 7.
            int codepoint = idOffset != 0 ? ((ByteBuffer) metadata.buffer).getInt(idOffset + metadata.tablePosition) : 0;
            // Each entry takes two chars in the codepoint array
            Character.toChars(codepoint, (char[]) this.context, i * 2);
            // When the require passes, lastIndex is at least 0; an entry with three codepoints
            // goes to put with 0 and 2.
            Checks.require("invalid metadata codepoint length", entry.getCodepointsLength() > 0);
            int lastIndex = entry.getCodepointsLength() - 1;
            ((GlyphNode) this.state).put(entry, 0, lastIndex);
        }
    }

    public SharedHelper(Object first, Object second, Object third, Object fourth) {
        this.actionModeCallback = first;
        this.context = second;
        this.state = third;
        this.viewPager = fourth;
    }

    public SharedHelper(Subject subject, StringBuilder builder) {
        Class subjectClass = subject.getClass();
        this.viewPager = Arrays.asList(new Type[]{subjectClass});
        this.state = TypeInspector.inspect(subjectClass, true);
        this.context = builder;
        this.actionModeCallback = new SubjectWrapper(subject);
    }

    /**
     * state stays null; the two holders built around this serve as the next-page and previous-page
     * commands in updateAccessibilityActions.
     */
    public SharedHelper(ViewPager2 viewPager) {
        this.viewPager = viewPager;
        this.actionModeCallback = new PreviewViewHolder(this, 0);
        this.context = new ScanHolder(this, 2);
    }

    /**
     * Linear scan that matches by reference and skips null entries. On a miss a wrapper is created
     * with the stored Context and appended, so repeated calls for one mode return the same object
     * and each new mode adds one entry.
     */
    public ActionModeWrapper getActionModeWrapper(BaseActionMode mode) {
        ArrayList wrappers = (ArrayList) this.state;
        int size = wrappers.size();

        ActionModeWrapper wrapper;
        for (int i = 0; i < size; ++i) {
            wrapper = (ActionModeWrapper) wrappers.get(i);
            if (wrapper != null && wrapper.mode == mode) {
                return wrapper;
            }
        }

        wrapper = new ActionModeWrapper((Context) this.context, mode);
        wrappers.add(wrapper);
        return wrapper;
    }

    public boolean dispatchActionItemClick(BaseActionMode mode, MenuItem item) {
        ActionModeWrapper wrapper = this.getActionModeWrapper(mode);
        Context context = (Context) this.context;
        // A new MenuItemWrapper is built on every click; item must be a CompatMenuItem for the
        // cast to succeed.
        MenuItemWrapper itemWrapper = new MenuItemWrapper(context, (CompatMenuItem) item);
        return ((ActionMode.Callback) this.actionModeCallback).onActionItemClicked(wrapper, itemWrapper);
    }

    public boolean dispatchCreateActionMode(BaseActionMode mode, MenuModel menuModel) {
        ActionModeWrapper wrapper = this.getActionModeWrapper(mode);
        SmallArrayMap menus = (SmallArrayMap) this.viewPager;
        Menu menu = (Menu) menus.get(menuModel);
        // Menu wrappers are cached per MenuModel, so the callback receives the same Menu each time
        // a given model is created.
        if (menu == null) {
            menu = new MenuWrapper((Context) this.context, menuModel);
            menus.put(menuModel, menu);
        }

        return ((ActionMode.Callback) this.actionModeCallback).onCreateActionMode(wrapper, menu);
    }

    public void updateAccessibilityActions() {
        int previousAction = android.R.id.accessibilityActionPageLeft;
        ViewPager2 pager = (ViewPager2) this.viewPager;
        // All four page actions are cleared first, each followed by a state-change notification,
        // so every early return below leaves no stale page action.
        ViewAccessibility.removeAction(pager, android.R.id.accessibilityActionPageLeft);
        boolean rtl = false;
        ViewAccessibility.notifyStateChanged(pager, 0);
        ViewAccessibility.removeAction(pager, android.R.id.accessibilityActionPageRight);
        ViewAccessibility.notifyStateChanged(pager, 0);
        ViewAccessibility.removeAction(pager, android.R.id.accessibilityActionPageUp);
        ViewAccessibility.notifyStateChanged(pager, 0);
        ViewAccessibility.removeAction(pager, android.R.id.accessibilityActionPageDown);
        ViewAccessibility.notifyStateChanged(pager, 0);
        // Nothing is added without an adapter, when itemCount is 0, or when pager.f0 is false.
        if (pager.getAdapter() == null) {
            return;
        }
        int itemCount = pager.getAdapter().a();
        if (itemCount == 0) {
            return;
        }
        if (!pager.f0) {
            return;
        }
        int orientation = pager.getOrientation();
        ScanHolder previousCommand = (ScanHolder) this.context;
        PreviewViewHolder nextCommand = (PreviewViewHolder) this.actionModeCallback;
        // Orientation 0 is ViewPager2's horizontal setting; vertical pagers take page down as next
        // and page up as previous.
        if (orientation == 0) {
            // pager.R.A() returning 1 swaps the pair, mapping next to page left and previous to
            // page right.
            if (pager.R.A() == 1) {
                rtl = true;
            }
            // Left and right page actions swap in right-to-left layouts
            int nextAction = rtl ? android.R.id.accessibilityActionPageLeft : android.R.id.accessibilityActionPageRight;
            if (rtl) {
                previousAction = android.R.id.accessibilityActionPageRight;
            }
            // Next is added only while pager.d is below itemCount - 1, and previous only while it
            // is above 0: with 5 items, d = 0 gets next only, d = 4 gets previous only, and d = 2
            // gets both.
            if (pager.d < itemCount - 1) {
                ViewAccessibility.replaceAction(pager, new PageAction(nextAction), nextCommand);
            }
            if (pager.d > 0) {
                ViewAccessibility.replaceAction(pager, new PageAction(previousAction), previousCommand);
            }
        } else {
            if (pager.d < itemCount - 1) {
                ViewAccessibility.replaceAction(pager, new PageAction(android.R.id.accessibilityActionPageDown), nextCommand);
            }
            if (pager.d > 0) {
                ViewAccessibility.replaceAction(pager, new PageAction(android.R.id.accessibilityActionPageUp), previousCommand);
            }
        }
    }

    @Override
    public Object get() {
        Executor executor = (Executor) ((InstanceProvider) this.actionModeCallback).get();
        TransportRegistry registry = (TransportRegistry) ((InstanceProvider) this.context).get();
        WorkScheduler scheduler = (WorkScheduler) ((DeferredProvider) this.state).get();
        EventStoreGuard guard = (EventStoreGuard) ((InstanceProvider) this.viewPager).get();
        return new EventScheduler(executor, registry, scheduler, guard);
    }

    @Override
    public Object then(Task task) {
        // A successful task comes back unchanged, as does a failed one for which zzaen.zzc returns
        // false.
        if (!task.isSuccessful()) {
            Exception ex = task.getException();
            F_2.h(ex);
            if (zzaen.zzc(ex)) {
                // Level 4 is Log.INFO, so the message is logged only when INFO is enabled for this
                // tag.
                if (Log.isLoggable("RecaptchaCallWrapper", 4)) {
                    String tenant = (String) this.actionModeCallback;
                    Log.i(
                        "RecaptchaCallWrapper",
                        "Invalid token - Refreshing Recaptcha Enterprise config and fetching new token for tenant "
                            + tenant
                    );
                }

                // The failed task is replaced by a new token fetch for the same tenant, with
                // Boolean.TRUE as the second argument, chained through the stored
                // TokenContinuation; the caller continues with that task.
                task = ((RecaptchaConfigClient) this.context)
                    .fetchToken(
                            (String) this.actionModeCallback,
                            Boolean.TRUE,
                            (RecaptchaAction) this.state
                    )
                    .continueWithTask((TokenContinuation) this.viewPager);
            }
        }

        return task;
    }
}
