/*
 * Drives the pattern editor. A combo box picks a pattern of the current style by name, and a
 * scrollable grid shows that pattern's channels as rows of sixteen step combo boxes. refresh
 * refills the pattern combo box and then has the inner ChannelController rebuild the grid from the
 * model; the step boxes write changes straight into the pattern's channels through
 * ChannelNoteSelectListener. currentPatternName is set by PatternSelectListener and by a rename,
 * and it decides which pattern the grid and the step listeners use, while clone, delete and rename
 * act on the combo box's selected item. As with notes, a refreshing flag hides selection events
 * raised while the combo box is refilled.
 */
package nu.brivotra.wberg.chica.controller;

import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.plaf.basic.BasicComboBoxUI;

import nu.brivotra.wberg.chica.gui.MainGui;
import nu.brivotra.wberg.chica.model.Channel;
import nu.brivotra.wberg.chica.model.Model;
import nu.brivotra.wberg.chica.model.Note;
import nu.brivotra.wberg.chica.model.Pattern;
import nu.brivotra.wberg.chica.model.Style;

/**
 * Responsible for adding listeners to and managing the pattern panel.
 * Holds the currently selected pattern (by name).
 *
 */
public class PatternsController {

    private MainController mainController;
    private ChannelController channelController;

    /**
     * Grid holding one row per channel; it is created once and refilled by
     * ChannelController.refresh.
     */
    private JPanel channelPanel;

    /**
     * This is true when a pattern name is selected in the combo box who's selected item is set
     * when the controller is refreshing (to ensure item selection changes aren't registered for
     * refresh).
     */
    private boolean refreshing;

    /**
     * Only one pattern is ever selected at a time in the pattern select combo box.
     */
    private String currentPatternName;

    public PatternsController(MainController mainController) {
        this.mainController = mainController;
        MainGui mainGui = mainController.getMainGui();

        mainGui.getPatternNewButton().addActionListener(new NewPatternListener());
        mainGui.getPatternCloneButton().addActionListener(new ClonePatternListener());
        mainGui.getPatternDeleteButton().addActionListener(new DeletePatternListener());
        mainGui.getPatternRenameButton().addActionListener(new RenamePatternListener());

        mainGui.getPatternSelectComboBox().addItemListener(new PatternSelectListener());

        channelController = new ChannelController();

        channelPanel = new JPanel();
        // Sized for 16 channel rows of 17 cells each, a number label and 16 step boxes, as New
        // pattern creates; GridLayout derives its column count from the row count and the number
        // of cells added.
        channelPanel.setLayout(new GridLayout(16, 17));
        // The scroll pane lets the grid grow beyond the pattern panel's size.
        mainController.getMainGui().getPatternPanel().add(new JScrollPane(channelPanel));

        refreshing = false;
    }

    public void refresh() {
        refreshing = true;
        MainGui mainGui = mainController.getMainGui();
        Model model = mainController.getModel();
        Style style = model.getStyle(mainController.getCurrentStyleName());
        Map<String, Pattern> patternNamesToPatterns = style.getPatternNamesToPatterns();

        JComboBox patternSelectComboBox = mainGui.getPatternSelectComboBox();

        // Refilling selects the first name and fires PatternSelectListener, which ignores it while
        // refreshing; setSelectedItem below then restores the current pattern's selection.
        patternSelectComboBox.removeAllItems();

        patternNamesToPatterns.keySet().forEach(patternSelectComboBox::addItem);

        patternSelectComboBox.setSelectedItem(currentPatternName);

        // The grid follows currentPatternName, not the combo box, so it shows nothing until a
        // pattern has been chosen.
        channelController.refresh();

        refreshing = false;

        mainController.getMainGui().getPatternPanel().revalidate();
        mainController.getMainGui().getPatternPanel().repaint();
    }

    /**
     * Rebuilds the channel grid for currentPatternName, reading the model afresh on each call.
     */
    public class ChannelController {
        public void refresh() {
            Model model = mainController.getModel();
            Style style = model.getStyle(mainController.getCurrentStyleName());

            Map<String, Pattern> patternNamesToPatterns = style.getPatternNamesToPatterns();

            // The grid is cleared first, so a missing pattern leaves it empty.
            channelPanel.removeAll();

            Pattern pattern = patternNamesToPatterns.get(currentPatternName);

            if (pattern != null) {
                Map<Integer, Channel> channelNumbersToChannels = pattern.getChannelNumbersToChannels();

                // Channel numbers are sorted so rows appear in ascending order whatever order the
                // map gives, e.g. keys 0 to 15 become rows 0 to 15.
                channelNumbersToChannels.keySet().stream().sorted().forEach(channelNumber -> {
                    channelPanel.add(new JLabel(channelNumber.toString()));

                    Channel channel = channelNumbersToChannels.get(channelNumber);
                
                    Map<Integer, String[]> stepIndexToNoteNames = channel.getStepIndexToNoteNames();

                    // One box per step index 0 to 15; map entries for other step indexes are not
                    // shown.
                    for (int i = 0; i < 16; i++) {
                        JComboBox comboBox = comboBox();

                        // The listener is attached before the selection below is made. Whenever
                        // that selection differs from the box's initial first item, the listener
                        // runs and writes the step back into the channel: an empty array for "-",
                        // or a one-name array.
                        comboBox.addItemListener(new ChannelNoteSelectListener(channelNumber, i, comboBox));

                        // Even channel numbers get a light gray background, shading every other
                        // row.
                        if (channelNumber % 2 == 0)
                            comboBox.setBackground(Color.lightGray);

                        String[] noteNames = stepIndexToNoteNames.get(i);

                        // A step with no entry, an empty array or a null first name shows "-";
                        // otherwise only the first name is shown, e.g. {"c", "d"} shows "c".
                        if (noteNames == null || noteNames.length == 0 || noteNames[0] == null)
                            comboBox.setSelectedItem("-");
                        else
                            comboBox.setSelectedItem(noteNames[0]);
                        channelPanel.add(comboBox);
                    }
                });
            }
        }

        /**
         * Creates a step combo box without an arrow button, holding the style's note names and "-".
         * 
         * @return the new combo box
         */
        private JComboBox<String> comboBox() {
            JComboBox<String> comboBox = new JComboBox<>();
            comboBox.setUI(new BasicComboBoxUI() {
                @Override
                protected JButton createArrowButton() {
                    return new JButton() {
                        @Override
                        public int getWidth() {
                            return 0;
                        }
                    };
                }
            });

            Model model = mainController.getModel();
            Style style = model.getStyle(mainController.getCurrentStyleName());

            Map<String, Note> noteNamesToNotes = style.getNoteNamesToNotes();

            // Note names come first and "-" last; adding to the empty box selects its first item,
            // which is the first note name, or "-" when the style has no notes.
            noteNamesToNotes.keySet().forEach(comboBox::addItem);
            comboBox.addItem("-");

            return comboBox;
        }
    }

    public class NewPatternListener implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent e) {
            Model model = mainController.getModel();
            Style style = model.getStyle(mainController.getCurrentStyleName());
            // An existing pattern "New pattern" is kept.
            if (style.getPattern("New pattern") != null) return;
            Pattern newPattern = new Pattern();
            
            // Add 16 blank channels.
            Map<Integer, Channel> channelNumberToChannel = new HashMap<>();

            // The keys 0 to 15 match the 16 rows the channel grid is laid out for.
            for (int i = 0; i < 16; i++) channelNumberToChannel.put(i, new Channel());

            newPattern.setChannelNumbersToChannels(channelNumberToChannel);

            style.putPattern("New pattern", newPattern);
            mainController.refresh(MainController.Update.ALL);
        }
        
    }
    
    public class ClonePatternListener implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent e) {
            Model model = mainController.getModel();
            MainGui mainGui = mainController.getMainGui();
            // This local shadows the field, so clone, delete and rename use the combo box's
            // selected item, which refresh sets from currentPatternName.
            String currentPatternName = (String) mainGui.getPatternSelectComboBox().getSelectedItem();
            Style style = model.getStyle(mainController.getCurrentStyleName());
            // No pattern selected, or its copy exists already: nothing is cloned.
            if (style.getPattern(currentPatternName) == null || style.getPattern(currentPatternName + " copy") != null) return;
            Pattern newPattern = style.getPattern(currentPatternName).clone();
            // Pattern "A" is cloned to "A copy"; a second clone does nothing until that copy is
            // renamed or removed.
            style.putPattern(currentPatternName + " copy", newPattern);
            mainController.refresh(MainController.Update.ALL);
        }
        
    }
    
    public class DeletePatternListener implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent e) {
            Model model = mainController.getModel();
            MainGui mainGui = mainController.getMainGui();
            String currentPatternName = (String) mainGui.getPatternSelectComboBox().getSelectedItem();
            Style style = model.getStyle(mainController.getCurrentStyleName());
            // If the deleted pattern was the one named by currentPatternName, the grid then finds
            // nothing and stays empty.
            style.removePattern(currentPatternName);
            mainController.refresh(MainController.Update.ALL);
        }
    }

    public class RenamePatternListener implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent event) {
            Model model = mainController.getModel();
            MainGui mainGui = mainController.getMainGui();
            String currentPatternName = (String) mainGui.getPatternSelectComboBox().getSelectedItem();
            Style style = model.getStyle(mainController.getCurrentStyleName());

            String newPatternName = (String) JOptionPane.showInputDialog(mainController.getMainGui().getFrame(),
                    "Rename pattern", "Rename pattern", JOptionPane.PLAIN_MESSAGE,
                    new ImageIcon(this.getClass().getClassLoader().getResource("chica.gif")),
                    null, currentPatternName);

            // dialog cancelled, or the name is another pattern's
            if (newPatternName == null || style.getPattern(newPatternName) != null) return;

            // An unchanged name also stops at the check above, since that name is still taken by
            // this pattern.
            Pattern pattern = style.getPattern(currentPatternName);
            // As with notes, the old name is removed before the pattern is put under the new one.
            style.removePattern(currentPatternName);
            style.putPattern(newPatternName, pattern);
            // The renamed pattern stays the one shown.
            PatternsController.this.currentPatternName = newPatternName;

            mainController.refresh(MainController.Update.ALL);
        }
        
    }

    /**
     * Writes one grid cell back to the model: channel and step pick the map entry, and the box's
     * current selection becomes that step's note names.
     */
    public class ChannelNoteSelectListener implements ItemListener {
        private int channel;
        private int step;
        private JComboBox comboBox;

        public ChannelNoteSelectListener(int channel, int step, JComboBox comboBox) {
            this.channel = channel;
            this.step = step;
            this.comboBox = comboBox;
        }

        /**
         * <p>Selected item should be either "-" for no note or a selected on-the-fly note.</p>
         */
        @Override
        public void itemStateChanged(ItemEvent e) {
            Model model = mainController.getModel();
            Style style = model.getStyle(mainController.getCurrentStyleName());
            String noteName = (String) comboBox.getSelectedItem();
            // The pattern and channel are looked up on each event from currentPatternName, so the
            // write goes to whichever pattern is current when the box changes.
            Pattern pattern = style.getPattern(currentPatternName);
            Channel parentChannel = pattern.getChannelNumbersToChannels().get(channel);
            Map<Integer, String[]> stepIndexToNoteNames = parentChannel.getStepIndexToNoteNames();
            String[] noteNames;

            // The event's state is not checked; the DESELECTED and SELECTED events of one change
            // read the same selected item, so the second write repeats the first.
            if ("-".equals(noteName))
                noteNames = new String[0];
            else
                noteNames = new String[] { noteName };
            
            // put replaces any earlier names for this step, e.g. choosing "c" on step 3 stores
            // {"c"} under key 3.
            stepIndexToNoteNames.put(step, noteNames);
            parentChannel.setStepIndexToNoteNames(stepIndexToNoteNames);
        }
    }

    public class PatternSelectListener implements ItemListener {

        @Override
        public void itemStateChanged(ItemEvent e) {
            // Acts once per change, on SELECTED and not during refresh; the grid follows through
            // the PATTERN refresh.
            if (e.getStateChange() == ItemEvent.SELECTED && !refreshing) {
                currentPatternName = (String) e.getItem();
                mainController.refresh(MainController.Update.PATTERN);
            }
        }

    }

}
