/*
 * Drives the note editor for the current style. The note buttons and the note combo box change the
 * style's notes, and refresh rebuilds the combo box, plus one NoteHitPanel per hit of the selected
 * note, from the model. The selected note is kept by name in currentNoteName, which each listener
 * reads to find the note it acts on. Listeners that change the Style then ask MainController to
 * refresh, so the panels are rebuilt rather than patched. The refreshing flag is shared with
 * NoteSelectListener so that selection events raised while refresh refills the combo box are not
 * taken as user choices.
 */
package nu.brivotra.wberg.chica.controller;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.List;
import java.util.Map;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import nu.brivotra.wberg.chica.gui.MainGui;
import nu.brivotra.wberg.chica.model.Hit;
import nu.brivotra.wberg.chica.model.Model;
import nu.brivotra.wberg.chica.model.Note;
import nu.brivotra.wberg.chica.model.Style;

public class NotesController {
	private MainController mainController;
	/**
	 * True only while refresh repopulates the combo box; NoteSelectListener ignores selections
	 * made then, so refilling does not overwrite currentNoteName.
	 */
	private boolean refreshing;
	/**
	 * Only one note is ever selected at a time in the note select combo box.
	 */
	private String currentNoteName;
	
	/**
	 * Wires each note button and the combo box to its listener once; later refreshes replace only
	 * the edit panel's children and the combo box items, not these listeners.
	 */
	public NotesController(MainController mainController) {
		this.mainController = mainController;
		MainGui mainGui = mainController.getMainGui();
		mainGui.getNoteNewButton().addActionListener(new NewNoteListener());
		mainGui.getNoteCloneButton().addActionListener(new CloneNoteListener());
		mainGui.getNoteDeleteButton().addActionListener(new DeleteNoteListener());
		mainGui.getNoteRenameButton().addActionListener(new RenameNoteListener());
		mainGui.getNoteSelectComboBox().addItemListener(new NoteSelectListener());
		JPanel noteEditPanel = mainGui.getNoteEditPanel();
		noteEditPanel.setLayout(new BoxLayout(noteEditPanel, BoxLayout.Y_AXIS));
		refreshing = false;
	}
	
	public void refresh() {
		refreshing = true;
		MainGui mainGui = mainController.getMainGui();
		Model model = mainController.getModel();
		Style style = model.getStyle(mainController.getCurrentStyleName());
		Map<String, Note> noteNamesToNotes = style.getNoteNamesToNotes();
		
		// Looked up before the combo box is refilled; null when no note is selected or its name is
		// gone, e.g. after a delete, and then no hit panels are built.
		Note currentNote = noteNamesToNotes.get(currentNoteName);
		
		JComboBox noteSelectComboBox = mainGui.getNoteSelectComboBox();
		JPanel noteEditPanel = mainGui.getNoteEditPanel();
		
		noteEditPanel.removeAll();
		noteSelectComboBox.removeAllItems();
		// Adding to the empty combo box selects its first item and fires NoteSelectListener; the
		// refreshing flag keeps that from replacing currentNoteName, and the next line restores
		// the selection.
		noteNamesToNotes.keySet().forEach(noteSelectComboBox::addItem);
		noteSelectComboBox.setSelectedItem(currentNoteName);
		
		// refresh note hits
		if (currentNote != null) {
			List<Hit> hits = currentNote.getHits();

			for (int i = 0; i < hits.size(); i++) {
				// Each hit panel gets the note name and the hit's index rather than the Hit
				// itself, e.g. index 2 for the third hit in the list.
				NoteHitPanel noteHitPanel = new NoteHitPanel(mainController, currentNoteName, i);
				noteEditPanel.add(noteHitPanel);
				noteHitPanel.refresh();
			}
		}
		
		JButton newHitButton = new JButton("New hit");
		newHitButton.addActionListener(new NewHitListener());
		noteEditPanel.add(newHitButton);
		// The glue takes up spare height so the hit panels and the button stay packed at the top.
		noteEditPanel.add(Box.createVerticalGlue());
		refreshing = false;
		
		// Children were removed and added, so the panel must be laid out and painted again to show
		// them.
		mainController.getMainGui().getNotePanel().revalidate();
		mainController.getMainGui().getNotePanel().repaint();
	}
	
	public class NewNoteListener implements ActionListener {

		@Override
		public void actionPerformed(ActionEvent e) {
			Model model = mainController.getModel();
			Style style = model.getStyle(mainController.getCurrentStyleName());
			// An existing note "c" is kept.
			if (style.getNote("c") != null) return;
			Note newNote = new Note();
			// New notes are always named "c", so while "c" exists a second new note needs the
			// first renamed.
			newNote.setName("c");
			style.putNote("c", newNote);
			mainController.refresh(MainController.Update.ALL);
		}
		
	}
	
	public class CloneNoteListener implements ActionListener {

		@Override
		public void actionPerformed(ActionEvent e) {
			Model model = mainController.getModel();
			Style style = model.getStyle(mainController.getCurrentStyleName());
			// No note selected, or its copy exists already: nothing is cloned.
			if (style.getNote(currentNoteName) == null || style.getNote(currentNoteName + " copy") != null) return;
			Note newNote = style.getNote(currentNoteName).clone();
			style.putNote(currentNoteName + " copy", newNote);
			mainController.refresh(MainController.Update.ALL);
		}
		
	}
	
	public class DeleteNoteListener implements ActionListener {

		@Override
		public void actionPerformed(ActionEvent e) {
			Model model = mainController.getModel();
			Style style = model.getStyle(mainController.getCurrentStyleName());
			// currentNoteName keeps the deleted name, so the refresh finds no note and the edit
			// panel holds only the New hit button.
			style.removeNote(currentNoteName);
			mainController.refresh(MainController.Update.ALL);
		}
		
	}
	
	public class RenameNoteListener implements ActionListener {

		@Override
		public void actionPerformed(ActionEvent event) {
			Model model = mainController.getModel();
			Style style = model.getStyle(mainController.getCurrentStyleName());
			String oldNoteName = currentNoteName;
			String newNoteName = (String) JOptionPane.showInputDialog(mainController.getMainGui().getFrame(),
					"Rename note", "Rename note", JOptionPane.PLAIN_MESSAGE,
					new ImageIcon(this.getClass().getClassLoader().getResource("chica.gif")),
					null, oldNoteName);
			// dialog cancelled, or the name is another note's
			if (newNoteName == null || style.getNote(newNoteName) != null) return;
			Note note = style.getNote(oldNoteName);
			style.removeNote(oldNoteName); // must do this before next step!
			style.putNote(newNoteName, note);
			// Keeps the renamed note selected; without this the refresh would look up the old name
			// and show no hits.
			currentNoteName = newNoteName;
			mainController.refresh(MainController.Update.ALL);
		}
		
	}
	
	public class NewHitListener implements ActionListener {

		@Override
		public void actionPerformed(ActionEvent event) {
			Model model = mainController.getModel();
			Style style = model.getStyle(mainController.getCurrentStyleName());
			Note note = style.getNote(currentNoteName);
			// no note selected
			if (note == null) return;
			// A new hit starts with number 60, velocity 50 and delay 0, and is appended after the
			// note's existing hits.
			Hit hit = new Hit();
			hit.setNumber(60);
			hit.setVelocity(50);
			hit.setDelay(0);
			note.getHits().add(hit);
			mainController.refresh(MainController.Update.NOTE);
		}
		
	}
	
	public class NoteSelectListener implements ItemListener {

		@Override
		public void itemStateChanged(ItemEvent e) {
			// One selection change fires both a DESELECTED and a SELECTED event; acting only on
			// SELECTED refreshes once per change.
			if (e.getStateChange() == ItemEvent.SELECTED && !refreshing) {
				currentNoteName = (String) e.getItem();
				mainController.refresh(MainController.Update.NOTE);
			}
		}
	}
}
