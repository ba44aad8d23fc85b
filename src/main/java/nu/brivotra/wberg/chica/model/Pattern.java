/*
 * Groups Channel objects by channel number, together with a Theme, and is stored by name inside a
 * Style. clone gives the copy its own HashMap and calls Channel.clone for every entry, so changing
 * the copy's channels or notes leaves the original untouched.
 */
package nu.brivotra.wberg.chica.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class Pattern implements Serializable {
    private Map<Integer, Channel> channelNumbersToChannels;
    private Theme theme;

    public Map<Integer, Channel> getChannelNumbersToChannels() {
        return channelNumbersToChannels;
    }

    public void setChannelNumbersToChannels(Map<Integer, Channel> channelNumbersToChannels) {
        this.channelNumbersToChannels = channelNumbersToChannels;
    }

    public Theme getTheme() {
        return theme;
    }

    public void setTheme(Theme theme) {
        this.theme = theme;
    }

    @Override
    public Pattern clone() {
        Pattern pattern = new Pattern();
        HashMap<Integer, Channel> newChannelNumbersToChannels = new HashMap<>();
        // Iterating over keySet and then calling get costs one extra lookup per entry, which is
        // harmless for small channel maps.
        for(Integer channelNumber : channelNumbersToChannels.keySet()) {
            newChannelNumbersToChannels.put(channelNumber, channelNumbersToChannels.get(channelNumber).clone());
        }
        pattern.setChannelNumbersToChannels(newChannelNumbersToChannels);
        return pattern;
    }
}
