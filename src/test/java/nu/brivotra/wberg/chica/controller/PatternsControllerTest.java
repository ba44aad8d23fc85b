/*
 * Works the Pattern tab, where combo box 0 picks the pattern and the boxes after it form a grid of
 * 16 × 16 steps, each holding a note name or "-". start() makes "New pattern" with New and selects
 * it, so each test begins with an empty grid. The Note tab's New adds note "c", which the step
 * boxes then offer. Clone, Rename and Delete work on the selected pattern.
 */
package nu.brivotra.wberg.chica.controller;

import static nu.brivotra.wberg.chica.gui.GuiDriver.all;
import static nu.brivotra.wberg.chica.gui.GuiDriver.answer;
import static nu.brivotra.wberg.chica.gui.GuiDriver.box;
import static nu.brivotra.wberg.chica.gui.GuiDriver.button;
import static nu.brivotra.wberg.chica.gui.GuiDriver.items;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.stream.IntStream;

import javax.swing.JComboBox;
import javax.swing.JLabel;

import nu.brivotra.wberg.chica.gui.GuiDriver;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class PatternsControllerTest {
    private GuiDriver gui;
    private JComboBox<?> patterns;

    @BeforeEach
    void start() throws Exception {
        gui = new GuiDriver();
        patterns = box(gui.tab(1), 0);
        click("New");
        patterns.setSelectedItem("New pattern");
    }

    @AfterEach
    void close() {
        gui.close();
    }

    private void click(String text) {
        button(gui.tab(1), text).doClick();
    }

    /** The grid's box for one step of one channel. */
    private JComboBox<?> step(int channel, int step) {
        // Box 0 is the pattern box, so channel c step s is box 1 + c·16 + s; for example channel 2
        // step 5 is box 1 + 32 + 5 = 38.
        return box(gui.tab(1), 1 + channel * 16 + step);
    }

    @Test
    void patternsAreMadeWithSixteenChannelsClonedRenamedAndDeleted() throws Exception {
        assertEquals(List.of("New pattern"), items(patterns));
        // The grid is headed by sixteen labels reading 0 to 15.
        assertEquals(IntStream.range(0, 16).mapToObj(String::valueOf).toList(),
                all(gui.tab(1), JLabel.class).stream().map(JLabel::getText).toList());
        // skip(1) drops the pattern box, leaving the 256 step boxes, each starting at "-".
        List<Object> steps = all(gui.tab(1), JComboBox.class).stream().skip(1).map(JComboBox::getSelectedItem).toList();
        assertEquals(Collections.nCopies(256, "-"), steps);
        click("Clone");
        assertEquals(Set.of("New pattern", "New pattern copy"), Set.copyOf(items(patterns)));
        // A name another pattern already has is refused, so both names stay as they were.
        rename("New pattern copy");
        assertEquals(Set.of("New pattern", "New pattern copy"), Set.copyOf(items(patterns)));
        rename("Verse");
        assertEquals(Set.of("Verse", "New pattern copy"), Set.copyOf(items(patterns)));
        // the renamed pattern's grid stays shown
        assertEquals(257, all(gui.tab(1), JComboBox.class).size());
        patterns.setSelectedItem("New pattern copy");
        click("Delete");
        assertEquals(List.of("Verse"), items(patterns));
        // Deleting the last pattern leaves the box empty, and with nothing selected Clone has no
        // pattern to copy.
        click("Delete");
        // with no pattern, Clone does nothing
        click("Clone");
        assertEquals(List.of(), items(patterns));
    }

    private void rename(String text) throws InterruptedException {
        GuiDriver.Answer answer = answer("Rename pattern", text, "OK");
        click("Rename");
        answer.pane();
    }

    @Test
    void aStepStoresTheChosenNoteOrNoneAndAClonesStepsAreItsOwn() {
        // Adds note "c" to the style so that the step boxes offer it.
        button(gui.tab(0), "New").doClick();
        step(2, 5).setSelectedItem("c");
        click("Clone");
        patterns.setSelectedItem("New pattern copy");
        assertEquals("c", step(2, 5).getSelectedItem());
        // Clearing the copy's step must not reach the original, which the checks below prove.
        step(2, 5).setSelectedItem("-");
        patterns.setSelectedItem("New pattern");
        // neither a second Clone nor New replaces a pattern
        click("Clone");
        click("New");
        assertEquals("c", step(2, 5).getSelectedItem());
        patterns.setSelectedItem("New pattern copy");
        assertEquals("-", step(2, 5).getSelectedItem());
    }
}
