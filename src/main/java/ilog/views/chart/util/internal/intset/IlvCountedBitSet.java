/*
 * Keeps a java.util.BitSet of integer indices together with a cached count of its set bits, so
 * getBitCount answers without scanning. Single-bit set, clear and flip change the count only when
 * the bit really changes, while range and bitwise operations rescan through recount. Rank lookups,
 * the iterator and the insert and remove shifts walk bits one by one up to size(), writing through
 * the overridden set and clear so the count stays correct.
 */
package ilog.views.chart.util.internal.intset;

import java.util.BitSet;
import java.util.NoSuchElementException;

/**
 * 
 * A bit set that implements the IlvIntSet interface backed by a java.util.BitSet.
 *
 */
public class IlvCountedBitSet extends BitSet implements IlvIntSet {

    private int bitCount = 0;

    // synchronizes bit counts
    private void recount() {
	int max = size();
	int nb = 0;
	for (int i = 0; i < max; i++) {
	    if (get(i))
		nb++;
	}
	bitCount = nb;
    }

    // Implementation of IlvIntSet interface
    public int getBitCount() {
	return bitCount;
    }

    public IlvIntIterator iterator() {
	return new IlvIntIterator() {
		int i = 0;
		int max = size();
		int currpos = -1;

		// Moves i to the next set bit without consuming it, so the following next returns that bit
		// at once.
		public boolean hasNext() {
		    while (i < max) {
			if (IlvCountedBitSet.this.get(i))
			    return true;
			i++;
		    }
		    return false;
		}
    
		public int next() {
		    while (i < max) {
			if (IlvCountedBitSet.this.get(i)) {
			    currpos = i;
			    i++;
			    return currpos;
			}
			i++;
		    }
		    throw new NoSuchElementException();
		}
    
		public void remove() {
		    if (currpos < 0) {
			throw new IllegalStateException();
		    }
		    // The overridden clear lowers the cached count, and resetting currpos makes a second
		    // remove throw.
		    IlvCountedBitSet.this.clear(currpos);
		    currpos = -1;
		}
	    };
    }

    /**
     * Returns the position of the index-th set bit from zero, e.g. bits {1,4,6} with index 2 give
     * 6; an index at or past the count throws.
     */
    public int getElementAt(int index) {
	int max = size();
	for (int i = 0, c = 0; i < max; i++) {
	    if (get(i)) {
		if (c == index)
		    return i;
		c++;
	    }
	}
	throw new ArrayIndexOutOfBoundsException();
    }

    public int getIndexOf(int bitindex) {
	if (!get(bitindex))
	    return -1;

	int count = 0;
	for (int i = 0; i < bitindex; i++) {
	    if (get(i))
		count++;
	}
	return count;
    }

    public int getBitCountBefore(int bitindex) {
	int count = 0;
	for (int i = 0; i < bitindex; i++) {
	    if (get(i))
		count++;
	}
	return count;
    }

    /**
     *  Constructor.
     */
    public IlvCountedBitSet() {
    }

    /**
     *  Constructor.
     *  @param capacity The capacity.
     */
    public IlvCountedBitSet(int capacity) {
	super(capacity);
    }
    
    /**
     *  Constructor.
     *  @param bits The set of bits.
     */
    public IlvCountedBitSet(BitSet bits) {
	this();
	or(bits);
    }

    // Overriding BitSet methods
    public void set(int index) {
	if (!get(index)) {
	    bitCount++;
	    super.set(index);
	}
    }

    public void clear(int index) {
	if(get(index)) {
	    bitCount--;
	    super.clear(index);
	}
    }

    public void andNot(BitSet set) {
	super.andNot(set);
	recount();
    }

    public void and(BitSet set) {
	super.and(set);
	recount();
    }

    public void or(BitSet set) {
	super.or(set);
	recount();
    }

    public void xor(BitSet set) {
	super.xor(set);
	recount();
    }

    public void clear() {
	super.clear();
	bitCount = 0;
    }

    public void flip(int index) {
	// The old state is tested before flipping to choose the direction of the count change.
	if (get(index))
	    bitCount--;
	else
	    bitCount++;
	super.flip(index);
    }

    public void flip(int fromIndex, int toIndex) {
	super.flip(fromIndex, toIndex);
	recount();
    }

    public void set(int fromIndex, int toIndex) {
	super.set(fromIndex, toIndex);
	recount();
    }

    public void clear(int fromIndex, int toIndex) {
	super.clear(fromIndex, toIndex);
	recount();
    }

    public void insert(int pos, int offset) {
	if (offset > 0) {
	    // Copies from the top down so each bit is read before a lower one lands on it; e.g. {2,5}
	    // with insert(3,2) moves 5 to 7, then clears 3 and 4, giving {2,7}.
	    for (int i = size()-1; i >= pos; i--) {
		if (get(i)) {
		    set(i+offset);
		} else {
		    clear(i+offset);
		}
	    }
	    for (int i = pos+offset-1; i >= pos; i--) {
		clear(i);
	    }
	}
    }

    public void remove(int pos, int offset) {
	if (offset > 0) {
	    int max = size();
	    // Copies upward, each bit taking the value offset above it; e.g. {2,7} with remove(3,2)
	    // gives {2,5}.
	    for (int i = pos; i < max-offset; i++) {
		if (get(i+offset)) {
		    set(i);
		} else {
		    clear(i);
		}
	    }
	    // Math.max keeps the start at pos when offset exceeds what lies above it.
	    for (int i = Math.max(pos, max-offset); i < max; i++) {
		clear(i);
	    }
	}
    }

    public Object clone() {
	IlvCountedBitSet result = (IlvCountedBitSet)super.clone();
	result.bitCount = this.bitCount;
	return result;
    }

    public boolean equals(Object obj) {
	if (obj instanceof IlvCountedBitSet) {
	    return super.equals(obj);
	} else {
	    return false;
	}
    }

}
