package ch.velsatec.jferret.plugin;

import java.awt.Component;

/** 
  * Plays back the audio from a video. The video display is hidden.
  */
public class Audio extends Video {

public Component createVisualComponent()
  throws Exception
  {
  // Returning null makes a parent container skip this plugin when realising.
  Component component = super.createVisualComponent();
  component.setVisible(false);
  
  return null;                
  }
}
