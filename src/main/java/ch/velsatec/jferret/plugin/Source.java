/*
 * Resolves the src parameter to a URL, loads a layout from it and returns that layout's top
 * plugin, throwing if src is missing, unresolvable or unparsable.
 */
package ch.velsatec.jferret.plugin;

import ch.velsatec.jferret.Layout;

import java.net.URL;

public
class Source extends LeafPlugin {

	public
	Plugin init() throws Exception {
		String src = parameters.getValue("src");
		if (src == null)
			throw new Exception("No src specified");
		URL url = resolve(src);
		if (url == null)
			throw new Exception("Bad URL for src: " + src);
		Plugin top = Layout.load(url);
		if (top == null)
			throw new Exception("Parse error in: " + src);
		return top;
	}
}
