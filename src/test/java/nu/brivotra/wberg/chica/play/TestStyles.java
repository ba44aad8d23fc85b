package nu.brivotra.wberg.chica.play;

import java.util.List;
import java.util.Map;

import nu.brivotra.wberg.chica.model.Channel;
import nu.brivotra.wberg.chica.model.Hit;
import nu.brivotra.wberg.chica.model.Note;
import nu.brivotra.wberg.chica.model.Pattern;
import nu.brivotra.wberg.chica.model.Phrase;
import nu.brivotra.wberg.chica.model.Style;

/**
 * Builds styles for the play tests.
 */
class TestStyles {
    /**
     * One phrase of patterns "A" then "B" on channel 3. Note "a" (number 40) is at A's step 0,
     * note "late a" (41) at A's step 15 with delay 5; B has "b" (42) at step 0 and "late b" (43)
     * at step 15 with delay 5. All velocities are 100.
     */
    static Style twoPatternPhrase() {
        Style style = new Style();
        style.putNote("a", note(40, 0));
        style.putNote("late a", note(41, 5));
        style.putNote("b", note(42, 0));
        style.putNote("late b", note(43, 5));
        style.putPattern("A", pattern(Map.of(0, "a", 15, "late a")));
        style.putPattern("B", pattern(Map.of(0, "b", 15, "late b")));
        Phrase phrase = new Phrase();
        phrase.setOrderedPatternNames(List.of("A", "B"));
        style.putPhrase("verse", phrase);
        return style;
    }

    static Note note(int number, int delay) {
        Hit hit = new Hit();
        hit.setNumber(number);
        hit.setVelocity(100);
        hit.setDelay(delay);
        Note note = new Note();
        note.getHits().add(hit);
        return note;
    }

    static Pattern pattern(Map<Integer, String> stepIndexToNoteName) {
        Channel channel = new Channel();
        stepIndexToNoteName.forEach((step, noteName) -> channel.getStepIndexToNoteNames().put(step, new String[] { noteName }));
        Pattern pattern = new Pattern();
        pattern.setChannelNumbersToChannels(Map.of(3, channel));
        return pattern;
    }
}
