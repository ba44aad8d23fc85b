/*
 * Puts a PhraseTabPanel into a new "Phrase" tab, inside a scroll pane that scrolls only
 * vertically; refresh rebuilds that panel and has it laid out and painted again.
 */
package nu.brivotra.wberg.chica.controller;

import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

public class PhrasesController {
	private PhraseTabPanel phraseTabPanel;
	private MainController mainController;
	
	public PhrasesController(MainController mainController) {
		this.phraseTabPanel = new PhraseTabPanel(mainController);
		JScrollPane scrollPane = new JScrollPane(this.phraseTabPanel, ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
				ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		mainController.getMainGui().getTabsPane().add("Phrase", scrollPane);
	}
	
	public void refresh() {
		phraseTabPanel.refresh();
		phraseTabPanel.revalidate();
		phraseTabPanel.repaint();
	}
	
}
