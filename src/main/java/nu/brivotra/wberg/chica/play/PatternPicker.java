/*
 * Turns a style's phrases into per-tick lists of notes for the player, one pattern per call. A
 * call to getNextNoteDataArray picks a random phrase when none is chosen, hands out that phrase's
 * patterns in order, and moves to another randomly picked phrase once they run out. Each pattern
 * is expanded by toNoteDataArray into 96 lists, one per clock tick, by placing every hit of every
 * note named at a step on its tick. The phrase name and pattern index persist between calls, so
 * calls must come one at a time, and resetPhrase starts the walk afresh.
 */
package nu.brivotra.wberg.chica.play;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import nu.brivotra.wberg.chica.model.Channel;
import nu.brivotra.wberg.chica.model.Hit;
import nu.brivotra.wberg.chica.model.Note;
import nu.brivotra.wberg.chica.model.Pattern;
import nu.brivotra.wberg.chica.model.Phrase;
import nu.brivotra.wberg.chica.model.Style;

public class PatternPicker {

	/**
	 * With 96 ticks per pattern this gives 16 steps per pattern.
	 */
	private static final int TICKS_PER_STEP = 6;


	private Style style;
	private String phraseName;
	/**
	 * Index of the next pattern to hand out within the current phrase's ordered names.
	 */
	private int patternIndex;
	
	public PatternPicker(Style style) {
		this.style = style;
		resetPhrase();
		
	} 

	/**
	 * Returns null when the style has no phrases, when the phrase's pattern list is empty, or when
	 * the named pattern is missing; otherwise it advances the index by one.
	 */
	public List<List<PlayNote>> getNextNoteDataArray() {
		
		Map<String, Phrase> phraseNamesToPhrases = style.getPhraseNamesToPhrases();
        if (phraseNamesToPhrases.isEmpty()) {
           return null;
        }
        
        if ("".equals(phraseName)) {
            nextPhraseName();
            patternIndex = 0;
        }

        Phrase phrase = phraseNamesToPhrases.get(phraseName);
        List<String> orderedPatternNames = phrase.getOrderedPatternNames();

        // The last pattern was handed out, so a new random phrase is drawn; this may be the same
        // phrase again, which then restarts from its first pattern.
        if (patternIndex >= orderedPatternNames.size()) {
            nextPhraseName();
            patternIndex = 0;
            orderedPatternNames = phraseNamesToPhrases.get(phraseName).getOrderedPatternNames();
        }

        if (orderedPatternNames != null && !orderedPatternNames.isEmpty()) {
            Pattern result = style.getPattern(orderedPatternNames.get(patternIndex));
            // The index advances even when getPattern finds no pattern, so a missing name yields
            // one null result and is then skipped.
            patternIndex++;
            return toNoteDataArray(result);
        }

        return null;
	}
	
	public void resetPhrase() {
		phraseName = "";
		patternIndex=0;
	}
	
    private void nextPhraseName() {
        Map<String, Phrase> phraseNamesToPhrases = style.getPhraseNamesToPhrases();
        Set<String> phraseNames = phraseNamesToPhrases.keySet();
        if (phraseNames.size() > 0) {
            // Each name has an equal chance, since the index is drawn uniformly over the key
            // array.
            Random random = new Random();
            phraseName = phraseNames.toArray(new String[phraseNames.size()])[random.nextInt(phraseNames.size())];
        }
    }
    
	/**
	 * Returns null for a null pattern; otherwise the list always holds exactly
	 * Play.TICKS_PER_PATTERN lists, and ticks with no hits stay empty.
	 */
	private List<List<PlayNote>> toNoteDataArray(Pattern pattern) {
		if (pattern == null) {
			return null;
		}
		Map<String, Note> noteNamesToNotes = style.getNoteNamesToNotes();
		List<List<PlayNote>> result = new ArrayList<List<PlayNote>>();
		for (int i = 0; i < (Play.TICKS_PER_PATTERN); i++) {
			result.add(new ArrayList<PlayNote>());
		}
		Map<Integer, Channel> channelNumbersToChannels = pattern.getChannelNumbersToChannels();
		for (Integer channelNumber : channelNumbersToChannels.keySet()) {
			Channel channel = channelNumbersToChannels.get(channelNumber);
			Map<Integer,String[]> stepIndexToNoteNames = channel.getStepIndexToNoteNames();
			for (Integer stepIndex : stepIndexToNoteNames.keySet()) {
				String[] sourceNoteNames = stepIndexToNoteNames.get(stepIndex);
				if (sourceNoteNames != null) {
					for (String noteName : sourceNoteNames) {
						if (noteName != null) {
							Note note = noteNamesToNotes.get(noteName);
							// a note removed or renamed since the step named it plays nothing
							if (note == null) continue;
							for (Hit hit : note.getHits()) {
								PlayNote resultNote = new PlayNote();
								resultNote.setChannelNumber(channelNumber);
								resultNote.setNoteNumber(hit.getNumber());
								resultNote.setNoteVelocity(hit.getVelocity());
								
								// Step 3 with a hit delay of 2 lands on tick 3*6+2 = 20; hits on
								// the same tick are appended in the order they are visited.
								result.get((stepIndex*TICKS_PER_STEP)+hit.getDelay()).add(resultNote);
							}
						}
					}
				}
			}
		}
		return result;
	}

}
