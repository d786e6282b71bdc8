/*
 * Carries a view's saved state plus a map of named Bundles through a Parcel, so extra per-key
 * state travels with the superclass state. Callers fill states after building from a Parcelable.
 * writeToParcel writes the superclass data, then flattens the map into a count and parallel key
 * and bundle arrays. The private constructor, reached through CREATOR, reads them back in that
 * same order to rebuild the map.
 */
package app.state;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.collection.SimpleArrayMap;

public class ExtendableSavedState extends androidx.customview.view.AbsSavedState {
    /**
     * Public and mutable, so callers add their keyed Bundles directly before the state is written.
     */
    public final SimpleArrayMap<String, Bundle> states;

    private ExtendableSavedState(Parcel parcel, ClassLoader classLoader) {
        super(parcel, classLoader);
        int count = parcel.readInt();
        String[] keys = new String[count];
        // Keys and bundles were written as parallel arrays, so index i of each belongs to the same
        // entry; both arrays are sized from the count read first.
        parcel.readStringArray(keys);
        Bundle[] bundles = new Bundle[count];
        parcel.readTypedArray(bundles, Bundle.CREATOR);
        states = new SimpleArrayMap<>(count);
        for (int i = 0; i < count; i++) {
            states.put(keys[i], bundles[i]);
        }
    }

    public ExtendableSavedState(Parcelable parcelable) {
        super(parcelable);
        states = new SimpleArrayMap<>();
    }

    @Override
    public String toString() {
        return "ExtendableSavedState{" +
                Integer.toHexString(System.identityHashCode(this)) +
                " states=" + states +
                "}";
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Superclass data must come first because the reading constructor calls super before it
        // reads the count.
        super.writeToParcel(parcel, flags);
        int count = states.size();
        parcel.writeInt(count);
        String[] keys = new String[count];
        Bundle[] bundles = new Bundle[count];
        for (int i = 0; i < count; i++) {
            // keyAt and valueAt with the same index keep each key paired with its own bundle in
            // the two arrays.
            keys[i] = states.keyAt(i);
            bundles[i] = states.valueAt(i);
        }
        parcel.writeStringArray(keys);
        parcel.writeTypedArray(bundles, 0);
    }

    public static final Parcelable.Creator<ExtendableSavedState> CREATOR = new Parcelable.ClassLoaderCreator<ExtendableSavedState>() {
        @Override
        public ExtendableSavedState createFromParcel(Parcel in) {
            // Without a loader, the superclass is given null.
            return new ExtendableSavedState(in, null);
        }

        @Override
        public ExtendableSavedState createFromParcel(Parcel in, ClassLoader loader) {
            return new ExtendableSavedState(in, loader);
        }

        @Override
        public ExtendableSavedState[] newArray(int size) {
            return new ExtendableSavedState[size];
        }
    };
}
