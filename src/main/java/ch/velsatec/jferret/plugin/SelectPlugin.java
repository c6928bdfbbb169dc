package ch.velsatec.jferret.plugin;

import ch.velsatec.jferret.Ether;
import ch.velsatec.jferret.Receiver;

import java.awt.Component;
import java.util.NoSuchElementException;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * <code>SelectPlugin</code> class is the base of container plugins
 * that show one of their child components, selected by name
 * through messages received from the <code>Ether</code>.
 * <br>
 *
 */
public abstract class SelectPlugin extends ContainerPlugin implements Receiver {

	protected static final String attributeDefault = "select";
	protected static final boolean exactDefault = false;

	private String currentName = null;

	private boolean exact = exactDefault;

	/** maps names to components */
	protected TreeMap index = new TreeMap();

	/**
	 * Constraints are ignored, and the name serves as the container constraint.
	 */
	protected synchronized Component add(Component com, String name, String constraints) {
		return add(com, name);
	}

	protected synchronized Component add(Component com, String name) {
		getContainer().add(com, name);
		index.put(name, com);
		db("map: added "+name+", now have: "+index.size()+" elements");
		return com;
	}

	public synchronized void close(Plugin plugin) {
		super.close(plugin);
		String name = plugin.getName();
		Component com = (Component) index.get(name);
		// The entry is removed only if it still maps to this plugin's component. A later add under
		// the same name replaces the mapping.
		if(com != plugin.getVisualComponent()) { return; }
		index.remove(name);
	}

	protected Component createVisualComponent() throws Exception {
		String attribute = parameters.getValue("attribute", attributeDefault);
		exact = parameters.getValue("exact", exactDefault);
		// p is null when there are no children. The name is transmitted before this plugin starts
		// listening on the next line.
		Plugin p = getChildCount() > 0 ? (Plugin) getChildAt(0) : null;
		if(p != null) {
			Ether.transmit(getName(), attribute, p.getName());
		}
		Ether.listen(getName(), attribute, this);
		return super.createVisualComponent();
	}

	public boolean receive(String name, String attribute, Object value) {
		// With no children registered, every message is ignored, and so is a null value. receive
		// always returns true.
		if(index.size() == 0 || value == null) { return true; }
		String key = (String) value;
		if(exact) {
			// In exact mode, unknown names are ignored.
			if(!index.containsKey(value)) { return true; }
		} else {
			// headMap(value + '\0') holds every key less than or equal to value, since value +
			// '\0' is the smallest string above value. So lastKey is a floor lookup: with keys "a"
			// and "c", "b" selects "a" and "c" selects "c". A value below all keys throws, and the
			// message is ignored.
			SortedMap head = index.headMap(key + '\0');
			try {
				key = (String) head.lastKey();
			} catch(NoSuchElementException x) {
				return true;
			}
		}
		// Repeated selection of the current card is skipped.
		if(key.equals(currentName)) {
			/* don't activate twice the same window */
			return true;
		}
		db("receive: showing card "+key+" for "+value);
		currentName = key;
		Component com = (Component) index.get(key);
		select(key, com);
		return true;
	}
	abstract protected void select(String key, Component com);
}
