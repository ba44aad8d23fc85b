/*
 * Builds the application's shared state and passes it to the per-area controllers. The constructor
 * loads styles and port settings, creates Play, and then builds the sub-controllers, which reach
 * back for the GUI, Model, Play and Persistence through the getters. refresh sends an update to
 * the note, pattern or phrase controller, or to all three. save writes each style, and error shows
 * failures in a modal dialog.
 */
package nu.brivotra.wberg.chica.controller;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.sound.midi.MidiUnavailableException;
import javax.swing.JOptionPane;

import nu.brivotra.wberg.chica.gui.MainGui;
import nu.brivotra.wberg.chica.io.Persistence;
import nu.brivotra.wberg.chica.midi.OutputMidiPort;
import nu.brivotra.wberg.chica.midi.TimingMidiPort;
import nu.brivotra.wberg.chica.model.Model;
import nu.brivotra.wberg.chica.model.Style;
import nu.brivotra.wberg.chica.play.Play;

public class MainController {
  private TimingMidiPort timingMidiPort;
  private OutputMidiPort outputMidiPort;
  private MainGui mainGui;
  private Play play;
  private Persistence persistence;
  private Model model;

  private MenuBarController menuBarController;
  private NotesController notesController;
  private ControlPanelController controlPanelController;
  private PatternsController patternsController;
  private PhrasesController phrasesController;
  
  /**
   * NONE reaches the default branch of refresh, so nothing is redrawn.
   */
  public enum Update { ALL, NONE, NOTE, PATTERN, PHRASE }

  public MainController(MainGui mainGui) {
    this.mainGui = mainGui;

    persistence = new Persistence();
    Map<String, Style> styleNamesToStyles = new HashMap<String, Style>();

    try {
      // If loading throws, the map stays the empty HashMap created above, and the fallback below
      // still applies.
      styleNamesToStyles = persistence.loadAllStylesInDirectory(persistence.getApplicationDirectory());
    }
    catch(IOException|ClassNotFoundException e) {
      e.printStackTrace();
      error("Unable to load styles from application directory");
    }

    // The Model therefore always starts with at least one style, which the style box can select.
    if (styleNamesToStyles.isEmpty()) {
      styleNamesToStyles.put("new style", new Style());
    }

    model = new Model(styleNamesToStyles);
    Map<String,String> settings = null;

    try {
      settings = persistence.getSettings();
    } catch(IOException e) {
      e.printStackTrace();
      error("Unable to load settings from chica.conf");
    }

    try {
      // A MIDI failure is reported in a dialog, and construction goes on so that the GUI still
      // comes up.
      play = new Play();
      // settings stay null when chica.conf could not be read. A missing key names no port.
      if (settings != null) {
        play.setTimingMidiPortName(settings.getOrDefault("timingPortName", ""));
        play.setOutputMidiPortName(settings.getOrDefault("outputPortName", ""));
      }
    }
    catch(MidiUnavailableException e) {
      e.printStackTrace();
      error("MIDI failed: "+e.getMessage());
    }

    // The sub-controllers come after the model and Play because they read them.
    // ControlPanelController is last because filling its style box triggers refresh, which calls
    // the three controllers made before it.
    menuBarController = new MenuBarController(this);
    notesController = new NotesController(this);
    patternsController = new PatternsController(this);
    phrasesController = new PhrasesController(this);
    controlPanelController = new ControlPanelController(this);
  }
  
  public void refresh(Update which) {
    switch(which) {
      case ALL:
        notesController.refresh();
        patternsController.refresh();
        phrasesController.refresh();
        break;
      case NOTE:
        notesController.refresh();
        break;
      case PATTERN:
        patternsController.refresh();
        break;
      case PHRASE:
        phrasesController.refresh();
        break;
      default: break;
    }
  }

  public void save() {
    Map<String, Style> styleNamesToStyles = model.getStyleNamesToStyles();

    try {
      // The first IOException ends the loop, so the styles after it in map order aren't written,
      // and one error dialog is shown.
      for (String styleName: styleNamesToStyles.keySet()) {
        persistence.save(styleName, styleNamesToStyles.get(styleName));
      }
    }
    catch(IOException e) {
      e.printStackTrace();
      error("Unable to save to disk");
    }
  }
  
  public void error(String message) {
    JOptionPane.showMessageDialog(MainGui.getFrame(), message, "Error", JOptionPane.ERROR_MESSAGE);
  }

  public String getCurrentStyleName() {
    // Returns null when the box has no selection.
    return (String) mainGui.getStyleComboBox().getSelectedItem();
  }

  public MainGui getMainGui() { return mainGui; }
  public Persistence getPersistence() { return persistence; }
  public Model getModel() { return model; }
  public Play getPlay() { return play; }
}
