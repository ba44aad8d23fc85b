/*
 * Works the Note tab, where the first combo box picks the note and every hit of the selected note
 * shows three spinners: number, velocity and delay. start() adds the note "c" with New and selects
 * it, so each test begins with one note that has no hits. New hit adds a hit of 60, 50, 0. Clone
 * adds a copy named after its source plus " copy". Rename takes its name from a dialog answered
 * through GuiDriver.
 */
package nu.brivotra.wberg.chica.controller;

import static nu.brivotra.wberg.chica.gui.GuiDriver.all;
import static nu.brivotra.wberg.chica.gui.GuiDriver.answer;
import static nu.brivotra.wberg.chica.gui.GuiDriver.box;
import static nu.brivotra.wberg.chica.gui.GuiDriver.button;
import static nu.brivotra.wberg.chica.gui.GuiDriver.items;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.Set;

import javax.swing.JComboBox;
import javax.swing.JSpinner;

import nu.brivotra.wberg.chica.gui.GuiDriver;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class NotesControllerTest {
    private GuiDriver gui;
    /**
     * The Note tab's note box, which start() looks up once for the whole test.
     */
    private JComboBox<?> notes;

    @BeforeEach
    void start() throws Exception {
        gui = new GuiDriver();
        notes = box(gui.tab(0), 0);
        button(gui.tab(0), "New").doClick();
        notes.setSelectedItem("c");
    }

    @AfterEach
    void close() {
        gui.close();
    }

    private void click(String text) {
        button(gui.tab(0), text).doClick();
    }

    /** The values of the selected note's hit spinners: number, velocity, delay, for each hit. */
    private List<Object> hits() {
        return all(gui.tab(0), JSpinner.class).stream().map(JSpinner::getValue).toList();
    }

    private void rename(String text, String press) throws InterruptedException {
        GuiDriver.Answer answer = answer("Rename note", text, press);
        click("Rename");
        answer.pane();
    }

    @Test
    void notesAreMadeClonedRenamedAndDeleted() throws Exception {
        click("New hit");
        assertEquals(List.of("c"), items(notes));
        // Sets are compared because the tests don't fix the order of the names in the box.
        click("Clone");
        assertEquals(Set.of("c", "c copy"), Set.copyOf(items(notes)));
        rename(null, "Cancel");
        // Both a cancelled dialog and a name another note already has leave the names as they
        // were.
        rename("c copy", "OK");
        assertEquals(Set.of("c", "c copy"), Set.copyOf(items(notes)));
        rename("snare", "OK");
        assertEquals(Set.of("snare", "c copy"), Set.copyOf(items(notes)));
        // the renamed note stays selected
        assertEquals(List.of(60, 50, 0), hits());
        notes.setSelectedItem("c copy");
        // The note "c copy" is selected and then deleted, so afterwards no note is selected.
        click("Delete");
        // with the selected note gone, New hit and Clone do nothing
        click("New hit");
        click("Clone");
        assertEquals(List.of("snare"), items(notes));
    }

    @Test
    void aClonedNotesHitsChangeOnTheirOwn() {
        click("New hit");
        click("Clone");
        notes.setSelectedItem("c copy");
        // The first spinner is the copy's first hit's number, changed from 60 to 70.
        all(gui.tab(0), JSpinner.class).get(0).setValue(70);
        notes.setSelectedItem("c");
        // neither a second Clone nor New replaces a note
        click("Clone");
        click("New");
        // The original still has 60, so the clone's hits are its own objects and not shared with
        // the original.
        assertEquals(List.of(60, 50, 0), hits());
        notes.setSelectedItem("c copy");
        assertEquals(List.of(70, 50, 0), hits());
    }

    @Test
    void hitsAreAddedEditedWithTheSpinnersAndRemoved() {
        click("New hit");
        assertEquals(List.of(60, 50, 0), hits());
        List<JSpinner> spinners = all(gui.tab(0), JSpinner.class);
        spinners.get(0).setValue(36);
        spinners.get(1).setValue(100);
        spinners.get(2).setValue(5);
        click("New hit");
        // The new hit is appended after the edited one, so its three values follow the edited
        // hit's three.
        assertEquals(List.of(36, 100, 5, 60, 50, 0), hits());
        // button() takes the first "Remove", which belongs to the first hit, so only the fresh hit
        // is left.
        button(gui.tab(0), "Remove").doClick();
        assertEquals(List.of(60, 50, 0), hits());
    }
}
