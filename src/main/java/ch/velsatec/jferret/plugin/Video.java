/*
 * Creates a MediaPlayer of the configured size, adds it to the media group named by the name
 * parameter, optionally as master, then starts playing src and returns the player as the visual
 * component. Close shuts the player before the superclass closes.
 */
package ch.velsatec.jferret.plugin;

import ch.velsatec.jferret.MediaGroup;
import ch.velsatec.jferret.MediaPlayer;

import java.awt.Component;
import java.net.URL;

public
class Video extends LeafPlugin {
	public static final int heightDefault = 99;

	public static final boolean masterDefault = false;

	public static final String nameDefault = "media";

	public static final int widthDefault = 132;
	boolean master;
	String name;
	MediaPlayer player;
	public
	void close() {
		if (player != null)
			player.close();
		super.close();
		System.out.println("close in Video");
	}

	public
	Component createVisualComponent() throws Exception {
		name = parameters.getValue("name", nameDefault);
		master = parameters.getValue("master", masterDefault);
		int width = parameters.getValue("width", widthDefault);
		int height = parameters.getValue("height", heightDefault);
		String src = parameters.getValue("src");
		// create media player with this size
		MediaGroup group = MediaGroup.findOrCreateGroup(name);
		// The player is created and added to its group before src is checked, so a missing src
		// still leaves it in the group.
		player = new MediaPlayer(name, width, height, group);
		MediaGroup.add(player, master, name);
		// load video from src, which is required
		if (src == null)
			throw new Exception("video: no src specified!");
		// A src that resolve cannot turn into a URL is handed to the player as the raw string
		// instead.
		URL url = resolve(src);
		if (url != null) {
			db("trying relative URL: " + url);
			player.play(url);
		} else {
			db("trying absolute instead: " + src);
			player.play(src);
		}
		return player;
	}

}
