/*
 * Declares only abstract methods: each write type has a matching read, and seekBlock answers with
 * a boolean. openNested is protected, so only subclasses can create a nested stream.
 */
package unnamed;

import android.os.Parcelable;

/**
 * A stream of keyed blocks: a block is opened under a key, written, and found again by its key.
 */
public abstract class ParcelOutput {

    public abstract void startBlock(int key);

    public abstract void endBlock();

    public abstract boolean seekBlock(int key);

    protected abstract ParcelOutput openNested();

    public abstract void writeInt(int value);

    public abstract void writeString(String value);

    public abstract void writeByteArray(byte[] value);

    public abstract void writeParcelable(Parcelable value);

    public abstract int readInt();

    public abstract String readString();

    public abstract byte[] readByteArray();

    public abstract <T extends Parcelable> T readParcelable();
}
