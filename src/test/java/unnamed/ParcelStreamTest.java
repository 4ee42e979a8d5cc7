/*
 * Checks the keyed-block format that ParcelStream writes into one Parcel. Values written after
 * startBlock(k) are expected back, in order, after seekBlock(k), and seeking a key that was never
 * written returns false. Writer and reader share the Parcel, so each read pass first rewinds the
 * data position to 0 and builds a new ParcelStream. The second test opens a nested stream inside
 * block 4 and expects its reads to stay within that block, while the outer reader still reaches
 * block 5.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Keyed blocks written to a Parcel and found again.
 */
@RunWith(RobolectricTestRunner.class)
public class ParcelStreamTest {

    @Test
    public void blocksAreFoundByKey() {
        Parcel parcel = Parcel.obtain();
        ParcelStream out = new ParcelStream(parcel);
        out.startBlock(1);
        out.writeInt(7);
        out.writeString("seven");
        out.startBlock(2);
        out.writeByteArray(new byte[]{1, 2, 3});
        // A null array is written on purpose, and the read side expects null back, not an empty
        // array.
        out.writeByteArray(null);
        out.startBlock(3);
        out.writeParcelable(new Intent("go"));
        out.endBlock();

        parcel.setDataPosition(0);
        ParcelStream in = new ParcelStream(parcel);
        assertTrue(in.seekBlock(1));
        assertEquals(7, in.readInt());
        assertEquals("seven", in.readString());
        // Block 2 is never read in this pass, yet seeking key 3 is expected to step over it.
        assertTrue(in.seekBlock(3));
        assertEquals("go", in.<Intent>readParcelable().getAction());
        assertFalse(in.seekBlock(9));

        // Rewinds and starts a fresh reader, so block 2 is sought from the start of the data and
        // not from wherever the failed seek for key 9 stopped.
        parcel.setDataPosition(0);
        in = new ParcelStream(parcel);
        assertTrue(in.seekBlock(2));
        assertArrayEquals(new byte[]{1, 2, 3}, in.readByteArray());
        assertNull(in.readByteArray());
        parcel.recycle();
    }

    @Test
    public void nestedStreamReadsWithinItsBlock() {
        Parcel parcel = Parcel.obtain();
        ParcelStream out = new ParcelStream(parcel);
        out.startBlock(4);
        ParcelOutput inner = out.openNested();
        inner.startBlock(1);
        inner.writeInt(41);
        inner.endBlock();
        out.endBlock();
        out.startBlock(5);
        out.writeInt(50);
        out.endBlock();

        parcel.setDataPosition(0);
        ParcelStream in = new ParcelStream(parcel);
        assertTrue(in.seekBlock(4));
        ParcelOutput nested = in.openNested();
        assertTrue(nested.seekBlock(1));
        assertEquals(41, nested.readInt());
        // Key 5 belongs to the outer stream, so the nested reader must not find it, while the
        // outer reader finds it next.
        assertFalse(nested.seekBlock(5));
        assertTrue(in.seekBlock(5));
        assertEquals(50, in.readInt());
        parcel.recycle();
    }
}
