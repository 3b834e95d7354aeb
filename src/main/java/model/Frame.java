/*
 * An immutable holder for one frame's id string.
 */
package model;

/**
 * A frame held by the weak frame cache; frames with equal ids are the same frame.
 */
public class Frame {
    private final String id;

    public Frame(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
