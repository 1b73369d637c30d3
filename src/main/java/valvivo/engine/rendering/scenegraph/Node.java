package valvivo.engine.rendering.scenegraph;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import valvivo.engine.math.Matrix4f;

/**
 * A scene graph node: optional data, a local transform and the world matrix computed from it. One
 * node may be added to several parents, or twice to one, and removeChild takes away one of them.
 */
public class Node<T> {
    private final T data;
    private final Matrix4f transform = new Matrix4f();
    private final Matrix4f matrix = new Matrix4f();
    /**
     * Copy on write, so iterating the children while another thread adds or removes one walks a
     * stable snapshot.
     */
    private final List<Node<T>> children = new CopyOnWriteArrayList<>();

    public Node(T data) {
        this.data = data;
    }

    public T getData() {
        return data;
    }

    public boolean hasData() {
        return data != null;
    }

    /**
     * The local transform, relative to the parent.
     */
    public Matrix4f getTransform() {
        return transform;
    }

    /**
     * The world matrix, set by the scene graph from the parents.
     */
    public Matrix4f getMatrix() {
        return matrix;
    }

    public List<Node<T>> getChildren() {
        return children;
    }

    public boolean isLeaf() {
        return children.isEmpty();
    }

    public Node<T> addChild(Node<T> child) {
        children.add(child);
        // Returns the child, not this.
        return child;
    }

    public Node<T> addChild(T data) {
        return addChild(new Node<T>(data));
    }

    public void removeChild(Node<T> child) {
        // Compares by identity rather than equals and removes only the first occurrence.
        for (int i = 0; i < children.size(); i++) {
            if (children.get(i) == child) {
                children.remove(i);
                return;
            }
        }
    }
}
