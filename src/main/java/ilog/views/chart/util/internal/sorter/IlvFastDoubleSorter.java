/*
 * Keeps (key, index) pairs sorted by key, then by index, in a red-black tree whose nodes also hold
 * subtree sizes, so a node's sorted position can be found or computed by walking one path. A list
 * indexed by the unsorted index points at each pair's node, which lets inverse skip the search.
 * add walks down, links a red node, bumps ancestor sizes and rebalances; remove takes a sorted
 * position, finds the node with findNode and unlinks it in deleteEntry. The rotations recompute
 * sizes from children, so every structural step keeps each node's size equal to the count of its
 * subtree.
 */
package ilog.views.chart.util.internal.sorter;

import java.util.ArrayList;

/**
 * A very-fast doubles sorter.
 *
 */
public class IlvFastDoubleSorter
        implements IlvDoubleSorter {

    private static final boolean RED = false;
    private static final boolean BLACK = !RED;

    /**
     * Null when the set is empty; otherwise root.size equals count.
     */
    private transient Entry root = null;
    private transient int count = 0;
    /**
     * Slot k holds the node whose index is k, or null if no such pair is present; the list is
     * padded with nulls as needed.
     */
    private transient ArrayList<Entry> entries = new ArrayList<Entry>();
    private transient int modCount = 0;

    public int size() {
        return count;
    }

    /**
     * The argument is a sorted position; findNode throws IndexOutOfBoundsException outside 0 to
     * size() - 1.
     */
    public double getX(int index) {
        return findNode(index).key;
    }

    public int getIndex(int index) {
        return findNode(index).index;
    }

    /**
     * The argument is an unsorted index. An index never added, or since removed, finds null and
     * gets IllegalArgumentException; one beyond the list length makes ArrayList.get throw
     * IndexOutOfBoundsException.
     */
    public int inverse(int index) {
        Entry entry = getEntry(index);
        if (entry != null) {
            return positionOf(entry);
        }
        throw new IllegalArgumentException("index " + index + " not contained in unsorted list");
    }

    /**
     * Returns the sorted position of the new pair. A pair equal in both key and index throws
     * before the tree changes.
     */
    public int add(double key, int index) {
        int position = 0;
        Entry entry;

        if (root == null) {
            incrementCount();
            root = new Entry(key, index, null);
            entry = root;
        } else {
            Entry p = root;
            while (true) {
                int cmp;
                if (key < p.key) {
                    cmp = -1;
                } else if (key > p.key) {
                    cmp = 1;
                } else {
                    // Ties on key are broken by index, so equal keys keep their index order and
                    // only an identical pair compares as zero.
                    cmp = index - p.index;
                }

                if (cmp == 0) {
                    throw new IllegalArgumentException("duplicate add()");
                } else if (cmp < 0) {
                    if (p.left == null) {
                        incrementCount();
                        entry = new Entry(key, index, p);
                        p.left = entry;
                        // Every ancestor gains one node; this happens before rebalancing because
                        // the rotations derive sizes from the children.
                        for (Entry z = p; z != null; z = z.parent) {
                            z.size += 1;
                        }
                        fixAfterInsertion(p.left);
                        break;
                    } else {
                        p = p.left;
                    }
                } else { // cmp > 0
                    // Going right passes p and its whole left subtree, all of which sort before
                    // the new pair; e.g. at a node with a left subtree of 3, position grows by 4.
                    position += p.left != null ? p.left.size : 0;
                    position += 1;
                    if (p.right == null) {
                        incrementCount();
                        entry = new Entry(key, index, p);
                        p.right = entry;
                        for (Entry z = p; z != null; z = z.parent) {
                            z.size += 1;
                        }
                        fixAfterInsertion(p.right);
                        break;
                    } else {
                        p = p.right;
                    }
                }
            }
        }
        // The slot for index must be empty, so an index can be present only once at a time.
        setEntry(index, entry);
        return position;
    }

    /**
     * The argument is a sorted position, not an unsorted index.
     */
    public void remove(int index) {
        deleteEntry(findNode(index));
    }

    /**
     * Counts the nodes that sort before entry. It starts with the node's left subtree, then climbs
     * to the root.
     */
    private static int positionOf(Entry entry) {
        if (entry == null) {
            return -1;
        }
        int result = 0;
        if (entry.left != null) {
            result += entry.left.size;
        }
        Entry parent = null;
        for (Entry p = entry; (parent = p.parent) != null; p = parent) {
            // Each time the climb arrives from a right child, the parent and its left subtree also
            // precede entry. E.g. for a node with left size 1, whose parent has left size 2 and
            // holds it as right child, the result is 1 + 1 + 2 = 4.
            if (parent.right == p) {
                result += 1;
                if (parent.left != null) {
                    result += parent.left.size;
                }
            }
        }
        return result;
    }

    private void setEntry(int index, Entry entry) {
        if (index != entry.index) {
            throw new IllegalArgumentException();
        }
        // Pads with nulls so that set at position index is valid.
        while (entries.size() <= index) {
            entries.add(null);
        }
        if (entries.get(index) != null) {
            throw new IllegalStateException();
        }
        entries.set(index, entry);
    }

    private void clearEntry(int index, Entry entry) {
        if (entries.get(index) != entry) {
            throw new IllegalStateException();
        }
        entries.set(index, null);
    }

    private Entry getEntry(int index) {
        return entries.get(index);
    }

    /**
     * Descends by subtree sizes. If the left subtree holds more than position nodes, the node lies
     * there; otherwise its nodes and then p itself are skipped. E.g. position 3 with a left size
     * of 2 leaves 1, so p is not it, leaves 0, and the search continues right.
     */
    private Entry findNode(int position) {
        Entry result = null;
        if (root != null && root.size > position) {
            Entry p = root;
            while (true) {
                if (p.left != null) {
                    if (p.left.size > position) {
                        p = p.left;
                        continue;
                    }
                    position -= p.left.size;
                }
                if (position == 0) {
                    result = p;
                    break;
                }
                position -= 1;
                p = p.right;
            }
        } else {
            throw new IndexOutOfBoundsException();
        }
        return result;
    }

    private void incrementCount() {
        modCount++;
        count++;
    }

    private void decrementCount() {
        modCount++;
        count--;
    }

    /** Balancing operations. Rather than using dummy nil nodes, we use a set of
        accessors that deal properly with null. They are used to avoid messiness surrounding nullness
        checks in the main algorithms.  */

    private static boolean isBlack(Entry p) {
        // A null child counts as black, as the leaves do in a red-black tree.
        if (p == null) {
            return true;
        } else {
            return p.color == BLACK;
        }
    }

    private static Entry parentOf(Entry p) {
        if (p == null) {
            return null;
        } else {
            return p.parent;
        }
    }

    private static void setColor(Entry p, boolean c) {
        if (p != null) {
            p.color = c;
        }
    }

    private static Entry leftOf(Entry p) {
        if (p == null) {
            return null;
        } else {
            return p.left;
        }
    }

    private static Entry rightOf(Entry p) {
        if (p == null) {
            return null;
        } else {
            return p.right;
        }
    }

    /**
     * An empty subtree has size 0, so size sums need no null checks.
     */
    private static int sizeOf(Entry p) {
        if (p == null) {
            return 0;
        } else {
            return p.size;
        }
    }

    private void rotateLeft(Entry p) {
        Entry r = p.right;
        p.right = r.left;
        if (r.left != null) {
            r.left.parent = p;
        }
        r.parent = p.parent;
        if (p.parent == null) {
            root = r;
        } else if (p.parent.left == p) {
            p.parent.left = r;
        } else {
            p.parent.right = r;
        }
        r.left = p;
        p.parent = r;
        // size update
        r.size = p.size;
        // r now roots what was p's subtree, so it takes p's old size, and p is rebuilt from its
        // new children. E.g. p size 5, p.left size 1, r.left and r.right each size 1: p becomes 3
        // and r becomes 5.
        p.size = 1 + sizeOf(p.left) + sizeOf(p.right);
    }

    private void rotateRight(Entry p) {
        Entry l = p.left;
        p.left = l.right;
        if (l.right != null) {
            l.right.parent = p;
        }
        l.parent = p.parent;
        if (p.parent == null) {
            root = l;
        } else if (p.parent.right == p) {
            p.parent.right = l;
        } else {
            p.parent.left = l;
        }
        l.right = p;
        p.parent = l;
        // size update
        l.size = p.size;
        // Mirror of rotateLeft: l takes p's old size, and p is recounted from its new children.
        p.size = 1 + sizeOf(p.left) + sizeOf(p.right);
    }

    /**
     * Restores the red-black rules after linking a new leaf. A red parent is the only possible
     * violation. If the uncle is red, parent and uncle turn black, the grandparent turns red, and
     * the check moves two levels up. Otherwise at most two rotations end the loop. The parent is
     * read without a null check because x is not the root.
     */
    private void fixAfterInsertion(Entry x) {
        x.color = RED;

        while (x != null && x != root && x.parent.color == RED) {
            if (parentOf(x) == leftOf(parentOf(parentOf(x)))) {
                Entry y = rightOf(parentOf(parentOf(x)));
                if (y != null && y.color == RED) {
                    setColor(parentOf(x), BLACK);
                    setColor(y, BLACK);
                    setColor(parentOf(parentOf(x)), RED);
                    x = parentOf(parentOf(x));
                } else {
                    if (x == rightOf(parentOf(x))) {
                        x = parentOf(x);
                        rotateLeft(x);
                    }
                    setColor(parentOf(x), BLACK);
                    setColor(parentOf(parentOf(x)), RED);
                    if (parentOf(parentOf(x)) != null) {
                        rotateRight(parentOf(parentOf(x)));
                    }
                }
            } else {
                Entry y = leftOf(parentOf(parentOf(x)));
                if (y != null && y.color == RED) {
                    setColor(parentOf(x), BLACK);
                    setColor(y, BLACK);
                    setColor(parentOf(parentOf(x)), RED);
                    x = parentOf(parentOf(x));
                } else {
                    if (x == leftOf(parentOf(x))) {
                        x = parentOf(x);
                        rotateRight(x);
                    }
                    setColor(parentOf(x), BLACK);
                    setColor(parentOf(parentOf(x)), RED);
                    if (parentOf(parentOf(x)) != null) {
                        rotateLeft(parentOf(parentOf(x)));
                    }
                }
            }
        }
        // the root is always black
        root.color = BLACK;
    }

    /**
     * x stands for a subtree short of one black node. The loop pushes that deficit up, or ends it
     * by rotating around the sibling, until x is red or the root. The final setColor absorbs the
     * extra black.
     */
    private void fixAfterDeletion(Entry x) {
        while (x != root && x.color == BLACK) {
            if (x == leftOf(parentOf(x))) {
                Entry sib = rightOf(parentOf(x));

                if (sib != null && sib.color == RED) {
                    sib.color = BLACK;
                    parentOf(x).color = RED;
                    rotateLeft(parentOf(x));
                    sib = rightOf(parentOf(x));
                }

                if (isBlack(leftOf(sib)) && isBlack(rightOf(sib))) {
                    setColor(sib, RED);
                    x = parentOf(x);
                } else {
                    if (isBlack(rightOf(sib))) {
                        setColor(leftOf(sib), BLACK);
                        sib.color = RED;
                        rotateRight(sib);
                        sib = rightOf(parentOf(x));
                    }
                    sib.color = parentOf(x).color;
                    parentOf(x).color = BLACK;
                    setColor(rightOf(sib), BLACK);
                    rotateLeft(parentOf(x));
                    x = root;
                }
            } else { // symmetric
                Entry sib = leftOf(parentOf(x));

                if (sib != null && sib.color == RED) {
                    sib.color = BLACK;
                    parentOf(x).color = RED;
                    rotateRight(parentOf(x));
                    sib = leftOf(parentOf(x));
                }

                if (isBlack(rightOf(sib)) && isBlack(leftOf(sib))) {
                    setColor(sib, RED);
                    x = parentOf(x);
                } else {
                    if (isBlack(leftOf(sib))) {
                        setColor(rightOf(sib), BLACK);
                        sib.color = RED;
                        rotateLeft(sib);
                        sib = leftOf(parentOf(x));
                    }
                    sib.color = parentOf(x).color;
                    parentOf(x).color = BLACK;
                    setColor(leftOf(sib), BLACK);
                    rotateRight(parentOf(x));
                    x = root;
                }
            }
        }

        setColor(x, BLACK);
    }

    private void deleteEntry(Entry p) {
        // The unsorted index mapping is cleared first, and clearEntry throws if the slot does not
        // point at p.
        clearEntry(p.index, p);
        decrementCount();
        // If strictly internal, exchange p with its successor in the tree
        if (p.left != null && p.right != null) {
            // The successor is the leftmost node of the right subtree, so it has no left child.
            // The two nodes trade places by relinking rather than by copying key and index, so
            // each Entry keeps its own pair and the entries list stays correct.
            Entry s = p.right;
            while (s.left != null) {
                s = s.left;
            }
            // exchange s and p
            Entry sLeft = p.left;
            Entry sRight = p.right;
            Entry sParent = p.parent;
            Entry pRight = s.right;
            Entry pParent = s.parent;
            p.left = null;
            p.right = pRight;
            if (pRight != null) {
                pRight.parent = p;
            }
            s.left = sLeft;
            if (sLeft != null) {
                sLeft.parent = s;
            }
            if (pParent == p) {
                // s was the right child of p
                s.right = p;
                p.parent = s;
            } else {
                s.right = sRight;
                sRight.parent = s;
                pParent.left = p;
                p.parent = pParent;
            }
            s.parent = sParent;
            if (sParent != null) {
                if (p == sParent.left) {
                    sParent.left = s;
                } else {
                    sParent.right = s;
                }
            } else {
                root = s;
            }
            // p's size and s's size are the ones
            // that need to be swapped
            int t = p.size;
            // Size and color belong to a place in the tree, not to a pair, so they are swapped
            // along with the nodes.
            p.size = s.size;
            s.size = t;
            // swap colors
            boolean c = p.color;
            p.color = s.color;
            s.color = c;
        }

        // Start fixup at replacement node, if it exists.
        Entry replacement = (p.left != null ? p.left : p.right);

        // After any exchange p has at most one child, which takes its place.
        if (replacement != null) {
            // Link replacement to parent
            replacement.parent = p.parent;
            if (p.parent == null) {
                root = replacement;
            } else if (p == p.parent.left) {
                p.parent.left = replacement;
            } else {
                p.parent.right = replacement;
            }
            p.parent = null;
            p.right = null;
            p.left = null;
            // Size update to maintain subtree invariant
            for (Entry z = replacement.parent; z != null; z = z.parent) {
                z.size -= 1;
            }

            // Removing a red node leaves black heights unchanged; only a black node needs the
            // fixup, which starts from the replacement.
            if (p.color == BLACK) {
                fixAfterDeletion(replacement);
            }

        } else if (p.parent == null) { // return if we are the only node.
            root = null;
        } else { //  No children. Use self as phantom replacement and unlink
            // The fixup runs while p is still linked, so its parent and sibling can be found.
            // Rotations may move p, so the size decrement runs afterwards from p's final parent,
            // and only then is p unlinked.
            if (p.color == BLACK) {
                fixAfterDeletion(p);
            }
            // Size update to maintain subtree invariant
            for (Entry z = p.parent; z != null; z = z.parent) {
                z.size -= 1;
            }
            if (p.parent != null) {
                if (p == p.parent.left) {
                    p.parent.left = null;
                } else if (p == p.parent.right) {
                    p.parent.right = null;
                }
                p.parent = null;
            }
        }
    }

    /**
     * size counts the nodes in this subtree, itself included. A new node starts black, which holds
     * for a first root; fixAfterInsertion turns every later node red.
     */
    static class Entry {

        Entry(double key, int index, Entry parent) {
            this.key = key;
            this.index = index;
            this.parent = parent;
        }

        @Override
        public String toString() {
            return "+{" + key + "," + index + "}";
        }

        double key;
        int index;
        int size = 1;
        Entry left = null;
        Entry right = null;
        Entry parent;
        boolean color = BLACK;

    }

}
