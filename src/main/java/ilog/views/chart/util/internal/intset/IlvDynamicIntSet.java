package ilog.views.chart.util.internal.intset;

import java.util.ConcurrentModificationException;
import java.util.NoSuchElementException;

/**
 * An implementation of the {@link IlvIntSet} interface that supports fast
 * insertion and removal of index intervals. Elements are stored in a
 * red-black tree whose nodes hold offsets relative to their parent, so that
 * shifting all elements after a position only touches the nodes along a
 * path of the tree.
 */
public class IlvDynamicIntSet implements IlvIntSet {

    private static final boolean RED = false;
    private static final boolean BLACK = true;

    // ROOT
    private transient Entry root = null;

    // Total number of entries in the set
    private transient int bitCount = 0;

    // keep track of changes
    private transient int modCount = 0;

    /**
     * Create an empty dynamic int set
     */
    public IlvDynamicIntSet() {
    }

    /**
     * Create new instance holding the elements of another int set
     * @param set the set to copy
     */
    public IlvDynamicIntSet(IlvIntSet set) {
	buildFrom(set.getBitCount(), set.iterator());
    }

    // Implementation of IlvIntSet interface
    public int getBitCount() {
	return bitCount;
    }

    private Entry findEntry(int index) {
	int realindex = index;
	Entry e = root;
	while (e != null) {
	    realindex -= e.offset;
	    if (realindex == 0) {
		return e;
	    } else if (realindex < 0) {
		e = e.left;
	    } else {
		e = e.right;
	    }
	}
	return null;
    }

    public boolean get(int index) {
	return findEntry(index) != null;
    }

    private int absoluteIndex(Entry e) {
	int curr = e.offset;
	e = e.parent;
	while (e != null) {
	    curr += e.offset;
	    e = e.parent;
	}
	return curr;
    }

    public int getElementAt(int index) {
	Entry e = root;
	if (e != null && e.size > index) {
	    int curr = 0;
	    while (true) {
		curr += e.offset;
		if (e.left != null) {
		    if (e.left.size > index) {
			e = e.left;
			continue;
		    }
		    index -= e.left.size;
		}
		if (index == 0) {
		    return curr;
		}
		index--;
		e = e.right;
	    }
	}
	throw new ArrayIndexOutOfBoundsException();
    }

    public int getIndexOf(int index) {
	Entry e = root;
	int curr = 0;
	while (e != null) {
	    index -= e.offset;
	    if (index < 0) {
		e = e.left;
	    } else {
		if (e.left != null) {
		    curr += e.left.size;
		}
		if (index == 0) {
		    return curr;
		}
		e = e.right;
		curr++;
	    }
	}
	return -1;
    }

    public int getBitCountBefore(int index) {
	Entry e = root;
	int curr = 0;
	while (e != null) {
	    index -= e.offset;
	    if (index < 0) {
		e = e.left;
	    } else {
		if (e.left != null) {
		    curr += e.left.size;
		}
		if (index == 0) {
		    return curr;
		}
		e = e.right;
		curr++;
	    }
	}
	return curr;
    }

    // Returns the leftmost (lowest) entry in the tree, or
    // null if the tree is empty.
    private Entry leftmost() {
	Entry p = root;
	if (p != null)
	    while (p.left != null) {
		p = p.left;
	    }
	return p;
    }

    // Returns the rightmost (highest) entry in the tree,
    // or null if the tree is empty.
    private Entry rightmost() {
	Entry p = root;
	if (p != null)
	    while (p.right != null) {
		p = p.right;
	    }
	return p;
    }

    public int getFirstElement() {
	Entry e = root;
	if (e == null) {
	    throw new NoSuchElementException();
	}
	int curr = 0;
	while (true) {
	    curr += e.offset;
	    if (e.left == null)
		return curr;
	    e = e.left;
	}
    }

    public int getLastElement() {
	Entry e = root;
	if (e == null) {
	    throw new NoSuchElementException();
	}
	int curr = 0;
	while (true) {
	    curr += e.offset;
	    if (e.right == null) {
		return curr;
	    }
	    e = e.right;
	}
    }

    public int length() {
	Entry e = root;
	if (e == null) {
	    return 0;
	}

	int curr = 0;
	while (true) {
	    curr += e.offset;
	    if (e.right == null) {
		return curr+1;
	    }
	    e = e.right;
	}
    }

    // Returns the successor of the specified Entry, or null if no such.
    private Entry successor(Entry t) {
	if (t == null)
	    return null;
	else if (t.right != null) {
	    Entry p = t.right;
	    while (p.left != null) {
		p = p.left;
	    }
	    return p;
	} else {
	    Entry p = t.parent;
	    Entry ch = t;
	    while (p != null && ch == p.right) {
		ch = p;
		p = p.parent;
	    }
	    return p;
	}
    }

    public IlvIntIterator iterator() {
	return new IlvIntIterator() {
		int expectedModCount = modCount;
		Entry lastReturned = null;
		Entry nextEntry = leftmost();

		public boolean hasNext() {
		    return nextEntry != null;
		}
    
		public int next() {
		    if (nextEntry == null)
			throw new NoSuchElementException();
		    if (modCount != expectedModCount)
			throw new ConcurrentModificationException();
		    lastReturned = nextEntry;
		    nextEntry = successor(nextEntry);
		    return absoluteIndex(lastReturned);
		}
    
		public void remove() {
		    if (lastReturned == null)
			throw new IllegalStateException();
		    if (modCount != expectedModCount)
			throw new ConcurrentModificationException();
		    deleteEntry(lastReturned);
		    expectedModCount++;
		    lastReturned = null;
		}
	    };
    }



    private void grow() {
	modCount++;
	bitCount++;
    }

    private void shrink() {
	modCount++;
	bitCount--;
    }



    private static boolean isBlack(Entry p) {
	return (p == null ? BLACK : p.black);
    }

    private static Entry parentOf(Entry p) {
	return (p==null ? null: p.parent);
    }

    private static void setColor(Entry p, boolean c) {
	if (p != null)
	    p.black = c;
    }

    private static Entry leftOf(Entry p) {
	return (p==null)? null: p.left;
    }

    private static Entry rightOf(Entry p) {
	return (p==null)? null: p.right;
    }

    private static int sizeOf(Entry p) {
	return (p==null)? 0: p.size;
    }

    private void rotateLeft(Entry p) {
	Entry r = p.right;
	int roffset = r.offset;
	r.offset += p.offset;
	p.offset = -roffset;
	p.right = r.left;
	if (r.left != null) {
	    r.left.parent = p;
	    r.left.offset += roffset;
	}
	r.parent = p.parent;
	if (p.parent==null)
	    root = r;
	else if (p.parent.left==p)
	    p.parent.left = r;
	else
	    p.parent.right = r;
	r.left = p;
	p.parent = r;
	r.size = p.size;
	p.size = 1 + sizeOf(p.left) + sizeOf(p.right);
    }

    private void rotateRight(Entry p) {
	Entry l = p.left;
	int loffset = l.offset;
	l.offset += p.offset;
	p.offset = -loffset;
	p.left = l.right;
	if (l.right != null) {
	    l.right.parent = p;
	    l.right.offset += loffset;
	}
	l.parent = p.parent;
	if (p.parent==null)
	    root = l;
	else if (p.parent.right==p)
	    p.parent.right = l;
	else
	    p.parent.left = l;
	l.right = p;
	p.parent = l;
	l.size = p.size;
	p.size = 1 + sizeOf(p.left) + sizeOf(p.right);
    }

    private void fixAfterInsert(Entry x) {
	x.black = false;

	while (x != null && x != root && isBlack(parentOf(x)) == RED) {
	    if (parentOf(x) == leftOf(parentOf(parentOf(x)))) {
		Entry y = rightOf(parentOf(parentOf(x)));
		if (y != null && isBlack(y) == RED) {
		    // case 1
		    setColor(parentOf(x), BLACK);
		    setColor(y, BLACK);
		    setColor(parentOf(parentOf(x)), RED);
		    x = parentOf(parentOf(x));
		} else {
		    if (x == rightOf(parentOf(x))) {
			// case 2
			x = parentOf(x);
			rotateLeft(x);
		    }
		    // case 3
		    setColor(parentOf(x), BLACK);
		    if (parentOf(parentOf(x)) != null) {
			setColor(parentOf(parentOf(x)), RED);
			rotateRight(parentOf(parentOf(x)));
		    }
		}
	    } else {
		Entry y = leftOf(parentOf(parentOf(x)));
		if (y != null && isBlack(y) == RED) {
		    // case 1
		    setColor(parentOf(x), BLACK);
		    setColor(y, BLACK);
		    setColor(parentOf(parentOf(x)), RED);
		    x = parentOf(parentOf(x));
		} else {
		    if (x == leftOf(parentOf(x))) {
			// case 2
			x = parentOf(x);
			rotateRight(x);
		    }
		    // case 3
		    setColor(parentOf(x), BLACK);
		    if (parentOf(parentOf(x)) != null) {
			setColor(parentOf(parentOf(x)), RED);
			rotateLeft(parentOf(parentOf(x)));
		    }
		}
	    }
	}
	root.black = BLACK;
    }

    private void fixAfterDelete(Entry x) {
	while (x != root && isBlack(x)) {
	    if (x == leftOf(parentOf(x))) {
		Entry sib = rightOf(parentOf(x));
    
		if (sib != null && isBlack(sib) == RED) {
		    setColor(sib, BLACK);
		    setColor(parentOf(x), RED);
		    rotateLeft(parentOf(x));
		    sib = rightOf(parentOf(x));
		}
    
		if (isBlack(leftOf(sib)) && isBlack(rightOf(sib))) {
		    setColor(sib, RED);
		    x = parentOf(x);
		} else {
		    if (isBlack(rightOf(sib))) {
			setColor(leftOf(sib), BLACK);
			setColor(sib, RED);
			rotateRight(sib);
			sib = rightOf(parentOf(x));
		    }
		    setColor(sib, isBlack(parentOf(x)));
		    setColor(parentOf(x), BLACK);
		    setColor(rightOf(sib), BLACK);
		    rotateLeft(parentOf(x));
		    x = root;
		}
	    } else { // symmetric
		Entry sib = leftOf(parentOf(x));
    
		if (sib != null && isBlack(sib) == RED) {
		    setColor(sib, BLACK);
		    setColor(parentOf(x), RED);
		    rotateRight(parentOf(x));
		    sib = leftOf(parentOf(x));
		}
    
		if (isBlack(rightOf(sib)) && isBlack(leftOf(sib))) {
		    setColor(sib, RED);
		    x = parentOf(x);
		} else {
		    if (isBlack(leftOf(sib))) {
			setColor(rightOf(sib), BLACK);
			setColor(sib, RED);
			rotateLeft(sib);
			sib = leftOf(parentOf(x));
		    }
		    setColor(sib, isBlack(parentOf(x)));
		    setColor(parentOf(x), BLACK);
		    setColor(leftOf(sib), BLACK);
		    rotateRight(parentOf(x));
		    x = root;
		}
	    }
	}
    
	setColor(x, BLACK);
    }

    private void deleteEntry(Entry p) {
	shrink();

	// If strictly internal, swap p with its successor in the tree so that
	// p has at most one child.
	if (p.left != null && p.right != null) {
	    int offset = p.right.offset;
	    Entry s = p.right;
	    while (s.left != null) {
		s = s.left;
		offset += s.offset;
	    }
	    // keep record of the links of p and s
	    Entry pleft = p.left;
	    Entry pright = p.right;
	    Entry pparent = p.parent;
	    Entry sleft = null;
	    Entry sright = s.right;
	    Entry sparent = s.parent;
	    // now do the actual swapping
	    p.left = sleft;
	    p.right = sright; if (sright != null) sright.parent = p;
	    s.left = pleft; if(pleft != null) pleft.parent = s;
	    if (sparent == p) {
		s.right = p;
		p.parent = s;
	    } else {
		s.right = pright; pright.parent = s;
		sparent.left = p;
		p.parent = sparent;
	    }
	    s.parent = pparent;
	    if (pparent==null)
		root = s;
	    else if (p == pparent.left)
		pparent.left  = s;
	    else
		pparent.right = s;
	    // exchange s and p size values
	    int w = p.size;
	    p.size = s.size;
	    s.size = w;
	    // exchange s and p colors
	    boolean x = p.black;
	    p.black = s.black;
	    s.black = x;
	    // set new values
	    w = p.offset;
	    p.offset = (sparent == p) ? 0 : s.offset;
	    s.offset = w + offset;
	    pleft.offset -= offset;
	    if (sparent != p)
		pright.offset -= offset;

	}

	// Start fixup at replacement node, if it exists.
	Entry replacement = (p.left != null ? p.left : p.right);

	if (replacement != null) {
	    // Link replacement to parent
	    replacement.parent = p.parent;
	    replacement.offset += p.offset;
	    if (p.parent == null)
		root = replacement;
	    else if (p == p.parent.left)
		p.parent.left  = replacement;
	    else
		p.parent.right = replacement;
    
	    // Null out links so they are OK to use by fixAfterDelete.
	    p.parent = null;
	    p.right  = null;
	    p.left   = null;

	    for (Entry aux = replacement.parent; aux != null; aux = aux.parent) {
		aux.size--;
	    }
    
	    // Fix replacement
	    if (p.black) {
		fixAfterDelete(replacement);
	    }
	} else if (p.parent == null) { // return if we are the only node.
	    root = null;
	} else {  //  No children. Use self as phantom replacement and unlink.
	    if (p.black) {
		fixAfterDelete(p);
	    }

	    for (Entry aux = p.parent; aux != null; aux = aux.parent) {
		aux.size--;;
	    }

	    if (p.parent != null) {
		if (p == p.parent.left)
		    p.parent.left  = null;
		else if (p == p.parent.right)
		    p.parent.right = null;
		p.parent = null;
	    }
	}
    }

    /**
     * Adds given index to this set (if it's not already present).
     *
     * @param index
     */
    public void set(int index) {
	Entry t = root;
	if (t == null) {
	    grow();
	    root = new Entry(index, null);
	    return;
	}
    
	int realindex = index;
	Entry scan = t;
	while (true) {
	    realindex -= scan.offset;
	    if (realindex == 0)
		return; // duplicate, don't add
	    if (realindex < 0) {
		if (scan.left == null) {
		    grow();
		    t = scan.left = new Entry(realindex, scan);
		    Entry aux = scan;
		    while (aux != null) {
			aux.size++;
			aux = aux.parent;
		    }
		    fixAfterInsert(t);
		    return;
		} else
		    scan = scan.left;
	    } else {
		if (scan.right == null) {
		    grow();
		    t = scan.right = new Entry(realindex, scan);
		    Entry aux = scan;
		    while (aux != null) {
			aux.size++;
			aux = aux.parent;
		    }
		    fixAfterInsert(t);
		    return;
		} else
		    scan = scan.right;
	    }
	}
    }

    /**
     * Removes given index from this set.
     *
     * @param index
     */
    public void clear(int index) {
	Entry p = findEntry(index);
	if (p != null)
	    deleteEntry(p);
    }



    /**
     * Removes all this set's entries.
     */
    public void clear() {
	modCount++;
	bitCount = 0;
	root = null;
    }


    // Returns the entry holding index, or else the nearest entry after it
    // found along the search path.
    private Entry findEntryOrBefore(int index) {
	Entry best = null;
	Entry scan = root;
	int realindex = index;
	while (scan != null) {
	    realindex -= scan.offset;
	    if (realindex == 0)
		return scan;
	    if (realindex < 0) {
		// search left
		best = scan;
		scan = scan.left;
	    } else {
		// search right
		scan = scan.right;
	    }
	}
	return best;
    }

    // Shifts the given entry and all entries after it by offset.
    private void shiftOffsets(Entry cursor, int offset) {
	Entry scan = cursor;
	while (scan != null) {
	    if (scan.left != null)
		scan.left.offset -= offset;
	    while (scan.parent != null && scan.parent.left == scan) {
		scan = scan.parent;
	    }
	    scan.offset += offset;
	    cursor = scan.parent;
	    if (cursor == null)
		break;
	    while (cursor.parent != null && cursor.parent.right == cursor) {
		cursor = cursor.parent;
	    }
	    scan = cursor.parent;
	}
    }

    /**
     * Inserts an index range of size offset at position index.
     * @param index initial index
     * @param offset interval size
     */
    public void insert(int index, int offset) {
	Entry cursor = findEntryOrBefore(index);

	/* shifting sequence */
	shiftOffsets(cursor, offset);
    }

    /**
     * Removes an index range of size offset at position index.
     * @param index initial index
     * @param offset interval size
     */
    public void remove(int index, int offset) {
	Entry cursor = findEntryOrBefore(index);

	/* removal sequence */
	while (cursor != null && absoluteIndex(cursor) < (index+offset)) {
	    Entry nextCursor = successor(cursor);
	    deleteEntry(cursor);
	    cursor = nextCursor;
	}

	/* shifting sequence */
	shiftOffsets(cursor, -offset);
    }

    private static int computeHeight(int size) {
	int treeHeight = 0;
	int lastNodeHeight = size - 1;
	while (lastNodeHeight >= 0) {
	    lastNodeHeight = (lastNodeHeight >> 1) - 1;
	    treeHeight++;
	}
	return treeHeight;
    }



    private void buildFrom(int size, IlvIntIterator it) {
	bitCount = size;
	// Builds a balanced tree from the sorted elements; nodes on the
	// deepest level are colored red.
	int treeHeight = computeHeight(size);
	root = buildSubtree(0, 0, size-1, treeHeight, it);
    }

    private static Entry buildSubtree(int level,
				      int minIndex,
				      int maxIndex,
				      int treeHeight,
				      IlvIntIterator it) {
	if (maxIndex < minIndex) {
	    return null;
	}
	int middle = (minIndex+maxIndex) >> 1;
	Entry lchild = null;
	if (minIndex < middle) {
	    lchild = buildSubtree(level+1, minIndex, middle-1,
				  treeHeight, it);
	}
	int iVal = it.next();
	Entry middleNode = new Entry(iVal, null);
	if (level == treeHeight) {
	    middleNode.black = RED;
	}
	if (lchild != null) {
	    middleNode.left = lchild;
	    lchild.parent = middleNode;
	    lchild.offset -= middleNode.offset;
	    middleNode.size += lchild.size;
	}
	if (middle < maxIndex) {
	    Entry rchild = buildSubtree(level+1, middle+1, maxIndex,
					treeHeight, it);
	    middleNode.right = rchild;
	    rchild.parent = middleNode;
	    rchild.offset -= middleNode.offset;
	    middleNode.size += rchild.size;
	}
	return middleNode;
    }

    /**
     * @see java.lang.Object#clone()
     */
    public Object clone() {
	try {
	    IlvDynamicIntSet copy = (IlvDynamicIntSet) super.clone();
	    copy.root = null;
	    copy.bitCount = 0;
	    copy.modCount = 0;
	    copy.buildFrom(getBitCount(),
			   this.iterator());
	    return copy;
	}
	catch (CloneNotSupportedException e) {
	    throw new InternalError();
	}
    }

    // equal to another IlvDynamicIntSet holding the same elements
    public boolean equals(Object obj) {
	if (obj instanceof IlvDynamicIntSet) {
	    IlvDynamicIntSet set = (IlvDynamicIntSet)obj;
	    if (set == this)
		return true;
	    int len = getBitCount();
	    if (set.getBitCount() != len)
		return false;

	    for (int i = 0; i < len; i++) {
		if (set.getElementAt(i) != getElementAt(i))
		    return false;
	    }
	    return true;
	} else {
	    return false;
	}
    }

    // consistent with equals: computed from the elements held
    public int hashCode() {
	int h = 1;
	IlvIntIterator it = iterator();
	while (it.hasNext()) {
	    h = 31 * h + it.next();
	}
	return h;
    }



    /**
     * A node of the offset red-black tree. The offset of a node is its index
     * relative to the index of its parent; the offset of the root is its
     * absolute index. To get the absolute index of a node, the offsets on the
     * path from the root down to the node are added.
     *
     * A node additionally holds the number of nodes in its subtree, which is
     * kept up to date on insertions, deletions and rotations.
     */
    static class Entry {
	// index offset
	int offset; 

	// size of subtree rooted at this node
	int size = 1;

	Entry left = null;
	Entry right = null;
	Entry parent;

	// color of node
	boolean black = BLACK;

	// Make a new cell with given offset and parent,
	// and with null child links, and BLACK color.
	Entry(int offset, Entry parent) {
	    this.offset = offset;
	    this.parent = parent;
	}

	public boolean equals(Object o) {
      
	    if (!(o instanceof Entry))
		return false;
	    Entry n = (Entry) o;
	    return (offset == n.offset);
	}
  
	public int hashCode() {
	    return offset;
	}
  
	public String toString() {
	    return "+"+offset;
	}
    }
}
