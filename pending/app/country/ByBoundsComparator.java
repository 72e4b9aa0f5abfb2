package app.country;

import java.util.Comparator;

public final class ByBoundsComparator implements Comparator {
    @Override // java.util.Comparator
    public final int compare(Object first, Object second) {
        return com.bumptech.glide.c_2.e(((Country) first).bounds, ((Country) second).bounds);
    }
}
