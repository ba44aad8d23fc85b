package nu.brivotra.wberg.chica.play;

/**
 * A data structure representing an instance of a MIDI note to be played by MIDI
 * channel channelNumber.
 *
 */
class PlayNote {
	/**
	 * Passed unchanged into a NOTE_ON message: channel must be 0 to 15, note and velocity 0 to
	 * 127, or the message cannot be built.
	 */
	private int channelNumber;
    private int noteNumber;
    private int noteVelocity;

    public int getChannelNumber() {
		return channelNumber;
	}
    
    public void setChannelNumber(int channelNumber) {
		this.channelNumber = channelNumber;
	}

	public int getNoteNumber() {
		return noteNumber;
	}
	
	public void setNoteNumber(int noteNumber) {
		this.noteNumber = noteNumber;
	}
	
	public int getNoteVelocity() {
		return noteVelocity;
	}
	
	public void setNoteVelocity(int noteVelocity) {
		this.noteVelocity = noteVelocity;
	}

}
