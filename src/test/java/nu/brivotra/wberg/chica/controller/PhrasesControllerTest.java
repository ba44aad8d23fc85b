/*
 * Works the Phrase tab, where each phrase is a SinglePhrasePanel with a name label, Clone, Rename
 * and Delete buttons, one box for each pattern in the phrase and a blank "-" box after them.
 * start() makes "New pattern" and its clone "New pattern copy" and then one phrase, so the boxes
 * can offer two patterns. Choosing a pattern in the blank box appends it and a new blank box
 * follows, choosing one in a filled box replaces that entry, and choosing "-" there removes it.
 */
package nu.brivotra.wberg.chica.controller;

import static nu.brivotra.wberg.chica.gui.GuiDriver.all;
import static nu.brivotra.wberg.chica.gui.GuiDriver.answer;
import static nu.brivotra.wberg.chica.gui.GuiDriver.box;
import static nu.brivotra.wberg.chica.gui.GuiDriver.button;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.Set;

import javax.swing.JComboBox;
import javax.swing.JLabel;

import nu.brivotra.wberg.chica.gui.GuiDriver;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class PhrasesControllerTest {
    private GuiDriver gui;

    @BeforeEach
    void start() throws Exception {
        gui = new GuiDriver();
        button(gui.tab(1), "New").doClick();
        box(gui.tab(1), 0).setSelectedItem("New pattern");
        button(gui.tab(1), "Clone").doClick();
        button(gui.tab(2), "New phrase").doClick();
    }

    @AfterEach
    void close() {
        gui.close();
    }

    /** The pattern boxes' choices, the phrases' own boxes and then the blank one of each phrase. */
    private List<Object> boxes() {
        // Boxes of all phrase panels, in the order the tab holds them.
        return all(gui.tab(2), JComboBox.class).stream().map(JComboBox::getSelectedItem).toList();
    }

    private Set<String> phraseNames() {
        return Set.copyOf(all(gui.tab(2), JLabel.class).stream().map(JLabel::getText).toList());
    }

    private SinglePhrasePanel phrase(String name) {
        // Matches a panel by its first label; get() throws if no phrase has that name.
        return all(gui.tab(2), SinglePhrasePanel.class).stream()
                .filter(panel -> name.equals(all(panel, JLabel.class).get(0).getText())).findFirst().get();
    }

    @Test
    void aPhrasesBoxesAppendReplaceAndRemoveItsPatterns() {
        assertEquals(Set.of("New phrase"), phraseNames());
        assertEquals(List.of("-"), boxes());
        // Filling the blank box appends the pattern, so a new blank box appears at index 1.
        box(gui.tab(2), 0).setSelectedItem("New pattern");
        box(gui.tab(2), 1).setSelectedItem("New pattern copy");
        assertEquals(List.of("New pattern", "New pattern copy", "-"), boxes());
        // Choosing another pattern in a filled box replaces that entry, and the list may hold the
        // same pattern twice.
        box(gui.tab(2), 0).setSelectedItem("New pattern copy");
        assertEquals(List.of("New pattern copy", "New pattern copy", "-"), boxes());
        // "-" in a filled box removes that entry, so one pattern box and the blank box are left.
        box(gui.tab(2), 1).setSelectedItem("-");
        assertEquals(List.of("New pattern copy", "-"), boxes());
        // a second New phrase keeps the first
        button(gui.tab(2), "New phrase").doClick();
        assertEquals(List.of("New pattern copy", "-"), boxes());
    }

    @Test
    void phrasesAreClonedRenamedAndDeleted() throws Exception {
        box(gui.tab(2), 0).setSelectedItem("New pattern");
        // The copy gets its own list of patterns from the phrase, here "New pattern".
        button(phrase("New phrase"), "Clone").doClick();
        assertEquals(Set.of("New phrase", "New phrase copy"), phraseNames());
        // a second Clone keeps the edited copy
        box(phrase("New phrase copy"), 0).setSelectedItem("New pattern copy");
        button(phrase("New phrase"), "Clone").doClick();
        // rename() always uses the panel named "New phrase copy". A name that is already taken is
        // refused, so the panel keeps its name for the second call, which renames it to "Chorus".
        rename("New phrase");
        rename("Chorus");
        assertEquals(Set.of("New phrase", "Chorus"), phraseNames());
        button(phrase("New phrase"), "Delete").doClick();
        assertEquals(Set.of("Chorus"), phraseNames());
        // The boxes left belong to Chorus, whose edited entry "New pattern copy" shows that the
        // second Clone did not overwrite the first copy.
        assertEquals(List.of("New pattern copy", "-"), boxes());
    }

    private void rename(String text) throws InterruptedException {
        GuiDriver.Answer answer = answer("Rename phrase", text, "OK");
        button(phrase("New phrase copy"), "Rename").doClick();
        answer.pane();
    }
}
