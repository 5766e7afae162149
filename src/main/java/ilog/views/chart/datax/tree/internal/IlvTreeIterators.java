package ilog.views.chart.datax.tree.internal;

import ilog.views.chart.datax.tree.IlvTreeModelWithColumns;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * The pre-order and post-order iterators over the objects of a tree model,
 * for tree list models and tree set models alike: the children of a parent
 * come in the order of the collection that the model returns for them.
 */
public final class IlvTreeIterators {
    /**
     * Returns an iterator over the objects of a tree model, each parent
     * before its children.
     * @param model The model.
     */
    public static Iterator preOrderIterator(IlvTreeModelWithColumns model) {
        return new PreOrderIterator(model);
    }

    /**
     * Returns an iterator over the objects of a tree model, the children
     * before their parent.
     * @param model The model.
     */
    public static Iterator postOrderIterator(IlvTreeModelWithColumns model) {
        return new PostOrderIterator(model);
    }

    private static class PreOrderIterator implements Iterator {
        private final IlvTreeModelWithColumns model;
        // The stack of iterators over the children of the nodes on the way.
        private final ArrayList stack = new ArrayList();
        private Object next;

        PreOrderIterator(IlvTreeModelWithColumns model) {
            this.model = model;
            next = model.getRoot();
        }

        public boolean hasNext() {
            return next != null;
        }

        public Object next() {
            if (next == null) {
                throw new NoSuchElementException();
            }
            Object result = next;
            stack.add(model.getChildren(result).iterator());
            next = null;
            while (!stack.isEmpty()) {
                Iterator it = (Iterator) stack.get(stack.size() - 1);
                if (it.hasNext()) {
                    next = it.next();
                    break;
                }
                stack.remove(stack.size() - 1);
            }
            return result;
        }

        public void remove() {
            throw new UnsupportedOperationException();
        }
    }

    private static class PostOrderIterator implements Iterator {
        private final IlvTreeModelWithColumns model;
        // The nodes on the way from the root, and the iterators over their
        // children.
        private final ArrayList nodes = new ArrayList();
        private final ArrayList iterators = new ArrayList();

        PostOrderIterator(IlvTreeModelWithColumns model) {
            this.model = model;
            Object root = model.getRoot();
            if (root != null) {
                push(root);
            }
        }

        private void push(Object node) {
            nodes.add(node);
            Collection children = model.getChildren(node);
            iterators.add(children.iterator());
        }

        public boolean hasNext() {
            return !nodes.isEmpty();
        }

        public Object next() {
            if (nodes.isEmpty()) {
                throw new NoSuchElementException();
            }
            while (true) {
                int top = nodes.size() - 1;
                Iterator it = (Iterator) iterators.get(top);
                if (it.hasNext()) {
                    push(it.next());
                } else {
                    iterators.remove(top);
                    return nodes.remove(top);
                }
            }
        }

        public void remove() {
            throw new UnsupportedOperationException();
        }
    }

    private IlvTreeIterators() {
    }
}
