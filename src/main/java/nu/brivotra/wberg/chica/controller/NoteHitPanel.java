/*
 * Edits one hit of a named note in the selected style: its MIDI note number, velocity and delay,
 * each through a spinner, plus a button that removes the hit. The panel holds only the note name
 * and hit position, and every listener looks the hit up again in the Model through the current
 * style name. The hit is therefore always taken from whichever style is selected when the event
 * fires. Deletion asks MainController for a NOTE refresh.
 */
package nu.brivotra.wberg.chica.controller;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import nu.brivotra.wberg.chica.model.Hit;
import nu.brivotra.wberg.chica.model.Model;
import nu.brivotra.wberg.chica.model.Note;
import nu.brivotra.wberg.chica.model.Style;

public class NoteHitPanel extends JPanel {
  private MainController mainController;
  private String noteName;
  /**
   * The hit's position in the note's hit list, fixed when the panel is built.
   */
  private int index;

  public NoteHitPanel(MainController mainController, String noteName, int index) {
    this.mainController = mainController;
    this.noteName = noteName;
    this.index = index;
  }

  /**
   * Builds the spinners from the hit's current values, read fresh from the model.
   */
  public void refresh() {
    Model model = mainController.getModel();
    Style style = model.getStyle(mainController.getCurrentStyleName());
    Note note = style.getNote(noteName);
    Hit hit = note.getHits().get(index);

    // A SpinnerNumberModel throws IllegalArgumentException if its start value is outside its
    // bounds. A hit whose number isn't in 0 to 127, the MIDI note range, or whose velocity is
    // above 100, therefore fails here, and so does a velocity of 110.
    SpinnerNumberModel midiNoteNumberModel = new SpinnerNumberModel(hit.getNumber(), 0, 127, 1);
    SpinnerNumberModel velocityModel = new SpinnerNumberModel(hit.getVelocity(), 0, 100, 1);
    // Delay is measured in 64ths and limited to 0 through 5 of them.
    SpinnerNumberModel delayModel = new SpinnerNumberModel(hit.getDelay(), 0, 5, 1);

    JSpinner midiNoteNumberSpinner = new JSpinner(midiNoteNumberModel);
    midiNoteNumberSpinner.addChangeListener(new NumberChangeListener());
    JSpinner velocitySpinner = new JSpinner(velocityModel);
    velocitySpinner.addChangeListener(new VelocityChangeListener());
    JSpinner delaySpinner = new JSpinner(delayModel);
    delaySpinner.addChangeListener(new DelayChangeListener());

    JPanel midiNoteNumberPanel = new JPanel();
    JPanel velocityPanel = new JPanel();
    JPanel delayPanel = new JPanel();

    midiNoteNumberPanel.add(new JLabel("MIDI note #"));
    midiNoteNumberPanel.add(midiNoteNumberSpinner);
    velocityPanel.add(new JLabel("Note velocity"));
    velocityPanel.add(velocitySpinner);
    delayPanel.add(new JLabel("Delay in 1/64ths"));
    delayPanel.add(delaySpinner);

    JButton noteHitDeleteButton = new JButton("Remove");
    noteHitDeleteButton.addActionListener(new NoteHitDeleteListener());

    add(midiNoteNumberPanel);
    add(velocityPanel);
    add(delayPanel);
    add(noteHitDeleteButton);
  }

  private class NumberChangeListener implements ChangeListener {
    public void stateChanged(ChangeEvent e) {
      JSpinner spinner = (JSpinner) e.getSource();
      // A SpinnerNumberModel built from int values holds Integer, so the cast and unboxing hold.
      int number = (Integer) spinner.getValue();
      // The hit is looked up again on every change, so the write goes to the hit now at index in
      // the currently selected style.
      Style style = mainController.getModel().getStyle(mainController.getCurrentStyleName());
      Note note = style.getNote(noteName);
      Hit hit = note.getHits().get(index);
      hit.setNumber(number);
      System.out.println("listening to note " + noteName);
    }
  }

  private class VelocityChangeListener implements ChangeListener {
    public void stateChanged(ChangeEvent e) {
      JSpinner spinner = (JSpinner) e.getSource();
      int velocity = (Integer) spinner.getValue();
      Style style = mainController.getModel().getStyle(mainController.getCurrentStyleName());
      Note note = style.getNote(noteName);
      Hit hit = note.getHits().get(index);
      hit.setVelocity(velocity);
    }
  }

  private class DelayChangeListener implements ChangeListener {
    public void stateChanged(ChangeEvent e) {
      JSpinner spinner = (JSpinner) e.getSource();
      int delay = (Integer) spinner.getValue();
      Style style = mainController.getModel().getStyle(mainController.getCurrentStyleName());
      Note note = style.getNote(noteName);
      Hit hit = note.getHits().get(index);
      hit.setDelay(delay);
    }
  }

  private class NoteHitDeleteListener implements ActionListener {
    public void actionPerformed(ActionEvent e) {
      Style style = mainController.getModel().getStyle(mainController.getCurrentStyleName());
      Note note = style.getNote(noteName);

      // remove(int) removes by position. Each later hit moves down one place, so removing index 1
      // of three hits makes the old index 2 the new index 1, and a NOTE refresh follows right
      // away.
      note.getHits().remove(index);

      // Only the notes controller is refreshed, and the pattern and phrase views are left alone.
      mainController.refresh(MainController.Update.NOTE);
    }
  }
}
