package ilog.views.chart.datax.tree.set;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Collection;
import java.util.NoSuchElementException;

/**
 * Static utilities for tree set models.
 */
public class IlvTreeSetUtilities {
    /**
     * Returns an iterator over the objects of a tree set model, each parent
     * before its children, in the order of the children collections.
     * @param model The model.
     */
    public static Iterator preOrderIterator(IlvTreeSetModel model) {
        return new PreOrderIterator(model);
    }

    /**
     * Returns an iterator over the objects of a tree set model, the children
     * before their parent.
     * @param model The model.
     */
    public static Iterator postOrderIterator(IlvTreeSetModel model) {
        return new PostOrderIterator(model);
    }

    private static class PreOrderIterator implements Iterator {
        private final IlvTreeSetModel model;
        // The stack of iterators over the children of the nodes on the way.
        private final ArrayList stack = new ArrayList();
        private Object next;

        PreOrderIterator(IlvTreeSetModel model) {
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
        private final IlvTreeSetModel model;
        // The nodes on the way from the root, and the iterators over their
        // children.
        private final ArrayList nodes = new ArrayList();
        private final ArrayList iterators = new ArrayList();

        PostOrderIterator(IlvTreeSetModel model) {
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

    private IlvTreeSetUtilities() {
    }
}
