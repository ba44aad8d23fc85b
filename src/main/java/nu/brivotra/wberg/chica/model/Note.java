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

    @Override
    public Note clone() {
        // The clone gets its own copy of each hit, so editing its hits leaves the original's as
        // they are.
        Note note = new Note();
        note.setName(name);
        for (Hit hit : hits) {
            Hit newHit = new Hit();
            newHit.setNumber(hit.getNumber());
            newHit.setVelocity(hit.getVelocity());
            newHit.setDelay(hit.getDelay());
            note.getHits().add(newHit);
        }
        return note;
    }
}
