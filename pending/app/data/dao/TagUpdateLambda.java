/*
 * Deferred work object with two modes chosen by kind. Kind 0, from the first constructor, forwards
 * the captured repository, sale, list and name, plus the invoke argument as a coroutine
 * continuation, to c_2.m. Kind 1, from the second constructor, edits a PreferenceStore: it records
 * a tag in a string set and tracks the most recent tag and a running count. When the count would
 * reach 30, it evicts the lexicographically smallest string found in any set-valued preference.
 */
package app.data.dao;

import com.ixsalia.app.data.db.entity.Sale;

import helpers.EntityUpdateAdapter;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;
import preferences.PreferenceKey;
import preferences.PreferenceStore;
import storage.PreferenceKeys;
import util.CursorUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public final class TagUpdateLambda implements Function1 {
    public final Object owner;
    public final Object tagsKey;
    public final Object previousTag;
    public final String tag;

    public final int kind;

    public TagUpdateLambda(SaleDaoHolder repository, Sale sale, ArrayList list, String customerName) {
        this.kind = 0;
        this.owner = repository;
        this.previousTag = sale;
        this.tagsKey = list;
        this.tag = customerName;
    }

    /**
     * The second argument is stored in tag and the third in previousTag, so invoke treats the
     * second as the current tag and the third as the name its existing key is expected to have.
     */
    public TagUpdateLambda(
            PreferenceKeys keys,
            String previousTag,
            String tag,
            PreferenceKey tagsKey
    ) {
        this.kind = 1;
        this.owner = keys;
        this.tag = previousTag;
        this.previousTag = tag;
        this.tagsKey = tagsKey;
    }

    @Override
    public final Object invoke(Object view) {
        switch (kind) {
            case 0 -> {
                Continuation continuation = (Continuation) view;
                SaleDaoHolder owner = (SaleDaoHolder) this.owner;
                // getClass() throws NullPointerException before forwarding when the owner is null.
                owner.getClass();
                return com.bumptech.glide.c_2.m(
                        owner,
                        (Sale) previousTag,
                        (ArrayList) this.tagsKey,
                        this.tag,
                        continuation
                );
            }
            default -> {
                PreferenceKeys owner = (PreferenceKeys) this.owner;
                String currentTag = tag;
                String expectedName = (String) previousTag;
                PreferenceKey tagSetKey = (PreferenceKey) this.tagsKey;
                PreferenceStore store = (PreferenceStore) view;
                String oldLatest = (String) EntityUpdateAdapter.getOrDefault(store, PreferenceKeys.LAST_TAG_KEY, "");
                // Repeating the most recent tag never changes the count; it only re-files the tag
                // when its key's name differs from the expected one.
                if (oldLatest.equals(currentTag)) {
                    PreferenceKey existingKey = owner.findKeyFor(store, currentTag);
                    // With no existing key, or one whose name already matches, nothing is written.
                    if (existingKey != null && !existingKey.name.equals(expectedName)) {
                        synchronized (owner) {
                            owner.removeTag(store, currentTag);
                            // The stored set is copied into a new HashSet, modified, and written
                            // back with setStringSet.
                            Set set = new HashSet((Collection) EntityUpdateAdapter.getOrDefault(store, tagSetKey, new HashSet()));
                            set.add(currentTag);
                            store.setStringSet(tagSetKey, set);
                        }
                    }
                } else {
                    PreferenceKey key = PreferenceKeys.COUNT_KEY;
                    long count = (Long) EntityUpdateAdapter.getOrDefault(store, key, 0L);
                    // At the stored limit, the oldest tag is dropped before adding a new one
                    if (count + 1L == 30L) {
                        synchronized (owner) {
                            // The count is read again under the lock on owner, and the reduced
                            // count is derived from this reading.
                            long currentCount = (Long) EntityUpdateAdapter.getOrDefault(store, key, 0L);
                            String oldestKey = "";
                            Set oldestVersions = new HashSet();
                            String oldestVersion = null;
                            Iterator entries = store.asMap().entrySet().iterator();

                            // Scans every preference whose value is a Set and keeps the smallest
                            // string by compareTo across all of them, together with the key name
                            // and set it came from; on ties the first one seen is kept.
                            while (entries.hasNext()) {
                                Map.Entry e = (Map.Entry) entries.next();
                                if (e.getValue() instanceof Set) {
                                    Set versions = (Set) e.getValue();
                                    Iterator versionIterator = versions.iterator();

                                    while (versionIterator.hasNext()) {
                                        String version = (String) versionIterator.next();
                                        if (oldestVersion == null || oldestVersion.compareTo(version) > 0) {
                                            oldestKey = ((PreferenceKey) e.getKey()).name;
                                            oldestVersion = version;
                                            oldestVersions = versions;
                                        }
                                    }
                                }
                            }

                            // The chosen string is removed from a copy of its set, and the copy is
                            // written under a key rebuilt from the owning key's name.
                            Set updatedVersions = new HashSet(oldestVersions);
                            updatedVersions.remove(oldestVersion);
                            store.setStringSet(CursorUtil.stringSetKey(oldestKey), updatedVersions);
                            PreferenceKey countKey = PreferenceKeys.COUNT_KEY;
                            count = currentCount - 1L;
                            store.set(countKey, count);
                        }
                    }

                    // The new tag is added, the count incremented and the tag stored as the
                    // latest; these writes happen outside the lock.
                    Set set = new HashSet((Collection) EntityUpdateAdapter.getOrDefault(store, tagSetKey, new HashSet()));
                    set.add(currentTag);
                    store.setStringSet(tagSetKey, set);
                    store.set(PreferenceKeys.COUNT_KEY, count + 1L);
                    store.set(PreferenceKeys.LAST_TAG_KEY, currentTag);
                }

                // Kind 1 always returns null.
                return null;
            }
        }
    }
}
