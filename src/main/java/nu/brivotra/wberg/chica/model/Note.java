package nu.brivotra.wberg.chica.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A named list of MIDI hits, played together when a pattern step names this note.
 */
public class Note implements Serializable {
    private String name;
    private List<Hit> hits = new ArrayList<>();

    public void setName(String name) {
        this.name = name;
    }

    public List<Hit> getHits() {
        return hits;
    }
}
