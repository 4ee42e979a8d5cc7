/*
 * Writes and reads keyed blocks in an Android Parcel, where each block starts with an int size and
 * an int key. startBlock records where a block begins and writes a placeholder. endBlock goes back
 * and patches in the length from that start to the current position. Reading walks block headers
 * from readPos, jumping by each stored size until a key matches. openNested creates a child stream
 * over the same parcel, limited to the rest of the current block.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseIntArray;

public class ParcelStream extends ParcelOutput {

	private final SparseIntArray offsets = new SparseIntArray();
	private int currentKey = -1;
	private final Parcel parcel;
	private final int startPos;
	private final int endPos;
	private final String prefix;
	private int readPos = 0;

	public ParcelStream(Parcel parcel) {
		this(parcel, parcel.dataPosition(), parcel.dataSize(), "");
	}
	/**
	 * start and end bound the region scanned for keys. prefix grows by two spaces per nesting
	 * level.
	 */
	ParcelStream(Parcel parcel, int start, int end, String prefix) {
		this.parcel = parcel;
		this.startPos = start;
		this.endPos = end;
		this.readPos = startPos;
		this.prefix = prefix;
	}

	// Each block starts with its size followed by its key.
	private int findKeyPosition(int key) {
		while (readPos < endPos) {
			parcel.setDataPosition(readPos);
			int size = parcel.readInt();
			int existingKey = parcel.readInt();
			// The stored size includes the header itself, so adding it to the block start lands on
			// the next block's header.
			readPos = readPos + size;

			if (existingKey == key) {
				// Returns the position right after the key, where the block's data begins.
				return parcel.dataPosition();
			}
		}

		return -1;
	}


	@Override
	public void writeInt(int value) {
		parcel.writeInt(value);
	}

	@Override
	public void writeParcelable(Parcelable value) {
		parcel.writeParcelable(value, 0);
	}

	@Override
	public void writeString(String value) {
		parcel.writeString(value);
	}

	/**
	 * A length of -1 marks null, which readByteArray turns back into null.
	 */
	@Override
	public void writeByteArray(byte[] value) {
		if (value != null) {
			parcel.writeInt(value.length);
			parcel.writeByteArray(value);
		} else {
			parcel.writeInt(-1);
		}
	}

	@Override
	public void endBlock() {
		// Before the first block currentKey is still -1, so there is nothing to patch.
		if (currentKey >= 0) {
			int startPos = offsets.get(currentKey);
			int currentPos = parcel.dataPosition();
			parcel.setDataPosition(startPos);
			parcel.writeInt(currentPos - startPos);
			parcel.setDataPosition(currentPos);
		}
	}

	@Override
	public boolean seekBlock(int key) {
		int pos = findKeyPosition(key);
		if (pos == -1) {
			return false;
		}

		parcel.setDataPosition(pos);
		return true;
	}

	@Override
	protected ParcelOutput openNested() {
		// If no block has been found yet, readPos still equals startPos and the child reaches the
		// parent's end. Otherwise it stops at the end of the block just found.
		return new ParcelStream(this.parcel, parcel.dataPosition(), readPos == startPos ? endPos : readPos,
							    this.prefix + "  ");
	}

	@Override
	public void startBlock(int key) {
		endBlock();
		currentKey = key;
		offsets.put(key, parcel.dataPosition());
		// Size placeholder, filled in by endBlock().
		writeInt(0);
		writeInt(key);
	}

	@Override
	public int readInt() {
		return parcel.readInt();
	}

	@Override
	public String readString() {
		return parcel.readString();
	}

	@Override
	public byte[] readByteArray() {
		int valueLen = parcel.readInt();
		if (valueLen < 0) {
			return null;
		}
		byte[] res = new byte[valueLen];
		parcel.readByteArray(res);
		return res;
	}

	@Override
	public <T extends Parcelable> T readParcelable() {
		return parcel.readParcelable(getClass().getClassLoader());
	}
}
