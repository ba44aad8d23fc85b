/*
 * Holds one channel's notes as a map from step index to an array of note names, and travels inside
 * a serialized Style. clone builds a new map and new arrays, so edits to the copy's arrays never
 * reach the original, while the immutable name strings are shared.
 */
package nu.brivotra.wberg.chica.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class Channel implements Serializable {
    /**
     * Several notes can share a step, so each step maps to an array; entries inside an array may
     * be null.
     */
    private Map<Integer, String[]> stepIndexToNoteNames = new HashMap<>();

    public Map<Integer, String[]> getStepIndexToNoteNames() {
        return stepIndexToNoteNames;
    }

    public void setStepIndexToNoteNames(Map<Integer, String[]> stepIndexToNoteNames) {
        this.stepIndexToNoteNames = stepIndexToNoteNames;
    }

    /**
     * Builds a fresh instance by hand instead of calling Object.clone, so the class does not need
     * to implement Cloneable.
     */
    @Override
    public Channel clone() {
        Channel channel = new Channel();
        Map<Integer, String[]> newStepIndexToNotes = new HashMap<>();
        for (Integer stepIndex : stepIndexToNoteNames.keySet()) {
            String[] noteNames = stepIndexToNoteNames.get(stepIndex);
            String[] newNoteNames = new String[noteNames.length];
            for(int i = 0; i < noteNames.length; i++) {
                if (noteNames[i] != null) {
                    newNoteNames[i] = noteNames[i];
                }
            }
            newStepIndexToNotes.put(stepIndex, newNoteNames);
        }
        channel.setStepIndexToNoteNames(newStepIndexToNotes);
        return channel;
    }
}
