/*
 * Drives the control bar through GuiDriver and checks its New style, Load, Save and Reset tick
 * buttons and the unlabelled play button. Each test starts the program afresh in start(), and
 * close() disposes the window and deletes the style files the test added to conf/, so saved styles
 * don't reach the next test. A dialog's Answer is set up before the click that opens it, because
 * the click may not return while the dialog is open. Playback checks read the MIDI output lines
 * printed to System.out, so captureOut() has to run before play is pressed.
 */
package nu.brivotra.wberg.chica.controller;

import static nu.brivotra.wberg.chica.gui.GuiDriver.NOTE_ON;
import static nu.brivotra.wberg.chica.gui.GuiDriver.all;
import static nu.brivotra.wberg.chica.gui.GuiDriver.answer;
import static nu.brivotra.wberg.chica.gui.GuiDriver.box;
import static nu.brivotra.wberg.chica.gui.GuiDriver.button;
import static nu.brivotra.wberg.chica.gui.GuiDriver.choose;
import static nu.brivotra.wberg.chica.gui.GuiDriver.items;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import java.awt.Color;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

import nu.brivotra.wberg.chica.gui.GuiDriver;
import nu.brivotra.wberg.chica.io.Persistence;
import nu.brivotra.wberg.chica.model.Note;
import nu.brivotra.wberg.chica.model.Style;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ControlPanelControllerTest {
    private GuiDriver gui;

    @BeforeEach
    void start() throws Exception {
        gui = new GuiDriver();
    }

    @AfterEach
    void close() {
        gui.close();
    }

    /**
     * Returns the answered pane so a test can read the name the dialog was filled with; a null
     * text leaves the field as the dialog showed it.
     */
    private JOptionPane newStyle(String text, String press) throws InterruptedException {
        GuiDriver.Answer answer = answer("New style", text, press);
        button(gui.control(), "New style").doClick();
        return (JOptionPane) answer.pane();
    }

    /**
     * Lists the Note tab's note names, the Pattern tab's pattern names and the Phrase tab's phrase
     * labels, so one check covers what all three tabs show for the selected style.
     */
    private List<Object> shown() {
        return List.of(items(box(gui.tab(0), 0)), items(box(gui.tab(1), 0)),
                all(gui.tab(2), JLabel.class).stream().map(JLabel::getText).toList());
    }

    /**
     * The chooser may be given a single style file or a directory; pane() waits up to 10 s for the
     * answer thread to finish.
     */
    private void load(File file) throws InterruptedException {
        GuiDriver.Answer answer = choose(file);
        button(gui.control(), "Load").doClick();
        answer.pane();
    }

    /** Saves a style "jazz" with a note "c" and moves its file into the directory. */
    private File jazzStyleIn(File directory) throws Exception {
        // Persistence.save writes into conf/, so moving the file out means the style can reach the
        // program only through Load, and close() finds nothing of it to delete.
        Style jazz = new Style();
        jazz.putNote("c", new Note());
        new Persistence().save("jazz", jazz);
        return Files.move(Path.of("conf", "jazz.chc"), directory.toPath().resolve("jazz.chc")).toFile();
    }

    @Test
    void newStyleAddsAnEmptyStyleNamedInADialogFilledWithTheCurrentName() throws Exception {
        // Giving "new style" the note "c" first lets the check on shown() prove that the new style
        // starts without the first style's notes.
        button(gui.tab(0), "New").doClick();
        assertEquals("new style", newStyle("jazz", "OK").getInitialSelectionValue());
        assertEquals(List.of("new style", "jazz"), items(gui.styleBox()));
        assertEquals("jazz", gui.styleBox().getSelectedItem());
        assertEquals(List.of(List.of(), List.of(), List.of()), shown());
    }

    @Test
    void newStyleCancelledEmptyOrUnchangedDoesNothing() throws Exception {
        // A cancelled dialog, an empty name and the current style's own name each leave the list
        // as it was.
        newStyle(null, "Cancel");
        newStyle("", "OK");
        newStyle("new style", "OK");
        assertEquals(List.of("new style"), items(gui.styleBox()));
        // nor does the name of another style
        newStyle("jazz", "OK");
        button(gui.tab(0), "New").doClick();
        gui.styleBox().setSelectedItem("new style");
        // Had this replaced jazz with an empty style, the check below would find no note "c" in
        // jazz.
        newStyle("jazz", "OK");
        assertEquals(List.of("new style", "jazz"), items(gui.styleBox()));
        gui.styleBox().setSelectedItem("jazz");
        assertEquals(List.of("c"), items(box(gui.tab(0), 0)));
    }

    @Test
    void selectingAStyleShowsItsNotesPatternsAndPhrasesAndPlayingFollowsIt() throws Exception {
        // The playable pattern goes into "new style", and newStyle then selects the empty jazz, so
        // for 500 ms the play button has nothing to send.
        gui.makePlayable();
        newStyle("jazz", "OK");
        gui.captureOut();
        button(gui.control(), "").doClick();
        Thread.sleep(500);
        assertEquals("", gui.printed());
        // Selecting the other style while playing switches both the shown tabs and the playback,
        // which is why NOTE_ON comes only after this line.
        gui.styleBox().setSelectedItem("new style");
        assertEquals(List.of(List.of("c"), List.of("New pattern"), List.of("New phrase")), shown());
        gui.waitFor(NOTE_ON);
        // Stops playback before close() so nothing more is printed after the test.
        button(gui.control(), "").doClick();
    }

    @Test
    void saveWritesEveryStyleToConfWhereTheNextStartLoadsThem() throws Exception {
        button(gui.tab(0), "New").doClick();
        newStyle("jazz", "OK");
        // Save writes one file per style into conf/, named after the style with the ending .chc.
        button(gui.control(), "Save").doClick();
        Persistence persistence = new Persistence();
        assertEquals(Set.of("c"), persistence.load(new File("conf/new style.chc")).getNoteNamesToNotes().keySet());
        assertEquals(Set.of(), persistence.load(new File("conf/jazz.chc")).getNoteNamesToNotes().keySet());
        // A second start runs MainGui.main again and loads the conf/ files. The files were saved
        // before it started, so its close() keeps them and gui.close() deletes them. Sets are
        // compared because the load order isn't checked.
        GuiDriver restarted = new GuiDriver();
        try {
            assertEquals(Set.of("new style", "jazz"), Set.copyOf(items(restarted.styleBox())));
        } finally {
            restarted.close();
        }
    }

    @Test
    void loadAddsAStyleFileUnderItsStyleName(@TempDir File directory) throws Exception {
        // The loaded style is listed after "new style" under the name jazz, and its note "c" comes
        // with it.
        load(jazzStyleIn(directory));
        assertEquals(List.of("new style", "jazz"), items(gui.styleBox()));
        gui.styleBox().setSelectedItem("jazz");
        assertEquals(List.of("c"), items(box(gui.tab(0), 0)));
    }

    @Test
    void loadAddsEveryStyleOfADirectoryOnce(@TempDir File directory) throws Exception {
        jazzStyleIn(directory);
        // Loading the same directory twice still lists jazz once, so a style whose name is already
        // listed is not added again.
        load(directory);
        load(directory);
        assertEquals(List.of("new style", "jazz"), items(gui.styleBox()));
        gui.styleBox().setSelectedItem("jazz");
        assertEquals(List.of("c"), items(box(gui.tab(0), 0)));
    }

    @Test
    void playSendsTheCurrentPatternsNotesOnTheClockUntilStopped() throws Exception {
        gui.makePlayable();
        gui.captureOut();
        AbstractButton play = button(gui.control(), "");
        // The stopped icon's image is kept so that after two clicks the test can check that the
        // very same image is back.
        Object stopped = ((ImageIcon) play.getIcon()).getImage();
        play.doClick();
        assertEquals(Color.green, play.getBackground());
        assertNotEquals(stopped, ((ImageIcon) play.getIcon()).getImage());
        gui.waitFor(NOTE_ON);
        play.doClick();
        assertEquals(Color.white, play.getBackground());
        assertEquals(stopped, ((ImageIcon) play.getIcon()).getImage());
        // After stopping, 2.5 s with no new output covers more than one 2-second run of the
        // 96-tick pattern, so a note still being sent would show.
        String played = gui.printed();
        Thread.sleep(2500);
        assertEquals(played, gui.printed());
    }

    @Test
    void resetTickStartsTheCurrentPatternAgain() throws Exception {
        gui.makePlayable();
        gui.captureOut();
        button(gui.control(), "").doClick();
        gui.waitFor(NOTE_ON);
        // The first note comes at about 0 s. Resetting at about 0.5 s and reading at about 1 s
        // must give a second note, which without the reset would come only at 2 s.
        Thread.sleep(500);
        button(gui.control(), "Reset tick").doClick();
        Thread.sleep(500);
        // without the reset, the pattern's one note would come again only after 96 ticks (2 s)
        assertEquals(2, gui.printed().split(NOTE_ON, -1).length - 1);
        button(gui.control(), "").doClick();
    }
}
