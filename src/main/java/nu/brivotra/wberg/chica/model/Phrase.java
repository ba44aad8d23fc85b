/*
 * Holds the order in which named patterns are played; each name is resolved through its Style.
 * clone copies the list, so reordering the copy leaves the original unchanged.
 */
package nu.brivotra.wberg.chica.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Phrase implements Serializable {
    private List<String> orderedPatternNames = new ArrayList<>();

    public List<String> getOrderedPatternNames() {
        return orderedPatternNames;
    }

    public void setOrderedPatternNames(List<String> orderedPatternNames) {
        this.orderedPatternNames = orderedPatternNames;
    }

    @Override
    public Phrase clone() {
        Phrase phrase = new Phrase();
        phrase.setOrderedPatternNames(new ArrayList<String>(orderedPatternNames));
        return phrase;
    }
}
