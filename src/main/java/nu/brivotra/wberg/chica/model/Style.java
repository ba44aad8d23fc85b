/*
 * Keeps a style's phrases, patterns and notes in three separate HashMaps keyed by name, each with
 * matching get, put and remove methods. put replaces any entry with the same name, and remove does
 * nothing for an absent name. The map getters return the live maps, so callers' changes alter the
 * style directly. Persistence writes and reads a Style as one object graph, so every reachable
 * type must be Serializable and allowed by its class filter. Removing a pattern does not change
 * phrases that still list its name.
 */
package nu.brivotra.wberg.chica.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * A style aggregates phrases, patterns, and notes.
 * All elements are retrieved by name.
 * Each phrase is an ordered list of pattern names.
 */
public class Style implements Serializable {
    /**
     * Each field starts as an empty map, so a new Style can be filled right away with put calls.
     */
    private Map<String, Phrase> phraseNamesToPhrases = new HashMap<>();
    private Map<String, Pattern> patternNamesToPatterns = new HashMap<>();
    private Map<String, Note> noteNamesToNotes = new HashMap<>();

    public Style() {

    }

    /**
     * Returns the live map, not a copy.
     */
    public Map<String, Phrase> getPhraseNamesToPhrases() {
        return phraseNamesToPhrases;
    }

    public void removePhrase(String name) {
        phraseNamesToPhrases.remove(name);
    }

    public Phrase getPhrase(String name) {
        return phraseNamesToPhrases.get(name);
    }

    public void putPhrase(String name, Phrase phrase) {
        phraseNamesToPhrases.put(name, phrase);
    }

    public Map<String, Pattern> getPatternNamesToPatterns() {
        return patternNamesToPatterns;
    }

    public void removePattern(String name) {
        patternNamesToPatterns.remove(name);
    }

    public Pattern getPattern(String name) {
        return patternNamesToPatterns.get(name);
    }

    public void putPattern(String name, Pattern pattern) {
        patternNamesToPatterns.put(name, pattern);
    }

    public Map<String, Note> getNoteNamesToNotes() {
        return noteNamesToNotes;
    }

    public void removeNote(String name) {
        noteNamesToNotes.remove(name);
    }

    public Note getNote(String name) {
        return noteNamesToNotes.get(name);
    }

    public void putNote(String name, Note note) {
        noteNamesToNotes.put(name, note);
    }


}
