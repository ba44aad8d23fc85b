/*
 * Checks that PatternPicker turns a style's phrase into one list of notes per tick, one pattern
 * per call, and returns null when there is nothing to play.
 */
package nu.brivotra.wberg.chica.play;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.List;
import java.util.Map;

import nu.brivotra.wberg.chica.model.Phrase;
import nu.brivotra.wberg.chica.model.Style;

import org.junit.jupiter.api.Test;

class PatternPickerTest {
    @Test
    void givesThePhrasesPatternsInOrderWithEachHitAtStepTimesSixPlusDelay() {
        Style style = TestStyles.twoPatternPhrase();
        style.putNote("mid", TestStyles.note(50, 2));
        // Replacing pattern A drops its "late a" hit, so A keeps only its notes at step 0 and step
        // 3.
        style.putPattern("A", TestStyles.pattern(Map.of(0, "a", 3, "mid")));
        PatternPicker picker = new PatternPicker(style);

        List<List<PlayNote>> a = picker.getNextNoteDataArray();
        assertEquals(Play.TICKS_PER_PATTERN, a.size());
        assertEquals(40, a.get(0).get(0).getNoteNumber());
        // Step 3 with delay 2 lands at tick 3 * 6 + 2 = 20.
        PlayNote mid = a.get(20).get(0);
        assertEquals(List.of(3, 50, 100), List.of(mid.getChannelNumber(), mid.getNoteNumber(), mid.getNoteVelocity()));
        assertEquals(2, a.stream().filter(notes -> !notes.isEmpty()).count());
        // The second call gives pattern B, whose step 0 holds note 42.
        assertEquals(42, picker.getNextNoteDataArray().get(0).get(0).getNoteNumber());
        // the phrase has ended, and the only phrase is picked again
        assertEquals(40, picker.getNextNoteDataArray().get(0).get(0).getNoteNumber());
        // a step whose note was removed plays nothing
        style.removeNote("b");
        // After "b" is gone, only B's step 15 note "late b" is left to play.
        assertEquals(1, picker.getNextNoteDataArray().stream().filter(notes -> !notes.isEmpty()).count());
    }

    @Test
    void givesNullForAStyleWithoutPhrasesOrAPhraseWithoutPatterns() {
        Style style = TestStyles.twoPatternPhrase();
        style.removePhrase("verse");
        assertNull(new PatternPicker(style).getNextNoteDataArray());
        // A phrase with no pattern names also gives null.
        style.putPhrase("empty", new Phrase());
        assertNull(new PatternPicker(style).getNextNoteDataArray());
    }
}
